/*
 * A tree widget drawn on AWT that shows a TreeModel as an outline with expand boxes, dotted
 * connector lines, icons and a vertical scrollbar, all double-buffered. When the model notifies
 * this observer, update() pairs each TreeItem with a reusable TreeRow, and rebuildRows() flattens
 * the expanded part of the tree into visibleRows, then redraws the off-screen image that paint()
 * copies to the screen. Mouse, key and menu events change the selection, expand or collapse rows,
 * or edit watch lists through ServerApi and the GlobalContext. Work that reads the model takes the
 * model monitor before the buffer lock, and paint() skips drawing while the refreshing flag is
 * set.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class TreeView extends Panel implements ActionListener, AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, Observer {

	/** Model. */
	private TreeModel model= null;

	/** Controlling context. */
	private GlobalContext context = null;
	
	/** Selected node */
	private TreeItem selectedNode = null;
	
	/** All rows */
	private Vector allRows = null;
	/**
	 * Maps each TreeItem to its TreeRow, so a row and its expansion state carry over when the
	 * model is rebuilt; rowFor() reads it.
	 */
	private Hashtable rowsByNode = new Hashtable();
	
	/** Visible rows */
	private Vector visibleRows = new Vector();
	/**
	 * Size of visibleRows as of the last rebuildRows(); rowIndexAt() and the scrollbar range use
	 * it.
	 */
	private int visibleCount = 0;
	
	/** Popup menu */
	private PopupMenu symbolMenu = null;
	private PopupMenu tagMenu = null;
	private PopupMenu addMenu = null;

	/** Action. */
	private ActionListener actionListener = null;

	/** Refreshing. */
	private boolean refreshing = false;

	/** Scrollbar. */
	private Scrollbar scrollbar;
	
	/** Lock. */
	private Object lock;
	
	/** Buffering. */
	private Image buffer;
	private Graphics bufferGraphics;
	private FontMetrics fontMetrics;
	private Font listFont;
	/**
	 * Buffer size in pixels; the 300 start values apply until the first buffer is made, and
	 * disposeBuffer() sets both to 0 so the next redrawBuffer() builds a new image.
	 */
	private int bufferHeight= 300;
	private int bufferWidth= 300;
	/**
	 * Index in visibleRows of the row drawn at the top; every row is 16 pixels high, so row i is
	 * drawn at y = (i - scrollOffset) * 16.
	 */
	private int scrollOffset= 0;
	/**
	 * Subtracted from the frame width; set to the scrollbar's preferred width while it shows and
	 * to 1 while it is hidden.
	 */
	private int scrollbarWidth= 0;
	
	/** Last click time. */
	private long lastClickTime= 0;
	
	/** Drag position. */
	private int dragX= -1;
	/**
	 * -1 means no drag box is on screen; otherwise the top left corner of the XOR box last drawn.
	 */
	private int dragY= -1;
	
	/** Selection colors. */
	private Color selectedBackground= ColorScheme.selectionBackground;
	private Color selectedForeground= ColorScheme.selectionForeground;
	
	/** Constructs a new tree view. */
	public TreeView(TreeModel model, GlobalContext context) {
		// The Notes, Quote and News items are added to the three popup menus only when
		// context.autoRefresh is set; every item sends its action command back to
		// actionPerformed().
		this.model= model;
		this.context= context;
		setLayout(new BorderLayout());

		// add scrollbar
		this.scrollbar= new Scrollbar(Scrollbar.VERTICAL);
		this.scrollbar.addAdjustmentListener(this);
		add("East", this.scrollbar);

		// add listeners
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

		// menu
		this.symbolMenu= new PopupMenu();
		addMenuItem(this.symbolMenu, "Copy to Watch List...", "CopySym");
		addMenuItem(this.symbolMenu, "Move to Watch List...", "MoveSym");
		this.symbolMenu.addSeparator();
		addMenuItem(this.symbolMenu, "Delete", "DelSym");
		addMenuItem(this.symbolMenu, "Tag", "AddTag");
		if(context.autoRefresh) {
			addMenuItem(this.symbolMenu, "View Notes", "Notes");
			this.symbolMenu.addSeparator();
			addMenuItem(this.symbolMenu, "Detailed Quote", "Quote");
			addMenuItem(this.symbolMenu, "Stock News", "News");
		}
		add(this.symbolMenu);

		this.tagMenu= new PopupMenu();
		addMenuItem(this.tagMenu, "Copy to Watch List...", "CopySym");
		addMenuItem(this.tagMenu, "Move to Watch List...", "MoveSym");
		this.tagMenu.addSeparator();
		addMenuItem(this.tagMenu, "Delete", "DelSym");
		addMenuItem(this.tagMenu, "Remove Tag", "DelTag");
		if(context.autoRefresh) {
			addMenuItem(this.tagMenu, "View Notes", "Notes");
			this.tagMenu.addSeparator();
			addMenuItem(this.tagMenu, "Detailed Quote", "Quote");
			addMenuItem(this.tagMenu, "Stock News", "News");
		}
		add(this.tagMenu);

		this.addMenu= new PopupMenu();
		addMenuItem(this.addMenu, "Copy to Watch List...", "AddSym");		
		if(context.autoRefresh) {
			addMenuItem(this.addMenu, "View Notes", "Notes");
			this.addMenu.addSeparator();
			addMenuItem(this.addMenu, "Detailed Quote", "Quote");
			addMenuItem(this.addMenu, "Stock News", "News");
		}
		add(this.addMenu);

		// Created last, after the menus; the buffer methods and rebuildRows() all synchronize on
		// it.
		this.lock= new Object();
		setBackground(Color.white);
		setForeground(Color.black);
	}
	
	/** Adds an item on the menu. */
	private final void addMenuItem(PopupMenu menu, String item, String actionCommand) {
		MenuItem menuItem= new MenuItem(item);
		menuItem.setActionCommand(actionCommand);
		menuItem.addActionListener(this);
		menu.add(menuItem);
	}
	
	/**
	 * Enables or disables only the first item whose action command matches; if no item matches,
	 * the menu is left unchanged.
	 */
	private static void setMenuItemEnabled(
		PopupMenu menu,
		String actionCommand,
		boolean enabled
	) {
		for(int i= 0; i < menu.getItemCount(); i++) {
			final MenuItem menuItem= menu.getItem(i);
			if(menuItem.getActionCommand().equals(actionCommand)) {
				menuItem.setEnabled(enabled);
				return;	
			}
		}
	}

	/** Releases all resources used by this view. */
	public final void releaseBuffer() {
		synchronized(lock)	{
			disposeBuffer();
		}
	}
	
	/** Disposes the buffers. */
	private void disposeBuffer() {
		synchronized(lock) {
			if(bufferGraphics != null) {
				bufferGraphics.dispose();
				bufferGraphics= null;
			}
			if(buffer != null) {
				buffer.flush();
				buffer= null;
			}
			// Zeroing the recorded size makes the size check in paint() and redrawBuffer() fail,
			// so the next draw makes a new image.
			bufferWidth= 0;
			bufferHeight= 0;
		}
	}
	
	/** Called when disposed. */
	protected final void finalize() {
		releaseBuffer();
	}
	
	/** Sets the list font. */
	public final void setListFont(Font font) {
		listFont= font;
	}
	
	/** Returns the selected node. */
	public final TreeItem getSelectedNode() {
		return selectedNode;
	}
	
	/** Tree has changed. */
	public final void update(Observable o, Object arg) {
		// Mark-and-sweep: every existing row is flagged dirty, addNodes() clears the flag on rows
		// whose node still exists and creates rows for new nodes, and rows still dirty afterwards
		// are dropped from both allRows and rowsByNode.
		synchronized(model) {
			final TreeView view= this;
			synchronized(view.model) {
				// initialize
				if(view.allRows == null)
					view.allRows= new Vector(view.model.size());
				// With an empty model all rows are cleared, so the selection below falls back to
				// model.getHead().
				if(view.model.size() <= 0) {
					// empty tree
					view.allRows.removeAllElements();
					view.rowsByNode.clear();
				}
				else {
					// flag all as dirty initially
					for(int i= 0; i < view.allRows.size(); i ++) {
						TreeRow.setDirty((TreeRow) view.allRows.elementAt(i), true);
					}

					// update
					view.addNodes(view.model.getHead());
					
					// remove dirty rows
					for(int i= 0; i < view.allRows.size(); i ++) {
						TreeRow row= (TreeRow) view.allRows.elementAt(i);
						if(TreeRow.isDirty(row)) {
							view.allRows.removeElementAt(i);
							// Steps back after removeElementAt() shifts the later rows down, so
							// the row that moved into slot i is checked too.
							i--;
							view.rowsByNode.remove(TreeRow.ownerOf(row));
						}
					}
				}
			}
			
			// reset selected node?
			if(rowFor(selectedNode) == null) {
				// A selection whose node left the model has no row, so it is cleared and then
				// replaced by the head node.
				selectedNode= null;
			}
			
			// select first node if not set
			if(selectedNode == null)
				selectedNode= model.getHead();
		}
		
		// update on screen
		rebuildRows();
	}
	
	/** Adds a node and children to the node list. */
	private final void addNodes(TreeItem m) {		
		// for all siblings
		while(m != null) {
			
			// reuse the existing row or create a new one
			TreeRow row= rowFor(m);
			// New rows start at position 0; collectVisible() gives them their real depth when rows
			// are next collected.
			if(row == null) {
				row= new TreeRow(m, 0);
				this.allRows.addElement(row);
				this.rowsByNode.put(m, row);
			}
			else {
				TreeRow.setDirty(row, false);
			}
			
			// add children
			if(m.firstChild != null)
				addNodes(m.firstChild);

			// next
			if((m= m.right) == null) return;
		}
	}
	
	/** Collects the visible rows into a list. */
	private final void collectVisible(TreeItem m, int position, boolean expandOnly) {		
		// for siblings			
		while(m != null) {
			// A node without a row stops the walk over the rest of its siblings and their
			// subtrees.
			TreeRow row= rowFor(m);
			if(row == null) return;
			// Stores the depth: 0 for top-level nodes, one more for each level of nesting, and
			// drawNode() and redrawBuffer() turn it into an indent.
			TreeRow.setPosition(row, position);

			// add
			if(this.visibleRows.indexOf(row) == -1) {
				// The indexOf() check keeps a row from being listed twice, even if it is reached
				// twice during one walk.
				this.visibleRows.addElement(row);
			}
		
			// descend into children
			if(!expandOnly && m.firstChild != null || TreeRow.isExpanded(row)) {
				// rebuildRows() passes expandOnly as true, so only children of expanded rows are
				// collected; a row marked expanded with no children recurses with null and adds
				// nothing.
				collectVisible(m.firstChild, position + 1, expandOnly);
			}
			
			// next
			if((m= m.right) == null) break;
		}
	}
	
	/** Finds the next/previous neighbor. */
	public final TreeItem findNeighbor(TreeItem m, boolean forward) {
		// forward
		if(forward) return m.right;
		//or reverse
		TreeItem m2= m.parent != null ? m.parent.firstChild : this.model.getHead();		
		// Backward search walks the sibling list from the first child of the parent, or from the
		// model head for top-level nodes, to the node whose right link is m; it returns null when
		// m is the first sibling.
		while(m2 != null && m2.right != m) {
			m2= m2.right;
		}
		return m2;
	}
	
	/** Tries selecting a node in the subtree. */
	public final boolean trySelect(TreeItem m, TreeItem sub, boolean forward, boolean onlySymbol) {
		// if not in sub, find the child of m that contains sub
		TreeItem pre= null;
		// Climbs from sub to the child of m that contains it; if sub is not under m at all, the
		// search fails at once.
		if(m != sub) {
			pre= sub;
			while(pre != null && pre.parent != m) {
				pre= pre.parent;
			}
			if(pre == null) {
				return false;
			}
		}
		// if that child has children, search its subtree first
		if(pre != null && pre.firstChild != null) {
			// try children
			if(trySelect(pre, sub, forward, onlySymbol)) 
				return true;	
			// try next ceiling
			TreeItem sub2= findNeighbor(pre, forward);
			// When the child that holds sub has children, its own subtree is searched after sub
			// first, then every sibling subtree in the search direction, each from its start.
			while(sub2 != null) {
				if(trySelect(sub2, sub2, forward, onlySymbol)) 
					return true;
				sub2= findNeighbor(sub2, forward);
			}
			return false;
		}
		// else if same, try next
		TreeItem m2;
		// Otherwise scanning starts at the neighbor of sub, or, when sub is m itself, at m's first
		// child (forward) or last child (backward).
		if(sub != m) {
			m2= findNeighbor(sub, forward);
		}
		else {
			if(forward) 
				m2= m.firstChild;
			else {
				m2= m.firstChild;
				while(m2 != null && m2.right != null) {
					m2= m2.right;
				}
			}
		}
		// scan for next allowed
		while(m2 != null) {			
			// if ceiling, try subtree
			if(m2.firstChild != null) {		
				// try subtree
				if(trySelect(m2, m2, forward, onlySymbol)) 
					return true;		
			}
			else
			if(!onlySymbol || m2.marked) {
				// A node with children is never chosen itself, only searched; the scan stops at
				// the first leaf that is allowed, where onlySymbol requires the marked flag.
				break;
			}
			m2= findNeighbor(m2, forward);
		}
	
		// if found, fix
		if(m2 != null) {
			// Expands the rows of m and its parent so the new selection is among the visible rows
			// before setSelectedNode() scrolls to it.
			if(m.parent != null) {
				updateSelectionFor(m.parent, m.parent);
			}
			updateSelectionFor(m, m);
			setSelectedNode(m2);
			requestFocus();
			return true;
		}
		
		return false;
	}
	
	// ---------- Action Listeners ----------

	/** Adds an action listener. */
	public final synchronized void addActionListener(ActionListener listener) {
		// AWTEventMulticaster chains the listeners, so each listener added receives every fired
		// event.
		actionListener= AWTEventMulticaster.add(actionListener, listener);
	}
	
	/** Fires an action event. */
	public final void fireAction() {
		// The event has a null command; listeners learn what was chosen from getSelectedNode().
		ActionEvent e= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
		actionListener.actionPerformed(e);
	}

	/** Scrollbar update. */
	public final void adjustmentValueChanged(AdjustmentEvent event) {
		Component comp= (Component) event.getSource();
		if(comp == scrollbar) {
			if(scrollOffset != scrollbar.getValue()) {
				scrollOffset= scrollbar.getValue();
				rebuildRows();
			}
		}	
	}

	/** Returns the nearest row at the pos. */
	private final int rowIndexAt(int y)
	{
		int row = 0;
		try
		{
			// Turns a pixel y into a visibleRows index: for example y = 40 with scrollOffset 3
			// gives 40 / 16 + 3 = 5.
			row = y / 16 + this.scrollOffset;
			
			synchronized(this.model)
			{
				// check
				if(row < 0 || row > this.visibleCount - 1) {
					// An index past the last visible row rebuilds the row list and reports -1, so
					// callers ignore the click.
					rebuildRows();
					return -1;
				}			
			}
			return row;
		}
		catch (Exception e)
		{
			Logger.error("TV.01 index=" + row + "/" + visibleRows.size()
				+ " " + visibleCount, e);
		}
		catch (Throwable t)
		{
			Logger.info("TV.02 index=" + row + "/" + visibleRows.size()
				+ " " + visibleCount);
			t.printStackTrace();
		}
		return -1;
	}

	// ---------- Mouse Listeners ----------

	/** Mouse changes. */
	public final void mousePressed(MouseEvent event) {
		int x= event.getX();
		int y= event.getY();

		// find row
		int index= rowIndexAt(y);
		if(index == -1) return;
		TreeRow row= (TreeRow) this.visibleRows.elementAt(index);
		if(row == null) return;
		TreeItem lastSelectedNode= this.selectedNode;
		TreeItem m= TreeRow.ownerOf(row);
		
		// select clicked node
		try
		{
			setSelectedNode(m);
		}
		catch (Exception e)
		{
			Logger.error("TV.03", e);
		}		

		// check position
		Rectangle rect= null;
		try
		{
			int pos= TreeRow.getPosition(row);
			// The 8 by 8 expand box sits at x = 4 + depth * 16; for depth 2, index 7 and
			// scrollOffset 3 it is the rectangle (36, 68, 8, 8).
			rect= new Rectangle(4 + pos * 16, ((index - scrollOffset) << 4) + 4, 8, 8);	
		}
		catch (Exception e)
		{
			Logger.error("TV.04", e);		
		}

		// in node?
		try
		{
			// Only a press with modifiers other than exactly the right button can toggle a row; a
			// right press just selects, and mouseClicked() shows the menu.
			if(event.getModifiers() != MouseEvent.BUTTON3_MASK)
			{
				if(rect.inside(x, y)) {
					row.toggle();
					rebuildRows();
					return;
				}		
				else {
					// fire action if we clicked on selected item
					long clickTime= event.getWhen();
					// A second press on the node that was already selected within 333 ms counts as
					// a double click: it toggles the row and, for nodes with a key, fires the
					// action.
					if(m == lastSelectedNode && clickTime - lastClickTime < 333) {
						row.toggle();
						rebuildRows();
						if(m.key != null)
							fireAction();
						return;
					}
					// The time is stored only for single presses, so a third fast press compares
					// against the first one.
					lastClickTime= clickTime;
				}
			}
		}
		catch (Exception e)
		{
			String msg= "TV.05 " + TreeRow.describe(row) + " " + TreeItem.describe(m);
			Logger.error(msg, e);
		}

		// show selection and redraw buffer
		try
		{
			rebuildRows();
		}
		catch (Exception e)
		{
			Logger.error("TV.06", e);
		}
	}
	
	/** Mouse changes. */
	public final void mouseReleased(MouseEvent event) {
		int x= event.getX();
		int y= event.getY();
		// Passing -1 erases the last XOR box without drawing a new one.
		drawDragBox(-1, -1);
		repaint();
		// Releasing past the left or right edge of the panel, as at the end of a drag, fires the
		// action for the selected node.
		if(x > this.size().width || x < 0)
			fireAction();
	}
	
	/** Mouse enters. */
	public final void mouseEntered(MouseEvent event) {		
	}
	
	/** Mouse exits. */
	public final void mouseExited(MouseEvent event) {
	}
	
	/** Mouse click. */
	public final void mouseClicked(MouseEvent event) {
		if(event.getModifiers() == MouseEvent.BUTTON3_MASK) {
			int x= event.getX();
			int y= event.getY();
			int index= rowIndexAt(y);
			if(index == -1) return;
			TreeRow row= (TreeRow) this.visibleRows.elementAt(index);		
			TreeItem m= row.getOwner();			
			// Taggable nodes get the tag menu when marked and the symbol menu otherwise; chartable
			// nodes get the add menu, where AddSym needs more than one favorite list if the node's
			// parent is a watch list and at least one otherwise.
			if(m.taggable) {
				// symbol menu
				if(m.marked) {
					// Copy and move need at least two favorite lists, so there is a list other
					// than the current one to send to.
					setMenuItemEnabled(this.tagMenu
						, "CopySym"
						, this.context.favorites.size() > 1
					);
					setMenuItemEnabled(this.tagMenu
						, "MoveSym"
						, this.context.favorites.size() > 1
					);
					this.tagMenu.show(this, x, y);			
				}
				else {
					setMenuItemEnabled(this.symbolMenu
						, "CopySym"
						, this.context.favorites.size() > 1
					);
					setMenuItemEnabled(this.symbolMenu
						, "MoveSym"
						, this.context.favorites.size() > 1
					);
					this.symbolMenu.show(this, x, y);			
				}
			}
			else
			if(m.chartable) {
				// add menu
				if(m.parent.watchList)
					setMenuItemEnabled(this.addMenu
						, "AddSym"
						, this.context.favorites.size() > 1
					);
				else
					setMenuItemEnabled(this.addMenu
						, "AddSym"
						, this.context.favorites.size() > 0
					);
				this.addMenu.show(this, x, y);			
			}
		}
	}
	
	/** Removes the selected from the watchlist. */
	private final void deleteSelected() {
		// The watch list number comes from the parent's key; -1 means the selected node is not in
		// a numbered list, and nothing is deleted.
		int watchList= findSelectedIndex();
		if(watchList != -1) {
			// find neighbor and delete
			String symbol= this.selectedNode.key;
			// Finds the previous sibling to select after the delete; when the node is the first
			// child the walk runs off the end and the next sibling is used.
			TreeItem pre= this.selectedNode.parent.firstChild;
			if(pre != null) {
				TreeItem last= this.selectedNode;
				while(pre != null) {
					if(pre.right == last) {
						break;
					}
					pre= pre.right;
				}
			}
			// If neither neighbor exists the selection stays on the detached node.
			if(pre == null)
				pre= this.selectedNode.right;
			if(pre != null && this.selectedNode.parent != null)
				setSelectedNode(pre);
			// Detaches the symbol from the local model first, then sends the removal to the server
			// for the same list number.
			this.model.detachFrom(this.selectedNode.parent, symbol);
			ServerApi.updateWatchlistItem(this.context
				, watchList
				, symbol
				, false
			);
		}
	}

	/** Performs menu actions. */
	public final void actionPerformed(ActionEvent e) {
		// Each command is checked on its own, not in an else chain; since the strings differ, at
		// most one branch runs.
		String cmd= e.getActionCommand();
		// add/remove tag
		if(cmd.equals("AddTag"))
			setTagged(true);
		if(cmd.equals("DelTag"))
			setTagged(false);
		// delete
		if(cmd.equals("DelSym")) {
			deleteSelected();
		}
		// add copy
		if(cmd.equals("CopySym")) {
			int watchList= findSelectedIndex();
			if(watchList != -1)	
				context.addFavoriteSymbol(AppUtil.getParentFrame(this), this.selectedNode.key, this.selectedNode.name);
		}	
		if(cmd.equals("MoveSym")) {
			int watchList= findSelectedIndex();
			if(watchList != -1)	{
				// A move deletes from the current list only if the add succeeded and the target
				// list id differs from the current one, so moving to the same list does not remove
				// the symbol.
				if(context.addFavoriteSymbol(AppUtil.getParentFrame(this), this.selectedNode.key, this.selectedNode.name)
					&& context.favoriteTarget.id != watchList) {
					deleteSelected();
				}
			}		
		}
		// AddSym passes the key as both the symbol and its name.
		if(cmd.equals("AddSym"))	
			context.addFavoriteSymbol(
				AppUtil.getParentFrame(this)
				, this.selectedNode.key
				, this.selectedNode.key
			);		
		if(cmd.equals("News")) {
			String symbol= selectedNode.key;
			Logger.info("News " + symbol);
			AppUtil.showDocument2(context, "http://www.quotes.example/quotes/stocknews.jsp?&symbol=" + symbol);
		}
		if(cmd.equals("Quote")) {
			String symbol= selectedNode.key;
			Logger.info("Quote " + symbol);
			AppUtil.showDocument2(context, "http://www.quotes.example/quotes/detailed_quotes.jsp?&symbol=" + symbol);
		}
		if(cmd.equals("Notes")) {
			String symbol= selectedNode.key;
			Logger.info("Notes " + symbol);
			AppUtil.showDocument2(context, "http://www.quotes.example/manage/tradingjournal.jsp?&symbol=" + symbol);
		}
	}
	
	/** Finds index of selected. */
	private int findSelectedIndex() {
		if(this.selectedNode != null) {
			// The parent's key is parsed as a number, with -1 given as the fallback; top-level
			// nodes have no parent and also give -1.
			TreeItem parent= this.selectedNode.parent;
			if(parent != null) 
				return StringUtil.parseInt(parent.key, -1);
		}
		return -1;
	}
	
	/** Sets the tagged flag. */
	private void setTagged(boolean tagged) {
		int index= findSelectedIndex();
		if(index != -1) {
			// The server is told first, then the local marked flag is set, the model is notified
			// and the rows are redrawn so the tag menu and font choice follow the new state.
			ServerApi.updateWatchlistTag(this.context
				, index
				, this.selectedNode.key
				, tagged
			);
			this.selectedNode.marked= tagged;
			this.model.notifyChange(false);
			this.rebuildRows();
		}
	}

	// ---------- Mouse Motion Listeners ----------

	/** Dragged mouse. */
	public final void mouseDragged(MouseEvent event) {
		int x= event.getX();
		int y= event.getY();
		if(selectedNode == null) return;
		// A node without a key is not dragged; dragging it expands its row instead.
		if(selectedNode.key == null) {
			rowFor(this.selectedNode).expand();
			rebuildRows();
			return;
		}	
		drawDragBox(x, y);
	}
		
	/** Moved mouse. */
	public final void mouseMoved(MouseEvent event) {
	}
	
	/** Draws box when dragging. */
	private final void drawDragBox(int x, int y) {
		Graphics g= null;
		try {
			g= getGraphics();		
			// XOR drawing means drawing the same rectangle twice restores the pixels, so the old
			// box is erased by drawing it again before the new one.
			g.setXORMode(getBackground());
			int width= g.getFontMetrics().stringWidth(selectedNode.name) + 4;
			int height= g.getFontMetrics().getHeight() + 4;
			// dragX and dragY hold the last box; a new box is drawn only for a positive x, so -1
			// erases without drawing.
			if(this.dragX > 0)
				g.drawRect(dragX, dragY, width, height);
			dragX= x;
			dragY= y;
			if(x > 0)
				g.drawRect(x, y, width, height);
		}
		finally {
			if(g != null)
				g.dispose();
		}
	}

	// ---------- Key Listeners ----------

	/** Key pressed. */
	public final void keyPressed(KeyEvent event) {
		if(selectedNode == null) return;
		indexOfNode(selectedNode);
		TreeRow row= rowFor(selectedNode);
		// Enter fires the action, Left collapses an expanded row, and Right expands a collapsed
		// row that has children; other keys do nothing.
		switch(event.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				fireAction();
				requestFocus();
				break;
			case KeyEvent.VK_LEFT:
				if(TreeRow.isExpanded(row)) {
					row.toggle();
					rebuildRows();
				}
				break;
			case KeyEvent.VK_RIGHT:
				if(selectedNode.hasChildren()) {
					if(!TreeRow.isExpanded(row)) {
						row.toggle();
						rebuildRows();
					}
				}
				break;
		}
	}
	
	/** Key released. */
	public final void keyReleased(KeyEvent event) {
	}
	
	/** Key typed. */
	public final void keyTyped(KeyEvent event) {
	}	
	
	// ---------- Node Selection ----------

	/** Sets the selected node. */
	public final void setSelectedNode(TreeItem m) {
		// Setting the same node again does nothing, so no redraw or scroll happens.
		if(m == this.selectedNode) return;
		TreeItem prev= this.selectedNode;
		this.selectedNode= m;
		// Redraws the old and new nodes straight into the buffer with their background, so the
		// highlight moves before the full repaint.
		drawNode(prev, ((indexOfNode(prev) - this.scrollOffset) << 4), true);
		drawNode(this.selectedNode, ((indexOfNode(this.selectedNode) - this.scrollOffset) << 4), true);
		
		// check scrolling
		int index= this.indexOfNode(this.selectedNode);
		if(index < this.scrollOffset) {
			this.scrollOffset= index;
			this.scrollbar.setValue(this.scrollOffset);
			rebuildRows();
		}
		else
		if(index >= this.scrollOffset + (this.bufferHeight - 8) / 16) {
			this.scrollOffset= index;
			this.scrollbar.setValue(this.scrollOffset);
			rebuildRows();
		}
		else {		
			repaint();
		}
	}

	/** Checks and updates the selected node. */
	private final boolean updateSelectionFor(TreeItem m, TreeItem node) {
		if(m == null) return false;
		// Acts when node is m, a child of m or a grandchild of m and its row is still collapsed:
		// it expands that row and its first child's row, rebuilds, and returns true.
		if((node == m || node.parent == m 
			|| (node.parent != null && node.parent.parent == m))
			&& !TreeRow.isExpanded(rowFor(node))) {
			// not expanded yet: expand and repaint
			rowFor(node).expand();
			if(node.firstChild != null && !TreeRow.isExpanded(rowFor(node.firstChild))) {
				rowFor(node.firstChild).expand();
			}
			rebuildRows();
			return true;
		}
		return false;
	}

	/** Returns the row for a model. */
	private final TreeRow rowFor(TreeItem m) {
		if(m != null)
			return ((TreeRow) this.rowsByNode.get(m));
		return null;
	}
	
	/** Returns the row index for a model. */
	private final int indexOfNode(TreeItem m) {
		// Linear search in display order; it returns -1 when the node is not shown, including for
		// null.
		for(int i= 0; i < this.visibleRows.size(); i++) {
			TreeRow row= (TreeRow) this.visibleRows.elementAt(i);
			if(TreeRow.ownerOf(row) == m)
				return i;
		}
		return -1;
	}

	// ---------- Painting ----------
	
	/** Repaints without erasing background. */
	public final void update(Graphics g) {
		paint(g);
	}
	
	/** Paints view. */
	public final void paint(Graphics g) {
		// check
		if(refreshing)
			return;
		
		// check size change
		Dimension size= size();
		// A resize makes the buffer size stale, so the rows and buffer are rebuilt before the
		// image is copied.
		boolean sizeChanged= (size.width != bufferWidth || size.height != bufferHeight);
		
		// update buffer
		if(sizeChanged)
			rebuildRows();
		
		// paint buffer into graphics
		synchronized(lock) {
			// The buffer is read under the lock so it cannot be disposed or replaced while it is
			// being drawn.
			if(this.buffer != null)
				g.drawImage(this.buffer, 0, 0, this);
		}
	}

	/** Updates the visible row list from root model. */
	private void rebuildRows() {
		synchronized(model) {   // the model first, as its observer update takes it: not the other way round on paint
		synchronized(lock) {
			try
			{
				this.refreshing = true;
				
				synchronized(model)
				{
					// collect the rows shown
					this.visibleRows = new Vector();
					this.visibleCount = 0;
					// The walk starts at the head with depth 0; an empty model leaves visibleRows
					// empty and visibleCount at 0.
					if(this.model.size() > 0) {
						collectVisible(this.model.getHead(), 0, true);
						this.visibleCount = this.visibleRows.size();
					}
				}
		
				// show/hide scrollbar
				if(visibleCount > bufferHeight / 16) {
					// The scrollbar shows only when there are more rows than fit; with
					// bufferHeight 300 and 25 rows it gets value scrollOffset, visible amount 18,
					// range 0 to 25.
					scrollbar.setValues(scrollOffset, bufferHeight / 16, 0, visibleCount);
					scrollbar.setPageIncrement(1);
					this.scrollbarWidth= scrollbar.preferredSize().width;
					scrollbar.show();
				}
				else {			
					// When everything fits the view scrolls back to the top, so a stale offset
					// cannot hide rows.
					this.scrollbar.hide();
					this.scrollbarWidth= 1;
					this.scrollOffset= 0;
				}
				layout();
		
				redrawBuffer();
				repaint();
			}
			catch (Exception e) {
				Logger.error("TV.07", e);
			}
			finally
			{
				this.refreshing = false;
			}
		}
		}
	}
	
	/** Redraws the buffer. */
	private void redrawBuffer() {
		Dimension size= size();
		
		try {
			// check size change
			if(size.width != bufferWidth || size.height != bufferHeight
				|| bufferGraphics == null) {
				
				// check graphics
				disposeBuffer();
				// A panel with no area yet gets no image; the rest of the draw is skipped until it
				// has a size.
				if(size.width <= 0 || size.height <= 0)
					return;

				synchronized(lock) {
					// check buffer
					this.buffer= createImage(size.width, size.height);
					if(this.buffer == null) return;
					this.bufferGraphics= buffer.getGraphics();
					if(this.bufferGraphics == null)	return;
									
					// Create the buffer
					if(this.listFont != null) {
						this.bufferGraphics.setFont(getFont());
						this.fontMetrics= this.bufferGraphics.getFontMetrics();
					}
					this.bufferGraphics.setFont(getFont());
					this.fontMetrics= this.bufferGraphics.getFontMetrics();
					this.bufferWidth= size.width;
					this.bufferHeight= size.height;
				}
			}
			
			// clear buffer
			this.bufferGraphics.setColor(getBackground());
			this.bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
			// Draws one row more than fits, for the partly shown row at the bottom, but never past
			// the last row: offset 3 with 300 pixels and 20 rows gives min(3 + 18 + 1, 20) = 20.
			int scrollHeight= Math.min(scrollOffset + bufferHeight / 16 + 1, visibleCount);
	
			// draw all visible rows and track the shallowest one
			if(visibleRows != null && visibleRows.size() > 0) {
				// Starts the shallowest-row search from the top visible row; the loop keeps the
				// row with the smallest depth.
				TreeRow maxRow= (TreeRow) visibleRows.elementAt(scrollOffset);		

				// for all visible rows
				for(int i= scrollOffset; i < scrollHeight; i++) {										
					TreeRow row= (TreeRow) visibleRows.elementAt(i);
					TreeItem m= TreeRow.ownerOf(row);										
					// Indent grows 16 pixels per level less 5 per level: depth 2 gives 16 * 3 - 10
					// = 38.
					int pad= 16 * (TreeRow.getPosition(rowFor(m)) + 1)
					 - TreeRow.getPosition(row) * 5;
					int y= (i - scrollOffset) << 4;

					// draw stub
					bufferGraphics.setColor(getForeground());
					// if a sibling follows, draw vertical line
					if(m.right != null) {
						// The line to the next sibling runs down the rows between them, with the
						// row count capped at scrollHeight before it is turned into pixels.
						int maxHeight= Math.min(indexOfNode(m.right) - i, scrollHeight) << 4;
						drawDottedLine(pad - 8, y + 8, y + 8 + maxHeight);
					}			
					// else if any sibling behind, draw partial
					for(int j= 0; j < i; j++) {
						// A sibling that has scrolled above the top row gets its line drawn from y
						// = 0 down to this row.
						TreeRow preRow= (TreeRow) visibleRows.elementAt(j);
						TreeItem pre= TreeRow.ownerOf(preRow);
						if(pre.right == m && j < scrollOffset) {
							drawDottedLine(pad - 8, 0, y + 8);
						}
					}
					
					// draw the line down to the children shown
					if(TreeRow.isExpanded(row)) {
						// A short stub below an expanded row joins it to the first child drawn
						// beneath it.
						drawDottedLine(pad + 8 - 5, y + 16 - 2, y + 16 + 8);
					}													
					
					/*** draw parent trunk connector ***/
					bufferGraphics.setColor(getForeground());
					// Horizontal connector dots run every second pixel from pad - 8 up to pad - 4
					// at the row's middle.
					int xEnd= pad + 8 - 12;
					for(int x= pad - 8; x < xEnd; x += 2) {
						bufferGraphics.drawLine(x, y + 8, x, y + 8);
					}								
					/*** draw parent node square ***/					
					if(m.hasChildren()) {
						bufferGraphics.setColor(getBackground());
						// The expand box is cleared first so the connector lines do not show
						// through; a minus is always drawn, and the vertical stroke is added only
						// while the row is collapsed.
						bufferGraphics.fillRect(16 * TreeRow.getPosition(row) + 4, y + 4, 8, 8);
						
						bufferGraphics.setColor(getForeground());
						bufferGraphics.drawRect(16 * TreeRow.getPosition(row) + 4, y + 4, 8, 8);  
						bufferGraphics.drawLine(
							16 * TreeRow.getPosition(row) + 4 + 2, y + 8, 
							16 * TreeRow.getPosition(row) + 4 + 8 - 2, y + 8
						);
						// vertical stroke turns - into +
						if(!TreeRow.isExpanded(rowFor(m)))
							bufferGraphics.drawLine(
								16 * TreeRow.getPosition(row) + 8, y + 4 + 2, 
								16 * TreeRow.getPosition(row) + 8, y + 4 + 8 - 2
							);						
					}
	
					/*** draw image ***/
					Image image= TreeRow.ownerOf(row).getImage(TreeRow.isExpanded(row));
					if(image != null)
						bufferGraphics.drawImage(image, pad + 3, y, this);
										
					/*** draw symbol, background and forground in drawNode ***/
					if(m.name != null)
						drawNode(m, y, m == selectedNode);
	
					// track the shallowest row
					if(TreeRow.getPosition(row) < TreeRow.getPosition(maxRow)) {
						maxRow= row;
					}
				}			

				// draw trunks of the ancestors
				while(maxRow != null) {
					// Climbs from the shallowest drawn row through its ancestors; each ancestor
					// with a later sibling gets a trunk line over the whole buffer height, since
					// that line passes through every row shown.
					maxRow= rowFor(TreeRow.ownerOf(maxRow).parent);
					if(maxRow != null) {
						TreeItem m= TreeRow.ownerOf(maxRow);
						if(m.right != null) {
							int pad= 16 * (TreeRow.getPosition(maxRow) + 1) - 8;
							drawDottedLine(pad, 0, bufferHeight);
						}
					}
				}
			}
	
			// draw frame
			bufferGraphics.setColor(getForeground());
			// The frame stops short of the scrollbar by scrollbarWidth.
			bufferGraphics.drawRect(0, 0, bufferWidth - scrollbarWidth, bufferHeight - 1);
		}
		catch(Exception e) {
			Logger.error("TV.08", e);
		}
	}

	/** Draw node and selection. */
	private final void drawNode(TreeItem node, int y, boolean drawBackground) {
		if(bufferGraphics == null) return;
		TreeRow row= rowFor(node);
		int pos= TreeRow.getPosition(row);
		// Text starts at (depth + 1) * 16 + 12, less 12 without an icon and less 5 per level for
		// nodes with a key; depth 1 with icon and key gives 32 + 12 - 5 = 39.
		int pad= ((pos + 1) << 4) + 16 - 4 
		 - (node.getImage(TreeRow.isExpanded(row)) == null ? 12 : 0);
		if(node.key != null) {
			pad-= pos * 5;
		}

		// choose tree font
		Font prev= !node.marked && !node.enabled || listFont == null 
			? null
			: bufferGraphics.getFont();
		// listFont is used only for nodes that are marked or enabled, and only if one was set; the
		// buffer font and metrics are restored after drawing.
		FontMetrics prevMetrics= this.fontMetrics;
		if(prev != null) {
			bufferGraphics.setFont(this.listFont);
			this.fontMetrics= bufferGraphics.getFontMetrics();
		}

		// draw symbol background
		if(drawBackground) {
			// The background box is the text width plus 4 by 15 pixels, in selection colors for
			// the selected node, so drawing with the normal background also erases an old
			// highlight.
			Color borderBack= node == selectedNode ? selectedBackground : getBackground();
			bufferGraphics.setColor(borderBack);
			bufferGraphics.fillRect(pad - 1, y + 1, this.fontMetrics.stringWidth(node.name) + 4, 15);
		}
		
		// draw text
		Color back= node == selectedNode ? selectedForeground : getForeground();
		bufferGraphics.setColor(back);
		// Inside a watch list with the watchListsBySymbol setting on, the key is shown instead of
		// the name; the baseline sits 12 pixels below the row top.
		if(node.parent != null && node.parent.watchList 
			 && context.getSetting("watchListsBySymbol", false))
			bufferGraphics.drawString(node.key, pad, y + 16 - 4);
		else
			bufferGraphics.drawString(node.name, pad, y + 16 - 4);
			

		// restore buffer font
		if(prev != null) {
			bufferGraphics.setFont(prev);
			this.fontMetrics= prevMetrics;
		}
	}

	/** Draws a vertical dotted line. */
	private final void drawDottedLine(int x, int y, int y2) {
		// Dots every second pixel from y up to but not including y2; nothing is drawn when y2 <=
		// y.
		for(int i= y; i < y2; i+= 2)
			bufferGraphics.drawLine(x, i, x, i);
	}
}
