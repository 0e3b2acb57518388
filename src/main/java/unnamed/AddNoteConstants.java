package unnamed;

import java.awt.Font;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public interface AddNoteConstants
{

  //~ Static fields/initializers -----------------------------------------------------------------

  public static final String[] copyrightLines =   {
                                                    "\u00A9 1998-2006 ",
                                                    "Northwind Charting Co.",
                                                    " | ",
                                                    "Terms of use",
                                                    " apply."
                                                  };
  public static final String[] shortCopyrightLines =
    new String[]
    {
      "\u00A9 1998-2006 Northwind Charting | Northwind.example | ",
      "Terms of use"
    };
  public static final String[] errorMessages =
    new String[]
    {
      "Authorization declined.", "",
      "Click here to use Northwind JavaCharts.", "",
      "To license this applet, contact Northwind (www.northwind.example)",
      "at partners@northwind.example."
    };
  /**
   * URLEncoder.encode leaves letters and '.' unchanged, so the finished path ends in
   * "action=trendline.save".
   */
  public static final String saveConfigUrl =
    "/servlet/UserConfigServer?realm=JC&version=1&action="
      + URLEncoder.encode("trendline.save");

  //  -------------------------------------------------------------------------------------
  //  F O N T S
  //  -------------------------------------------------------------------------------------
  public static final boolean largeFonts    = AppUtil.isMacOs();
  /**
   * The size is 11 points when AppUtil.isJava14() returns true and 10 otherwise.
   */
  public static final Font plainFont         = new Font("Helvetica", Font.PLAIN, AppUtil.isJava14() ? 11 : 10);
  public static final Font boldDialogFont      = new Font("Dialog", Font.BOLD, AppUtil.isJava14() ? 11 : 10);

  public static final Font smallFont = new Font("Helvetica", Font.PLAIN, 9);
  /**
   * menuFont is the same Font object as plainFont, so it gets the same size choice.
   */
  public static final Font menuFont = plainFont;

  public static final Font titleFont = createTitleFont();

  //  -------------------------------------------------------------------------------------
  //  F O R M A T S
  //  -------------------------------------------------------------------------------------
  public static final DecimalFormat priceFormat =
    new DecimalFormat("0.00##");

  /**
   * The explicit negative subpattern gives, for example, -1.5 as "-1.50" and 1.23456 as "1.2346",
   * with at least two and at most four decimals.
   */
  public static final DecimalFormat signedPriceFormat =
    new DecimalFormat("0.00##;-0.00##");

  public static final DecimalFormat signedFormat =
    new DecimalFormat("0.00;-0.00");

  /**
   * Entry n shows exactly n decimals, for n from 0 to 5; for example, entry 2 formats 3.14159 as
   * "3.14".
   */
  public static final DecimalFormat decimalFormats[] =
    new DecimalFormat[]
    {
      new DecimalFormat("0"), new DecimalFormat("0.0"),
      new DecimalFormat("0.00"), new DecimalFormat("0.000"),
      new DecimalFormat("0.0000"), new DecimalFormat("0.00000")
    };

  //~ Methods ------------------------------------------------------------------------------------

  static Font createTitleFont()
  {
    // A fixed 20-point size, unaffected by the runtime checks used for the other fonts.
    return new Font("Helvetica", Font.PLAIN, 20);
  }
}
