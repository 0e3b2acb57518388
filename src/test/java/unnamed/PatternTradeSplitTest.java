package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static unnamed.AppTest.waitFor;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import stubs.StubServer;

/**
 * What the outside services add to a chart (jobs.md J34-J37): chart patterns, the user's trades and
 * splits, each seen as the user sees it, the applet started as AppTest.Host starts it.
 */
public class PatternTradeSplitTest {

    AppTest.Host host;

    @After
    public void closeHost() {
        if (host != null)
            host.close();
        StubServer.revokeAll();
    }

    @AfterClass
    public static void stopServer() {
        AppTest.stopServer();
    }

    /** Waits until the chart's last redraw drew exactly these texts for drawings of this kind on the price pane. */
    void shows(Class kind, String... texts) {
        Set want = new TreeSet(Arrays.asList(texts));
        Set drawn = new TreeSet();
        waitFor(kind.getSimpleName() + " drawn: " + want, () -> {
            drawn.clear();
            for (Object o : host.main().chartPanel.priceRegion.showHover.toArray())
                if (kind.isInstance(((DrawingRecord) o).owner))
                    drawn.add(((DrawingRecord) o).text);
            return drawn.equals(want);
        });
    }

    // J34 and J35: AutoChartist patterns with All Patterns On, filtered by the menu's items; Recognia patterns with their item.
    @Test
    public void patternsAreDrawnAndFilteredByTheMenu() throws Exception {
        StubServer.grant("javacharts.patterns", "true");
        StubServer.grant("patterns.eod.allow", "true");
        host = new AppTest.Host("recognia", "true");
        host.charted("IBM");
        host.command("All Patterns On");
        shows(ChartPattern.class, "Channel Down", "Channel Up", "Rising Wedge");
        host.command("Long Term Patterns");   // off: the patterns past their breakout go
        shows(ChartPattern.class, "Channel Down", "Rising Wedge");
        host.command("Long Term Patterns");
        shows(ChartPattern.class, "Channel Down", "Channel Up", "Rising Wedge");
        host.command("Channel Up");
        shows(ChartPattern.class, "Channel Down", "Rising Wedge");
        ChartDrawing drawing = host.main().chartPanel.drawing;
        for (Object o : drawing.items)
            if (o instanceof ChartPattern && ((ChartPattern) o).getPatternName().equals("Rising Wedge"))
                drawing.selectedItem = (ChartPattern) o;
        drawing.actionPerformed(new ActionEvent(drawing, 0, "HIDE_ALL"));   // its popup's Hide All Rising Wedge Patterns
        shows(ChartPattern.class, "Channel Down");
        host.command("Rising Wedge");
        shows(ChartPattern.class, "Channel Down", "Rising Wedge");
        host.command("Show Recognia Patterns");   // off: the Rising Wedge is Recognia's
        shows(ChartPattern.class, "Channel Down");
    }

    // J34: a pattern flagged to run on past its points takes both its lines to the chart's right edge
    @Test
    public void runOnPatternTakesBothLinesToTheEdge() throws Exception {
        JavaChartPanel chart = drawnChart();
        ChartPattern p = (ChartPattern) chart.drawing.getFactory().parseDrawing("3/1/2024,150,4/1/2024,160,137,Channel Up,"
            + "3/1/2024,130,4/1/2024,140,null,null,null,null,null,null,1,0");
        p.setScale(new ChartScale(chart.dateAxis, chart.priceRegion));
        Vector lines = new Vector();
        p.paint(new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB).getGraphics(), 0, lines);
        assertEquals(2, lines.size());
        assertEquals(((DrawingRecord) lines.elementAt(0)).x2, ((DrawingRecord) lines.elementAt(1)).x2);
    }

    // J36: Tools > Show Trades draws the trades of the page's trade.session, and takes them off again.
    @Test
    public void showTradesDrawsTheSessionsTrades() throws Exception {
        StubServer.grant("javacharts.showTrades.enabled", "true");
        host = new AppTest.Host("trade.session", "7");
        host.charted("IBM");
        host.command("Show Trades");
        shows(TradeMarker.class, "Bought 100 at 131.20 on 3/12/2024 10:15:00", "Sold 100 at 144.10 on 8/27/2024 14:30:00");
        host.command("Show Trades");
        shows(TradeMarker.class);
    }

    // J36: a trade parsed in another zone than the machine's shows its time as given in that zone
    @Test
    public void tradeTimeShowsInItsZone() {
        TimeZone zone = TimeZone.getTimeZone(TimeZone.getDefault().getRawOffset() == 0 ? "EST" : "GMT");
        TradeMarker trade = new TradeMarker("3/12/2024 10:15:00,131.20,100,Bought,13", zone, null);
        assertEquals("Bought 100 at 131.20 on 3/12/2024 10:15:00", trade.getText());
    }

    // J34-J36 without the privileges: the commands ask for no patterns or trades, and none are drawn.
    @Test
    public void withoutThePrivilegesNothingIsAsked() throws Exception {
        host = new AppTest.Host("trade.session", "7");
        host.charted("IBM");
        host.command("All Patterns On");
        waitFor("reloaded", () -> host.main().chartPanel.dataReady);
        host.command("Show Trades");
        waitFor("reloaded", () -> host.main().chartPanel.dataReady);
        for (Object o : host.main().chartPanel.drawing.items)
            assertFalse(o instanceof ChartPattern || o instanceof TradeMarker);
    }

    // J37: the read-out shows a split on its bar, and only there.
    @Test
    public void splitShowsInTheReadOutOnItsBar() throws Exception {
        JavaChartPanel chart = drawnChart();
        int i = chart.dateAxis.indexOf(new Date(124, 5, 10), true);
        assertEquals("Split: 2 for 1", readOut(chart, i));
        assertNull(readOut(chart, i + 1));
    }

    /** The main chart of a page started on IBM, once it is drawn. */
    JavaChartPanel drawnChart() throws Exception {
        host = new AppTest.Host();
        host.charted("IBM");
        JavaChartPanel chart = host.main().chartPanel;
        waitFor("the chart drawn", () -> chart.needsRedraw);
        return chart;
    }

    /** The split read-out the chart paints with the pointer on the bar at a date index, or null. */
    static String readOut(JavaChartPanel chart, int i) {
        int x = chart.dateAxis.x(i) + chart.barOffset, y = chart.priceRegion.offset + 20;
        chart.mouseMove(new Event(chart, 0, Event.MOUSE_MOVE, x, y, 0, 0), x, y);
        String[] text = new String[1];
        chart.paint(new DebugGraphics(new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB).getGraphics()) {
            public void drawString(String s, int x, int y) {
                if (s.startsWith("Split"))
                    text[0] = s;
            }
        });
        return text[0];
    }
}
