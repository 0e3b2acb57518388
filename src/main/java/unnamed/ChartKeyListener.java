/*
 * Routes keyboard input from the chart: up and down arrows scroll the side tool panel, and any
 * typed key marks the chart's symbol as focused.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class ChartKeyListener implements KeyListener {
    private final ChartPane chart;

    public ChartKeyListener(ChartPane chart) {
        this.chart = chart;
    }

    public final void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_DOWN) {
            // Passes the Control state through, with true meaning down; consuming keeps other
            // components from also handling the arrow.
            chart.sideToolPanel.scroll(event.isControlDown(), true);
            event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_UP) {
            chart.sideToolPanel.scroll(event.isControlDown(), false);
            event.consume();
        }
    }
    public final void keyReleased(KeyEvent event) {}
    public final void keyTyped(KeyEvent event) {
        chart.symbolFocused = true;
    }
}
