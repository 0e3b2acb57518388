package unnamed;

/**
  * Operations of an element drawn on a chart.
  *
  */


public interface ChartElement {
    void setTitle(String title);

    boolean isToolEnabled(int type, ChartScale scale);

    String formatLabel(ChartScale scale);

    String resolveName(String defaultSubname);

    void repaintItems();

    void itemsChanged();

    void reloadData();

    void reloadTrades();

    void refreshFilter();

    ContextMenu createPopupMenu();
}
