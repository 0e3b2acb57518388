package unnamed;

import java.awt.TextField;

public final class LimitedTextField extends TextField {

	public int maxLength;
	private final InputDialog target;

	public LimitedTextField(InputDialog target, int width, int maxLength) {

		super(60);

		this.target = target;
		this.maxLength = maxLength;

		addKeyListener(new LimitedFieldKeyListener(this, target));
	}

	public static final InputDialog getTarget(LimitedTextField handler) {
		return handler.target;
	}
}
