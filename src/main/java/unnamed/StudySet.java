/*
 * Groups an ordered list of StudyRef entries under a name with two preference flags. It serializes
 * them as a tag-like string or as a '|'-separated parameter string with an optional trailing PREFS
 * entry.
 */
package unnamed;

import java.util.Vector;

public final class StudySet
	implements Cloneable
{
	public String name;
	public Vector studies;
	public boolean impose;
	public boolean useLast;

	public final String toString()
	{
		String s = "<studyset " + name;
		for( int i = 0; i < studies.size(); i++ )
		{
			StudyRef studyref = (StudyRef)studies.elementAt( i );
			s = s + "<study " + studyref + ">";
		}

		return s + ">";
	}

	public final Object clone()
	{
		StudySet studyset = new StudySet( name );
		// Vector.clone is shallow, so the copy shares the same StudyRef objects but can add or
		// remove entries on its own.
		studyset.studies = (Vector)studies.clone();
		studyset.impose = impose;
		studyset.useLast = useLast;
		return studyset;
	}

	public final String toParamString()
	{
		String s = null;
		for( int i = 0; i < studies.size(); i++ )
		{
			StudyRef studyref = (StudyRef)studies.elementAt( i );
			if( s == null )
				s = studyref.toQueryString();
			else
				s = s + "|" + studyref.toQueryString();
		}

		if( impose || useLast )
		{
			// With both flags set this yields "PREFS=impose.last"; with only useLast, the default,
			// it yields "PREFS=.last".
			s = s == null ? "PREFS=" : s + "|PREFS=";
			if( impose )
				s = s + "impose";
			if( useLast )
				s = s + ".last";
		}
		if( s == null )
			s = "";
		return s;
	}

	public StudySet( String name )
	{
		impose = false;
		useLast = true;
		this.name = name;
		studies = new Vector();
	}
}
