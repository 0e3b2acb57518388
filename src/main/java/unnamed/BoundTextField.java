package unnamed;

import java.awt.TextField;

public final class BoundTextField extends TextField {

	public int maxLength;
	private final InputTarget target;

	public BoundTextField(InputTarget target, int width, int maxLength) {

		super(60);

		this.target = target;
		this.maxLength = maxLength;

		addKeyListener(new FieldKeyListener(this, target));
	}

	public static final InputTarget getTarget(BoundTextField handler) {
		return handler.target;
	}
}
