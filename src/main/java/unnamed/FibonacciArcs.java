/*
 * Draws Fibonacci arcs: a line between the drawing's two price points and, for each shown and
 * styled level, a circle around the second point. Each circle's radius is that level's percentage
 * of the line's screen length.
 */
package unnamed;

import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

public final class FibonacciArcs extends FibonacciDefaults
{
    public FibonacciArcs(String aText, int aVariant, PricePoint p1, PricePoint p2, boolean extend, ShapePainter painter)
    {
        super("Fibonacci Arcs",7, aText, aVariant, p1, null, false, painter);
    }

    FibonacciArcs(int aVariant, String aText, TimeZone t, ShapePainter painter)
    {
        super("Fibonacci Arcs", 7, aVariant, false, aText, t, painter);
    }

    public final void paint(Graphics g, int flags, Vector backLine)
    {
        // second is listed first so that left, top after clipping is the second point, which is
        // the centre of every arc.
        PricePoint[] endpoints = new PricePoint[]
        {
            priceChange.second,
            priceChange.first
        };

        int[] line = clipSegment(this.scale, endpoints[0], endpoints[1], false);

        if (line != null)
        {
            int left   = line[0];
            int top    = line[1];
            int right  = line[2];
            int bottom = line[3];

            // A zero-width line draws nothing, neither the line nor any arc.
            if (left == right)
            {
                return;
            }

            boolean selected = ((flags & 1) != 0);
            getPainter().drawLine(g, left, top, right, bottom, null, this, backLine);

            int deltaX   = right - left;
            int deltaY   = bottom - top;
            double length = Math.sqrt((deltaX*deltaX)+(deltaY*deltaY));

            // the arc levels are stored at index 1 of the level tables
            for (int i = 0; i < levelValues[1].length; i++)
            {
                if  ( showFlags[1][i] && (styleValues[1][i] != STYLE_UNSET) )
                {
                    // For example, a 200-pixel line and level 61.8 give radius 123.6, which is
                    // drawn as 123.
                    double radius = (levelValues[1][i] * length) / 100;
                    // Selection makes every arc bold, and a bold arc is never dotted.
                    boolean bold = (styleValues[1][i] == STYLE_BOLD) || selected;
                    boolean dotted = !bold && (styleValues[1][i] == STYLE_DOTTED);

                    String  text = "Level: " + String.valueOf(levelValues[1][i]) + "%";

                    getPainter().drawCircle(g, left, top, (int)radius, bold, dotted, text, this, backLine);
                }
            }
        }
    }
}
