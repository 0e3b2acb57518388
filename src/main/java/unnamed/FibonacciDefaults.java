package unnamed;

import java.awt.Font;
import java.util.TimeZone;

public abstract class FibonacciDefaults extends PriceChangeAnnotation
{
	public static int STYLE_UNSET = -1;
	public static int STYLE_SOLID = 0;
	public static int STYLE_BOLD = 1;
	public static int STYLE_DOTTED = 2;

	static Font labelFont = new Font ("Helvetica", 0, 9);

	public static final double [][] levels = new double[][]
	{
		{ 0.0, 23.6, 38.2, 50.0, 61.8, 78.6, 100.0, 161.8, 261.8, 423.6 },
		{ 0.0, 23.6, 38.2, 50.0, 61.8, 78.6, 100.0, 161.8, 261.8, 423.6 },
		{ 0.0, 23.6, 38.2, 50.0, 61.8, 78.6, 100.0, 161.8, 261.8, 423.6 }
	};
	
	public static final boolean [][] defaultShow = new boolean[][]
	{
		{ true, true, true, true, true, true, true, true, true, true },
		{ false, false, true, true, true, false, false, false, false, false },
		{ false, false, true, true, true, false, false, false, false, false }
	};
	
	public static final int [][] defaultStyles = new int[][]
	{																												
		{ STYLE_BOLD, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_BOLD, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID },
		{ STYLE_BOLD, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_BOLD, STYLE_UNSET, STYLE_UNSET, STYLE_UNSET },
		{ STYLE_BOLD, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_SOLID, STYLE_BOLD, STYLE_UNSET, STYLE_UNSET, STYLE_UNSET }
	};
	
	private static String [] levelNames = new String[] { "fibLev", "fibArc", "fibFan" };
	
	public static double [][] levelValues = new double[3][];
	public static boolean [][] showFlags = new boolean[3][];
	public static int [][] styleValues = new int[3][];
	
	static
	{
		copyDefaults(0);
		copyDefaults(1);
		copyDefaults(2);
	}
	
	protected FibonacciDefaults (String name, int n3, String string3, int n4, PricePoint datePricePoint2, PricePoint datePricePoint3, boolean bl3, ShapePainter chartPanel)
	{
		super(name, n3, string3, n4, datePricePoint2, datePricePoint3, bl3, chartPanel);
	}
	
	protected FibonacciDefaults (String name, int n3, int n4, boolean bl3, String string3, TimeZone timeZone, ShapePainter chartPanel)
	{
		super (name, n3, n4, bl3, string3, timeZone, chartPanel);
	}
    
	public final String getText()
	{
		String string = title + "\n" + priceChange.describeRange(scale, false);
		
		if (comment != null)
			string += "\n" + comment;
		
		return string;
	}
    
	public static final String serializeAll()
	{
		String values = "";
		for (int typeN = 0; typeN < levelNames.length; typeN++)
		{
			for (int levN = 0; levN < levelValues[typeN].length; levN++)
			{
				values += "|draw." + levelNames [typeN] + (levN + 1)+ ".show=" + showFlags[typeN][levN];
				values += "|draw." + levelNames [typeN] + (levN + 1)+ ".level=" + levelValues[typeN][levN];
				values += "|draw." + levelNames [typeN] + (levN + 1)+ ".style=" + styleValues[typeN][levN];
			}
		}
		return values;
	}
	
	private static final void copyDefaults(int n3)
	{
		levelValues[n3] = (double[])levels[n3].clone();
		showFlags[n3] = (boolean[])defaultShow[n3].clone();
		styleValues[n3] = (int[])defaultStyles[n3].clone();
	}
	
	public static final boolean applySetting(String string, String string2)
	{
		for (int i = 0; i < levelNames.length; ++i)
		{
			String string3 = "draw." + levelNames[i];
			if (!string.startsWith(string3))
				continue;
			
			try
			{
				int n = string.indexOf('.', string3.length());
				int n2 = Integer.parseInt(string.substring(string3.length(), n));
				if (--n2 < 0 || n2 >= levelValues[i].length)
					continue;
				
				if ((string = string.substring(n + 1)).equals("level"))
				{
					FibonacciDefaults.levelValues[i][n2] = new Double(string2);
					return true;
				}
				if (string.equals("show"))
				{
					FibonacciDefaults.showFlags[i][n2] = new Boolean(string2);
					return true;
				}
				if (string.equals("style"))
				{
					if (defaultStyles[i][n2] == STYLE_UNSET)
					{
						styleValues[i][n2] = STYLE_UNSET;
						return true;
					}
					
					styleValues[i][n2] = Integer.parseInt(string2);
					return true;
				}
				continue;
			}
			catch (Exception exception)
			{
			}
		}
		return false;
	}
}
