/*
 * Hosts a chart by handing each applet lifecycle call, AWT event and page-driven layout or data
 * call to one ChartApplet controller, while also serving as its own AppletContext. The controller
 * is built in the constructor, and init must run before the others because it sets the Logger
 * debug flags from the "debug" and "debuglevel" parameters and then passes this applet to
 * controller.initChart. The applet and stream lookups of the context return null or do nothing,
 * and showDocument opens URLs through Browser rather than the hosting context.
 */
package prophet.chart;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Event;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import unnamed.Browser;
import unnamed.ChartApplet;
import unnamed.Logger;
import unnamed.StringUtil;

/**
 * JavaChart is an applet that displays charts.
 */
public class JavaChart extends Applet implements AppletContext {
    /**
     * Assigned in the constructor, so it is non-null for every delegating method below.
     */
    private ChartApplet controller;
    private static boolean verbose = false;
    private static boolean offline = false;
    private static String lastError = null;

    /**
     * Construct default chart applet with controller
     */
    public JavaChart() {
        controller = new ChartApplet();
    }

    /**
     * Reads the debug parameters and initializes the controller.
     */
    public final void init() {
        Logger.debug = StringUtil.parseBoolean(getParameter("debug"), false);
        Logger.level = StringUtil.parseInt(getParameter("debuglevel"), 0);
        // Any nonzero level forces debugging on, so debuglevel=2 with debug=false still enables
        // it.
        if (Logger.level != 0) {
            Logger.debug = true;
        }
        controller.initChart(this);
    }

    /**
     * Starts the controller.
     */
    public final void start() {
        controller.start();
    }

    /**
     * Stops the controller.
     */
    public final void stop() {
        controller.stop();
    }

    /**
     * Destroy all.
     */
    public final void destroy() {
        controller.destroy();
    }

    /**
     * The controller's return value decides whether the event counts as handled.
     */
    public final boolean handleEvent(Event event) {
        return controller.handleEvent(event);
    }

    /**
     * Set chart location to specified exact location
     */
    public final void setLocation(int x, int y) {
        // This override does not call super, so the applet component itself is not moved; only the
        // chart position inside the controller changes.
        controller.setChartLocation(x, y);
    }

    /**
     * Set chart size
     */
    public final void setSize(int width, int height) {
        controller.setChartSize(width, height);
    }

    public final void refresh() {
        controller.repaintAll();
    }

    public final String getStatus() {
        return controller.getAllText();
    }

    /**
     * All six values are passed on as unparsed strings; updateChart is responsible for
     * interpreting them.
     */
    public final void loadData(String pageId, String style, String width, 
                          String height, String x, String y) {
        controller.updateChart(pageId, style, width, height, x, y);
    }

    public static final boolean isOffline() {
        return false;
    }

    public final String getParameter(String key) {
        return super.getParameter(key);
    }

    public final URL getDocumentBase() {
        return super.getDocumentBase();
    }

    public final URL getCodeBase() {
        return super.getCodeBase();
    }

    public final AppletContext getAppletContext() {
        return super.getAppletContext();
    }

    /**
     * Get code base host name in lower case
     */
    public final String getHostName() {
        return getCodeBase().getHost().toLowerCase();
    }

    public static final String getLastError() {
        return null;
    }

    /**
     * Get applet handler
     */
    public final Applet getApplet(String key) {
        return null;
    }

    /**
     * Get applet handler collection
     */
    public final Enumeration getApplets() {
        return null;
    }

    /**
     * Open url in the browser
     */
    public final void showDocument(URL url) {
        // An IOException from Browser.open is printed and swallowed, so callers never learn that
        // the URL failed to open.
        try {
            Browser.open(url.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Open url in the browser, target is ignored
     */
    public final void showDocument(URL url, String key) {
        // The target frame name is dropped, so every target opens the same way as the
        // single-argument form.
        showDocument(url);
    }

    public final void setStream(String key, InputStream obj) {
    }

    public final InputStream getStream(String key) {
        return null;
    }

    public final Iterator getStreamKeys() {
        return null;
    }
}
