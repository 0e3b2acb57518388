/*
 * Declares what a chart element offers: a title, per-scale tool and pane queries, note prompts,
 * repaint and reload requests, and a popup menu.
 */
package unnamed;

/**
  * Operations of an element drawn on a chart.
  *
  */


public interface ChartElement {
    void setTitle(String title);

    boolean isToolEnabled(int type, ChartScale scale);

    String paneName(ChartScale scale);

    String askNoteText(String text);

    void repaintItems();

    void itemsChanged();

    void reloadData();

    void reloadTrades();

    void reloadFeaturePattern();

    ContextMenu createPopupMenu();
}
