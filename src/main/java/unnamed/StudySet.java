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
		String s = new StringBuffer().append( "<studyset " ).append( name ).toString();
		for( int i = 0; i < studies.size(); i++ )
		{
			StudyRef studyref = (StudyRef)studies.elementAt( i );
			s = new StringBuffer().append( s ).append( "<study " ).append( studyref ).append( ">" ).toString();
		}

		return s = new StringBuffer().append( s ).append( ">" ).toString();
	}

	public final Object clone()
	{
		StudySet studyset = new StudySet( name );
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
				s = new StringBuffer().append( s ).append( "|" ).append( studyref.toQueryString() ).toString();
		}

		if( impose || useLast )
		{
			s = s == null ? "PREFS=" : new StringBuffer().append( s ).append( "|PREFS=" ).toString();
			if( impose )
				s = new StringBuffer().append( s ).append( "impose" ).toString();
			if( useLast )
				s = new StringBuffer().append( s ).append( ".last" ).toString();
		}
		if( s == null )
			s = "";
		return s;
	}

	public StudySet( String name1 )
	{
		impose = false;
		useLast = true;
		name = name1;
		studies = new Vector();
	}
}
