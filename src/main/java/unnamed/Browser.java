package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a page in the system's web browser, for JavaChart.showDocument when
 * the applet is its own AppletContext.
 */
public final class Browser {

    private Browser() {
    }

    public static void open(String url) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Logger.log("Browser: no browser to open " + url);
            return;
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e.toString());
        }
    }
}
