package unnamed;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public final class NoteDialog extends Dialog
  implements AddNoteConstants, ActionListener, FocusListener, ItemListener,
             KeyListener, WindowListener
{

  //~ Static fields/initializers -----------------------------------------------------------------

  private static final SimpleDateFormat DATE_FORMAT =
    new SimpleDateFormat("MM/dd/yyyy");

  //~ Instance fields ----------------------------------------------------------------------------

  private ChartController owner;

  private CheckboxGroup ratingGroup;

  private Label ratingLabel;

  private TextField screenNameField;

  private TextField symbolField;

  private TextField stopPriceField;

  private TextField targetPriceField;

  private TextArea noteArea;

  private Checkbox noOpinionBox;

  private Checkbox strongSellBox;

  private Checkbox sellBox;

  private Checkbox buyBox;

  private Checkbox strongBuyBox;

  private Checkbox holdBox;

  private Checkbox publishBox;

  private Checkbox saveChartBox;

  private Checkbox journalBox;

  private Panel pricePanel;

  private Button submitButton;

  private Button cancelButton;

  private String symbol;

  private String note;

  private double stopPrice;

  private double targetPrice;

  private int rating;

  private boolean microsoftJvm;

  private boolean tabHeld = false;

  //~ Constructors -------------------------------------------------------------------------------

  /**
   * Creates a new NoteDialog object.
   */
  public NoteDialog(Frame frame, ChartController controller, boolean defaultSaveChart)
  {
    super(frame,
      new StringBuffer().append("Add Note on ")
        .append(DATE_FORMAT.format(new Date()))
        .toString(), false);

    try
    {
      microsoftJvm =
        System.getProperty("java.vendor").indexOf("Microsoft") >= 0;
    }
    catch (Exception exception)
    {
    }

    // ###### Stuff required of WindowListener
    addWindowListener(this);

    setLayout(new GridBagLayout());
    owner = controller;
    symbol = owner.getSymbol();

    GridBagConstraints gridbagconstraints = new GridBagConstraints();
    gridbagconstraints.anchor = GridBagConstraints.WEST;
    gridbagconstraints.gridwidth = 1;
    gridbagconstraints.gridheight = 1;
    gridbagconstraints.weightx = 1.0D;
    gridbagconstraints.weighty = 1.0D;

    GridBagConstraints gridbagconstraints1;
    gridbagconstraints1 = new GridBagConstraints();
    gridbagconstraints1.anchor = GridBagConstraints.WEST;
    gridbagconstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridbagconstraints1.gridheight = 1;
    gridbagconstraints1.weightx = 1.0D;
    gridbagconstraints1.weighty = 1.0D;

    // ###### Screen name panel
    boolean needScreenName =
      (owner.applet.screenName == null) || (owner.applet.screenName.equals(""));

    if (needScreenName)
    {
      add(createSpacer(), gridbagconstraints);

      Container screenPanel = new Panel();
      screenPanel.setLayout(new FlowLayout());

      Label screenNameLabel = new Label("Please create a screen name:");
      screenNameField = new TextField(10);
      screenNameField.addKeyListener(this);
      screenPanel.add(screenNameLabel);
      screenPanel.add(screenNameField);
      add(screenPanel, gridbagconstraints1);
    }

    Label symbolLabel = new Label("Symbol:");

    symbolField = new TextField(12);
    symbolField.addKeyListener(this);
    symbolField.setText(symbol);
    symbolField.setBackground(Color.white);

    Container symbolPanel = new Panel();
    symbolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 3));
    symbolPanel.add(symbolLabel);
    symbolPanel.add(symbolField);
    add(createSpacer(), gridbagconstraints);
    add(symbolPanel, gridbagconstraints1);
    add(new DoubleRule(330, 12), gridbagconstraints1);

    Spacer spacer = new Spacer(15, 15);

    noteArea = new TextArea("", 4, 38, TextArea.SCROLLBARS_VERTICAL_ONLY);
    noteArea.addKeyListener(this);
    add(createSpacer(), gridbagconstraints);
    add(new Label("Note:"), gridbagconstraints1);
    add(spacer, gridbagconstraints);
    add(noteArea, gridbagconstraints1);
    add(new DoubleRule(330, 12), gridbagconstraints1);

    pricePanel = new Panel();
    pricePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 3));

    Label stopPriceLabel = new Label("Stop Price:");
    Label targetPriceLabel = new Label("Target Price:");

    stopPriceField = new TextField(4);
    stopPriceField.addKeyListener(this);
    targetPriceField = new TextField(4);
    targetPriceField.addKeyListener(this);
    pricePanel.add(stopPriceLabel);
    pricePanel.add(stopPriceField);
    pricePanel.add(targetPriceLabel);
    pricePanel.add(targetPriceField);
    add(createSpacer(), gridbagconstraints);
    add(pricePanel, gridbagconstraints1);

    add(new DoubleRule(330, 12), gridbagconstraints1);

    ratingLabel = new Label("Current rating:");
    add(createSpacer(), gridbagconstraints);
    add(ratingLabel, gridbagconstraints1);
    ratingGroup = new CheckboxGroup();

    Container ratingPanel = new Panel();
    ratingPanel.setLayout(new GridLayout(2, 3, 7, 3));
    strongBuyBox = new Checkbox("Strong Buy", ratingGroup, false);
    strongBuyBox.addItemListener(this);
    ratingPanel.add(strongBuyBox);
    buyBox = new Checkbox("Buy", ratingGroup, false);
    buyBox.addItemListener(this);
    ratingPanel.add(buyBox);
    holdBox = new Checkbox("Hold", ratingGroup, false);
    holdBox.addItemListener(this);
    ratingPanel.add(holdBox);
    sellBox = new Checkbox("Sell", ratingGroup, false);
    sellBox.addItemListener(this);
    ratingPanel.add(sellBox);
    strongSellBox = new Checkbox("Strong Sell", ratingGroup, false);
    strongSellBox.addItemListener(this);
    ratingPanel.add(strongSellBox);
    noOpinionBox = new Checkbox("No Opinion", ratingGroup, true);
    noOpinionBox.addItemListener(this);
    ratingPanel.add(noOpinionBox);
    add(createSpacer(), gridbagconstraints);
    add(ratingPanel, gridbagconstraints1);

    add(new DoubleRule(330, 12), gridbagconstraints1);
    publishBox = new Checkbox("Publish this note", null, false);
    publishBox.addItemListener(this);
    publishBox.addKeyListener(this);
    add(createSpacer(), gridbagconstraints);
    add(publishBox, gridbagconstraints1);

    saveChartBox = new Checkbox("Save chart with note", null, defaultSaveChart);
    saveChartBox.addItemListener(this);
    saveChartBox.addKeyListener(this);
    add(createSpacer(), gridbagconstraints);
    add(saveChartBox, gridbagconstraints1);

    journalBox = new Checkbox("Launch Trading Journal", null, false);
    journalBox.addItemListener(this);
    journalBox.addKeyListener(this);
    add(createSpacer(), gridbagconstraints);
    add(journalBox, gridbagconstraints1);

    add(new DoubleRule(330, 12), gridbagconstraints1);
    submitButton = new Button("Submit");
    submitButton.addKeyListener(this);
    submitButton.setName("okButton");
    submitButton.setActionCommand("okButton");
    submitButton.addActionListener(this);
    submitButton.addKeyListener(this);
    cancelButton = new Button("Cancel");
    cancelButton.addKeyListener(this);
    cancelButton.setName("cancelButton");
    cancelButton.setActionCommand("cancelButton");
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);

    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 70, 3));
    buttonPanel.add(submitButton);
    buttonPanel.add(cancelButton);
    add(buttonPanel, gridbagconstraints1);
    pack();

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    setLocation((screen.width / 2) - (size.width / 2),
      (screen.height / 2) - (size.height / 2));

    updateButtons();
    setVisible(true);

    if (needScreenName)
    {
      screenNameField.requestFocus();
    }
    else
    {
      noteArea.requestFocus();
    }
  }

  //~ Methods ------------------------------------------------------------------------------------

  private static Component createSpacer()
  {
    return new Spacer(10, 10);
  }

  public final void itemStateChanged(ItemEvent itemevent)
  {
    updateButtons();
  }


  /**
   * Reads the entered values and tells whether they may be submitted.
   */
  private final boolean validateInput()
  {
    // ###### Screen name validation
    if (screenNameField != null)
    {
      String sName = screenNameField.getText().trim();

      if (sName.equals(""))
      {
        return false;
      }
    }

    // ###### Symbol validation
    symbol = symbolField.getText().trim();

    if (symbol.equals(""))
    {
      return false;
    }

    note = noteArea.getText();
    stopPrice = 0.0D;
    targetPrice = 0.0D;

    String s = stopPriceField.getText().trim();

    if (!s.equals(""))
    {
      try
      {
        stopPrice = Double.valueOf(s).doubleValue();
      }
      catch (NumberFormatException numberformatexception)
      {
      }

      if (stopPrice <= 0.0D)
      {
        return false;
      }
    }

    s = targetPriceField.getText().trim();

    if (!s.equals(""))
    {
      try
      {
        targetPrice = Double.valueOf(s).doubleValue();
      }
      catch (NumberFormatException numberformatexception1)
      {
      }

      if (targetPrice <= 0.0D)
      {
        return false;
      }
    }

    rating = 0;

    // Determine the current market rating no matter what
    if (strongSellBox.getState())
    {
      rating = 1; // Strong Sell
    }
    else if (sellBox.getState())
    {
      rating = 2;
    }
    else if (buyBox.getState())
    {
      rating = 4;
    }
    else if (holdBox.getState())
    {
      rating = 3;
    }
    else if (strongBuyBox.getState())
    {
      rating = 5;
    }

    // must justify rating if publish is checked
    if (publishBox.getState() && noOpinionBox.getState())
    {
      return false;
    }

    return true;
  }

  private final void stripTrailingTab()
  {
		if(noteArea.getText().endsWith("\t")) {
			noteArea.replaceRange("",
				noteArea.getText().length() - 1, noteArea.getText().length());
		}
	}

  private final void updateButtons()
  {
    submitButton.setEnabled(validateInput());

    saveChartBox.setEnabled(symbol.equalsIgnoreCase(owner.getSymbol()));

    if (!saveChartBox.isEnabled())
    {
      saveChartBox.setState(false);
    }
  }


  private final void onTabPressed(KeyEvent keyevent)
  {
    System.out.println("onTabPressed()");
		stripTrailingTab();

    if (!keyevent.isShiftDown())
    {
			stopPriceField.requestFocus();
    }
    else
    {
			symbolField.requestFocus();
    }
  }


  private void submitNote()
  {
    // ###### Validate snapshot and warn if problem
    if (saveChartBox.isEnabled()
          && !symbol.equalsIgnoreCase(owner.getSymbol()))
    {
      saveChartBox.setEnabled(false);
      saveChartBox.setState(false);

      Frame f =
        (owner.chartFrame.detachedFrame == null) ? AppUtil.getParentFrame(owner.chartFrame)
                                                        : owner.chartFrame.detachedFrame;
      new MessageDialog(f, "JavaCharts",
        "You can save chart for " + symbol
        + " only if it is currently loaded.\n"
        + "Please reload the chart and try again.").show();
      return;
    }

    // ###### Make the call
    Hashtable hashtable = new Hashtable();

    if (screenNameField != null)
    {
      hashtable.put("screen", screenNameField.getText().trim());
    }

    if (saveChartBox.getState() && saveChartBox.isEnabled())
    {
      synchronized (owner.lock)
      {
        Image img = owner.chartPanel.captureImage(false);
        hashtable.put("imageFull", img);

        img = owner.chartPanel.captureImage(true);

        if (img != null)
        {
          hashtable.put("imageSmall", img); // Thumbnail
        }
      }
    }

    hashtable.put("applet", owner.applet.applet);
    hashtable.put("authkey", GlobalContext.clientVersion);
    hashtable.put("symbol", symbol);
    hashtable.put("note", note);

    if (stopPrice > 0.0D)
    {
      hashtable.put("stop", new Double(stopPrice));
    }

    if (targetPrice > 0.0D)
    {
      hashtable.put("target", new Double(targetPrice));
    }

    hashtable.put("rating", new Integer(rating));
    hashtable.put("publish", new Boolean(publishBox.getState()));

    // ###### Journal pubdata
    if (journalBox.getState())
    {
      hashtable.put("journal", owner.applet.journalInfo);
    }

    // ###### Finally, execute the plugin
    String pluginName = "prophet.plugin.AddNotePlugin";
    PluginLoader.runPlugin(pluginName, null, hashtable);

    String error = (String) hashtable.get("ERROR");

    if (error != null)
    {
      Frame f =
        (owner.chartFrame.detachedFrame == null) ? AppUtil.getParentFrame(owner.chartFrame)
                                                        : owner.chartFrame.detachedFrame;
      new MessageDialog(f, "JavaCharts", error).show();
      return;
    }

    // ###### Cleanup, lock-down entry
    if (screenNameField != null)
    {
      screenNameField.setEnabled(false);
      owner.applet.screenName =
        screenNameField.getText().trim();
    }

    hide();
    dispose();
  }


  public final void actionPerformed(ActionEvent actionevent)
  {
    if (actionevent.getSource() == submitButton)
    {
      submitNote();
    }
    else if (actionevent.getSource() == cancelButton)
    {
      hide();
      dispose();
    }
  }

  public final void keyTyped(KeyEvent keyevent)
  {
    if ((keyevent.getKeyChar() == '\011') && (keyevent.getSource() == noteArea)
          && microsoftJvm && !tabHeld)
    {
      keyevent.consume();
      onTabPressed(keyevent);
    }

    if (keyevent.getKeyChar() == '\033')
    {
      hide();
      dispose();
    }

    if ((keyevent.getKeyChar() == '\n') && (keyevent.getSource() != noteArea))
    {
      if (keyevent.getSource() == cancelButton)
      {
        hide();
        dispose();
      }
      else if (validateInput())
      {
        submitNote();
      }
    }

    updateButtons();
  }


  public final void keyPressed(KeyEvent keyevent)
  {
    if (keyevent.getKeyChar() == '\011')
    {
      if ((keyevent.getSource() == noteArea) && !microsoftJvm)
      {
        onTabPressed(keyevent);
      }
      else if (keyevent.getSource() != noteArea)
      {
        tabHeld = true;
      }
    }

    updateButtons();
  }


  public final void keyReleased(KeyEvent keyevent)
  {
    if (keyevent.getKeyChar() == '\011')
    {
			tabHeld = false;
    }

    updateButtons();
  }


  public final void windowOpened(WindowEvent windowevent)
  {
  }


  public final void windowClosing(WindowEvent windowevent)
  {
    hide();
    dispose();
  }


  public final void windowClosed(WindowEvent windowevent)
  {
  }


  public final void windowIconified(WindowEvent windowevent)
  {
  }


  public final void windowDeiconified(WindowEvent windowevent)
  {
  }


  public final void windowActivated(WindowEvent windowevent)
  {
  }


  public final void windowDeactivated(WindowEvent windowevent)
  {
  }

	public final void focusGained(FocusEvent focusevent)
	{
		stripTrailingTab();
	}

	public final void focusLost(FocusEvent focusevent)
	{
		stripTrailingTab();
	}

}
