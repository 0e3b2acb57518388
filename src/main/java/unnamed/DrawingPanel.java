/*
 * Keeps a panel's chart items, paints the ones that fit the current pane and filter settings, and
 * turns mouse gestures into new drawings, selections and popup-menu commands. A press records
 * where a drag starts. Drags build `drawingLine` through the factory and move its last anchor, and
 * the release either fixes another anchor or adds the finished drawing to `items`. Moves hit-test
 * the pointer against the `DrawingRecord` geometry that items leave in the `cursor` vector while
 * painting, which sets `hitItem`, the tooltip and the frame cursor. A right press only sets
 * `popupShown`; the release builds the menu, whose commands come back through `actionPerformed`.
 * Pane naming, tool enabling, change notification, repainting and reloading are left to the
 * concrete panel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for chart panels that hold drawing items, paint them and
 * handle the mouse-driven drawing of new items and the item popup menu.
 */
public abstract class DrawingPanel implements ChartElement, ActionListener {

   /**
    * Every item in paint order: later elements are drawn over earlier ones, and backward scans
    * treat the last `Annotated` element as the newest.
    */
   protected Vector items = new Vector(10,1);
   /**
    * Items removed by the latest delete, kept so `restoreDeletedItems` can put them back; each
    * delete empties it before saving.
    */
   protected Vector deletedItems = new Vector();
   /**
    * When false, `paintItems` draws nothing, and right clicks and releases do not select or open
    * the menu for the hit item.
    */
   private boolean itemsVisible = true;
   /**
    * When false, only type 0 items are painted, tooltips are skipped and the menus offer the
    * reduced trendline-only entries.
    */
   private boolean fullFeatured = true;
   private boolean showTrades = false;
   /**
    * True from the first `onMouseDragged` until `setTool` resets it; while true, moves are
    * forwarded as drags and repeated presses are ignored.
    */
   private boolean dragging = false;
   private ChartScale dragStartArea = null;
   /**
    * -1 in either start coordinate means no drag has been started by a press.
    */
   private int dragStartX = -1;
   private int dragStartY = -1;
   private int dragEndX = -1;
   private int dragEndY = -1;
   /**
    * Pointer position saved by `onMouseMoved` for `drawTooltip`.
    */
   private int tipX = -1;
   private int tipY = -1;
   
   /**
    * Item whose painted geometry was nearest the pointer at the last move, or null.
    */
   protected ChartItem hitItem = null;
   protected ContextMenu popupMenu = null;
   protected ChartItem selectedItem = null;
   /**
    * Item taken out by REDO_ITEM while the user draws its replacement; it is skipped in painting,
    * and cancelling the redraw puts it back through `addItem`.
    */
   private ChartItem redoItem = null;
   protected ChartItem highlightedItem = null;
   /**
    * Drawing being built by the current drag; null outside a drag.
    */
   private Annotated drawingLine = null;
   /**
    * Freezes the drawing's `extend` flag once an intermediate anchor of a multi-anchor drawing has
    * been fixed.
    */
   private boolean lineLocked = false;
   /**
    * Set by a right press so the matching release opens the menu instead of finishing a drawing.
    */
   private boolean popupShown = false;

   /**
    * Type id of the active drawing tool; `resetState` returns it to 0, and 4 selects the text-note
    * path in the mouse handlers.
    */
   private int toolMode = 0;
   private int patternMask = 0;
   /**
    * When non-null, pattern items skip the `patternMask` test in `paintItems`, though the breakout
    * tests still apply.
    */
   private String featurePattern = null;
   protected Thread tooltipThread = null;
   /**
    * Palette indexed by an item's variant, so every variant must lie in 0..length-1.
    */
   private Color[] colors;
   protected Component component;
   private final DrawingFactory factory;

   public DrawingPanel(Component component, Color[] colors,
               DrawingFactory factory) {
      this.component = component;
      this.colors = colors;
      this.factory = factory;
   }

   public final boolean isDragging() {
      return dragging;
   }

   public final boolean isPopupShown() {
      return popupShown;
   }

   public final DrawingFactory getFactory() {
       return factory;
   }

   public final ShapePainter getPainter() {
      return factory.getPainter();
   }

   public final Component getComponent() {
      return component;
   }

   public final ContextMenu getPopupMenu() {
      return popupMenu;
   }

   public final int getCurrentTool() {
      return toolMode;
   }

   public final ChartItem getHighlightedItem() {
      return highlightedItem;
   }

   public final ChartItem getSelectedItem() {
      return selectedItem;
   }

   public final ChartItem getHitItem() {
      return hitItem;
   }

   public final int getPatternMask() {
      return patternMask;
   }

   public final boolean showsShortTermPatterns() {
      if ((patternMask & ChartPattern.SHORT_TERM_BIT) != 0) {
         return true;
      }
      return false;
   }

   public final boolean showsLongTermPatterns() {
      if ((patternMask & ChartPattern.LONG_TERM_BIT) != 0) {
         return true;
      }
      return false;
   }

   public final String getFeaturePattern() {
      return featurePattern;
   }

   /**
    * Points each item that belongs to the given pane at it; a null pane name matches only items
    * whose name is null.
    */
   public final void refreshItems(ChartScale area) {
      ChartItem item;
      String scaleName = paneName(area);

      for (int i = 0; i < items.size(); i++) {
         item = (ChartItem) items.elementAt(i);
         if (scaleName == null ? item.getName() == null : scaleName.equals(item.getName())) {
            item.setScale(area);
         }
      }
   }

