package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import prophet.chart.JavaChart;

/**
 * Frame window that hosts a chart canvas.
 */
public final class ChartWindow extends Frame implements AddNoteConstants,
    ComponentListener, WindowListener {


  /**
   * The header insets around windows; height of window title and width of window boarders.
   * These are read from the frame on its first show.
   */
  private static Insets windowInsets = null;

  /** The enclosing client context of this closable window. */
  private GlobalContext session;

  /** The <code>Canvas</code> that will be displayed in the window. */
  public ChartPane canvas;
  private int lastWidth, lastHeight;


  public static final ChartWindow createFor(GlobalContext session, ChartPane canvas) {

    Dimension size = canvas.getSize();
    if (size.width < 2) {
      ChartController parent;
      Object last = session.clients.lastElement();
      if (last != null && (last instanceof ChartController)
          && (parent = (ChartController)last).chartFrame != null
          && parent.chartFrame != canvas) {
        canvas = parent.chartFrame;
        size = parent.chartFrame.getSize();
      } // end if
    } // end if

    if (canvas.isShowing() && size.width > 1) {
      Point pt = canvas.getLocationOnScreen();
      if (windowInsets != null && canvas.isDetached()) {
        pt.x += windowInsets.left;
        pt.y += windowInsets.top;
      } // end if
      if (pt.x < 0 || pt.y < 0) { pt.x = canvas.windowX; pt .y = canvas.windowY; }
      return new ChartWindow(session, pt.x, pt.y, size.width, size.height);
    } // end if
    else return new ChartWindow(session, canvas.windowX, canvas.windowY,
        canvas.prefWidth, canvas.prefHeight);

  } // end createFor


  /**
      Constructs a new <code>ChartWindow</code> with an initial
          position and size.

      @param session the enclosing client context.
      @param theX the initial x coordinate of the window.
      @param theY the initial y coordinate of the window.
      @param theWidth the initial horizontal size of the window.
      @param theHeight the initial vertical size of the window.
   */
  private ChartWindow(GlobalContext session, int theX, int theY, int theWidth, int theHeight) {

    int x = theX, y = theY, width = theWidth, height = theHeight;

    if (windowInsets != null) {
      Logger.debug("offsetting by windowInsets: " + windowInsets);
      width += windowInsets.left + windowInsets.right;
      height += windowInsets.top + windowInsets.bottom;
    } // end if

    this.session = session;

    String licenced = "";
    for (int i=0; i < copyrightLines.length; i++) {
      licenced += copyrightLines[i];
    } // end for
    setTitle(licenced);

    try {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension screenSize = tk.getScreenSize();

      // keep the window within the screen
      if (width >= (screenSize.width - 50)) { x = 25; width = screenSize.width - 50; }
      if (height >= (screenSize.height - 75)) { y = 25; height = screenSize.height - 75; }
    } // end try
    catch (Exception e) { Logger.error("CF.01", e); }

    resize(width, height);
    setLayout(new BorderLayout());
    move(x, y);

    lastWidth = size().width;
    lastHeight = size().height;
    addWindowListener(this);
    addComponentListener(this);

  } // end constructor


  /**
      Displays the window and finds the actual size of the client display area.
   */
  public final void show() {
    super.show();
    if (windowInsets == null) {
      windowInsets = getInsets();
      Dimension size = getSize();
      setSize(size.width + windowInsets.left + windowInsets.right,
          size.height + windowInsets.top + windowInsets.bottom);
    } // end if
  } // end show


  public final void windowOpened(WindowEvent e) {}

  public final void windowClosing(WindowEvent e) {
    hide();
    if (session.closeAction == 0 || session.closeAction == 1) {
      if (canvas == null) { // handle frameless shutdown
        session.applet.handleEvent(new Event(this, 9101, null));
        if (session.closeAction == 1) { // shutting down client?
          ChartController chart = session.findPanel(this);
          if (chart != null) { chart.stopStreaming(); }
          if (chart != null && JavaChart.isOffline()) {
            chart.chartFrame.stop(); chart.chartFrame.destroy();
          } // end if
        } // end if
      } // end if
      else { canvas.stop(); canvas.destroy(); } // framed shutdown
    } // end if
  } // end windowClosing

  public final void windowClosed(WindowEvent e) {}

  public final void windowIconified(WindowEvent e) {}

  public final void windowDeiconified(WindowEvent e) {}

  public final void windowActivated(WindowEvent e) {}

  public final void windowDeactivated(WindowEvent e) {}


  /**
      Updates chart size attributes on resize and move events.
   */
  private final void adjustSize() {

    ChartController chartPanel;

    // save chart bounds
    chartPanel = session.findPanel(this);
    if (chartPanel != null) chartPanel.saveWindowBounds();

    if (lastWidth != size().width || lastHeight != size().height) {

      if (size().width < 250) // prevents window shrink
          resize(250, size().height);
      else { // keep track of size
        lastWidth = size().width;
        lastHeight = size().height;
      } // end if

    } // end if

  } // end adjustSize


  /**
      Forwards event messages to the client added <code>Canvas</code>.
   */
  public final boolean handleEvent(Event event) {
    if (canvas != null) return canvas.handleEvent(event);
    else return session.applet.handleEvent(event);
  } // end handleEvent


  public final void componentResized(ComponentEvent e) { adjustSize(); }


  public final void componentMoved(ComponentEvent e) { adjustSize(); }


  public final void componentShown(ComponentEvent e) {}


  public final void componentHidden(ComponentEvent e) {}


} // end ChartWindow
