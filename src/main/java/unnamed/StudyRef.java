/*
 * Holds one study reference: a Skill, up to three string parameters and an optional note. It
 * renders them either as readable text or as a comma-separated query fragment.
 */
package unnamed;

public final class StudyRef
{
	public Skill study;
	public String params[];
	public String note;

	public final String toString()
	{
		if( study == null )
			return "Compare to " + params[0];
		// Parameters appear in parentheses only up to the first null one; for example, params
		// {"14","3",null} gives longName followed by " (14,3)".
		return study.longName + " " + (params[0] == null ? "" : (params[1] == null ? "(" + params[0] + ")" : (params[2] != null ? "(" + params[0] + "," + params[1] + "," + params[2] + ")" : "(" + params[0] + "," + params[1] + ")")));
	}

	// Study name, then any non-null parameters separated by ',', then the note (',' replaced by ';') after ';'.
	public final String toQueryString()
	{
		String s = study.name;
		if( params[0] != null )
			s = s + "," + params[0];
		if( params[1] != null )
			s = s + "," + params[1];
		if( params[2] != null )
			s = s + "," + params[2];
		if( note != null )
			s = s + ";" + note.replace( ',', ';' );
		return s;
	}

	public StudyRef( Skill study, String params[], String note )
	{
		this.study = study;
		this.params = params;
		this.note = note;
	}
}