   /**
    * Paints the items that pass every filter, clipped to the pane's plot rectangle, with the
    * original clip restored afterwards. Only items whose hidden state equals `hidden` are drawn,
    * and each painted item may add hit-test records to `cursor`.
    */
   public final void paintItems(ChartScale area, Graphics g,
               boolean hidden, Vector cursor) {
      ChartItem item;
      ChartPattern pattern;
      Rectangle origClip;
      String scaleName;

      if (itemsVisible) {
         scaleName = paneName(area);
         origClip = g.getClipBounds();
         g.setClip(area.getOffset(), area.getTopY(),
               area.getRightX() - area.getOffset(),
               area.getBottomY() - area.getTopY());

         for (int i = 0; i < items.size(); i++) {
            item = (ChartItem) items.elementAt(i);

            if (item == null) {
               continue;
            }
            // These three checks together keep only items whose name equals the pane name, with
            // null matching only null.
            if (scaleName == null && item.getName() != null) {
               continue;
            }
            if (scaleName != null && item.getName() == null) {
               continue;
            }
            if (scaleName != null && item.getName() != null &&
                  !item.getName().equals(scaleName)) {
               continue;
            }
            if (item == redoItem) {
               continue;
            }
            if (item.isHidden() != hidden) {
               continue;
            }
            if (!isToolEnabled(item.getType(), area)) {
               continue;
            }
            if (!fullFeatured && item.getType() != 0) {
               continue;
            }

            if (item instanceof ChartPattern) {
               pattern = (ChartPattern) item;

               // With no feature pattern, a pattern is painted only if it shares at least one bit
               // with the panel mask.
               if (featurePattern == null) {
                  if ((pattern.getPatternMask() & patternMask) == 0) {
                     continue;
                  }
               }
               // Breakout patterns need the long-term bit and non-breakout patterns the short-term
               // bit, whether or not a feature pattern is set.
               if (!showsLongTermPatterns() && pattern.isBreakout()) {
                  continue;
               }
               if (!showsShortTermPatterns() && pattern.isNotBreakout()) {
                  continue;
               }
            }

            if (item instanceof TradeMarker && !showTrades) {
               continue;
            }

            // The item's variant picks its color from the palette.
            g.setColor(colors[item.getVariant()]);
            item.setScale(area);
            item.paint(g, 0, cursor);
         }
         g.setClip(origClip);
      }
   }

   /**
    * Switches tools and abandons any drag or drawing in progress; the selection and redo item are
    * kept.
    */
   public final void setTool(int mode) {
      toolMode = mode;
      hitItem = null;
      dragStartX = -1;
      dragStartY = -1;
      dragStartArea = null;
      drawingLine = null;
      dragging = false;
      dragStartArea = null;
   }

   /**
    * Closes the popup and forgets the selection and drag start; the current tool is left as it is.
    */
   public final void clearSelection() {

      dragStartX = -1;
      dragStartY = -1;
      popupShown = false;
      if (selectedItem != null) {
         selectedItem = null;
      }
      if (popupMenu != null) {
         popupMenu.removeSelf();
         popupMenu = null;
      }
   }

   /**
    * Returns to tool 0 and drops every item reference the panel holds for hit, redo, highlight and
    * selection.
    */
   public final void resetState() {

      setTool(0);
      hitItem = null;
      redoItem = null;
      highlightedItem = null;
      selectedItem = null;
   }

   public final void setShowShortTermPatterns(boolean set) {
      setFlag(ChartPattern.SHORT_TERM_BIT, set);
   }

   public final void setShowLongTermPatterns(boolean set) {
      setFlag(ChartPattern.LONG_TERM_BIT, set);
   }

   /**
    * Setting a bit calls `reloadData`, since newly wanted patterns may need fetching; clearing one
    * only calls `repaintItems`.
    */
   private void setFlag(int mask, boolean set) {

      if (set) {
         patternMask |= mask;
      } else {
         patternMask &= ~mask;
      }
      if (set) {
         reloadData();
      } else {
         repaintItems();
      }
   }

   public final void setPatternMask(int flags) {
      int old = patternMask;

      // The new mask must be in place before `reloadData` runs.
      patternMask = flags; // before the reload asks for the mask's patterns
      // True only when `flags` has a bit that `old` lacks: old 0b01 with flags 0b10 reloads, while
      // old 0b01 with flags 0 only repaints.
      if ((old | flags) != old) {
         reloadData(); // turn on
      } else {
         repaintItems(); // turn off
      }
   }

   public final void toggleFlag(String patternCode) {
      int mask;

      mask = ChartPattern.getPatternBit(patternCode);
      // The bit is turned on if it is clear now and turned off if it is set.
      setFlag(mask, ((patternMask & mask) == 0));
   }

   public final void setFeaturePattern(String name) {
      featurePattern = name;
      reloadFeaturePattern();
   }

   /**
    * Appends the item. Putting back the redo item clears it and only repaints, because the list
    * returns to its earlier contents; any other item counts as a change.
    */
   public final void addItem(ChartItem item) {
      items.addElement(item);
      if (item != redoItem) {
         itemsChanged();
      } else {
         redoItem = null;
         repaintItems();
      }
   }
   
