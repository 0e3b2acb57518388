/*
 * Builds an AWT form for choosing an option: root symbol, put or call, expiration month and strike
 * price. From those choices it builds a quote symbol. The constructor fills and stacks the inputs.
 * actionPerformed opens a help page when the image button is clicked. init reads the current
 * choices, maps them through the static code tables and asks quoteCache to load the quote. applet,
 * chartFrame and quoteCache are not declared here and come from ControlPanel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

public final class OptionSymbolPanel extends ControlPanel implements ActionListener
{

  //~ Static fields/initializers -----------------------------------------------------------------

  private static String[] callMonthCodes = new String[]
  {
    "A","B","C","D","E","F","G","H","I","J","K","L"
  };

  /**
   * Both month tables are indexed by the selected month, 0 to 11, so March (index 2) gives "C" for
   * a call and "O" for a put.
   */
  private static String[] putMonthCodes = new String[]
  {
    "M","N","O","P","Q","R","S","T","U","V","W","X"
  };

  /**
   * strikePrices and strikeCodes both hold 26 entries and must stay aligned, because the selected
   * price index picks its code; for example, index 12, $35.00, maps to "G" and index 13, $40.00,
   * maps to "H".
   */
  private static String[] strikePrices = new String[]
  {
    "$5.00","$7.50","$10.00",
    "$12.50","$15.00","$17.50","$20.00",
    "$22.50","$25.00","$27.50","$30.00",
    "$32.50","$35.00","$40.00","$45.00",
    "$50.00","$55.00","$60.00","$65.00",
    "$70.00","$75.00","$80.00",
    "$85.00","$90.00","$95.00","$100.00"
  };

  private static String[] strikeCodes = new String[]
  {
    "A","U",
    "B","V",
    "C","W",
    "D","X",
    "E","Y",
    "F","Z",
    "G","H","I",
    "J","K","L","M",
    "N","O","P","Q",
    "R","S","T"
  };

  //~ Instance fields ----------------------------------------------------------------------------

  private TextField symbolField;
  private Choice expirationChoice;
  private Choice putCallChoice;
  private Choice strikeChoice;
  private ActionCanvas helpLink;

  //~ Constructors -------------------------------------------------------------------------------

  /**
   * Creates a new OptionSymbolPanel object.
   */
  public OptionSymbolPanel(ChartController chartController)
  {
    super(chartController);
    setLayout(new BorderLayout());
    Label symbolLabel = new Label("Option Root Symbol:");
    symbolField = new TextField(3);
    expirationChoice = new Choice();
    putCallChoice = new Choice();
    putCallChoice.addItem("Put");
    putCallChoice.addItem("Call");
    // If loading throws, the error is logged and img stays null, which is then passed to
    // ImageButton.
    Image img = null;

    try
    {
      img = AppUtil.loadImage("images/symbolhelp.gif");
      AppUtil.waitForImages(chartFrame);
    }
    catch (Exception exception)
    {
      Logger.error("OW.01: ", exception);
    }

    strikeChoice = new Choice();
    helpLink = new ImageButton(img);
    helpLink.addActionListener(this);
    populateStrikes();

    Date date = new Date();

    for (int i = 0; i < StringUtil.monthNames.length; i++)
    {
      expirationChoice.addItem(StringUtil.monthNames[i]);
    }

    // Date.getMonth returns 0 for January through 11 for December and is used directly as the
    // index, so the list starts on the current month.
    expirationChoice.select(date.getMonth());

    Container panel = new Panel();
    // Zero rows with one column lets the grid grow a row per component, stacking everything in the
    // order added.
    panel.setLayout(new GridLayout(0, 1));
    panel.add(symbolLabel);

    Container fieldPanel = new Panel();
    fieldPanel.setLayout(new BorderLayout());
    fieldPanel.add("Center", symbolField);
    fieldPanel.add("East", putCallChoice);
    panel.add(fieldPanel);

    Container expirationPanel = new Panel();
    expirationPanel.setLayout(new BorderLayout());
    panel.add(new Label("Expiration:"));
    expirationPanel.add("Center", expirationChoice);
    panel.add(expirationPanel);
    panel.add(new Label("Strike Price:"));

    Container strikePanel = new Panel();
    strikePanel.setLayout(new GridLayout(1, 1));
    strikePanel.add(strikeChoice);
    panel.add(strikePanel);
    panel.add(helpLink);
    add("North", panel);
  }

  //~ Methods ------------------------------------------------------------------------------------

  private void populateStrikes()
  {
    try
    {
      // Clearing first stops repeated calls from listing each strike twice.
      strikeChoice.removeAll();

      for (int i = 0; i < strikePrices.length; i++)
      {
        strikeChoice.addItem(strikePrices[i]);
      }
    }
    catch (Exception exception)
    {
      Logger.error("OW.02: ", exception);
    }
  }

  public final void actionPerformed(ActionEvent e)
  {
    Component cmp = (Component) e.getSource();

    // Only the help button registers this listener, so other sources are ignored.
    if (cmp == helpLink)
    {
      AppUtil.showDocument2(
        applet,
        "http://www.northwind.example/help/symbolguide.jsp#options");
    }
  }

  public final void init()
  {
    String symbol = symbolField.getText().trim().toUpperCase();
    // For example, root "ibm" with Call, March and $40.00 gives ".IBMCH", and with Put gives
    // ".IBMOH".
    boolean isPut = putCallChoice.getSelectedItem().startsWith("Put");
    // Option quote symbol: "." + root + expiration month code + strike code
    String quoteSymbol =
      new StringBuffer(".")
        .append(symbol)
        .append(
          "")
        .append(
          isPut ? putMonthCodes[expirationChoice.getSelectedIndex()] : callMonthCodes[expirationChoice.getSelectedIndex()])
        .append(
          strikeCodes[strikeChoice.getSelectedIndex()])
        .toString();

    // The request parameters are built fresh from chartFrame on each call.
    quoteCache.loadQuote(quoteSymbol, chartFrame.buildRequestParams());
  }
}
