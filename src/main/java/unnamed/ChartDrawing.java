package unnamed;

/**
 * The drawing layer of a chart panel: the panel's drawings, the tool and
 * the mouse gestures that draw, and the host callbacks DrawingPanel needs.
 * The drawings of a symbol are the symbol's cache entries in GlobalContext.
 */
public final class ChartDrawing extends DrawingPanel {

   private final JavaChartPanel panel;
   private String symbol = null;
   private boolean pressed = false;

   public ChartDrawing(JavaChartPanel panel) {
      super(panel, panel.colorCycle, new DrawingFactory(new ShapePainter()));
      this.panel = panel;
   }

   /** Shows the drawings of a symbol: the entries QuoteLoader caches for it. */
   public final void setSymbol(String symbol) {
      if (symbol != null && !symbol.equals(this.symbol)) {
         this.symbol = symbol;
         items = JavaChartPanel.getHostInfo(panel).getCache(symbol);
         deletedItems.removeAllElements();
         resetState();
      }
   }

   // ---------------------------------------------------- mouse (ChartMouseHandler)

   public final boolean startAction(int modifiers, ChartScale area, int x, int y) {
      pressed = true;
      return onMousePressed(modifiers, area, x, y);
   }

   public final boolean continueAction(int modifiers, ChartScale area, int x, int y) {
      pressed = false;
      return onMouseReleased(modifiers, area, x, y);
   }

   /** The default tool (a trendline): a drag measures, a shift-drag draws. */
   public final boolean isPointerMode() {
      return getCurrentTool() == 0;
   }

   /** A drawing is in progress, or a press with a chosen tool starts one. */
   public final boolean isAdding() {
      return isDragging() || (pressed && !isPointerMode());
   }

   /** Drawings are placed by the mouse gestures above only, never tracked. */
   public final boolean isTracking() {
      return false;
   }

   public final ChartItem getDragItem() {
      return null;
   }

   public final void moveTo(int x, int y) {
   }

   public final int getAutoChartistMode() {
      return getPatternMask() != 0 ? 1 : 0;
   }

   // ---------------------------------------------------- host callbacks

   public final void setTitle(String title) {
      TooltipCanvas.setMessage(JavaChartPanel.getTooltip(panel), title);
      JavaChartPanel.getTooltip(panel).drawTooltip();
   }

   /** Types 2, 3, 7, 8 are the Fibonacci tools, 4, 5, 6, 11 the other drawing tools. */
   public final boolean isToolEnabled(int type, ChartScale scale) {
      GlobalContext context = JavaChartPanel.getHostInfo(panel);

      switch (type) {
         case 2: case 3: case 7: case 8:
            return context.drawingToolsEnabled && context.dirtyFlag;
         case 4: case 5: case 6: case 11:
            return context.drawingToolsEnabled;
         default:
            return true;
      }
   }

   /** The pane of a drawing: null for the price pane, else the volume or study pane. */
   public final String paneName(ChartScale scale) {
      if (scale == null || scale.priceAxis == panel.priceRegion) {
         return null;
      }
      if (scale.priceAxis == panel.volumeAxis) {
         return "Volume";
      }
      for (int i = 0; i < JavaChartPanel.getStudies(panel).size(); i++) {
         CompareSeries study = (CompareSeries) JavaChartPanel.getStudies(panel).elementAt(i);
         if (study.region == scale.priceAxis) {
            return study.getKey();
         }
      }
      return null;
   }

   /** Asks for the text of a note; null if cancelled. */
   public final String askNoteText(String text) {
      InputDialog dialog = new InputDialog(AppUtil.getParentFrame(panel), "Text Note", "Note text:", 200);
      dialog.input.setText(text);
      dialog.show();
      return dialog.confirmed ? dialog.input.getText() : null;
   }

   /** A drawing was changed by the user: save the symbol's drawings and redraw. */
   public final void itemsChanged() {
      if (symbol != null) {
         ServerApi.saveSymbolValues(JavaChartPanel.getHostInfo(panel), symbol, items);
      }
      panel.requestRepaint();
   }

   public final void repaintItems() {
      panel.requestRepaint();
   }

   /** Patterns, trades and the feature pattern come with the data: reload it. */
   public final void reloadData() {
      JavaChartPanel.getResources(panel).chartFrame.reloadData();
   }

   public final void reloadTrades() {
      reloadData();
   }

   public final void reloadFeaturePattern() {
      reloadData();
   }

   public final ContextMenu createPopupMenu() {
      return new ContextMenu(this);
   }
}
