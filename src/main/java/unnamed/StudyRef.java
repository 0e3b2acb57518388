package unnamed;

public final class StudyRef
{
	public Skill study;
	public String params[];
	public String note;

	public final String toString()
	{
		if( study == null )
			return new StringBuffer().append( "Compare to " ).append( params[0] ).toString();
		StringBuffer stringbuffer = new StringBuffer();
		StudyRef studyref = this;
		return stringbuffer.append( studyref.study.longName ).append( " " ).append( params[0] == null ? "" : (studyref.params[1] == null ? new StringBuffer().append( "(" ).append( studyref.params[0] ).append( ")" ).toString() : (studyref.params[2] != null ? new StringBuffer().append( "(" ).append( studyref.params[0] ).append( "," ).append( studyref.params[1] ).append( "," ).append( studyref.params[2] ).append( ")" ).toString() : new StringBuffer().append( "(" ).append( studyref.params[0] ).append( "," ).append( studyref.params[1] ).append( ")" ).toString())) ).toString();
	}

	// Study name, then any non-null parameters separated by ',', then the note (',' replaced by ';') after ';'.
	public final String toQueryString()
	{
		String s = study.name;
		if( params[0] != null )
			s = new StringBuffer().append( s ).append( "," ).append( params[0] ).toString();
		if( params[1] != null )
			s = new StringBuffer().append( s ).append( "," ).append( params[1] ).toString();
		if( params[2] != null )
			s = new StringBuffer().append( s ).append( "," ).append( params[2] ).toString();
		if( note != null )
			s = new StringBuffer().append( s ).append( ";" ).append( note.replace( ',', ';' ) ).toString();
		return s;
	}

	public StudyRef( Skill study1, String as[], String s )
	{
		study = study1;
		params = as;
		note = s;
	}
}
