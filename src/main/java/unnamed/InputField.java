package unnamed;

import java.awt.TextField;

public final class InputField extends TextField {
	private final FieldPanel panel;
	public int length;
	public InputField(FieldPanel panel,int id,int wide) {
		super(50);
		this.panel = panel;
		this.length = 50;
		addKeyListener(new InputKeyListener(this,panel));
	}
	
	public final static FieldPanel getPanel(InputField me) {
		return me.panel;
	}
	
}
