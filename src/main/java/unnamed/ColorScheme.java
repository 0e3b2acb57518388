/*
 * Holds the applet's shared colors as static constants, and reads each configurable one once while
 * the class initializes. Each configurable entry calls colorParameter with an applet parameter
 * name and a default. colorParameter fetches the raw string from the applet held by GlobalContext,
 * turns it into a Color through StringUtil.parseColor and, when debug logging is on, logs the
 * name, the raw string and the result. Static fields and static blocks run in textual order, so
 * parameters are read and logged in the order they appear here. The final group of constants is
 * fixed and takes no parameter.
 */
package unnamed;

import java.awt.Color;

public final class ColorScheme
{
	/**
	 * Sixteen fixed colors built from packed RGB integers: the Color(int) constructor takes bits
	 * 16–23 as red, 8–15 as green and 0–7 as blue, and makes each color fully opaque. It is the
	 * first static initializer, so it is built before any parameter is read.
	 */
	public static final Color palette[] = {
		new Color( 255 )
		, new Color( 0xff0000 )
		, new Color( 52224 )
		, new Color( 0xff00ff )
		, new Color( 13369344 )
		, new Color( 16763904 )
		, new Color( 160 )
		, new Color( 32768 )
		, new Color( 10485920 )
		, new Color( 56797 )
		, new Color( 41120 )
		, new Color( 10053273 )
		, new Color( 10526880 )
		, new Color( 10526720 )
		, new Color( 6710784 )
		, new Color( 3355494 )
	}
	;
	/**
	 * Every colorParameter call runs during class initialization, so GlobalContext must already
	 * hold the applet when ColorScheme is first touched. If getApplet returned null, the call
	 * would throw and the class would fail to initialize.
	 */
	public static final Color chartBkColor = colorParameter( "chart.bkcolor", new Color( 255, 255, 204 ) );
	public static final Color chartFrColor = colorParameter( "chart.frcolor", Color.black );
	public static final Color copyrightColor = colorParameter( "copyright.color", new Color( 85, 85, 85 ) );
	public static final Color linkColor = colorParameter( "link.color", new Color( 102, 102, 153 ) );
	public static final Color agreementColor = colorParameter( "agreement.color", Color.black );
	public static final Color agreementHColor = colorParameter( "agreement.hcolor", Color.blue );
	public static final Color bannerViewColor = colorParameter( "banner.view.color", Color.black );
	public static final Color buttonBkColor = colorParameter( "button.bkcolor", new Color( 255, 255, 204 ) );
	public static final Color buttonFrColor = colorParameter( "button.frcolor", Color.black );
	public static final Color buttonShadowColor = colorParameter( "button.shadow.color", Color.black );
	public static final Color choiceBkColor = colorParameter( "choice.bkcolor", new Color( 255, 255, 153 ) );
	public static final Color choiceFrColor = colorParameter( "choice.frcolor", Color.black );
	public static final Color checkboxBkColor = colorParameter( "checkbox.bkcolor", new Color( 255, 255, 204 ) );
	public static final Color checkboxFrColor = colorParameter( "checkbox.frcolor", Color.black );
	public static final Color textfieldBkColor = colorParameter( "textfield.bkcolor", Color.white );
	public static final Color textfieldFrColor = colorParameter( "textfield.frcolor", Color.black );

	// These parameters are still read (and logged) but their values are not kept.
	static
	{
		colorParameter( "list.bkcolor", Color.white );
		colorParameter( "list.frcolor", Color.black );
	}

	public static final Color treeBkColor = colorParameter( "tree.bkcolor", new Color( 204, 204, 153 ) );
	public static final Color treeFrColor = colorParameter( "tree.frcolor", Color.black );
	public static final Color quotePanelBkColor = colorParameter( "quote.panel.bkcolor", new Color( 204, 204, 153 ) );
	public static final Color quotePanelFrColor = colorParameter( "quote.panel.frcolor", Color.black );
	public static final Color chartViewColor = colorParameter( "chart.view.color", Color.white );
	public static final Color chartPriceColor = colorParameter( "chart.price.color", Color.black );
	public static final Color chartPriceUpColor = colorParameter( "chart.price.upcolor", new Color( 0, 51, 0 ) );
	public static final Color chartPriceDnColor = colorParameter( "chart.price.dncolor", Color.red );
	public static final Color chartVolumeColor = colorParameter( "chart.volume.color", Color.blue );
	public static final Color chartVolumeUpColor = colorParameter( "chart.volume.upcolor", new Color( 0, 51, 0 ) );
	public static final Color chartVolumeDnColor = colorParameter( "chart.volume.dncolor", Color.red );
	public static final Color chartVolumeTitleColor = colorParameter( "chart.volume.title.color", Color.black );

	/**
	 * This block sits between fields, so this parameter is read and logged after
	 * chart.volume.title.color and before chart.study.title.color.
	 */
	static
	{
		colorParameter( "chart.volume.MAcolor", Color.black );
	}

