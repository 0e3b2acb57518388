package unnamed;

import java.awt.Panel;

public class ControlPanel extends Panel
{
	protected GlobalContext applet;
	protected ChartController controller;
	protected ChartPane chartFrame;
	protected DataEngine quoteCache;

	public void init()
	{
	}

	public ControlPanel( ChartController controller )
	{
		applet = controller.applet;
		this.controller = controller;
		chartFrame = controller.chartFrame;
		quoteCache = controller.quoteCache;
	}
}
