package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

final public 
  class CompareDialog 
    extends Dialog {
  private Label chartLabel;
  private Label indexLabel;
  private List indexList;
  private Button addIndexButton;
  private Label symbolLabel;
  private TextField symbolField;
  private Button addSymbolButton;

  private Label itemsLabel;
  private List itemsList;
  private Button deleteButton;
  private Button deleteAllButton;
  private Button closeButton;
  private CheckboxGroup modeGroup;
  private Checkbox percentageBox;
  private Checkbox priceBox;
  
  private ChartController owner;

  public CompareDialog(final Frame frame, final ChartController owner) {
    super(frame);

    this.owner = owner;

    //Disallow resizing
    setResizable(false);

    layoutComponents();
  }

  public final Insets getInsets() {
    return new Insets(30, 10, 20, 10);
  }

  private 
    final void layoutComponents() {
    this.setTitle("Comparison Chart");
      
    this.setLayout(new BorderLayout()); 

    final Panel panel1 = new Panel();

    panel1.setLayout(new BorderLayout());

    this.add("North", panel1);

    final Vector indexEntries = owner.applet.indexList;
    chartLabel =
      new Label(
       "Compare the chart currently displayed to another "
        + ((indexEntries.size() > 0) ? "index or symbol" : "symbol")
        + "");
    panel1.add("North", chartLabel);
 
    if(indexEntries.size() > 0) {
      final Panel indexPanel = new Panel();

      indexPanel.setLayout(new BorderLayout());
      
      panel1.add("Center", indexPanel);
      
      indexLabel =
        new Label("Choose an Index:");
      indexPanel.add("North", indexLabel);
      
      indexList =
          new List(0, false);
      
      for(int j=0; j<owner.applet.indexList.size(); j++) {
        final IndexEntry index 
          = (IndexEntry)owner.applet.indexList.elementAt(j);
        indexList.add((index.name == null) ? index.symbol
                      : index.name);
      }
      
      indexPanel.add("Center", indexList);
      
      final Panel panel2 =
        new IndexAddPanel(this);

      panel2.setLayout(new BorderLayout());

      addIndexButton =
          new Button("Add");

      panel2.add("North", addIndexButton);

      indexPanel.add("East", panel2);
    }

    final Panel panel2 =
      new Panel();
    panel2.setLayout(new BorderLayout());
    panel1.add("South", panel2);
 
    symbolLabel =
    new Label((indexEntries.size() > 0) ? "Or enter a symbol:" : "Enter a symbol:");
    panel2.add("North", symbolLabel);

    symbolField =
      new TextField("");
    panel2.add("Center", symbolField);

    final Panel panel3 =
      new SymbolAddPanel(this);

    panel3.setLayout(new BorderLayout());

    addSymbolButton =
      new Button("Add");
 
    panel3.add("North", addSymbolButton);

    panel2.add("East", panel3);

    final Panel panel4 = new Panel();
    
    panel4.setLayout(new BorderLayout());

    add("Center", panel4);
    
    itemsLabel =
      new Label("Items for comparison:");
    panel4.add("North", itemsLabel);
 
    itemsList =
      new List(0, false);
    panel4.add("Center", itemsList);

    final Panel panel5 = 
      new ItemButtonPanel(this);
    panel5.setLayout(new GridLayout(0, 1));

    panel4.add("East", panel5);
   
    deleteButton =
      new Button("Delete");
    panel5.add(deleteButton);
    
    panel5.add(new Label(""));
    
    deleteAllButton =
      new Button("Delete All");
    panel5.add(deleteAllButton);
   
    panel5.add(new Label(""));
    
    closeButton =
        new Button("Close");
    panel5.add(closeButton);

    final Panel panel3b =
      new Panel();
    
    panel3b.setLayout(new GridLayout(0, 1));
    
    add("South", panel3b);
    
    modeGroup = new CheckboxGroup();

    percentageBox =
      new Checkbox("Percentage Comparison", 
                   modeGroup, !owner.chartPanel.priceMode);
    panel3b.add(percentageBox);
    priceBox =
      new Checkbox("Price Comparison", 
                   modeGroup, owner.chartPanel.priceMode);
    panel3b.add(priceBox);
    
    pack();
  }

  public final synchronized void show() {
    //Don't do anything if already visible
    if(isVisible()) {
      return;
    }
    move(50, 50);
    super.show();
    symbolField.requestFocus();
  }

  public final boolean handleEvent(final Event event) {
    if((event.id == Event.WINDOW_DESTROY) ||
       ((event.target == closeButton) &&
       (event.id == Event.ACTION_EVENT))) { 
      owner.chartPanel.requestFocus();
      hide();
      return true;
    } 

    if((event.target == addIndexButton) &&
       (event.id == Event.ACTION_EVENT)) {
       final int index = indexList.getSelectedIndex();
       if(index != -1) {
         final IndexEntry indexEntry 
           = (IndexEntry)owner.applet.indexList.elementAt(index);
         addSymbols(indexEntry.symbol);
       }
       return true;
    }

    if(((event.target == addSymbolButton) &&
       (event.id == Event.ACTION_EVENT)) 
      || (event.target == symbolField
        && (event.id == Event.KEY_PRESS) 
        && (event.key == '\n'))) { 
      addSymbols(symbolField.getText());
      return true;
    }

    if((event.target == deleteButton) && 
       (event.id == Event.ACTION_EVENT)) { 
      final int index = itemsList.getSelectedIndex();
      if(index != -1) {
        try {
          owner.chartPanel.comparisons.removeElementAt(index); 
          itemsList.delItem(itemsList.getSelectedIndex());
          owner.chartPanel.reload(true, true);
        } catch(final Exception e) {
          Logger.log("dCL.01: " + index + " ", e);
        }
      }
      symbolField.requestFocus();
      return true;
    } 

    if((event.target == deleteAllButton) && 
       (event.id == Event.ACTION_EVENT)) { 
      clearItems();
      return true;
    }

    if((event.target == priceBox) && 
       (event.id == Event.ACTION_EVENT)) { 
      owner.chartPanel.priceMode = priceBox.getState();
      owner.chartPanel.redraw();
      return true;
    }

    if((event.target == percentageBox) && 
       (event.id == Event.ACTION_EVENT)) { 
      owner.chartPanel.priceMode = !percentageBox.getState();
      owner.chartPanel.redraw();
      return true;
    }
    return super.handleEvent(event);
  }
 
  public final void addSymbols(final String symbol) {
    if(!StringUtil.isEmpty(symbol)) {
      final String symbol2 = symbol.toUpperCase();
      final int count = itemsList.getItemCount();
    
      final StringTokenizer tokenizer 
        = new StringTokenizer(symbol2, "\t, ");

      while(tokenizer.hasMoreTokens()) {
        boolean contains = false;
        final String token = tokenizer.nextToken();

        for(int j=0; j<itemsList.getItemCount(); j++) {
          final String item = itemsList.getItem(j);
          if(item.equals(token)) {
            contains = true;
            break;
          } 
        }
        if(!contains) {
          itemsList.addItem(token);
          final CompareSeries param 
            = new CompareSeries(token);
          owner.chartPanel.comparisons.addElement(param);
        }
      }

      //New items were added - recompute
      if(itemsList.getItemCount() != count) {
        owner.chartPanel.reload(true, true);
      }

      final int i = itemsList.countItems();
      itemsList.select(i - 1);
    }
    symbolField.requestFocus();
    symbolField.selectAll();
  }

  public final void clearItems() {
    try {
      owner.chartPanel.comparisons.removeAllElements();
      itemsList.removeAll();
      owner.chartPanel.reload(true, true);
    } catch(final Exception e) {
      Logger.log("dCL.02", e);
    }
  }
}
