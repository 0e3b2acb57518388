package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import prophet.chart.JavaChart;
import stubs.StubServer;

/**
 * The application's jobs (jobs.md J01-J08, J19, J20, J49-J54), each started as the host starts the
 * applet: JavaChart.init/start with an AppletStub giving the page's parameters, against the stand-in
 * server of stubs/java on 127.0.0.1.
 */
public class AppTest {

    static StubServer server;
    static final String DEMO_KEY = "K4D3M0A7C2";

    /** The host's part: the page (a Frame), its parameters, and the AppletContext (pages shown are kept). */
    static final class Host implements AppletStub, AppletContext {
        final Hashtable params = new Hashtable();
        final Vector shown = new Vector();
        final JavaChart applet = new JavaChart();
        final Frame page = new Frame("chart page");
        final GlobalContext context;

        /** Starts the applet with symbol=IBM, USERNAME=demo and the given name/value pairs (a null value drops one). */
        Host(String... pairs) throws IOException {
            synchronized (AppTest.class) {
                if (server == null)
                    server = StubServer.start();
            }
            params.put("symbol", "IBM");
            params.put("USERNAME", "demo");
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] == null)
                    params.remove(pairs[i]);
                else
                    params.put(pairs[i], pairs[i + 1]);
            }
            GlobalContext.instances.removeAllElements(); // pages other tests left behind
            applet.setStub(this);
            page.add(applet);
            page.setSize(800, 600);
            applet.init();
            context = (GlobalContext) GlobalContext.instances.lastElement();
            applet.start();
            page.setVisible(true);
            waitFor("the profile applied", () -> pane().initialized);
        }

        ChartController main() {
            return (ChartController) context.clients.elementAt(0);
        }

        ChartPane pane() {
            return main().chartFrame;
        }

        /** Waits until the main chart holds bars of the symbol. */
        void charted(String symbol) {
            waitFor(symbol + " charted", () -> isCharted(main(), symbol));
        }

        /** Runs a Tools-menu command as its menu item does. */
        void command(String name) {
            pane().actionPerformed(new ActionEvent(new MenuItem(name), ActionEvent.ACTION_PERFORMED, name));
        }

        void close() {
            try {
                applet.stop();
                applet.destroy();
            } finally {
                GlobalContext.instances.removeElement(context);
                for (Window w : Window.getWindows())
                    w.dispose();
            }
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return url("http://127.0.0.1/chart.html"); }
        public URL getCodeBase() { return url("http://127.0.0.1/"); }
        public String getParameter(String name) { return (String) params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) {}
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
        public java.applet.Applet getApplet(String name) { return null; }
        public Enumeration getApplets() { return new Vector().elements(); }
        public void showDocument(URL url) { shown.addElement(url.toString()); }
        public void showDocument(URL url, String target) { shown.addElement(url.toString()); }
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator getStreamKeys() { return Collections.emptyIterator(); }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    static URL url(String s) {
        try {
            return new URL(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean isCharted(ChartController c, String symbol) {
        StockSeries s = c == null || c.chartPanel == null ? null : c.chartPanel.quoteSeries;
        return s != null && symbol.equalsIgnoreCase(s.getSymbol()) && s.size() > 0;
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for: " + what);
            AppUtil.sleepMillis(100L);
        }
    }

    /** The side-panel checkbox with this label. */
    static Checkbox checkbox(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Checkbox && label.equals(((Checkbox) k).getLabel()))
                return (Checkbox) k;
            if (k instanceof Container) {
                Checkbox found = checkbox((Container) k, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Runs a command that opens a modal dialog, then presses the dialog's OK button. */
    static void confirmDialog(Runnable command) throws InterruptedException {
        Thread t = new Thread(command);
        t.start();
        BaseDialog[] open = new BaseDialog[1];
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof BaseDialog && w.isShowing())
                    open[0] = (BaseDialog) w;
            return open[0] != null;
        });
        open[0].handleEvent(new Event(open[0].okButton, Event.ACTION_EVENT, null));
        t.join(10000L);
    }

    Host host;

    @After
    public void closeHost() {
        if (host != null)
            host.close();
        StubServer.revokeAll();
    }

    // J01: the page's symbol is charted after preconfig, GUI and profile.
    @Test
    public void startChartsThePagesSymbol() throws Exception {
        host = new Host("symbol", "KO");
        host.charted("KO");
        java.lang.reflect.Field field = ChartPane.class.getDeclaredField("symbolInput");
        field.setAccessible(true);
        java.awt.TextField symbol = (java.awt.TextField) field.get(host.pane());
        waitFor("the Symbol field shows KO", () -> "KO".equals(symbol.getText()));
        assertEquals("demo", host.context.userName);
        assertEquals(DEMO_KEY, GlobalContext.clientVersion);
        assertTrue(host.pane().isShowing());
    }

    // J01 at debug level 1: the auth key the sign-in hands over is masked in the log.
    @Test
    public void startLogsTheAuthKeyMasked() throws Exception {
        try {
            GlobalContext.clientVersion = null; // a first start: the sign-in hands the key over
            host = new Host("debuglevel", "1");
            String log = Logger.getLogText();
            assertTrue(log, log.contains("preconfig: user.authkey|***"));
            assertFalse(log, log.contains(DEMO_KEY));
        } finally {
            Logger.level = 0;
            Logger.debug = false;
        }
    }

    // J02: destroy saves the chart's settings as the user's "(default)" style (behind the saved-styles privilege).
    @Test
    public void destroySavesTheDefaultStyle() throws Exception {
        StubServer.grant("javacharts.savedStyles", "true");
        host = new Host();
        host.charted("IBM");
        host.main().applySettings("durCode=5y", false);
        host.close();
        host = null;
        Map style = (Map) server.users().user(DEMO_KEY).styles.get("(default)");
        assertNotNull("no (default) style saved", style);
        assertEquals("5y", style.get("durCode"));
        server.users().user(DEMO_KEY).styles.remove("(default)");
    }

    // J03 and J53: the page moves and sizes the detached chart; detach and re-attach.
    @Test
    public void pageMovesAndSizesTheDetachedChart() throws Exception {
        host = new Host("detachlet", "true");
        assertTrue(host.pane().isDetached());
        host.applet.setSize(640, 420);
        host.applet.setLocation(30, 40);
        Frame w = host.pane().detachedFrame;
        assertEquals(640, w.getSize().width);
        assertEquals(420, w.getSize().height);
        assertEquals(30, w.getLocation().x);
        host.command("Detach On/Off");
        assertFalse(host.pane().isDetached());
        host.command("Detach On/Off");
        assertTrue(host.pane().detachedFrame.isShowing());
    }

    // J04: refresh brings the side panel's checkboxes up to the chart's state.
    @Test
    public void refreshUpdatesTheSidePanel() throws Exception {
        host = new Host();
        host.charted("IBM");
        Checkbox log = checkbox(host.pane().sidePanel, "Log Scale");
        assertFalse(log.getState());
        host.main().chartPanel.setLogScale(true);
        host.applet.refresh();
        assertTrue(log.getState());
    }

    // J05 and J52: a cloned chart window is listed by getStatus.
    @Test
    public void getStatusListsClonedWindows() throws Exception {
        host = new Host();
        host.charted("IBM");
        assertEquals("", host.applet.getStatus());
        host.command("Clone");
        assertEquals(1, host.context.symbols.size());
        ChartWindow clone = (ChartWindow) host.context.symbols.elementAt(0);
        clone.show();
        waitFor("the clone charted", () -> isCharted(findController(clone.canvas), "IBM"));
        String status = host.applet.getStatus();
        assertTrue(status, status.startsWith("<AppletClone applet=\"JavaChart\" win=\""));
        assertTrue(status, status.contains("symbol=IBM"));
    }

    // J05: a clone opened off this screen (page and chart on a screen to its left) has no bounds to list in getStatus.
    @Test
    public void getStatusLeavesOutAnOffScreenClone() throws Exception {
        host = new Host();
        host.charted("IBM");
        host.page.setLocation(-2000, 0);
        host.applet.setLocation(-2000, 100);
        host.command("Clone");
        ChartController clone = findController(((ChartWindow) host.context.symbols.elementAt(0)).canvas);
        waitFor("the clone charted", () -> isCharted(clone, "IBM"));
        assertEquals("", host.applet.getStatus());
    }

    static ChartController findController(ChartPane pane) {
        Vector clients = ((GlobalContext) GlobalContext.instances.lastElement()).clients;
        for (int i = 0; i < clients.size(); i++) {
            if (((ChartController) clients.elementAt(i)).chartFrame == pane)
                return (ChartController) clients.elementAt(i);
        }
        return null;
    }

    // J06: loadData opens a chart page the page kept, in its own window with its style and bounds.
    @Test
    public void loadDataOpensAChartPage() throws Exception {
        host = new Host();
        host.charted("IBM");
        host.applet.loadData("page1", "symbol=KO|durCode=6m", "600", "400", "10", "10");
        assertEquals(1, host.context.symbols.size());
        ChartWindow w = (ChartWindow) host.context.symbols.elementAt(0);
        ChartController c = findController(w.canvas);
        assertEquals("page1", c.windowId);
        waitFor("KO charted", () -> isCharted(c, "KO"));
        assertEquals("6m", c.chartFrame.getDurationCode());
    }

    // J07: the event a frameless detached window posts on closing re-attaches the chart.
    @Test
    public void closeEventReattaches() throws Exception {
        host = new Host("detachlet", "true");
        assertTrue(host.pane().isDetached());
        host.applet.handleEvent(new Event(host.applet, 9101, null));
        assertFalse(host.pane().isDetached());
    }

    // J19: the side-panel options act on the chart.
    @Test
    public void sidePanelOptionsActOnTheChart() throws Exception {
        host = new Host();
        host.charted("IBM");
        ChartOptionsPanel side = host.pane().sidePanel;
        Checkbox log = checkbox(side, "Log Scale");
        log.setState(true);
        side.itemStateChanged(new ItemEvent(log, ItemEvent.ITEM_STATE_CHANGED, log.getLabel(), ItemEvent.SELECTED));
        assertTrue(host.main().chartPanel.isLogScale());
        Checkbox volume = checkbox(side, "Hide Volume");
        volume.setState(true);
        side.itemStateChanged(new ItemEvent(volume, ItemEvent.ITEM_STATE_CHANGED, volume.getLabel(), ItemEvent.SELECTED));
        assertFalse(host.main().getBoolean("volume.yes"));
    }

    // J19 without the side panel (wizard.hide): the options are in the Tools menu.
    @Test
    public void optionsMenuStandsInForTheSidePanel() throws Exception {
        host = new Host("wizard.hide", "true");
        host.charted("IBM");
        java.lang.reflect.Field tools = ChartPane.class.getDeclaredField("toolsMenu");
        tools.setAccessible(true);
        java.awt.Menu menu = (java.awt.Menu) tools.get(host.pane());
        java.awt.Menu options = null;
        for (int i = 0; i < menu.getItemCount(); i++)
            if ("Options".equals(menu.getItem(i).getLabel()))
                options = (java.awt.Menu) menu.getItem(i);
        assertNotNull("no Options menu", options);
        MenuItem log = options.getItem(0);
        assertEquals("Log Scale On/Off", log.getLabel());
        host.pane().itemStateChanged(new ItemEvent((java.awt.ItemSelectable) log, ItemEvent.ITEM_STATE_CHANGED, log.getLabel(), ItemEvent.SELECTED));
        assertTrue(host.main().chartPanel.isLogScale());
        // Color Bars On/Off toggles colour bars both ways, the log scale left as it is
        MenuItem color = options.getItem(1);
        assertEquals("Color Bars On/Off", color.getLabel());
        for (int i = 0; i < 2; i++) {
            host.pane().itemStateChanged(new ItemEvent((java.awt.ItemSelectable) color, ItemEvent.ITEM_STATE_CHANGED, color.getLabel(), ItemEvent.SELECTED));
            assertEquals(i == 0, host.main().chartPanel.isColorBars());
        }
        assertTrue(host.main().chartPanel.isLogScale());
    }

    // J20: Reset Chart, once confirmed, goes back to one year of daily bars.
    @Test
    public void resetChartGoesBackToOneYearDaily() throws Exception {
        host = new Host();
        host.charted("IBM");
        host.main().applySettings("durCode=5y|freqCode=w|studySet=BB,20,2", false);
        assertEquals("5y", host.pane().getDurationCode());
        assertEquals(1, JavaChartPanel.getStudies(host.main().chartPanel).size());
        confirmDialog(() -> host.command("Reset Chart"));
        assertEquals("1y", host.pane().getDurationCode());
        assertEquals("d", host.pane().getFrequencyCode());
        assertEquals(0, JavaChartPanel.getStudies(host.main().chartPanel).size());
    }

    // J49: a saved style from the side panel's style menu opens in a new window.
    @Test
    public void savedStyleOpensInANewWindow() throws Exception {
        StubServer.grant("javacharts.savedStyles", "true");
        Map weekly = new java.util.LinkedHashMap();
        weekly.put("durCode", "2y");
        weekly.put("freqCode", "w");
        weekly.put("studySet", "BB,20,2");
        server.users().user(DEMO_KEY).styles.put("Weekly", weekly);
        try {
            host = new Host();
            host.charted("IBM");
            assertTrue(host.context.getStyleNames().contains("Weekly"));
            host.pane().sidePanel.actionPerformed(new ActionEvent(new MenuItem("Weekly"), ActionEvent.ACTION_PERFORMED, "Weekly"));
            ChartWindow w = (ChartWindow) host.context.symbols.elementAt(0);
            ChartPane pane = w.canvas;
            assertEquals("2y", pane.getDurationCode());
            assertEquals("w", pane.getFrequencyCode());
            assertEquals(1, JavaChartPanel.getStudies(pane.chartPanel).size());
        } finally {
            server.users().user(DEMO_KEY).styles.remove("Weekly");
        }
    }

    // J50: the streaming preference is kept on the server.
    @Test
    public void streamingPreferenceIsSaved() throws Exception {
        host = new Host();
        host.charted("IBM");
        host.command("Standard Streaming");
        assertFalse(host.context.getSetting("fastStreaming", true));
        assertEquals("false", server.users().user(DEMO_KEY).prefs.get("fastStreaming"));
        host.command("Turbo Streaming");
        assertEquals("true", server.users().user(DEMO_KEY).prefs.get("fastStreaming"));
    }

    // J54: left-panel sizes.
    @Test
    public void leftPanelSizes() throws Exception {
        host = new Host();
        host.command("Wide");
        assertEquals(200, host.pane().sidePanel.chartWidth);
        assertTrue(host.pane().sidePanel.isVisible());
        host.command("Hidden");
        assertFalse(host.pane().sidePanel.isVisible());
        host.command("Standard");
        assertEquals(140, host.pane().sidePanel.chartWidth);
    }

    // J08: without a desktop browser the page's link is logged, not lost.
    @Test
    public void showDocumentWithoutABrowserLogsTheLink() throws Exception {
        org.junit.Assume.assumeFalse(java.awt.Desktop.isDesktopSupported()
                && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE));
        new JavaChart().showDocument(url("http://127.0.0.1/help.html"));
        assertTrue(Logger.getLogText().contains("http://127.0.0.1/help.html"));
    }

    // J40: a watch list the server refuses (a blank name) is not kept among the user's lists.
    @Test
    public void refusedWatchListIsNotKept() throws Exception {
        host = new Host();
        int lists = host.context.favorites.size();
        assertEquals(null, host.context.createFavorite("  ", -1, true));
        assertEquals(lists, host.context.favorites.size());
    }
}