   /**
    * Does nothing when the item is not in the list. Only an `Annotated` item is saved for undo,
    * replacing whatever was saved before, and hit and highlight references to it are dropped.
    */
   private void removeItem(ChartItem item) {
      int i;

      if ((i = items.indexOf(item)) >= 0) {
         if (item instanceof Annotated) {
            deletedItems.removeAllElements();
            deletedItems.addElement(item);
         }
         items.removeElement(item);
         if (item == highlightedItem) {
            highlightedItem = null;
         }
         if (item == hitItem) {
            hitItem = null;
         }

         if (item != redoItem) {
            itemsChanged();
         } else {
            repaintItems();
         }
      }
   }

   /**
    * Scans from the end so the newest `Annotated` item is found first; returns null when there is
    * none.
    */
   private ChartItem findLastTrendline() {
      ChartItem item;

      for (int i = items.size() - 1; i >= 0; i--) {
         if ((item = (ChartItem) items.elementAt(i)) instanceof Annotated) {
            return item;
         }
      }
      return null;
   }

   public final void deleteLastItem() {
      ChartItem item;

      if ((item = findLastTrendline()) != null) {
         removeItem(item);
      }
   }

   public final boolean hasTrendline() {
      if (findLastTrendline() != null) {
         return true;
      }
      return false;
   }

   public final boolean hasDeletedItems() {
      if (deletedItems.size() > 0) {
         return true;
      }
      return false;
   }

   /**
    * Appends the saved items in reverse. `deleteAllItems` saves newest first, so saved C,B,A comes
    * back as A,B,C, placed after every remaining item.
    */
   public final void restoreDeletedItems() {
      Object item;

      for (int i = deletedItems.size() - 1; i >= 0; i--) {
         item = deletedItems.elementAt(i);
         items.addElement(item);
      }
      deletedItems.removeAllElements();
      itemsChanged();
   }

   /**
    * Removes every `Annotated` item, newest first, saving them all for undo; other items stay in
    * the list.
    */
   public final void deleteAllItems() {
      ChartItem item;

      deletedItems.removeAllElements();
      while (hasTrendline()) {
         item = findLastTrendline();
         deletedItems.addElement(item);
         items.removeElement(item);
      }
      highlightedItem = null;
      hitItem = null;
      itemsChanged();
   }

   public final void setTrendlinesVisible(boolean value) {
      itemsVisible = value;
   }

   public final boolean areTrendlinesVisible() {
      return itemsVisible;
   }

   public final void setShowTrades(boolean value) {
      // Nothing happens when the value is unchanged; turning trades on reloads them, turning them
      // off repaints.
      if (showTrades != value) {
         showTrades = value;
         if (showTrades) {
            reloadTrades();
         } else {
            repaintItems();
         }
      }
   }

   public final boolean isShowingTrades() {
      return showTrades;
   }

   /**
    * Walks up the parents to the first `Frame`; if none is found the cursor stays as it is.
    */
   private void setFrameCursor(int cursor) {
      Component parent = component.getParent();

      while (parent != null && !(parent instanceof Frame)) {
         parent = parent.getParent();
      }
      if (parent != null) {
         ((Frame) parent).setCursor(cursor);
      }
   }

