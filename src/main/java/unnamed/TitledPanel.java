package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public final class TitledPanel extends Panel {
	private String title = null;
	private Insets borderInsets = new Insets(0, 2, 4, 2);

	public TitledPanel(String panelTitle, int unused) {
		this.title = panelTitle;
		this.borderInsets.top += 14;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		Dimension size = getSize();

		g.setColor(ColorScheme.chartBkColor);
		g.fillRect(0, 0, size.width, size.height);

		int left = borderInsets.left / 2 - 1;
		int top = borderInsets.top / 2;
		int right = size.width - left - borderInsets.right / 2;
		int bottom = size.height - top - borderInsets.bottom / 2;

		g.setColor(ColorScheme.chartBorderColor);
		g.drawRect(left, top, right, bottom);
		g.drawLine(left, 0, left, 10);
		g.drawLine(right, 0, right, 10);

		if (title != null) {
			FontMetrics fm = g.getFontMetrics();
			int xPos = (size.width - fm.stringWidth(title)) / 2;
			int yPos = top + borderInsets.bottom / 2 + 2;

			g.setColor(ColorScheme.chartBkColor);
			g.fillRect(xPos, 2, fm.stringWidth(title), fm.getHeight());

			g.setColor(ColorScheme.chartBorderColor);
			g.drawString(title, xPos, yPos);
		}
	}

	public final Insets getInsets() {
		return borderInsets;
	}

	public final Insets insets() {
		return borderInsets;
	}
}
