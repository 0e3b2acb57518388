package unnamed;

import java.awt.TextField;

public final class InputField extends TextField {
	private final BaseDialog panel;
	public int length;
	public InputField(BaseDialog panel,int id,int wide) {
		// Sizes the field to 50 columns, the same value stored in length.
		super(50);
		this.panel = panel;
		this.length = 50;
		// Key presses go to a listener given both this field and its dialog.
		addKeyListener(new FieldKeyListener(this,panel));
	}
	
	public final static BaseDialog getPanel(InputField me) {
		return me.panel;
	}
	
}