   /**
    * Runs a menu command on `selectedItem`, or, for any unknown command, selects the tool whose
    * label matches it. Every path ends in `clearSelection`, so the menu closes and the selection
    * is dropped after the command has read it.
    */
   public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      DrawingPanel panel = this;
      if (cmd.equals("EDIT_ITEM")) {
         if (panel.selectedItem != null && panel.selectedItem instanceof
               TextNote) {
            TextNote note = (TextNote) panel.selectedItem;

            String key;
            // A cancelled or empty answer leaves the note unchanged.
            if ((key = panel.askNoteText(note.getNoteText())) != null &&
                  !key.equals("")) {
               note.setText(key);
               panel.itemsChanged();
               panel.resetState();
            }
         }
      } else if (cmd.equals("SHOW_NOTE_ARROW")) {
         if (panel.selectedItem != null && panel.selectedItem instanceof
               TextNote) {
            TextNote note = (TextNote) panel.selectedItem;
            note.setShowArrow(true);
            panel.itemsChanged();
         }
      } else if (cmd.equals("HIDE_NOTE_ARROW")) {
         if (panel.selectedItem != null && panel.selectedItem instanceof
               TextNote) {
            TextNote note = (TextNote) panel.selectedItem;
            note.setShowArrow(false);
            panel.itemsChanged();
         }
      } else if (cmd.equals("REDO_ITEM")) {
         // Takes the selected item out as the redo item and switches to its tool, so the next drag
         // draws its replacement; a right click or empty text before that puts it back.
         if (panel.selectedItem != null) {
            panel.redoItem = panel.selectedItem;
            panel.removeItem(panel.redoItem);
            panel.toolMode = panel.redoItem.getType();
         }
      } else if (cmd.equals("NEXT_COLOR")) {
         if (panel.selectedItem != null) {
            // Steps forward through the palette and wraps: with four colors, variant 3 becomes 0.
            if (panel.selectedItem.getVariant() < panel.colors.length - 1) {
               panel.selectedItem.setVariant(panel.selectedItem.
                     getVariant() + 1);
            } else {
               panel.selectedItem.setVariant(0);
            }
            panel.itemsChanged();
         }
      } else if (cmd.equals("PREV_COLOR")) {
         if (panel.selectedItem != null) {
            // Steps backward and wraps: with four colors, variant 0 becomes 3.
            if (panel.selectedItem.getVariant() > 0) {
               panel.selectedItem.setVariant(panel.selectedItem.
                     getVariant() - 1);
            } else {
               panel.selectedItem.setVariant(panel.colors.length - 1);
            }
            panel.itemsChanged();
         }
      } else if (cmd.equals("ANOTHER_ITEM")) {
         if (panel.selectedItem != null) {
            panel.toolMode = panel.selectedItem.getType();
         }
      } else if (cmd.equals("DELETE_ITEM")) {
         if (panel.selectedItem != null) {
            panel.removeItem(panel.selectedItem);
            panel.resetState();
         }
      } else if (cmd.equals("DELETE_ALL")) {
         panel.deleteAllItems();
         panel.resetState();
      } else if (cmd.equals("HIDE_ITEM")) {
         if (panel.selectedItem != null && panel.selectedItem instanceof
               ChartPattern) {
            ChartPattern pattern = (ChartPattern) panel.selectedItem;
            pattern.setHidden(true);
            panel.itemsChanged();
         }
      } else if (cmd.equals("HIDE_ALL")) {
         // The pattern is on screen, so its bit is set, and toggling it hides every pattern of
         // that name.
         if (panel.selectedItem != null && panel.selectedItem instanceof
               ChartPattern) {
            ChartPattern pattern = (ChartPattern) panel.selectedItem;
            panel.toggleFlag(pattern.getPatternName());
         }
      } else if (cmd.equals("UNHIDE_ALL")) {
         Object item;

         for (int i = panel.items.size() - 1; i >= 0; i--) {
            if ((item = panel.items.elementAt(i)) instanceof ChartPattern) {
               ChartPattern pattern = (ChartPattern) item;
               pattern.setHidden(false);
            }
         }
         panel.itemsChanged();
      } else if (cmd.equals("Delete Last Item")) {
         panel.deleteLastItem();
      } else if (cmd.equals("Delete All Items")) {
         panel.deleteAllItems();
      } else if (cmd.equals("Undo Delete")) {
         panel.restoreDeletedItems();
      } else {
         String label;
         ToolEntry tool;

         label = cmd;
         DrawingPanel chart = this;
         Vector drawingTools = DrawingFactory.getTools();

         // The first tool whose label equals the command becomes the current tool; when no label
         // matches, nothing changes.
         for (int i = 0; i < drawingTools.size(); i++) {
            tool = (ToolEntry) drawingTools.elementAt(i);
            if (label.equals(tool.getLabel())) {
               chart.setTool(tool.getTypeId());
               break;
            }
         }
      }

