package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import stubs.MailStub;
import stubs.StubServer;

/**
 * Plug-ins, print, mail, feedback, notes, the ad banner, links and error reports (jobs.md J55-J62):
 * each job from its menu command to what the site's plug-in (prophet.plugin, which logs what it is
 * handed) or the stand-in server receives.
 */
public class PluginsTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;
    private AppTest.Host host;

    @Before
    public void captureConsole() {
        console = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void closeHost() {
        System.setOut(console);
        if (host != null)
            host.close();
        StubServer.revokeAll();
    }

    @AfterClass
    public static void stopServer() {
        AppTest.stopServer();
    }

    private String printed() {
        return out.toString();
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }

    // J55: the printer plug-in gets the captured image, symbol, duration, frequency, scope, host, print script, applet.
    @Test
    public void printHandsTheChartToThePrinterPlugin() throws Exception {
        host = new AppTest.Host();
        host.charted("IBM");
        host.command("Print Chart");
        String log = printed();
        assertTrue(log, log.contains("In ChartPrinter str=null"));
        assertEquals(log, 8, count(log, "Class of object from hashtable is"));
        assertEquals(log, 6, count(log, "Class of object from hashtable isclass java.lang.String"));
        assertTrue(log, log.contains("Class of object from hashtable isclass prophet.chart.JavaChart"));
    }

    // J56: the mail plug-in gets the image, symbol, scope, host, applet and frame.
    @Test
    public void mailHandsTheChartToTheMailPlugin() throws Exception {
        host = new AppTest.Host();
        host.charted("IBM");
        host.command("Mail Chart...");
        String log = printed();
        assertTrue(log, log.contains("In ChartMailer str=null"));
        assertEquals(log, 6, count(log, "Class of object from hashtable is"));
        assertTrue(log, log.contains("Class of object from hashtable isclass java.awt.Frame"));
    }

    // J57: the feedback plug-in gets the message, applet, mail address and frame.
    @Test
    public void feedbackHandsTheMessageToTheFeedbackPlugin() throws Exception {
        host = new AppTest.Host();
        host.command("Send Feedback...");
        String log = printed();
        assertTrue(log, log.contains("In Feedback str=null"));
        assertEquals(log, 4, count(log, "Class of object from hashtable is"));
    }

    // J58: Save Chart, behind the save-chart privilege, hands the note and the chart's images to the note plug-in.
    @Test
    public void saveChartHandsTheNoteToTheNotePlugin() throws Exception {
        host = new AppTest.Host();
        assertFalse(host.context.notesEnabled);
        host.close();
        StubServer.grant("javacharts.savethischart", "true");
        host = new AppTest.Host();
        host.charted("IBM");
        assertTrue(host.context.notesEnabled);
        Thread t = new Thread(() -> host.command("Save Chart..."));
        t.start();
        NoteDialog[] open = new NoteDialog[1];
        AppTest.waitFor("the note dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof NoteDialog && w.isShowing())
                    open[0] = (NoteDialog) w;
            return open[0] != null;
        });
        NoteDialog d = open[0];
        TextArea note = (TextArea) find(d, TextArea.class, null);
        note.setText("Breakout above resistance");
        d.keyReleased(new KeyEvent(note, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_E, 'e'));
        d.actionPerformed(new ActionEvent(find(d, Button.class, "Submit"), ActionEvent.ACTION_PERFORMED, "okButton"));
        t.join(10000L);
        String log = printed();
        assertTrue(log, log.contains("AddNotePlugin symbol=IBM"));
        assertTrue(log, log.contains("AddNotePlugin note=Breakout above resistance"));
        assertTrue(log, log.contains("AddNotePlugin imageFull="));
        assertTrue(log, log.contains("AddNotePlugin authkey=" + AppTest.DEMO_KEY));
    }

    /** The first component of this class (and, for a button, with this label). */
    static Component find(Container c, Class type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null
                    || k instanceof Button && text.equals(((Button) k).getLabel())))
                return k;
            if (k instanceof Container) {
                Component found = find((Container) k, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // J59: with the banner privilege the detached chart shows the ad manager's banner, which stays after start.
    @Test
    public void detachedChartShowsTheAdBanner() throws Exception {
        StubServer.grant("javacharts.showBanner", "true");
        host = new AppTest.Host("detachlet", "true", "ad.zone", "7");
        ChartPane pane = host.pane();
        assertNotNull(pane.adBanner);
        assertTrue(pane.adBanner.getBanner() instanceof TextField);
        assertTrue(pane.adPanel.isAncestorOf(pane.adBanner.getBanner()));
        String log = printed();
        assertTrue(log, log.contains("int param=7"));
        assertTrue(log, log.contains("Plain start method"));
    }

    // J60, J61: News & Research and, behind the trading privileges, Trade This Stock open the host's pages.
    @Test
    public void linksOpenTheHostsPages() throws Exception {
        StubServer.grant("javacharts.placeTrades.enabled", "true");
        StubServer.grant("trade.applet.url", "http://127.0.0.1/trade/order.jsp");
        host = new AppTest.Host();
        host.charted("IBM");
        host.command("News & Research Links");
        host.command("Trade This Stock");
        assertEquals("http://www.charts.example/explore/research.jsp?symbol=IBM", host.shown.elementAt(0));
        assertEquals("http://127.0.0.1/trade/order.jsp?symbol=IBM", host.shown.elementAt(1));
    }

    // J62: an error is mailed as a report to the code base's upload servlet.
    @Test
    public void errorReportIsMailed() throws Exception {
        host = new AppTest.Host();
        int before = AppTest.server.mails().size();
        Logger.error("TEST.62 report me", new IllegalStateException("broken"));
        AppTest.waitFor("the report mail", () -> AppTest.server.mails().size() > before);
        List<MailStub.Mail> mails = AppTest.server.mails();
        MailStub.Mail m = mails.get(mails.size() - 1);
        assertEquals("demo@quoteviewer.example", m.from);
        assertEquals(host.context.feedbackEmail, m.to);
        assertTrue(m.subject, m.subject.startsWith("1.9.9.4343f TEST.62 report me"));
        assertTrue(m.body, m.body.contains("java.lang.IllegalStateException: broken"));
        assertTrue(m.body, m.body.contains("param.symbol=IBM"));
    }
}