	public static final Color chartStudyTitleColor = colorParameter( "chart.study.title.color", Color.black );
	public static final Color chartStudyLevelColor = colorParameter( "chart.study.level.color", Color.red );
	public static final Color chartXAxisColor = colorParameter( "chart.xaxis.color", Color.blue );
	public static final Color chartYAxisColor = colorParameter( "chart.yaxis.color", Color.red );
	public static final Color chartBorderColor = colorParameter( "chart.border.color", Color.black );
	public static final Color chartScaleColor = colorParameter( "chart.scale.color", Color.lightGray );

	static
	{
		colorParameter( "chart.drag.color", Color.blue );
	}

	public static final Color chartLevelColor = colorParameter( "chart.level.color", Color.black );
	/**
	 * Color.darker scales each channel by 0.7 and truncates, so red (255,0,0) becomes (178,0,0).
	 */
	public static final Color chartFutureColor = colorParameter( "chart.future.color", Color.red.darker() );
	public static final Color chartBsfUpColor = colorParameter( "chart.bsf.upcolor", Color.green.darker() );
	public static final Color chartBsfDnColor = colorParameter( "chart.bsf.dncolor", Color.red );
	public static final Color chartSplitColor = colorParameter( "chart.split.color", Color.yellow );
	public static final Color chartSplitBorderColor = colorParameter( "chart.split.border.color", Color.black );
	public static final Color chartMessageBkColor = colorParameter( "chart.message.bkcolor", Color.black );
	public static final Color chartMessageFrColor = colorParameter( "chart.message.frcolor", Color.blue );
	public static final Color chartMessageTextColor = colorParameter( "chart.message.text.color", Color.white );
	public static final Color chartPrintingMessageColor = colorParameter( "chart.printing.message.color", Color.black );
	public static final Color chartDepricatedMessageColor = colorParameter( "chart.depricated.message.color", Color.black );
	public static final Color chartOtacatGreenDotColor = colorParameter( "chart.otacat.green.dot.color", Color.green );
	public static final Color chartOtacatYellowDotColor = colorParameter( "chart.otacat.yellow.dot.color", Color.yellow );
	public static final Color chartOtacatBlueDotColor = colorParameter( "chart.otacat.blue.dot.color", Color.cyan );
	public static final Color chartOtacatRedDotColor = colorParameter( "chart.otacat.red.dot.color", Color.red );
	public static final Color chartOtacatRedBarColor = colorParameter( "chart.otacat.red.bar.color", Color.red.darker() );
	/**
	 * Darkened twice, the green channel goes 255 to 178 to 124, giving (0,124,0).
	 */
	public static final Color chartOtacatGreenBarColor = colorParameter( "chart.otacat.green.bar.color", Color.green.darker().darker() );

	static
	{
		colorParameter( "info.view.color", Color.white );
	}

	public static final Color infoStatusColor = colorParameter( "info.status.color", Color.black );
	public static final Color infoCompanyColor = colorParameter( "info.company.color", Color.black );
	public static final Color infoPriceColor = colorParameter( "info.price.color", Color.black );
	public static final Color infoPriceUpColor = colorParameter( "info.price.upcolor", Color.green.darker() );
	public static final Color infoPriceDnColor = colorParameter( "info.price.dncolor", Color.red );

	static
	{
		colorParameter( "draw.oval.color", new Color( 255, 255, 102 ) );
		new Color( 0xc0c0c0 );
	}

	/**
	 * From here on the constants are fixed values that no applet parameter can change.
	 */
	public static final Color navyColor = new Color( 0, 0, 102 );
	public static final Color infoBkColor = Color.white;
	public static final Color infoFrColor = Color.white;
	public static final Color redColor = Color.red;
	public static final Color textColor = Color.black;
	public static final Color iconLineColor = Color.black;
	public static final Color iconShadowColor = Color.white;
	/**
	 * This is the same Color instance as navyColor, not a copy.
	 */
	public static final Color selectionBackground = navyColor;
	public static final Color selectionForeground = Color.white;
	public static final Color lightGrayColor = new Color( 0xe0e0e0 );
	public static final Color midGrayColor = new Color( 0xc0c0c0 );
	public static final Color darkGrayColor = new Color( 0x808080 );
	public static final Color blackColor = Color.black;

	/**
	 * Returns whatever StringUtil.parseColor makes of the raw string and the default.
	 * Applet.getParameter yields null for a parameter the page does not set, so parseColor
	 * receives that null along with the default.
	 */
	private static Color colorParameter( String s, Color color )
	{
		String s1 = GlobalContext.getInstance().getApplet().getParameter( s );
		Color color1 = StringUtil.parseColor( s1, color );
		// StringBuffer appends a null string as "null". So if chart.bkcolor is unset and
		// parseColor falls back to the default, the log line is "chart.bkcolor-> null
		// java.awt.Color[r=255,g=255,b=204]".
		if( Logger.debug )
			Logger.debug( new StringBuffer().append( s ).append( "-> " ).append( s1 ).append( " " ).append( color1.toString() ).toString() );
		return color1;
	}

}