      clearSelection();
   }

   public final void drawTooltip(Graphics g, String tip, Vector cursor) {
      drawTooltipAt(g, tip, tipX, tipY, cursor);
   }

   /**
    * Draws a multi-line tooltip box in the component. Its width is the widest line plus 10 and its
    * height is lines times font height. It is placed 16 pixels below and right of the point, then
    * pushed back inside the component.
    */
   public final void drawTooltipAt(Graphics g, String tip, int x, int y,
                 Vector cursor) {
      Vector lines;
      DrawingRecord record;
      StringTokenizer tok;
      int lineWidth, lineHeight, width, height, winWidth, winHeight;

      if (!fullFeatured) {
         return;
      }

      lineHeight = g.getFontMetrics().getHeight();
      lines = new Vector();
      width = 0;
      tok = new StringTokenizer(tip, "\n");
      while (tok.hasMoreTokens()) {
         String line = tok.nextToken();
         lineWidth = g.getFontMetrics().stringWidth(line) + 10;
         if (lineWidth > width) {
            width = lineWidth;
         }
         lines.addElement(line);
      }

      height = lines.size() * lineHeight;
      winWidth = component.getSize().width - 1;
      winHeight = component.getSize().height - 5;

      int x1 = x + 16, y1 = y + 16;

      // Pulls the box left so it ends at the right edge: with `winWidth` 399, x 380 and width 60,
      // x1 goes from 396 to 339.
      if (x1 + width > winWidth) {
         x1 = winWidth - width;
      }

      if (y1 + height > winHeight) {
         y1 = winHeight - height;
      }

      if (x1 < 0) {
         x1 = 0;
      }
      if (y1 < 0) {
         y1 = 0;
      }

      int x2 = x1 + width, y2 = y1 + height;

      // Only the first kind 5 record that overlaps the box is considered, and the box is moved to
      // start 10 pixels below that record.
      if (cursor != null) {
         for (int i = 0; i < cursor.size(); i++) {
            // move the tooltip below an overlapping text box
            if ((record = (DrawingRecord) cursor.elementAt(i)).kind == 5) {
               if (record.x1 <= x2 && record.x2 >= x1 && record.y1 <= y2 &&
                     record.y2 >= y1) {
                  if (y1 < record.y2) {
                     y1 = record.y2 + 10;
                  }
                  break;
               }
            }
         }
      }

      // When clamping has left the box over the pointer, it is moved above and left of the pointer
      // instead.
      if (x >= x1 && x <= x1 + width && y >= y1 && y <= y1 + height) {
         x1 = x - width - 8;
         y1 = y - height - 8;

         if (x1 < 0) {
            x1 = 0;
         }
         if (y1 < 0) {
            y1 = 0;
         }
      }

      g.setColor(Color.yellow);
      g.fillRect(x1, y1, width, height + 4);
      g.setColor(Color.black);
      g.drawRect(x1, y1, width, height + 4);

      // A one-pixel gray shadow along the right and bottom edges.
      g.setColor(Color.gray);
      g.drawLine(x1 + 1, y1 + height + 5, x1 + width + 1, y1 + height + 5);
      g.drawLine(x1 + width + 1, y1 + 1, x1 + width + 1, y1 + height + 5);

      g.setColor(Color.black);
      for (int i = 0; i < lines.size(); i++) {
         // Line i has its baseline at y1 + (i + 1) * lineHeight, inset 5 pixels.
         g.drawString((String)lines.elementAt(i), x1 + 5, y1 + i *
                 lineHeight + lineHeight);
      }
   }

   /**
    * Builds a fresh menu at the given point from the hit item's own entries. For `Annotated` items
    * it adds delete-all and undo entries and a drawing-tools submenu that checks the current tool.
    * `hitItem` is cleared just before the menu is shown.
    */
   public final void showPopupMenu(int x, int y) {
      ContextMenu submenu;
      Vector drawingTools;
      ToolEntry tool;
      int category = -1;
      boolean itemsIncluded = false;

      popupMenu = createPopupMenu();
      popupShown = true;

      if (hitItem != null) {
         addMenuItems(hitItem);
      }

      if (hitItem instanceof Annotated) {
         if (popupMenu.getItemCount() > 0) {
            popupMenu.addSeparator();
         }

         DrawingPanel chart = this;
            
         if (chart.hasTrendline()) {
            if (chart.fullFeatured) {
               chart.popupMenu.addItem("Delete All Items", "Delete All Items",
                     chart);
            } else {
               chart.popupMenu.addItem("Delete All Trendlines",
                     "Delete All Items", chart);
            }
            itemsIncluded = true;
         }

         if (chart.hasDeletedItems()) {
            chart.popupMenu.addItem("Undo Delete", "Undo Delete",
                     chart);
            itemsIncluded = true;
         }

         drawingTools = DrawingFactory.getTools();

         if (drawingTools.size() > 0 && chart.fullFeatured) {
            if (itemsIncluded) {
               chart.popupMenu.addSeparator();
            }

            submenu = chart.popupMenu.addSubmenu("Drawing Tools");

            for (int i = 0; i < drawingTools.size(); i++) {
               tool = (ToolEntry) drawingTools.elementAt(i);

               if (!chart.isToolEnabled(tool.getTypeId(), null)) {
                  continue;
               }

               // A separator goes in whenever the category changes, but not before the first
               // enabled tool; only enabled tools update the category.
               if (tool.getCategory() != category) {
                  if (category != -1) {
                     submenu.addSeparator();
                  }
               }
               submenu.addCheckItem(tool.getLabel(),
                          tool.getLabel(),
                          chart.toolMode ==
                             tool.getTypeId(),
                          chart);

               category = tool.getCategory();
            }
         }
      }

      hitItem = null;
      popupMenu.show(x, y);
   }

   /**
    * Adds the entries for one item. Pattern and trade markers and level studies get none, chart
    * patterns get only the hide-all entry, and other items get color, note and delete/redraw
    * entries depending on `fullFeatured`.
    */
   public void addMenuItems(ChartItem item) {
      if (item instanceof PatternMarker) {
         return;
      }

      if (item instanceof TradeMarker) {
         return;
      }

      if (item instanceof ChartPattern) {
         ChartPattern pattern = (ChartPattern) item;

         popupMenu.addItem("Hide All "+pattern.getPatternName()+" Patterns",
                    "HIDE_ALL", this);
         return;
      }

      if (item instanceof AbstractLevelStudy) {
         return;
      }

      if (item.isSelectable() && fullFeatured) {
         popupMenu.addItem("Next Color", "NEXT_COLOR", this);
         popupMenu.addItem("Previous Color", "PREV_COLOR", this);
         popupMenu.addSeparator();
      }

      if (item instanceof TextNote && fullFeatured) {
         TextNote textNote = (TextNote) item;

         popupMenu.addItem("Edit...", "EDIT_ITEM", this);
         popupMenu.addItem(textNote.isShowArrow() ? "Hide Arrow" :
                  "Show Arrow", textNote.isShowArrow() ?
                       "HIDE_NOTE_ARROW" : "SHOW_NOTE_ARROW", this);
      }

      if (fullFeatured) {
         popupMenu.addItem("Delete This Item", "DELETE_ITEM", this);
         popupMenu.addItem("Redraw This Item", "REDO_ITEM", this);
         popupMenu.addItem("Draw Another", "ANOTHER_ITEM", this);
      } else {
         popupMenu.addItem("Delete This Trendline", "DELETE_ITEM", this);
      }
   }

   /**
    * With a popup open, any press only closes it. A shift or ctrl right press deletes the last or
    * every trendline, then continues like a left press. A plain right press restores a pending
    * redo item or marks the popup for the release. Otherwise the start is recorded.
    */
   public final boolean onMousePressed(int modifiers, ChartScale area,
                                       int x, int y) {
      Date time;
      Drawing tool;
      int limit;

      if (popupShown) {
         clearSelection();
         return true;
      }

      if (dragging) { // suppress repeated onMousePressed() calls
         return true;
      }

      component.requestFocus();

      if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
         if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            deleteLastItem();
         } else if ((modifiers & InputEvent.CTRL_MASK) != 0) {
            deleteAllItems();
         } else {
            if (redoItem != null) {
               addItem(redoItem);
               resetState();
            } else {
               popupShown = true;

               if (itemsVisible && hitItem != null) {
                  selectedItem = hitItem;
                  component.repaint();
               }
               return true; // for popup menu
            }
         }
      }

      // The limit is the current date's x plus one bar; with that date at x 500 and bar width 6, a
      // press at 510 starts no drag unless the tool's drawing reports itself not visible.
      time = area.getCurrentDate();
      limit = area.dateToX(time) + area.getBarWidth();

      if (isToolEnabled(toolMode, area)) {
         // The throwaway drawing exists only so its visibility can be queried.
         tool = factory.createDrawing(toolMode, null, 0, null);
         if (x <= limit || !tool.isVisible()) {
            dragStartX = x;
            dragStartY = y;
            dragStartArea = area;
         }
      }

      return true; // for suppressing other drawing methods
   }

   /**
    * Finds the item whose painted geometry lies nearest the pointer and, for that hit, sets the
    * tooltip, frame cursor and highlight. Each `DrawingRecord` kind is scored, and the smallest
    * score below 9 wins. Strict comparisons let an earlier record keep a tie.
    */
   public final boolean onMouseMoved(int modifiers, ChartScale area,
                  int x, int y, Vector cursor) {
      DrawingRecord record, best;
      double px, py;
      double y1, x1;
      double y2, x2;
      double dx, dy;
      double ex, ey;
      double t;
      int cx;
      int cy;
      int w, h;
      double distance;
      ChartItem item;

      // Only the reference is dropped; the running thread is not stopped here.
      if (tooltipThread != null && tooltipThread.isAlive()) {
         tooltipThread = null;
      }

      if (area == null || cursor == null) {
         item = null;
      } else {
         px = x;
         py = y;
         distance = 9.0;
         best = null;

         for (int i = 0; i < cursor.size(); i++) {
            record = (DrawingRecord) cursor.elementAt(i);
            if (record.kind == 0) {
               // squared distance from the point to a line segment
               x1 = record.x1;
               y1 = record.y1;
               x2 = record.x2;
               y2 = record.y2;
               dx = x2 - x1;
               dy = y2 - y1;
               ex = px - x1;
               ey = py - y1;

               // If the pointer projects before the start, the score becomes the squared distance
               // to the start point.
               if (ex * dx + ey * dy <= 0.0) {
                  t = 0.0;
               } else {
                  // The vector now runs from the pointer to the end, and a non-positive dot
                  // product means the pointer lies past the end.
                  ex = dx - ex;
                  ey = dy - ey;
                  t = ex * dx + ey * dy;

                  if (t <= 0.0) {
                     t = 0.0;
                  } else {
                     // The squared projection length is subtracted to leave the squared
                     // perpendicular distance. For segment (0,0)-(10,0) and pointer (5,2): 29 -
                     // 2500/100 = 4, a hit.
                     t = (t * t) / (dx * dx + dy * dy);
                  }
               }

               t = ex * ex + ey * ey - t;

               if (t < distance) {
                  distance = t;
                  best = record;
               }
            } else if (record.kind == 2) {
               // point inside the ellipse of the bounding box
               w = record.x2;
               h = record.y2;
               // The offsets are normalized to the box with its center at 0, so inside the ellipse
               // means radius under 0.5; any hit scores a fixed 5.
               ex = (px - record.x1) / w - 0.5;
               ey = (py - record.y1) / h - 0.5;
               if (ex * ex + ey * ey < 0.25 && 5.0 < distance) {
                  distance = 5.0;
                  best = record;
               }
            } else if (record.kind == 1) {
               // squared distance to a circle outline
               cx = x - record.x1;
               cy = y - record.y1;

               t = Math.sqrt(cx * cx + cy * cy);
               t = t - Math.sqrt(record.x2 * record.x2);
               t *= t;

               if (t < distance) {
                  distance = t;
                  best = record;
               }
            } else if (record.kind == 3) {
               w = record.x2;
               h = record.y2;
               // The reference point is shifted a quarter of the height toward the side given by
               // the sign of w.
               cx = x - (record.x1 - (w < 0 ? h / 4 : -h / 4));
               cy = y - record.y1;
               t = cx * cx + cy * cy;

               if (t < distance) {
                  distance = t;
                  best = record;
               }

               // The band spans y1 ± h/2 and reaches h/2 + 2 + |w| from x1 in the direction of w;
               // a pointer inside it scores 4.
               if (y >= record.y1 - h / 2 && y <= record.y1 + h / 2 &&
                     (w < 0 && x >= record.x1 - h / 2 - 2 + w &&
                     x <= record.x1 || w > 0 && x >= record.x1 &&
                     x <= record.x1 + h / 2 + 2 + w) && 4.0 < distance) {
                  distance = 4.0;
                  best = record;
               }
            } else if (record.kind == 4) {
               w = record.x2;
               h = record.y2;

               // A pointer inside the rectangle scores a fixed 4.
               if (y >= record.y1 && y <= record.y1 + h &&
                     x >= record.x1 && x <= record.x1 + w && 4.0 < distance) {
                  distance = 4.0;
                  best = record;
               }
            }
         }

         if (best != null) {
            // The record's text becomes the owner's comment, for use in the tooltip.
            best.owner.setComment(best.text);
         }
         item = best != null ? best.owner : null;
      }

      hitItem = item;

      if (hitItem == null && tooltipThread != null) {
         tooltipThread = null;
      }

      // The highlight follows the hit only when something is already highlighted; nothing here
      // starts a highlight.
      if (highlightedItem != null) {
         if (hitItem != highlightedItem) {
            highlightedItem = hitItem;
         }
      }

      // Cursor priority: the hand cursor over an item (with a new tooltip thread), the text cursor
      // for tool 4, the crosshair for other enabled non-zero tools, else the default cursor.
      if (area != null && hitItem != null && !dragging) {
         tipX = x;
         tipY = y;
         tooltipThread = new RepaintThread(this);
         tooltipThread.setName("Tooltip");
         tooltipThread.start();
         setFrameCursor(Cursor.HAND_CURSOR);
      } else if (area != null && toolMode == 4) {
         setFrameCursor(Cursor.TEXT_CURSOR);
      } else if (isToolEnabled(toolMode, area) && toolMode != 0) {
         setFrameCursor(Cursor.CROSSHAIR_CURSOR);
      } else {
         setFrameCursor(Cursor.DEFAULT_CURSOR);
      }

      // A multi-anchor drawing keeps `dragging` true after an intermediate release, so plain moves
      // keep driving its last anchor.
      if (dragging) {
         onMouseDragged(modifiers, area, x, y);
      } else {
         dragStartY = y;
      }

      return true;
   }

   /**
    * Repaints the selected item, or else the highlighted one, in mode 1, along with every item
    * sharing its non-null label. Hit-test records are rebuilt into `cursor`, so `cursor` must not
    * be null when something is highlighted. Nothing is drawn when the item has no scale.
    */
   public final void paintHighlight(Graphics g, Vector cursor) {
      ChartScale area;
      ChartItem item, other;
      Rectangle origClip;

      if (highlightedItem == null && selectedItem == null) {
         return;
      }

      cursor.removeAllElements();

      item = selectedItem != null ? selectedItem :
                   highlightedItem;
      area = item.getScale();

      if (area == null) {
         return;
      }

      origClip = g.getClipBounds();

      g.setClip(area.getOffset(), area.getTopY(),
              area.getRightX() - area.getOffset(),
              area.getBottomY() - area.getTopY());

      if (item.getLabel() == null) {
         g.setColor(colors[item.getVariant()]);
         item.paint(g, 1, cursor);
      } else {
         for (int i = 0; i < items.size(); i++) {
            other = (ChartItem) items.elementAt(i);

            if (other.getLabel() == null) {
               continue;
            }

            if (other.getLabel().equals(item.getLabel())) {
               g.setColor(colors[other.getVariant()]);
               other.paint(g, 1, cursor);
            }
         }

      }

      g.setPaintMode();
      g.setClip(origClip);
   }

   /**
    * Draws the drawing in progress as an XOR rubber band in mode 2, after moving its last anchor
    * to the drag end.
    */
   public final void drawDragLine(Graphics g) {
      Date time1, time2;
      PricePoint point, last;
      ChartScale area;
      Rectangle origClip;
      int temp, y = 0;

      // Equal start and end x are skipped, which also keeps both interpolation divisors below away
      // from zero.
      if (drawingLine != null && dragEndX != dragStartX) {
         area = drawingLine.scale;
         origClip = g.getClipBounds();

         g.setColor(Color.blue);
         g.setXORMode(Color.green);
         g.setClip(area.getOffset(), area.getTopY(),
              area.getRightX() - area.getOffset(),
              area.getBottomY() - area.getTopY());

         if (drawingLine != null) {
            time1 = area.xToDate(dragEndX);
            time2 = area.getCurrentDate();
            temp = area.dateToX(time2);

            // The drawing extends when the pointer is past the last bar plus one bar width; once
            // `lineLocked` is set the flag is left alone.
            if (!lineLocked && drawingLine.isVisible()) {
               drawingLine.extend =
                        dragEndX > temp + area.getBarWidth() && temp > 0;
            }

            y = dragEndY;

            // Past an edge, y is interpolated along the drag at that edge. Start (200,100), end
            // (40,180) and offset 50 give y = 100 - (-80 * 150 / 160) = 175.
            if (dragEndX < area.getOffset()) {
               time1 = area.xToDate(area.getOffset());
               y = dragStartY - (dragStartY - dragEndY) *
                         (dragStartX - area.getOffset()) /
                         (dragStartX - dragEndX);
            }

            if (dragEndX >= area.getRightX()) {
               time1 = area.xToDate(area.getRightX());
               y = dragStartY - (dragStartY - dragEndY) *
                         (area.getRightX() - dragStartX) /
                         (dragEndX - dragStartX);
            }

            // Right of the last bar, where `xToDate` yields null, the anchor takes the current
            // date and y is interpolated at that bar's x.
            if (time1 == null && dragEndX > temp) {
                time1 = time2;
                y = dragStartY - (dragStartY - dragEndY) *
                             (temp - dragStartX) /
                                  (dragEndX - dragStartX);
            }

            point = new PricePoint(time1, area.yToPrice(y));

            // The existing last anchor is updated in place, so no anchors pile up while dragging.
            if ((last = drawingLine.getAnchor()) != null) {
               last.copyFrom(point);
            }

            drawingLine.paint(g, 2, null);
         }

         g.setPaintMode();
         g.setClip(origClip);
      }
   }

   /**
    * Completes the gesture started by the press. A pending popup opens only if an item was hit.
    * The text tool asks for a note. A drag either cancels on the right button, fixes an
    * intermediate anchor, or adds the finished drawing.
    */
   public final boolean onMouseReleased(int modifiers, ChartScale area,
                                        int x, int y) {
      PricePoint anchor;
      TextNote note;
      Date time;
      String value = "";

      if (popupShown) { // consume mouse click for popup menu
         if (itemsVisible && hitItem != null) {
            showPopupMenu(x, y);
         }
         return true;
      }

      // Returning false lets other handlers take a release that did not start a drawing here.
      if (dragStartX == -1 || dragStartY == -1) {
         return false; // allow other methods to handle this event
      }

      // text note tool
      if (itemsVisible && dragStartX >= 0 && dragStartArea != null &&
            toolMode == 4 && (time = area.xToDate(x)) != null) {
         String key;

         // When redrawing a note, the dialog opens with its old text.
         if (redoItem != null && redoItem instanceof TextNote) {
            note = (TextNote) redoItem;
            key = note.getNoteText();
            value = key;
         }
         value = askNoteText(value);

         dragStartY = -1;
         dragStartX = -1;

         // Empty or cancelled text puts back a pending redo item; with none, nothing is added.
         if (value == null || value.equals("")) {
            if (redoItem != null) {
               addItem(redoItem);
               resetState();
               return true;
            }
         } else {
            area.yToPrice(y);
            // The note is anchored at the release time and at the start pane's price for the
            // release y.
            anchor = new PricePoint(time,
                     dragStartArea.yToPrice(y));
            note = new TextNote(paneName(dragStartArea), 0, anchor,
                     value, true, factory.getPainter());
            note.scale = area;
            addItem(note);
            resetState();
            return true;
         }
      }

      if (dragging && drawingLine != null) {
         setTitle(null);

         if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
            if (redoItem != null) {
               addItem(redoItem);
               resetState();
            }
            repaintItems();
         } else {
            // An incomplete drawing fixes its current end by appending a new anchor from it and
            // stays in drag mode for the next anchor.
            if (!drawingLine.isComplete()) {
               drawingLine.setAnchor(new PricePoint(
                                                     drawingLine.getAnchor()));
               lineLocked = drawingLine.extend;
               return true;
            }

            drawingLine.resetPoints();

            addItem(drawingLine);
            resetState();
         }
         // This abandons any drag state while keeping `toolMode`, which is already 0 after a
         // successful add.
         setTool(toolMode);
      }

      return true;
   }

   /**
    * Needs a start recorded by the press. The first event where both the start and the end map to
    * dates creates the drawing from the start point and sets its end anchor. A subtitle is shown
    * unless shift is held, and the component is repainted.
    */
   public final boolean onMouseDragged(int modifiers, ChartScale area,
                                       int x, int y) {
      PricePoint anchor;
      String subtitle;
      Date startTime, endTime;
      int numItems[];

      if ((dragStartX == -1 || dragStartY == -1) || dragStartArea == null) {
         return false; // allow other methods to handle this event
      }

      dragging = true;
      dragEndX = x;
      dragEndY = y;

      startTime = dragStartArea.xToDate(dragStartX);
      endTime = dragStartArea.xToDate(dragEndX);
      if (startTime != null && endTime != null && drawingLine == null) {
         anchor = new PricePoint(startTime,
                  dragStartArea.yToPrice(dragStartY));
         drawingLine = factory.createDrawing(toolMode,
                  paneName(dragStartArea), 0, anchor);
         drawingLine.scale = area;
         if (drawingLine instanceof FibonacciDefaults) {
            // pick the color least used by items of the same type
            numItems = new int[colors.length];
            Object item;
            int type;

            for (int i = 0; i < items.size(); i++) {
               item = items.elementAt(i);
               type = ((ChartItem) item).getType();
               if (type == drawingLine.type) {
                  numItems[((ChartItem) item).getVariant()]++;
               }
            }

            int minVar = 0;
            for (int i = 1; i < numItems.length; i++) {
               if (numItems[i] < numItems[minVar]) {
                  minVar = i;
               }
            }

            drawingLine.variant = minVar;
         }

         anchor = new PricePoint(endTime,
                  dragStartArea.yToPrice(dragEndY));
         drawingLine.setAnchor(anchor);
      } else if (startTime == null && endTime == null) {
         setTool(toolMode);
      }

      subtitle = null;

      if ((modifiers & InputEvent.SHIFT_MASK) == 0 &&
            drawingLine != null &&
            drawingLine.subtitle != null) {
         subtitle = drawingLine.subtitle;
      }

      setTitle(subtitle);
      component.repaint();

      return true;
   }
}
