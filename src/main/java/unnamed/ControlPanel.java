package unnamed;

import java.awt.Panel;

public class ControlPanel extends Panel
{
	protected GlobalContext appAccess;
	protected ChartController viewContext;
	protected ChartPane dataModel;
	protected TextUtil settings;

	public void init()
	{
	}

	public ControlPanel( ChartController controller )
	{
		appAccess = controller.applet;
		viewContext = controller;
		dataModel = controller.chartFrame;
		settings = controller.quoteCache;
	}
}
