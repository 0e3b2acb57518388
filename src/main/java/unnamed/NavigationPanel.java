/*
 * Shows the shared navigation tree through a CommandPanel, whose tree editor is registered as an
 * observer of the applet's TreeModel, and optionally adds four buttons that move the selection.
 * The constructor also registers the panel in the chart frame's side panel as a card. Button
 * presses go through actionPerformed to scroll(). scroll() climbs from the selected node to its
 * root and tries to move inside that root first, then through the root's neighbours. stop()
 * detaches the editor from the model.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel holding a navigation tree, with optional buttons to move through
 * its nodes.
 */
public final class NavigationPanel extends ControlPanel
    implements ActionListener {
  private CommandPanel commandPanel;
  private Panel buttonPanel;
  private Button fastBackButton, backButton, forwardButton,
    fastForwardButton;

  /**
   * This model is shared through the applet. The editor is added as its observer in the
   * constructor and removed again in stop().
   */
  private TreeModel observable;

  public NavigationPanel(ChartController global) {
    super(global);
    observable = global.applet.treeModel;

    try {
      commandPanel = new CommandPanel(this);
      observable.addObserver(
          CommandPanel.getEditor(commandPanel));
      CommandPanel.getEditor(commandPanel).setBackground(ColorScheme.treeBkColor);
      CommandPanel.getEditor(commandPanel).setForeground(ColorScheme.treeFrColor);
    } finally {
      // This runs even if setup above throws: the model is marked initialized, and the editor is
      // fed the current model state directly instead of waiting for the next change.
      global.applet.treeModelInitialized = true;
      CommandPanel.getEditor(commandPanel).update(observable, null);
    }

    setLayout(new BorderLayout());
    add("Center", commandPanel);

    // Without showNavigation the buttons stay null, so no event can reach scroll().
    if (applet.showNavigation) {
      buttonPanel = new Panel();
      // Zero rows and four columns put all four buttons in one row.
      buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
      buttonPanel.setBackground(ColorScheme.buttonBkColor);

      fastBackButton = new Button("<<");
      AppUtil.applyTheme(fastBackButton);
      fastBackButton.addActionListener(this);
      buttonPanel.add(fastBackButton);

      backButton = new Button("<");
      AppUtil.applyTheme(backButton);
      backButton.addActionListener(this);
      buttonPanel.add(backButton);

      forwardButton = new Button(">");
      AppUtil.applyTheme(forwardButton);
      forwardButton.addActionListener(this);
      buttonPanel.add(forwardButton);
  
      fastForwardButton = new Button(">>");
      AppUtil.applyTheme(fastForwardButton);
      fastForwardButton.addActionListener(this);
      buttonPanel.add(fastForwardButton);

      add("South", buttonPanel);
    }
    
    // register with the open charts
    ChartOptionsPanel tabs = chartFrame.sidePanel;
    // The card name is always "0".
    int id = 0;
    tabs.openCharts.addElement(this);
    tabs.cardPanel.add(this, String.valueOf(id));
  }

  /**
   * Reselects and refreshes chart and associated view.
   */
  public final void refresh() {
    commandPanel.refresh();
  }
  

  /**
   * Move to successive or previous node, starting from the leftmost node of
   * the selection.
   */
  public final void scroll(boolean fast, boolean forward) {
    TreeView tree = CommandPanel.getEditor(commandPanel);
    TreeItem node = tree.getSelectedNode();
    TreeItem literal = node;

    // Precondition: a node must be selected, otherwise literal is null here.
    while (literal.parent != null)
      literal = literal.parent;

    // Only an indexed root can be navigated; otherwise nothing happens.
    if (literal.indexed) {
      // Moving backward while the root itself is selected skips this in-root attempt and goes
      // straight to the neighbours.
      if ((forward || literal != tree.getSelectedNode()) &&
          tree.trySelect(literal, tree.getSelectedNode(), forward, fast)) {
        tree.fireAction();
        return;
      }

      node = tree.findNeighbor(literal, forward);
      // Takes the first neighbour in the chosen direction that is indexed, has children and
      // accepts the selection.
      while (node != null) {
        if (node.indexed && node.firstChild != null &&
            tree.trySelect(node, node, forward, fast)) {
          tree.fireAction();
          return;
        }

        node = tree.findNeighbor(node, forward);
      }

      // When fast and no neighbour accepted, the move is retried inside the starting root with the
      // direction reversed and fast turned off.
      if (fast && tree.trySelect(literal, literal, !forward, false))
        tree.fireAction();
    }
  }

  /**
   * Selects next or previous file in current folder.
   */
  public final void actionPerformed(ActionEvent event) {
    Component target = (Component) event.getSource();

    // "<<" gives fast backward, "<" slow backward, ">" slow forward and ">>" fast forward.
    if (target == fastBackButton || target == backButton
        || target == forwardButton || target == fastForwardButton)
      scroll(target == fastBackButton || target == fastForwardButton,
          target == forwardButton || target == fastForwardButton);
  }
  
  /**
   * Selects the named list in the tree.
   */
  public final void applyFilter(String listName) {
    TreeItem node = observable.findByName(listName);
    // An unknown list name leaves the selection and view unchanged.
    if (node != null) {
      observable.select(node);
      commandPanel.showSelected();
    }
  }

  /**
   * Stops following the tree model.
   */
  public final void stop() {
    // Until this runs, the model keeps the editor registered and goes on notifying it.
    observable.deleteObserver(CommandPanel.getEditor(commandPanel));
  }

  public final void reload(String code) {
    commandPanel.showSelected();
  }

  /**
   * Returns Observable object referenced.
   */
  public static final TreeModel getObservable(NavigationPanel p) {
    return p.observable;
  }
}
