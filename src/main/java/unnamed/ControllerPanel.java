package unnamed;

import java.awt.Panel;

public class ControllerPanel extends Panel
{
	protected GlobalContext appAccess;
	protected ChartController viewContext;
	protected ChartFrame dataModel;
	protected TextUtil settings;

	public void init()
	{
	}

	public ControllerPanel( ChartController controller )
	{
		appAccess = controller.applet;
		viewContext = controller;
		dataModel = controller.chartFrame;
		settings = controller.quoteCache;
	}
}
