/*
 * A pattern shape that paints nothing and supplies only a fixed label through getText.
 */
package unnamed;

import java.awt.Graphics;
import java.util.Vector;

/**
  * Pattern shape that draws nothing itself.
  *
  */


public final class PatternMarker
        extends Drawing {
    public final String getText() {
        return "Recognia Pattern";
    }

    public final void paint(Graphics g, int extFlags, Vector extLines) {
    }
}
