/*
 * Waits one second, then highlights the panel's hit item and repaints, unless a newer thread has
 * since replaced this one as tooltipThread.
 */
package unnamed;

final class RepaintThread extends Thread
{
  private final DrawingPanel chart;

  RepaintThread(DrawingPanel chart)
  {
    this.chart = chart;
  }

  public final void run()
  {
    try
    {
      Thread.sleep(1000);

      if ((chart.tooltipThread == this) && (chart.hitItem != null))
      {
        chart.highlightedItem = chart.hitItem;

        chart.component.repaint();
      }
    }
    catch (Exception e)
    {
    }

  }
}
