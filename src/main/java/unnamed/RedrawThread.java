/*
 * Runs a background loop for a JavaChartPanel that recomputes the chart when a recalculation is
 * pending and then calls redrawChart. The panel's stop, redraw and recalculate flags are shared
 * through static accessors on JavaChartPanel.
 */
package unnamed;

// Polls the panel every 100 ms and redraws it whenever a redraw is pending.
public final class RedrawThread extends Thread
{

	private final JavaChartPanel panel;

	public RedrawThread(JavaChartPanel javaChartPanel)
	{
		this.panel = javaChartPanel;
	}

	/**
	 * The flags are cleared before redrawChart runs, so a request arriving during the draw is
	 * handled on the next pass. If recompute throws, both flags stay set and the loop retries at
	 * once without sleeping.
	 */
	public final void run()
    {
        do
        {
            if(JavaChartPanel.isStopped(panel))
                break;
            if(JavaChartPanel.isRedrawPending(panel))
                try
                {
                    if(JavaChartPanel.isRecalcPending(panel))
                    {
                        JavaChartPanel.getChart(panel).recompute();
                        JavaChartPanel.setRecalcPending(panel, false);
                    }
                    JavaChartPanel.setRedrawPending(panel, false);
                    panel.redrawChart();
                }
                catch(Exception exception)
                {
                    continue;
                }
            else
                try
                {
                    Thread.sleep(100L);
                    continue;
                }
                catch(InterruptedException interruptedexception) { }
        } while(true);
    }
}
