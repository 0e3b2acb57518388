package unnamed;

public final class BandIndicators implements Indicator
{
	// indicators whose output starts at the first bar instead of after the period
	private String[] noLeadingGap = {"KC", "LRCX", "LRT", "DEMA", "TEMA", "NVI", "PVI", "PVT", "TSI", "VA", "VOSC", "BMP", "DPO", "DYMI", "MFCI", "ABI",
		"ADI", "ADL", "ADLB", "ADLD", "ADR", "BT", "HI", "MOSC", "MSI", "O10", "OBOS", "STIX", "TRIN", "CVI", "UDR", "UDV", "RS", "SPRD", "DSPI",
		"NHNL", "NHLR", "NHLC", "TPr", "Mpr", "WCPr"};

	private static double[] zeroLine = { 0 }, defaultBands = { 30, 70 };

	private static Skill[] definitions = {
		new Skill("DEMA", "DEMA", 1, "x1", "Bar Period", 10, 1, 5, null),
		new Skill("TEMA", "TEMA", 1, "x1", "Bar Period", 10, 1, 5, null),
		new Skill("EMAR", "Recursive EMA", 1, "x1*x2", "Bar Period", 10, "Iterations", 1, 1, 5, null),
		new Skill("TMA", "Triangular Mov. Avg.", 1, "x1", "Bar Period", 10, 1, 5, null),
		new Skill("VMA", "Variable Mov. Avg.", 1, "x1", "Bar Period", 10, 1, 5, null),
		new Skill("WMA", "Weighted Mov. Avg.", 1, "x1", "Bar Period", 10, 1, 5, null),

		new Skill("FPM", "Four Percent Model", 1, "0", 1, 5, null),
		new Skill("KC", "Keltner Channels", 3, "x1", "Bar Period", 6, 1, 1, null),
		new Skill("LRI", "Linear Regr. Indicator", 1, "x1", "Bar Period", 14, 1, 5, null),
		new Skill("LRT", "Linear Regr. Trendline", 1, "0", 1, 5, null),
		new Skill("LRR", "Linear Regr. Reversal", 1, "x1", "Bar Period", 14, 9, 4, zeroLine),
		new Skill("PRB", "Projection Bands", 2, "x1", "Bar Period", 14, 1, 1, null),
		new Skill("SDC", "Standard Dev. Channel", 3, "x1", "Deviations", 2, 1, 5, null),
		new Skill("SEB", "Standard Error Bands", 3, "x1", "Bar Period", 21, "Standard Errors", 2, 1, 5, null),
		new Skill("SEC", "Standard Error Channel", 3, "0", "Standard Errors", 2, 1, 5, null),
		new Skill("WS", "Wilder's Smoothing", 1, "x1", "Bar Period", 14, 1, 5, null),

		new Skill("ZZ", "Zig Zag %", 1, "0", "Reversal Amount,%", 8, 1, 5, null),
		new Skill("ZZT", "Zig Zag Trend %", 1, "0", "Reversal Amount,%", 8, 9, 0, null, new double[] { -1, 1 }),
		new Skill("ZZ2", "Zig Zag $", 1, "0", "Reversal Amount,$", 1, 1, 5, null),
		new Skill("ZZT2", "Zig Zag Trend $", 1, "0", "Reversal Amount,$", 1, 9, 0, null, new double[] { -1, 1 }),

		new Skill("MPr", "Median Price", 1, "0", 1, 1, null),
		new Skill("TPr", "Typical Price", 1, "0", 1, 1, null),
		new Skill("WCPr", "Weighted Close", 1, "0", 1, 1, null),

		new Skill("TD_RP", "TD Range projections", 2, "0", 1, 1, null),

		// INDICATORS
		new Skill("AI", "Aroon Indicator", 2, "x1", "Bar Period", 25, 3, 0, defaultBands, new String[] { "Up", "Down" }),
		new Skill("AIO", "Aroon Oscillator", 1, "x1", "Bar Period", 25, 1, 0, new double[] { -50, 0, 50 }, new double[] { -100, 100 }),
		new Skill("ASWI", "Accumulation Swing Index", 1, "x1", "Limit Move", 3, 1, 0, zeroLine),

		new Skill("ATR", "ATR", 1, "x1", "Bar Period", 14, 1, 0, null),
		new Skill("BMP", "Balance of Market Power", 1, "0", 1, 0, null),
		new Skill("CCO", "Cyber Cycles Oscillator", 1, "3", 1, 0, zeroLine),

		new Skill("CMF", "Chaikin Money Flow", 1, "x1", "Bar Period", 21, 1, 0, zeroLine),
		new Skill("COSC", "Chaikin Oscillator", 1, "x2", "Short Period", 3, "Long Period", 10, 1, 0, zeroLine),
		new Skill("CV", "Chaikin Volatility", 1, "x1", "Bar Period", 10, "ROC Period", 10, 1, 0, zeroLine),
		new Skill("CMO", "Chande Momentum Oscillator", 1, "x1", "Bar Period", 20, 1, 4, new double[] { -50, 0, 50 }, new double[] { -100, 100 }),
		new Skill("CCO", "Cyber Cycle Oscillator", 1, "3", 1, 0, zeroLine),
		new Skill("DPO", "Detrended Price Osc.", 1, "x1", "Bar Period", 20, 1, 4, zeroLine),

		new Skill("DSPI", "Disparity Index", 1, "x1", "Bar Period", 13, 1, 4, zeroLine),
		new Skill("DYMI", "Dynamic Momentum Index", 1, "0", 1, 4, defaultBands),

		new Skill("DSS", "Double Smoothed Stochastics", 1, "x1", "Bar Period", 10, "S period", 5, "R period", 9, 1, 0, null),
		new Skill("ELDR", "Elder Ray", 2, "x1", "Smoothing Period", 13, 1, 0, zeroLine),

		new Skill("EMV", "Ease of movement", 1, "x1", "Smoothing Period", 14, 1, 0, zeroLine),
		new Skill("FI", "Force Index", 1, "x1", "Bar Period", 13, 1, 0, new double[] { 0 }),
		new Skill("FISH", "Fisher Transform", 2, "x1", "Bar Period", 10, 1, 0, new double[] { 0 }),
		new Skill("FOSC", "Forecast Oscillator", 2, "x1", "Bar Period", 5, "Signal MA", 3, 2, 0, zeroLine),

		new Skill("HPI", "Herrick Payoff Index", 1, "0", "One Cent Move", 100, "Multiplying Factor", 10, 1, 0, zeroLine),
		new Skill("HV", "Historical Volatility", 1, "x1", "Bar Period", 20, 1, 4, null),
		new Skill("IFISH", "Inverse Fisher Transform", 1, "x1", "Smooth Period", 9, "Multiplier", 1, 1, 8, new double[] { -0.5, 0.5 }, new double[] { -1, 1 }),
		new Skill("IMI", "Intraday Momentum Index", 1, "x1", "Bar Period", 14, 1, 0, defaultBands),
		new Skill("INERT", "Inertia", 1, "x2", "RVI Period", 14, "Bar Period", 20, 1, 0, new double[] { 50 }),
		new Skill("KVO", "Klinger Oscillator", 2, "x1", "MA Period", 13, 2, 0, zeroLine),
		new Skill("KVOH", "Klinger Histogram", 2, "x1", "MA Period", 13, 5, 0, zeroLine),
		new Skill("LRS", "Linear Regr. Slope", 1, "x1", "Bar Period", 14, 1, 4, zeroLine),
		new Skill("MFCI", "Market Facilitation Index", 1, "0", 1, 0, new double[] { 20, 80 }),
		new Skill("MI", "Mass Index", 1, "x1", "Bar Period", 25, 1, 0, new double[] { 26.5, 27 }),
		new Skill("MFI", "Money Flow Index", 1, "x1", "Bar Period", 14, 1, 0, new double[] { 20, 80 }),
		new Skill("MSW", "MESA Sine Wave", 2, "x1", "Bar Period", 25, 3, 0, zeroLine, new String[] { "Sine Wave", "Lead Sine" }),
		new Skill("NVI", "Negative Volume Index", 1, "0", 1, 0, zeroLine),
		new Skill("PAIN", "Price Action Indicator (PAIN)", 1, "0", 1, 0, defaultBands),
		new Skill("PCMI", "Polychrom Mtm", 3, "x1", "Lookback Period", "8", "sxo", "-0.04", "bxo", "0.2", 3, 0, null, null, new String[] { "p", "sxo",
			"bxo"
		}),
		new Skill("PFE", "Polarized Fractal Efficiency", 1, "x1", "Bar Period", 10, "Smoothing Period", 5, 1, 4, new double[] { -40, 0, 40 }),

		new Skill("PVI", "Positive Volume Index", 1, "0", 1, 0, null),
		new Skill("PVR", "Price Volume Rank", 1, "0", 1, 0, zeroLine),
		new Skill("PVT", "Price and Volume Trend", 1, "0", 1, 0, zeroLine),
		new Skill("POSC", "Price Oscillator", 1, "x2", "Short term", 14, "Long term", 21, 1, 4, zeroLine),
		new Skill("PROSC", "Projection Oscillator", 1, "x1", "Bar Period", 14, 1, 0, new double[] { 20, 80 }, new double[] { 0, 100 }),
		new Skill("QS", "QStick", 1, "x1", "Bar Period", 8, 1, 0, zeroLine),
		new Skill("RWI", "Random Walk Index", 2, "x1", "Bar Period", 8, 3, 0, new double[] { 1 }, new String[] { "Low", "High" }),
		new Skill("RI", "Range Indicator", 1, "x1", "Bar Period", 10, "Smoothing period", 3, 1, 0, null),
		new Skill("RMI", "Relative Momentum Index", 1, "x1", "Bar Period", 20, "Momentum", 5, 1, 4, defaultBands),

		new Skill("RSIX", "RSIx", 1, "3.5*x1", "Price {H,L,C}", "H", "Wilder Period", "14", null, null, 1, 4, new double[] { 30, 70 }, new double[] { 0,
			100
		}, null),
		new Skill("RSIR", "RSI Reverse", 1, "3.5*x1", "Price {H,L,C}", "H", "Wilder Period", "14", "RSI Value", "50", 1, 1, null, null, null),
		new Skill("RSQR", "R-squared", 1, "x1", "Bar Period", 14, 1, 4, zeroLine),
		new Skill("RVI", "Relative Volatility Index", 1, "x1", "Bar Period", 14, 1, 0, defaultBands),
		new Skill("SD", "Standard Deviation", 1, "x1", "Bar Period", 14, 1, 4, null),
		new Skill("SE", "Standard Error", 1, "x1", "Bar Period", 14, 1, 4, null),
		new Skill("SMI", "Stochastic Momentum Index", 2, "x1", "%K Period", 5, "%D Period", 3, 2, 0, new double[] { -40, 40 }),
		new Skill("SWI", "Swing Index", 1, "x1", "Limit Move", 3, 1, 0, zeroLine),
		new Skill("TRI", "True Range Indicator", 1, "1", 1, 0, null),
		new Skill("TRsV", "True Range Specified Volume", 1, "1", 1, 0, null),
		new Skill("TSI", "True Strength Index", 1, "3.5*x1", "Long Term", 25, "Short Term", 13, 1, 4, zeroLine),
		new Skill("TVI", "Trade Volume Index", 1, "0", "Minimum Tick", "0.125", 1, 0, zeroLine),
		new Skill("TQI", "Trend-Quality", 1, "3.5*x2", "Fast Period", 7, "Slow Period", 15, "Trend Period", 4, 5, 0, new double[] { -5, -2, 0, 2, 5 }),
		new Skill("TNBI", "Trend-Noise Balance", 2, "3.5*x2", "Fast Period", 7, "Slow Period", 15, "Trend Period", 4, 3, 0, null, new double[] { 0,
			100
		}),

		new Skill("TRIX", "TRIX", 1, "10", 1, 4, zeroLine),
		new Skill("TRIX2", "TRIX (2 lines)", 2, "12*x1", "Bar Period", 3, 2, 6, zeroLine),
		new Skill("TTF", "Trend Trigger Factor", 1, "2*x1", "Bar Period", 15, 1, 6, new double[] { -100, 0, 100 }),
		new Skill("UOSC", "Ultimate Oscillator", 1, "x3", "First Cycle", 7, "Second Cycle", 14, "Third Cycle", 28, 1, 0, new double[] { 50 }, new double[] {
			0, 100
		}),
		new Skill("VFI", "Volume Flow Indicator", 1, "x1", "Bar Period", 130, 1, 0, zeroLine),
		new Skill("VHF", "Vertical Horizontal Filter", 1, "x1", "Bar Period", 10, 1, 0, null),
		new Skill("VA", "Volume Accumulation", 1, "0", 1, 0, null),
		new Skill("VOSC", "Volume Oscillator", 1, "x2", "Short Term", 14, "Long Term", 21, 1, 0, zeroLine),
		new Skill("VROC", "Volume ROC", 1, "x1", "Bar Period", 10, 6, 0, zeroLine),
		new Skill("WV", "Wilder's Volatility Indicator", 1, "0", 1, 0, null),
		new Skill("WAD", "Williams A/D", 1, "0", 1, 0, zeroLine),

		// BREADTH INDICATORS
		new Skill("ABI", "Absolute Breadth Index", 1, "0", 1, 0, null),
		new Skill("ADI", "Advancing-Declining Issues", 1, "0", 1, 0, null),
		new Skill("ADL", "Advance/Decline Line", 1, "0", 1, 0, null),
		new Skill("ADLB", "A/D Line (Breadth)", 1, "0", 1, 0, new double[] { 0, 5 }),
		new Skill("ADLD", "A/D Line (Daily)", 1, "0", 1, 0, new double[] { 0 }),
		new Skill("ADR", "Advance/Decline Ratio", 1, "0", 1, 0, null),
		new Skill("TRIN", "Arms Index(TRIN)", 1, "0", 1, 0, null),
		new Skill("BT", "Breadth Thrust", 1, "0", 1, 0, new double[] { 40, 61.5 }),
		new Skill("HI", "Haurlan Index", 3, "0", 3, 0, null, new String[] { "EMA3", "EMA50", "EMA200" }),
		new Skill("MOSC", "McClellan Oscillator", 1, "0", 1, 0, new double[] { -100, -70, 70, 100 }),
		new Skill("MSI", "McClellan Summation Index", 1, "0", 1, 0, null),
		new Skill("O10", "Open-10 TRIN", 1, "0", 1, 0, new double[] { -200, 200 }),
		new Skill("OBOS", "OverBought/OverSold", 1, "0", 1, 0, new double[] { -200, 200 }),
		new Skill("STIX", "STIX", 1, "0", 1, 0, new double[] { 45, 56 }),
		new Skill("CVI", "Cumulative Volume Index", 1, "0", 1, 0, null),
		new Skill("UDR", "Upside/Downside Ratio", 1, "0", 1, 0, null),
		new Skill("UDV", "Upside/Downside Volume", 1, "0", 1, 0, null),
		new Skill("NHLR", "New Highs/Lows Ratio", 1, "0", 1, 0, null),
		new Skill("NHNL", "New Highs-New Lows", 1, "0", 1, 0, null),
		new Skill("NHLC", "New Highs-Lows Cumulative", 1, "0", 1, 0, null),

		// INTER-SECURITY
		new Skill("SPRD", "Spreads", 1, "0", "Security", "$SPX", 1, 0, null),
		new Skill("RS", "Relative Strength", 2, "0", "Security", "$SPX", 2, 0, null),
		new Skill("CORR", "Correlation", 1, "x1", "Bar Period", "10", "Security", "$SPX", 1, 0, null),
		new Skill("BETA", "Beta", 1, "x1", "Bar Period", 21, "Return Period", 1, 1, 0, null),
		new Skill("ALPHA", "Alpha, Jensen", 1, "x1", "Bar Period", 21, "Return Period", 1, 1, 0, null),
		new Skill("BETA2", "Beta2", 1, "x1", "Bar Period", 21, "Return Period", 1, 1, 0, null),
		new Skill("ALPHA2", "Alpha2", 1, "x1", "Bar Period", 21, "Return Period", 1, 1, 0, null),

		new Skill("TD_REI", "TD REI", 1, "x1", "Bar Period", 6, 1, 0, new double[] { -45, 45 }),
		new Skill("TD_I", "DeMarker Indicator", 1, "0", 1, 0, new double[] { 37, 63 }),

		new Skill("HA_DIFF", "Heikin-Ashi Diff", 2, "x1", "Smoothing Period", 3, 2, 0, new double[] { 0 }),

		new Skill("FGPC", "Fib-Gann Projections Change %", 2, "0", "Wave %", "5", "Gann Inc. Value", "0.25", "Gann Increments", "2", 10, 1, null, null,
			null),
		new Skill("FGPR", "Fib-Gann Projections Retrace %", 2, "0", "Wave %", "5", "Gann Inc. Value", "0.25", "Gann Increments", "2", 10, 1, null,
			null, null), };


	private static void fillSeries(DataSeries target, double[] values)
	{
		for (int i = 0, size = Math.min(target.getCount(), values.length); i < size; i++)
			target.setDoubleAt(i, 0, values[i]);
	}

	public final boolean calculate(Resolver resolver, String abbrev, BarSeries in, DataSeries out, String[] inputs)
	{
		int dataCount = in.getCount();
		int NP = SeriesUtil.parseIntOr(inputs[0], 0);
		int NP_2 = SeriesUtil.parseIntOr(inputs[1], 0);
		int NP_3 = SeriesUtil.parseIntOr(inputs[2], 0);

		// fill in time and remove leading unworkable input series
		{
			int removeBars = NP;
			if (abbrev.equals("TRIX"))
				removeBars = 7;
			else if (abbrev.equals("TD_RP"))
				removeBars = 1;
			else
				for (int f = 0; f < noLeadingGap.length; f++)
					if (noLeadingGap[f].equals(abbrev))
					{
						removeBars = 0;
						break;
					}

			for (int i = 0; i < Math.min(removeBars, dataCount); i++)
				out.setLong(i, Long.MIN_VALUE);

			for (int i = removeBars; i < dataCount; i++)
				out.setLong(i, in.getTime(i));
		}

		if (abbrev.equals("KC"))
		{
			double[] typical = new double[dataCount], range = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
			{
				double h = in.highs[i], l = in.lows[i];
				typical[i] = (h + l + in.closes[i]) / 3;
				range[i] = h - l;
			}

			for (int i = 0; i < dataCount; i++)
			{
				double avg = Statistics.simpleMovingAverage(typical, i, NP);
				double r = Statistics.simpleMovingAverage(range, i, NP);
				out.setDoubleAt(i, 0, avg + r); // top
				out.setDoubleAt(i, 1, avg); // middle
				out.setDoubleAt(i, 2, avg - r); // bottom
			}
		}
		else if (abbrev.equals("LRCX"))
		{
			double mult = NP / 100.0;
			Regression reg;
			if ((reg = Statistics.linearRegression(in.closes)) != null)
			{
				double maxDiff = 0.0;
				for (int i = 0; i < dataCount; i++)
					maxDiff = Math.max(maxDiff, Math.abs(reg.valueAt(i) - in.closes[i]));
				maxDiff *= mult;

				for (int i = 0; i < dataCount; i++)
				{
					double lrt = reg.valueAt(i);
					out.setDoubleAt(i, 0, lrt); // trend
					out.setDoubleAt(i, 1, lrt + maxDiff); // upper
					out.setDoubleAt(i, 2, lrt - maxDiff); // lower
				}
			}
		}
		else if (abbrev.equals("LRI"))
		{
			for (int i = NP - 1; i < dataCount; i++)
			{
				Regression reg;
				if ((reg = Statistics.linearRegression(in.closes, i, NP)) != null)
					out.setDouble(i, reg.valueAt(i));
			}
		}
		else if (abbrev.equals("LRT"))
		{
			Regression reg;
			if ((reg = Statistics.linearRegression(in.closes)) != null)
				for (int i = 0; i < dataCount; i++)
					out.setDouble(i, reg.valueAt(i));
		}
		else if (abbrev.equals("LRR"))
		{
			double lastValueReg = Double.MIN_VALUE;
			for (int i = NP - 1; i < dataCount; i++)
			{
				Regression reg;
				if ((reg = Statistics.linearRegression(in.closes, i, NP)) != null)
				{
					double value = reg.valueAt(i);
					if (lastValueReg != Double.MIN_VALUE)
						out.setDouble(i, value >= lastValueReg ? 1 : -1);
					lastValueReg = value;
				}
			}
		}
		else if (abbrev.equals("MAPB"))
		{
			double sellPressThreshold = new Double(inputs[1]).doubleValue() / 100.0;
			double[] dataSMA = new double[dataCount];

			for (int i = NP; i < dataCount; i++)
				dataSMA[i] = Statistics.simpleMovingAverage(in.closes, i, NP);

			for (int i = NP; i < dataCount; i++)
			{
				int day = i - 1;
				out.setDouble(i, -1.0); // init
				if (day < 20)
					continue;

				// phase0
				double low5 = Statistics.minPositive(in.closes, day, 5);
				double high20 = Statistics.maxPositive(in.closes, day - 20, 20);
				boolean cond = low5 > high20;
				if (!cond)
					continue;

				// phase1: the past NP days closed above the SMA
				cond = true;
				for (int m = 0; m < NP; m++)
					if (in.closes[day - m] < dataSMA[day - m])
					{
						cond = false;
						break;
					}
				if (!cond)
					continue;

				// phase 2: sell pressure
				cond = in.closes[day] - dataSMA[day] < sellPressThreshold * in.closes[day];
				if (!cond)
					continue;

				// phase 3
				cond = in.highs[i] > in.highs[day];
				if (!cond)
					continue;

				// can buy
				out.setDouble(i, 1.0);
			}
		}
		else if (abbrev.equals("PCMI"))
		{
			int NP_A1 = NP + 1;
			double bxo = SeriesUtil.parseDoubleOr(inputs[2], 0.2);
			double sxo = SeriesUtil.parseDoubleOr(inputs[1], -0.04);
			double[] weights = new double[NP_A1];
			double sum = 0.0;
			weights[0] = Double.NaN;
			for (int i = 1; i < weights.length; i++)
			{
				weights[i] = Math.sqrt(i);
				sum += weights[i];
			}

			if (NP_A1 < dataCount && NP_A1 > 1)
			{
				for (int i = 0; i < NP_A1; i++)
				{
					out.setDoubleAt(i, 1, sxo);
					out.setDoubleAt(i, 2, bxo);
				}

				for (int t = NP_A1; t < dataCount; t++)
				{
					double weightTrend = 0.0;
					double current = in.closes[t];
					double avgSum = 0.0;
					for (int n = 1; n < NP_A1; n++)
						weightTrend += (current - in.closes[t - n]) / weights[n];
					out.setDouble(t, weightTrend / sum);
					out.setDoubleAt(t, 1, sxo);
					out.setDoubleAt(t, 2, bxo);
				}
			}
		}
		else if (abbrev.equals("PRB"))
		{
			for (int i = NP; i < dataCount; i++)
			{
				out.setDoubleAt(i, 0, Statistics.regressionExtreme(in.highs, i, NP, false)); // top
				out.setDoubleAt(i, 1, Statistics.regressionExtreme(in.lows, i, NP, true)); // lower
			}
		}
		else if (abbrev.equals("RMA"))
		{
			if (NP_3 == 1)
			{
				for (int i = NP - 1; i < dataCount; i++)
					out.setDouble(i, Statistics.simpleMovingAverage(in.closes, i, NP));
			}
			else
			{
				int step = (NP_2 - NP) / (NP_3 - 1);
				for (int j = 0; j < NP_3; j++)
					for (int i = NP - 1; i < dataCount; i++)
						out.setDoubleAt(i, j, Statistics.simpleMovingAverage(in.closes, i, NP + j * step));
			}
		}
		else if (abbrev.equals("RSIX") || abbrev.equals("RSIR"))
		{
			out.setBounds(0, 100);
			double[] prices = null;
			if (inputs[0].equalsIgnoreCase("H"))
				prices = in.highs;
			else if (inputs[0].equalsIgnoreCase("L"))
				prices = in.lows;
			else if (inputs[0].equalsIgnoreCase("C"))
				prices = in.closes;

			if (prices != null)
			{
				boolean rsir = abbrev.equals("RSIR");
				double[] up = new double[dataCount], dn = new double[dataCount];

				for (int i = 1; i < dataCount; i++)
				{
					double v1 = prices[i], v2 = prices[i - 1];
					if (v1 >= v2)
						up[i] = v1 - v2;
					else
						dn[i] = v2 - v1;
				}

				// Wilder smoothing expressed as an EMA period
				int TNP = NP_2 * 2 - 1;
				double upAvg = up[0];
				double dnAvg = dn[0];
				for (int i = 1; i < dataCount; i++)
				{
					upAvg = Statistics.exponentialSmooth(up[i], upAvg, TNP);
					dnAvg = Statistics.exponentialSmooth(dn[i], dnAvg, TNP);

					if (!rsir)
						out.setDouble(i, (upAvg + 1.0e-10) / (upAvg + dnAvg + 1.0e-10) * 100.0);
					else
					{
						double dSeek = SeriesUtil.parseDoubleOr(inputs[2], 50.0);
						double invRsi = (NP_2 - 1) * (dnAvg * dSeek / (100.0 - dSeek) - upAvg);
						out.setDouble(i, (invRsi >= 0.0) ? (prices[i] + invRsi) : (prices[i] + invRsi * (100.0 - dSeek) / dSeek));
					}
				}
			}
		}
		else if (abbrev.equals("SDC"))
		{
			Regression reg = Statistics.linearRegression(in.closes);
			double stdev = Statistics.standardDeviation(in.closes, dataCount - 1, dataCount);
			if (reg != null)
				for (int i = NP + 1; i < dataCount; i++)
				{
					double lrt = reg.valueAt(i);
					out.setDoubleAt(i, 0, lrt); // trend
					out.setDoubleAt(i, 1, lrt + NP * stdev); // upper
					out.setDoubleAt(i, 2, lrt - NP * stdev); // lower
				}
		}
		else if (abbrev.equals("SEB"))
		{
			for (int i = NP - 1; i < dataCount; i++)
			{
				Regression reg;
				if ((reg = Statistics.linearRegression(in.closes, i, NP)) != null)
				{
					double lrt = reg.valueAt(i);
					double stdev = Statistics.regressionStandardError(in.closes, i, NP);
					out.setDouble(i, lrt); // trend
					out.setDoubleAt(i, 1, lrt + NP_2 * stdev); // upper
					out.setDoubleAt(i, 2, lrt - NP_2 * stdev); // lower
				}
			}
		}
		else if (abbrev.equals("SEC"))
		{
			Regression reg = Statistics.linearRegression(in.closes);
			double stdev = Statistics.fullRegressionStandardError(in.closes);
			if (reg != null)
				for (int i = NP; i < dataCount; i++)
				{
					double lrt = reg.valueAt(i);
					out.setDoubleAt(i, 0, lrt); // trend
					out.setDoubleAt(i, 1, lrt + NP * stdev); // upper
					out.setDoubleAt(i, 2, lrt - NP * stdev); // lower
				}
		}
		else if (abbrev.equals("WS"))
		{
			if (NP < in.getCount())
			{
				double value = Statistics.simpleMovingAverage(in.closes, NP - 1, NP);
				for (int i = NP; i < dataCount; i++)
				{
					value += (in.closes[i] - value) / NP;
					out.setDouble(i, value);
				}
			}
		}
		else if (abbrev.equals("ZZ") || abbrev.equals("FPM") || abbrev.equals("ZZT") || abbrev.equals("ZZ2") || abbrev.equals("ZZT2"))
		{
			boolean zzTrend = false, zzPeak = false;
			if (abbrev.equals("ZZT") || abbrev.equals("ZZT2"))
				zzTrend = true;
			else if (abbrev.equals("FPM"))
				NP = 4;
			if (abbrev.equals("ZZ2") || abbrev.equals("ZZT2"))
				zzPeak = true;

			double pct = zzPeak ? SeriesUtil.parseDoubleOr(inputs[0], 0.0) : NP / 100.0;

			if (pct <= 0 || dataCount <= 0)
				return false;

			if (!zzTrend)
				out.clear();

			final int NONE = 0, LH = 1, HL = 2;
			int state = NONE;
			int last = 0;

			int lastT = -1;
			double peakTrend = 0.0, peakLevel = 0.0;
			for (int t = 1; t < dataCount; t++)
			{
				if (in.closes[t] == 0)
					continue;

				double pctZ = zzPeak ? pct : pct * in.closes[last];
				switch (state)
				{
					case NONE:
					{
						if (in.closes[last] - in.closes[t] >= pctZ)
						{
							if (!zzTrend)
								SeriesUtil.appendValue(out, in.getTime(last), in.closes[last]);
							last = t;
							state = HL;
						}

						if (in.closes[t] - in.closes[last] >= pctZ)
						{
							if (!zzTrend)
								SeriesUtil.appendValue(out, in.getTime(last), in.closes[last]);
							last = t;
							state = LH;
						}
					}
					break;
					case LH:
					{
						if (in.closes[last] - in.closes[t] >= pctZ)
						{
							if (!zzTrend)
								SeriesUtil.appendValue(out, in.getTime(last), in.closes[last]);
							else
								peakLevel = in.closes[last] - (zzPeak ? pct : Math.abs(in.closes[last]) * pct);
							last = t;
							state = HL;
						}
						else if (in.closes[t] > in.closes[last])
							last = t;
					}
					break;
					case HL:
					{
						if (in.closes[t] - in.closes[last] >= pctZ)
						{
							if (!zzTrend)
								SeriesUtil.appendValue(out, in.getTime(last), in.closes[last]);
							else
								peakTrend = in.closes[last] + (zzPeak ? pct : Math.abs(in.closes[last]) * pct);
							last = t;
							state = LH;
						}
						else if (in.closes[t] < in.closes[last])
							last = t;
					}
					break;
				}

				if (zzTrend)
				{
					double rank = Double.MIN_VALUE;
					if (in.closes[last] >= peakTrend && state == LH)
						rank = 1;
					else if (in.closes[last] <= peakLevel && state == HL)
						rank = -1;
					out.setDouble(t, rank);
				}

				lastT = t;
			}

			if (!zzTrend)
			{
				SeriesUtil.appendValue(out, in.getTime(last), in.closes[last]); // show last
				if (lastT != -1)
					SeriesUtil.appendValue(out, in.getTime(lastT), in.closes[lastT]); // optional show lastT
			}
		}
		else if (abbrev.equals("TPr"))
		{
			for (int t = 0; t < dataCount; t++)
				out.setDouble(t, (in.highs[t] + in.lows[t] + in.closes[t]) / 3);
		}
		else if (abbrev.equals("MPr"))
		{
			for (int t = 0; t < dataCount; t++)
				out.setDouble(t, (in.highs[t] + in.lows[t]) / 2);
		}
		else if (abbrev.equals("WCPr"))
		{
			for (int t = 0; t < dataCount; t++)
				out.setDouble(t, (2.0 * in.closes[t] + in.highs[t] + in.lows[t]) / 4);
		}

		else if (abbrev.equals("EMAR"))
		{
			// recursive application of the EMA
			double[] EMAR = new double[dataCount];
			for (int t = 0; t < dataCount; t++)
				EMAR[t] = in.closes[t];
			for (int j = 0; j < NP_2; j++)
			{
				double last = 0;
				for (int r = 0; r < dataCount; r++)
				{
					if (r == 0)
						last = EMAR[r];
					else
						last = Statistics.exponentialSmooth(EMAR[r], last, NP);
					EMAR[r] = last;
				}
			}

			for (int t = 0; t < dataCount; t++)
				out.setDouble(t, EMAR[t]);
		}
		else if (abbrev.equals("DEMA"))
		{
			double last = 0.0, lastR = 0.0;
			for (int r = 0; r < dataCount; r++)
			{
				double close = in.closes[r];

				if (r == 0)
					last = close;
				else
					last = Statistics.exponentialSmooth(close, last, NP);

				if (r == 0)
					lastR = last;
				else
					lastR = Statistics.exponentialSmooth(last, lastR, NP);

				// DEMA Double Exponential Moving Average
				out.setDouble(r, last * 2.0 - lastR);
			}
		}
		else if (abbrev.equals("TEMA"))
		{
			double[] TEMA = new double[dataCount];

			double ema1 = 0, ema2 = 0, ema3 = 0, close;
			for (int n = 0; n < dataCount; n++)
			{
				close = in.closes[n];

				ema1 = (n == 0) ? close : Statistics.exponentialSmooth(close, ema1, NP);
				ema2 = (n == 0) ? ema1 : Statistics.exponentialSmooth(ema1, ema2, NP);
				ema3 = (n == 0) ? ema2 : Statistics.exponentialSmooth(ema2, ema3, NP);

				TEMA[n] = ema1 * 3.0 - ema2 * 3.0 + ema3;
			}

			for (int i = 0; i < dataCount; i++)
				out.setDouble(i, TEMA[i]);
		}
		else if (abbrev.equals("TMA"))
		{
			int n = (NP + 2) / 2;
			double[] TMA_hi = new double[dataCount];

			for (int r = n - 1; r < dataCount; r++)
				TMA_hi[r] = Statistics.simpleMovingAverage(in.closes, r, n);

			for (int r = 0; r < dataCount; r++)
				out.setDouble(r, Statistics.simpleMovingAverage(TMA_hi, r, n));
		}
		else if (abbrev.equals("VFI"))
		{
			final double COEFF = 0.2, VCoeff = 2.5;
			double vave = 0.0;
			double[] inter = new double[dataCount];
			double[] vc = new double[dataCount];
			double[] vcp = new double[dataCount];
			double[] cutoff = new double[dataCount];
			double vfi = Double.NaN;

			for (int r = NP; r < dataCount; r++)
			{
				double typical = (in.highs[r] + in.lows[r] + in.closes[r]) / 3.0;
				double typicalR = (in.highs[r - 1] + in.lows[r - 1] + in.closes[r - 1]) / 3.0;

				inter[r] = Math.log(typical) - Math.log(typicalR);
				cutoff[r] = Statistics.standardDeviation(inter, r, 30) * COEFF * in.closes[r]; // fixed N

				vave = Statistics.volumeMovingAverage(in.volumes, r, 50); // fixed N
				double vmax = vave * VCoeff;
				vc[r] = typical - typicalR;
				vcp[r] = in.volumes[r] < vmax ? in.volumes[r] : vmax;

				double vcp2 = 0.0;
				for (int k = 0; k < NP; k++)
				{
					if (vc[r - k] > cutoff[r - k])
						vcp2 += vcp[r - k]; // positive money flow
					else if (vc[r - k] < -cutoff[r - k])
						vcp2 -= vcp[r - k]; // negative money flow
				}

				double mf = vcp2 / vave;
				if (Double.isNaN(vfi))
					vfi = mf;

				vfi = Statistics.exponentialSmooth(mf, vfi, 3);

				out.setDouble(r, vfi);
			}

		}
		else if (abbrev.equals("VMA"))
		{
			double alpha = 2.0 / (NP + 1), vMA = 0.0;
			int start = 9;
			double[] CMO = Statistics.chandeMomentumOscillator(in.closes, start);

			vMA = in.closes[start];
			out.setDouble(start, vMA);

			for (int r = start + 1; r < dataCount; r++)
			{
				double K = alpha * Math.abs(CMO[r]) / 100.0;
				vMA = K * in.closes[r] + vMA * (1.0 - K);
				out.setDouble(r, vMA);
			}

		}

		else if (abbrev.equals("WMA"))
		{
			for (int r = NP - 1; r < dataCount; r++)
				out.setDouble(r, Statistics.weightedMovingAverage(in.closes, r, NP));
		}

		else if (abbrev.equals("AI")) // aroon indicator
		{
			double top = 0.0, low = 0.0;
			for (int i = NP; i < dataCount; i++)
			{
				double maxv = -Double.MAX_VALUE;
				double minv = Double.MAX_VALUE;
				int maxKi = 0, minKi = 0;
				for (int k = 0; k <= NP; k++)
				{
					double val;
					if ((val = in.highs[i - k]) > maxv)
					{
						maxv = val;
						maxKi = k;
					}
					if ((val = in.lows[i - k]) < minv)
					{
						minv = val;
						minKi = k;
					}
				}

				top = (NP - maxKi) * 100.0 / NP; // top
				low = (NP - minKi) * 100.0 / NP; // low
				out.setDoubleAt(i, 0, top);
				out.setDoubleAt(i, 1, low);
			}
			out.setBounds(0, 100);
		}
		else if (abbrev.equals("AIO")) // aroon indicator oscillator
		{
			for (int i = NP - 1; i < dataCount; i++)
			{
				double max = -Double.MAX_VALUE;
				double min = Double.MAX_VALUE;
				int maxK = 0, minK = 0;
				for (int k = 0; k < NP; k++)
				{
					double val;
					if ((val = in.highs[i - k]) > max)
					{
						max = val;
						maxK = k;
					}
					if ((val = in.lows[i - k]) < min)
					{
						min = val;
						minK = k;
					}
				}

				out.setDouble(i, (NP - maxK) * 100.0 / NP - (NP - minK) * 100.0 / NP); // top - low
			}
		}
		else if (abbrev.equals("ATR")) // average true range
		{
			double ATR = 0.0;
			double[] TR = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];
				if (i == 0)
					TR[i] = H - L;
				else
				{
					double prevClose = in.closes[i - 1];
					TR[i] = Math.max(H - L, Math.max(H - prevClose, prevClose - L));
				}
			}

			ATR = Statistics.simpleMovingAverage(TR, NP - 1, NP);
			for (int i = NP; i < dataCount; i++)
			{
				ATR = (i == 0) ? TR[i] : Statistics.runningAverage(TR[i], ATR, NP);
				out.setDouble(i, ATR); // ATR
			}
		}
		else if (abbrev.equals("BMP")) // balance of market power
		{
			for (int i = 0; i < dataCount; i++)
				out.setDouble(i, (in.highs[i] - in.lows[i] > 0.0) ? (in.closes[i] - in.opens[i]) / (in.highs[i] - in.lows[i]) : 1.0); // BMP
		}
		else if (abbrev.equals("CMF")) // Chaikin Money Flow
		{
			double[] AD = new double[dataCount];

			for (int i = 0; i < dataCount; i++)
			{
				double C = in.closes[i];
				double L = in.lows[i];
				double H = in.highs[i];
				if (H == L)
					AD[i] = in.volumes[i];
				else
					AD[i] = ((C - L) - (H - C)) / (H - L) * in.volumes[i];
			}

			for (int i = NP - 1; i < dataCount; i++)
			{
				double SumAD = 0.0;
				double AVol = 0.0;
				for (int k = 0; k < NP; k++)
				{
					SumAD += AD[i - k];
					AVol += in.volumes[i - k];
				}
				if (AVol != 0.0)
					out.setDouble(i, SumAD / AVol); // ratio
			}

		}
		else if (abbrev.equals("CMO")) // Chande Momentum Oscillator
		{
			double[] CMO = Statistics.chandeMomentumOscillator(in.closes, NP);
			for (int i = NP; i < dataCount; i++)
				out.setDouble(i, CMO[i]);
		}

		else if (abbrev.equals("COSC")) // Chaikin Oscillator
		{
			double[] AD = new double[dataCount];
			for (int i = 1; i < dataCount; i++)
			{
				double C = in.closes[i];
				double L = in.lows[i];
				double H = in.highs[i];
				if (H == L)
					AD[i] = AD[i - 1] + in.volumes[i];
				else
					AD[i] = AD[i - 1] + ((C - L) - (H - C)) / (H - L) * in.volumes[i];
			}

			double ema1 = AD[0];
			double ema2 = AD[0];

			for (int i = 1; i < dataCount; i++)
			{
				ema1 = Statistics.exponentialSmooth(AD[i], ema1, NP);
				ema2 = Statistics.exponentialSmooth(AD[i], ema2, NP_2);
				out.setDouble(i, ema1 - ema2);
			}

			out.refresh();
		}

		else if (abbrev.equals("CV")) // chaikin volatility
		{
			double CV = 0.0;

			double[] HL = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
				HL[i] = in.highs[i] - in.lows[i];

			double[] EMADiff = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
				EMADiff[i] = Statistics.simpleMovingAverage(HL, i, NP);

			for (int i = NP_2; i < dataCount; i++)
			{
				if (EMADiff[i - NP_2] == 0.0)
					CV = 100;
				else
					CV = (EMADiff[i] - EMADiff[i - NP_2]) / EMADiff[i - NP_2] * 100.0;

				out.setDouble(i, CV); // CV

			}

		}
		else if (abbrev.equals("DPO"))
		{
			int Displacement = NP / 2 + 1;

			double[] DPOMA = new double[dataCount];
			for (int k = 0; k < dataCount; k++)
				DPOMA[k] = Statistics.simpleMovingAverage(in.closes, k, NP); // DPO moving average in data window

			for (int k = Displacement; k < dataCount; k++)
				out.setDouble(k, in.closes[k] - DPOMA[k - Displacement]);

		}
		else if (abbrev.equals("DSPI")) // disparity index
		{
			double[] DPOMA = Statistics.exponentialSmoothing(in.closes, NP, 0);
			for (int i = 0; i < dataCount; i++)
			{
				double val;
				if ((val = DPOMA[i]) != 0.0)
					out.setDouble(i, (in.closes[i] - val) / val * 100.0);
			}

		}
		else if (abbrev.equals("DSS")) // Double Smoothed Stochastics
		{
			double[] hmline = new double[dataCount];
			double[] lmline = new double[dataCount];

			for (int i = NP; i < dataCount; i++)
			{
				hmline[i] = in.closes[i] - in.lows[i - NP];
				lmline[i] = in.highs[i - NP] - in.lows[i - NP];
			}

			double last = 0.0, lastR = 0.0, lastRR = 0.0;

			for (int i = NP; i < dataCount; i++)
			{
				// first smoothing
				last = (i == NP) ? hmline[i] : Statistics.exponentialSmooth(hmline[i], last, NP_2);
				lastR = (i == NP) ? lmline[i] : Statistics.exponentialSmooth(lmline[i], lastR, NP_2);
				// second smoothing
				lastRR = (i == NP) ? lastR : Statistics.exponentialSmooth(lastR, lastRR, NP_3);

				if (lastRR > 0.0)
					out.setDouble(i, last / lastRR);
			}

		}
		else if (abbrev.equals("DYMI"))
		{
			final int kl = 5, n = 10;

			out.setBounds(0, 100);
			double[] StDev = new double[dataCount];
			for (int i = kl - 1; i < dataCount; i++)
				StDev[i] = Statistics.standardDeviation(in.closes, i, kl);

			int[] NPS = new int[dataCount];
			for (int k = 13; k < dataCount; k++)
			{
				int i;
				if ((i = (int) (14.0 / (StDev[k] / Statistics.simpleMovingAverage(StDev, k, n)))) < 3 || i > 30)
					continue;

				NPS[k] = i;
			}

			double[] up = new double[dataCount];
			double[] dn = new double[dataCount];

			for (int i = 1; i < dataCount; i++)
			{
				double v1 = in.closes[i], v2 = in.closes[i - 1];
				if (v1 > v2)
					up[i] = v1 - v2;
				if (v1 < v2)
					dn[i] = v2 - v1;
			}

			double v = 0;
			for (int NowID = 0; NowID < dataCount; NowID++)
			{
				if (NPS[NowID] == 0)
				{
					out.setDouble(NowID, v);
					continue;
				}

				double sum1 = up[0], sum2 = dn[0];
				for (int k = 1; k <= NowID; k++)
				{
					sum1 = Statistics.exponentialSmooth(up[k], sum1, NPS[NowID]);
					sum2 = Statistics.exponentialSmooth(dn[k], sum2, NPS[NowID]);
				}

				if (sum2 != 0)
					v = 100.0 - 100.0 / (1.0 + sum1 / sum2);

				out.setDouble(NowID, v);
			}

		}
		else if (abbrev.equals("ELDR"))
		{

			double EMA = 0.0;
			for (int i = 0; i < dataCount; i++)
			{
				EMA = (i == 0) ? in.closes[i] : Statistics.exponentialSmooth(in.closes[i], EMA, NP); // EMA
				out.setDoubleAt(i, 0, in.highs[i] - EMA); // ElderRay s0
				out.setDoubleAt(i, 1, in.lows[i] - EMA); // ElderRay s1
			}

		}
		else if (abbrev.equals("EMV")) // Ease of Movement
		{
			double dVal = 10000.0;
			double[] result = new double[dataCount];

			for (int i = 1; i < dataCount; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];
				double DIST = (H + L) / 2.0 - (in.highs[i - 1] + in.lows[i - 1]) / 2.0;
				double RATIO = in.volumes[i] / dVal / (H - L);
				result[i] = (RATIO == 0.0) ? 0.0 : DIST / RATIO * 100.0;
			}

			for (int i = NP; i < dataCount; i++)
				out.setDouble(i, Statistics.simpleMovingAverage(result, i, NP));

			out.refresh();

		}
		else if (abbrev.equals("FI")) // Force Index
		{
			final int period = 1;

			double[] FORCE = new double[dataCount];
			for (int i = period; i < dataCount; i++)
				FORCE[i] = (in.closes[i] - in.closes[i - period]) * in.volumes[i];

			fillSeries(out, Statistics.exponentialSmoothing(FORCE, NP, period));

			out.refresh();
		}
		else if (abbrev.equals("FISH")) // Fisher Transform
		{
			double value = 0, lastval1 = 0;

			for (int i = NP; i < dataCount; i++)
			{
				double HmaxH = Statistics.maxPositive(in.highs, i, NP); // highest high of n periods
				double LminL = Statistics.minPositive(in.lows, i, NP); // lowest low of n periods

				value = 0.66 * ((in.closes[i] - LminL) / (HmaxH - LminL) - 0.5) + value * 0.67;

				if (value > 0.99)
					value = 0.999;
				if (value < -0.99)
					value = -0.999;

				out.setDoubleAt(i, 1, lastval1);

				lastval1 = 0.5 * Math.log((value + 1.0) / (1.0 - value)) + lastval1 * 0.5;
				out.setDouble(i, lastval1);
			}

		}
		else if (abbrev.equals("FOSC")) // forecast oscillator
		{
			double OscLineOSC = 0;
			double[] frc = new double[dataCount];

			for (int i = NP; i < dataCount; i++)
			{
				Regression reg;
				if ((reg = Statistics.linearRegression(in.closes, i - 1, NP)) != null)
					frc[i] = reg.valueAt(i);
			}

			double[] OscLine = new double[dataCount];
			for (int i = NP + 1; i < dataCount; i++)
			{
				if (in.closes[i] != 0.0)
				{
					OscLine[i] = (in.closes[i] - frc[i - 1]) / in.closes[i] * 100.0;
					out.setDouble(i, OscLine[i]); // line
				}
			}

			for (int i = NP + NP_2; i < dataCount; i++)
			{
				OscLineOSC = Statistics.simpleMovingAverage(OscLine, i, NP); // simple moving average
				out.setDoubleAt(i, 1, OscLineOSC); // signal line
			}

		}
		else if (abbrev.equals("HPI")) // Herrick Payoff Index
		{
			double HPI = 0;

			for (int i = 1; i < dataCount; i++)
			{
				double HML = (in.highs[i] + in.lows[i]) / 2.0; // median price for current bar
				double HMLm1 = (in.highs[i - 1] + in.lows[i - 1]) / 2.0; // median price for previous bar
				double OI;
				if ((OI = Math.max(in.openInterests[i], in.openInterests[i - 1])) > 0.0)
				{
					double ratOI = 2.0 * Math.abs(in.openInterests[i] - in.openInterests[i - 1]) / OI;
					double hpi = NP * in.volumes[i] * (HML - HMLm1);

					if (HML > HMLm1)
						hpi *= ratOI + 1.0;
					if (HML < HMLm1)
						hpi *= 1.0 - ratOI;

					HPI = (HPI + (hpi - HPI) * NP_2 / 100.0) / 100000.0;
					out.setDouble(i, HPI); // HPI
				}
			}
		}
		else if (abbrev.equals("HV")) // historical volatility
		{
			double[] COR = new double[dataCount];
			double HisV = 0.0;
			for (int i = 1; i < dataCount; i++)
				COR[i] = Math.log(in.closes[i] / in.closes[i - 1]); /* log return between i and i-1 elements in data window */

			for (int i = 1; i < dataCount; i++)
			{
				double sum = Statistics.sumSquaredDeviations(COR, i, NP);
				HisV = Math.sqrt(sum * NP_2 / (NP - 1)); // squaredSum * constant

				out.setDouble(i, HisV * 100.0);
			}

		}
		else if (abbrev.equals("CCO")) // cyber cycle oscillator
		{
			double[] CP = new double[dataCount];
			double[] CCP = new double[dataCount];
			for (int i = 3; i < dataCount; i++)
			{
				CP[i] = (in.closes[i] + 2.0 * in.closes[i - 1] + 2.0 * in.closes[i - 2] + in.closes[i - 3]) / 6.0;
				if (i < 6)
					CCP[i] = (in.closes[i] - 2.0 * in.closes[i - 1] + in.closes[i - 2]) / 4.0;
				else
					CCP[i] = 0.931225 * (CP[i] - 2.0 * CP[i - 1] + CP[i - 2]) + 1.8599999999999999 * CCP[i - 1] - 0.8648999999999999 * CCP[i - 2];

				out.setDouble(i, CCP[i]); // CCO
			}
		}

		else if (abbrev.equals("IFISH")) // Inverse Fisher Transform
		{
			double multiplier = new Double(inputs[1]).doubleValue();

			// center and half-width of the source indicator's value range
			double center = 0.0;
			double halfRange = 5.0;

			Skill acc;
			if ((acc = Skill.findByName(inputs[2])) != null && acc.range != null)
			{
				double lo = acc.range[0];
				double hi = acc.range[1];
				center = (lo + hi) / 2.0;
				halfRange = Math.abs(hi - lo) / 2.0;
			}

			for (int i = NP; i < dataCount; i++)
			{
				double v = multiplier * 5.0 * (Statistics.weightedMovingAverage(in.closes, i, NP) - center) / halfRange;
				out.setDouble(i, (Math.exp(v * 2.0) - 1.0) / (Math.exp(v * 2.0) + 1.0));
			}

		}
		else if (abbrev.equals("IMI"))
		{
			out.setBounds(0, 100);
			double[] up = new double[dataCount];
			double[] dn = new double[dataCount];

			for (int i = 1; i < dataCount; i++)
			{
				double C = in.closes[i];
				double O = in.opens[i];
				if (C > O)
					up[i] = C - O;
				if (C < O)
					dn[i] = O - C;
			}

			for (int j = 1; j < dataCount; j++)
			{
				double SUp = Statistics.simpleMovingAverage(up, j, NP);
				out.setDouble(j, SUp / (SUp + Statistics.simpleMovingAverage(dn, j, NP)) * 100.0);
			}

		}
		else if (abbrev.equals("KVO") || abbrev.equals("KVOH"))
		{
			int st = 34;
			int lt = 55;
			double[] TR = new double[dataCount];
			double[] DM = new double[dataCount];
			double[] CM = new double[dataCount];
			double[] VVF = new double[dataCount];

			for (int i = 0; i < dataCount; i++)
				DM[i] = in.highs[i] - in.lows[i];

			for (int i = 1; i < dataCount; i++)
			{
				double TRCM = in.highs[i] + in.lows[i] + in.closes[i];
				double TRPM = in.highs[i - 1] + in.lows[i - 1] + in.closes[i - 1];
				TR[i] = (TRCM > TRPM) ? 1.0 : -1.0;

				if ((TR[i] == 1 && TR[i - 1] == 1) || (TR[i] == -1 && TR[i - 1] == -1))
					CM[i] = CM[i - 1] + DM[i];
				else
					CM[i] = DM[i - 1] + DM[i];

				VVF[i] = in.volumes[i] * Math.abs(2.0 * DM[i] / CM[i] - 1.0) * TR[i] * 100.0;
			}

			double[] FKVO = new double[dataCount];
			double fst = 0, lst = 0;

			for (int i = 1; i < dataCount; i++)
			{
				fst = Statistics.exponentialSmooth(VVF[i], fst, st);
				lst = Statistics.exponentialSmooth(VVF[i], lst, lt);
				FKVO[i] = fst - lst;
			}

			if (abbrev.equals("KVO")) // KVO
			{
				for (int i = 1; i < dataCount; i++)
				{
					out.setDouble(i, FKVO[i]);

					if (i >= NP)
						out.setDoubleAt(i, 1, Statistics.simpleMovingAverage(FKVO, i, NP));
				}

			}
			else
			{
				for (int i = 1; i < dataCount; i++)
					if (i >= NP)
						out.setDoubleAt(i, 1, FKVO[i] - Statistics.simpleMovingAverage(FKVO, i, NP));
			}

			out.refresh();

		}
		else if (abbrev.equals("LRS")) // Linear Regression Slope
		{
			Regression reg;
			for (int i = NP; i < dataCount; i++)
				if ((reg = Statistics.linearRegression(in.closes, i, NP)) != null)
					out.setDouble(i, reg.slope);
		}
		else if (abbrev.equals("MFCI"))
		{
			for (int i = 0; i < dataCount; i++)
				if (in.volumes[i] != 0.0)
					out.setDouble(i, (in.highs[i] - in.lows[i]) / in.volumes[i]);

			out.refresh();
		}
		else if (abbrev.equals("MFI"))
		{
			double[] TP = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
				TP[i] = (in.highs[i] + in.lows[i] + in.closes[i]) / 3.0;

			double r = 0.0;
			for (int i = NP; i < dataCount; i++)
			{
				double d = 0.0;
				double neg = 0.0;
				for (int k = 0; k < NP; k++)
				{
					double vol = in.volumes[i - k];
					if (TP[i - k] > TP[i - k - 1])
						d += TP[i - k] * vol; // positive money flow
					if (TP[i - k] < TP[i - k - 1])
						neg += TP[i - k] * vol; // negative money flow
				}

				if (neg != 0.0)
					r = 100.0 - 100.0 / (1.0 + d / neg);
				else if (d != 0.0)
					r = 100.0;
				out.setDouble(i, r);
			}

		}

		else if (abbrev.equals("MI"))
		{
			double[] b = new double[dataCount];
			double[] d = new double[dataCount];

			double c = 0, val;
			for (int i = 0; i < dataCount; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];

				val = H - L;
				c = (i == 0) ? val : Statistics.exponentialSmooth(val, c, 9);
				b[i] = c;
			}

			double e = 0;
			for (int i = 0; i < dataCount; i++)
			{
				e = (i == 0) ? b[i] : Statistics.exponentialSmooth(b[i], e, 9);
				d[i] = e;
			}

			for (int i = NP; i < dataCount; i++)
			{
				double FLi = 0.0;
				for (int j = 0; j < NP; j++)
					FLi += b[i - j] / d[i - j];
				out.setDouble(i, FLi);
			}

		}

		else if (abbrev.equals("MSW"))
		{
			double PI = Math.PI;

			for (int t = NP; t < dataCount; t++)
			{

				double IP = 0.0;
				double QP = 0.0;
				for (int m = 0; m < NP; m++)
				{

					IP += Math.cos(2.0 * PI * m / NP) * in.closes[t - m];
					QP += Math.sin(2.0 * PI * m / NP) * in.closes[t - m];
				}

				double phase = (Math.abs(IP) > 0.01) ? Math.atan(QP / IP) : (PI / 2.0) * ((QP >= 0.0) ? 1 : -1);
				if (IP < 0.0)
					phase += PI;
				if (phase < 0.0)
					phase += 2.0 * PI;
				if (phase > 2.0 * PI)
					phase -= 2.0 * PI;

				double wave = Math.cos(phase);
				double lead = Math.cos(phase + PI / 4.0);

				out.setDouble(t, wave);
				out.setDoubleAt(t, 1, lead);
			}

		}
		else if (abbrev.equals("NVI")) // negative volume index
		{
			double v_oi = 100.0, v = 0.0, cp = 0.0;

			for (int i = 0; i < dataCount; i++)
			{
				double c = in.closes[i], vn = in.volumes[i];
				if (vn < v && cp != 0.0) // decr
					v_oi *= 1.0 + (c - cp) / cp;

				cp = c;
				v = vn;
				out.setDouble(i, v_oi);
			}

		}

		else if (abbrev.equals("PAIN")) // Pain line
		{
			double PAIN = 0;

			for (int i = 0; i < dataCount; i++)
			{
				PAIN = (in.closes[i] - in.opens[i] + (in.closes[i] - in.highs[i]) + (in.closes[i] - in.lows[i])) / 2.0;
				out.setDouble(i, PAIN);
			}

		}

		else if (abbrev.equals("PFE"))
		{
			double[] phase = new double[dataCount];

			for (int i = NP - 1; i < dataCount; i++)
			{
				double pi = 0;
				for (int j = 0; j < NP - 1; j++)
				{
					double a = in.closes[i - j] - in.closes[(i - j) - 1];
					pi += Math.sqrt(a * a + 1.0);
				}

				double b = in.closes[i] - in.closes[i - (NP - 1)];
				double n = Math.sqrt(b * b + (NP * NP)) / pi * 100.0;
				if (in.closes[i] > in.closes[i - (NP - 1)])
					phase[i] = n;
				else
					phase[i] = -n;
			}

			double last = 0;
			for (int i = NP - 1; i < dataCount; i++)
			{
				last = (i == NP) ? phase[i] : Statistics.exponentialSmooth(phase[i], last, NP_2);
				out.setDouble(i, last);
			}
		}

		else if (abbrev.equals("POSC")) // price oscillator
		{
			for (int i = Math.max(NP, NP_2) - 1; i < dataCount; i++)
			{
				double fastAverage = Statistics.simpleMovingAverage(in.closes, i, NP);
				double slowAverage = Statistics.simpleMovingAverage(in.closes, i, NP_2);
				if (slowAverage != 0)
					out.setDouble(i, (fastAverage - slowAverage) / slowAverage * 100.0);
			}

		}

		else if (abbrev.equals("PROSC")) // projection oscillator
		{
			double top, low;
			for (int i = NP; i < dataCount; i++)
			{
				low = Statistics.regressionExtreme(in.lows, i, NP, true);
				top = Statistics.regressionExtreme(in.highs, i, NP, false);
				if (top - low != 0)
					out.setDouble(i, (in.closes[i] - low) / (top - low) * 100.0); // close bar
			}

		}

		else if (abbrev.equals("PVI")) // positive volume index
		{
			double p_oi = 100.0, v = 0.0, cp = 0.0, c, vn;
			for (int i = 0; i < dataCount; i++)
			{
				c = in.closes[i];
				vn = in.volumes[i];
				if (vn > v && cp != 0.0)
					p_oi *= 1.0 + (c - cp) / cp;

				cp = c;
				v = vn;
				out.setDouble(i, p_oi); // PVI
			}

		}

		else if (abbrev.equals("PVR")) // price volume rank
		{
			for (int i = 1; i < dataCount; i++)
			{
				double C = in.closes[i];
				double V = in.volumes[i];
				double PC = in.closes[i - 1];
				double PV = in.volumes[i - 1];
				// pvr rank cases 1-4
				out.setDouble(i, Statistics.select(C > PC, Statistics.select(V > PV, 1.0, Statistics.select(V < PV, 2.0, 0.0)), 0.0)
					+ Statistics.select(C < PC, Statistics.select(V < PV, 3.0, Statistics.select(V > PV, 4.0, 0.0)), 0.0));
			}

		}

		else if (abbrev.equals("PVT")) // price and volume trend
		{
			double vt = 0.0, close_m1 = 0.0;
			for (int i = 0; i < dataCount; i++)
			{
				double close = in.closes[i];
				double vol = in.volumes[i];

				if (close_m1 != 0.0)
					vt += (close - close_m1) / close_m1 * vol;
				out.setDouble(i, vt);
				close_m1 = close;
			}

			out.refresh();
		}

		else if (abbrev.equals("QS"))
		{
			for (int i = NP; i < dataCount; i++)
			{
				double sum = 0;
				for (int j = 0; j < NP; j++)
					sum += in.closes[i - j] - in.opens[i - j];
				out.setDouble(i, sum / NP);
			}

		}
		else if (abbrev.equals("RI")) // range indicator
		{
			double[] TR = new double[dataCount];
			double RI = 0;

			for (int i = 0; i < dataCount; i++)
			{
				double TR1 = in.highs[i] - in.lows[i];
				if (i == 0)
					TR[i] = TR1;
				else
				{
					double prevClose = in.closes[i - 1];
					TR[i] = Math.max(TR1, Math.max(in.highs[i] - prevClose, prevClose - in.lows[i]));
					if (in.closes[i] > prevClose)
						TR[i] /= in.closes[i] - prevClose;
				}
			}

			for (int i = NP; i < dataCount; i++)
			{
				double lowest = Double.MAX_VALUE;
				double highest = -Double.MAX_VALUE;
				for (int k = i - NP + 1; k <= i; k++)
				{
					highest = Math.max(highest, TR[k]);
					lowest = Math.min(lowest, TR[k]);
				}

				double rangeIn = (TR[i] - lowest) * 100.0;
				if (highest > lowest)
					rangeIn /= (highest - lowest);

				RI = (i == NP) ? rangeIn : Statistics.exponentialSmooth(rangeIn, RI, NP_2);
				out.setDouble(i, RI); // RI
			}

		}
		else if (abbrev.equals("RMI")) // Relative Momentum Index
		{
			out.setBounds(0, 100);
			double[] up = new double[dataCount];
			double[] dn = new double[dataCount];

			for (int j = NP_2 + 1; j < dataCount; j++)
			{
				double C = in.closes[j];
				double C_NP2 = in.closes[j - NP_2];
				if (C > C_NP2)
					up[j] = C - C_NP2;
				if (C < C_NP2)
					dn[j] = C_NP2 - C;
			}

			double r = 0.0, SUp = 0.0, SDn = 0.0;

			for (int i = NP_2 + 1; i < dataCount; i++)
			{
				SUp = (i == 0) ? up[0] : Statistics.exponentialSmooth(up[i], SUp, NP);
				SDn = (i == 0) ? dn[0] : Statistics.exponentialSmooth(dn[i], SDn, NP);

				r = (SDn == 0.0) ? (SUp == 0.0 ? 0.0 : 100.0) : 100.0 - 100.0 / (1.0 + SUp / SDn);
				out.setDouble(i, r);
			}

		}

		else if (abbrev.equals("RSQR"))
		{
			for (int i = NP; i < dataCount; i++)
				out.setDouble(i, Statistics.rSquared(in.closes, i, NP)); // RSQ
		}

		else if (abbrev.equals("RVI") || abbrev.equals("INERT"))
		{
			out.setBounds(0, 100);
			double[] dUp = new double[dataCount];
			double[] dDn = new double[dataCount];
			double[] dUp2 = new double[dataCount];
			double[] dDn2 = new double[dataCount];

			int start = 9;
			for (int j = start; j < dataCount; j++)
			{
				double StDev_up = Statistics.standardDeviation(in.highs, j, start + 1);
				dUp[j] = (in.highs[j] > in.highs[j - 1]) ? StDev_up : 0.0;
				dDn[j] = (in.highs[j] < in.highs[j - 1]) ? StDev_up : 0.0;
				double StDev_dn = Statistics.standardDeviation(in.lows, j, start + 1);
				dUp2[j] = (in.lows[j] > in.lows[j - 1]) ? StDev_dn : 0.0;
				dDn2[j] = (in.lows[j] < in.lows[j - 1]) ? StDev_dn : 0.0;
			}

			double rsU1 = 0.0, rsD1 = 0.0, rsU2 = 0.0, rsD2 = 0.0;
			double[] RVI = new double[dataCount];
			for (int i = start; i < dataCount; i++)
			{
				rsU1 = (i == start) ? dUp[i] : Statistics.exponentialSmooth(dUp[i], rsU1, NP);
				rsD1 = (i == start) ? dDn[i] : Statistics.exponentialSmooth(dDn[i], rsD1, NP);
				rsU2 = (i == start) ? dUp2[i] : Statistics.exponentialSmooth(dUp2[i], rsU2, NP);
				rsD2 = (i == start) ? dDn2[i] : Statistics.exponentialSmooth(dDn2[i], rsD2, NP);

				RVI[i] = (100.0 - 100.0 / (1.0 + rsU1 / rsD1) + (100.0 - 100.0 / (1.0 + rsU2 / rsD2))) / 2.0; // RVI
				if (!abbrev.equals("RVI"))
					continue;
				out.setDouble(i, RVI[i]); // RVI
			}

			if (!abbrev.equals("INERT"))
				return true;

			for (int i = start + NP_2; i < dataCount; i++)
			{
				Regression reg;
				if ((reg = Statistics.linearRegression(RVI, i, NP_2)) != null)
					out.setDouble(i, reg.valueAt(i));
			}
			out.setStart(start + NP_2);
		}

		else if (abbrev.equals("RWI")) // Random Walk Index
		{
			double TRr = 0.0;
			double[] TR = new double[dataCount];
			double lowLine = 0, highLine = 0;

			for (int i = 0; i < dataCount; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];
				if (i == 0)
					TR[i] = H - L;
				else
				{
					double prevClose = in.closes[i - 1];
					TR[i] = Math.max(H - L, Math.max(H - prevClose, prevClose - L));
				}
			}

			for (int i = NP; i < dataCount; i++)
			{
				lowLine = -Double.MAX_VALUE;
				for (int k = 1; k <= NP; k++)
				{
					TRr = Statistics.simpleMovingAverage(TR, i - 1, k + 1);
					lowLine = Math.max(lowLine, (in.highs[i - k] - in.lows[i]) / (TRr * Math.sqrt(k + 1)));
				}

				highLine = -Double.MAX_VALUE;
				for (int k = 1; k <= NP; k++)
				{
					TRr = Statistics.simpleMovingAverage(TR, i - 1, k + 1);
					highLine = Math.max(highLine, (in.highs[i] - in.lows[i - k]) / (TRr * Math.sqrt(k + 1)));
				}

				out.setDouble(i, lowLine); // low line
				out.setDoubleAt(i, 1, highLine); // high line
			}

		}

		else if (abbrev.equals("SD")) // standard deviation
		{

			for (int i = NP; i < dataCount; i++)
				out.setDouble(i, Statistics.standardDeviation(in.closes, i, NP)); // SD

		}
		else if (abbrev.equals("SE")) // std error
		{
			for (int i = NP; i < dataCount; i++)
				out.setDouble(i, Statistics.regressionStandardError(in.closes, i, NP));
		}

		else if (abbrev.equals("SMI")) // stochastic momentum index
		{
			double Kline = 0;
			double Lline = 0;

			double[] DC = new double[dataCount];
			double[] HH_LL = new double[dataCount];

			double[] DDS = new double[dataCount];
			double[] HHLL = new double[dataCount];

			int start = NP - 1;
			for (int i = start; i < dataCount; i++)
			{
				double LC = Double.MAX_VALUE;
				double HC = -Double.MAX_VALUE;
				for (int j = 0; j < NP; j++)
				{
					HC = Math.max(HC, in.highs[i - j]);
					LC = Math.min(LC, in.lows[i - j]);
				}

				DC[i] = in.closes[i] - (HC + LC) / 2.0;
				HH_LL[i] = HC - LC;
			}

			double f1 = 0, f2 = 0;
			for (int i = start; i < dataCount; i++)
			{
				f1 = (i == 0) ? DC[start] : Statistics.exponentialSmooth(DC[i], f1, NP_2);
				f2 = (i == 0) ? HH_LL[start] : Statistics.exponentialSmooth(HH_LL[i], f2, NP_2);

				DDS[i] = f1;
				HHLL[i] = f2;
			}

			for (int i = start; i < dataCount; i++)
			{
				f1 = (i == 0) ? DDS[start] : Statistics.exponentialSmooth(DDS[i], f1, NP_2);
				f2 = (i == 0) ? HHLL[start] : Statistics.exponentialSmooth(HHLL[i], f2, NP_2);

				Kline = f1 / (f2 / 2.0) * 100.0;
				Lline = (i == 0) ? Kline : Statistics.exponentialSmooth(Kline, Lline, NP_2);
				out.setDouble(i, Kline);
				out.setDoubleAt(i, 1, Lline);
			}

		}

		else if (abbrev.equals("SWI") || abbrev.equals("ASWI"))
		{
			double SWSUM = 0.0;

			for (int i = 1; i < dataCount; i++)
			{
				double K = Math.abs(in.highs[i] - in.closes[i - 1]), K2 = Math.abs(in.lows[i] - in.closes[i - 1]), K3 = Math.abs(in.highs[i] - in.lows[i]);
				double maxK = Math.max(K, K2);
				double M = in.closes[i] - in.closes[i - 1] + 0.5 * (in.closes[i] - in.opens[i]) + 0.25 * (in.closes[i - 1] - in.opens[i - 1]);

				double R3 = 0.25 * Math.abs(in.closes[i - 1] - in.opens[i - 1]);
				double R;
				if (K > K2 && K > K3)
					R = R3 + (K - K2 * 0.5);
				else if (K2 > K && K2 > K3)
					R = R3 + (K2 - K * 0.5);
				else
					R = R3 + K3;
				double T = NP; // limit move
				double SWI = 0.0;
				if (R != 0.0 && T != 0.0)
					SWI = Math.max(-100.0, Math.min(100.0, 50.0 * (M / R) * (maxK / T)));
				SWSUM += SWI;

				if (abbrev.equals("SWI"))
					out.setDouble(i, SWI); // SWI
				else
					out.setDouble(i, SWSUM); // ASWI
			}

		}
		else if (abbrev.equals("TRI") || abbrev.equals("TRsV"))
		{

			boolean tri = abbrev.equals("TRI");

			for (int i = 0; i < dataCount; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];
				double TR;
				if (i == 0)
					TR = H - L;
				else
				{
					double prevClose = in.closes[i - 1];
					TR = Math.max(H - L, Math.max(H - prevClose, prevClose - L));
				}

				if (tri)
					out.setDouble(i, TR);
				else
				{
					if (TR == 0.0)
						TR = 0.0001;
					out.setDouble(i, in.volumes[i] / TR); // TRsV
				}
			}

		}
		else if (abbrev.equals("TSI"))
		{
			double[] PC = new double[dataCount];
			double[] aPC = new double[dataCount];
			for (int i = 1; i < dataCount; i++)
			{
				PC[i] = in.closes[i] - in.closes[i - 1];
				aPC[i] = Math.abs(in.closes[i] - in.closes[i - 1]);
			}

			double[] smoothedPC = Statistics.exponentialSmoothing(Statistics.exponentialSmoothing(PC, NP, 1), NP_2, 1);
			double[] smoothedAbsPC = Statistics.exponentialSmoothing(Statistics.exponentialSmoothing(aPC, NP, 1), NP_2, 1);

			for (int i = 0; i < dataCount; i++)
				if (smoothedAbsPC[i] != 0.0)
				{
					// TSI
					out.setDouble(i, 100.0 * smoothedPC[i] / smoothedAbsPC[i]);
				}

		}

		else if (abbrev.equals("TVI")) // trade volume index
		{
			double val = 0.0;
			int sign = 1;
			double minSpread = SeriesUtil.parseDoubleOr(inputs[0], 0.125);

			for (int i = 1; i < dataCount; i++)
			{
				double Delta = in.closes[i] - in.closes[i - 1];

				if (Delta >= minSpread)
					sign = 1; // uptick
				if (Delta <= -minSpread)
					sign = 0; // downtick

				if (sign != 0)
					val += in.volumes[i];
				else
					val -= in.volumes[i];

				out.setDouble(i, val);

			}

			out.refresh();
		}

		else if (abbrev.equals("TNBI") || abbrev.equals("TQI"))
		{
			if (dataCount > 1)
			{
				double fastEma = in.closes[0], slowEma = in.closes[0];
				double trend = 0.0;

				double[] trends = new double[dataCount];
				boolean[] direction = new boolean[dataCount];

				boolean dir = true;

				for (int i = 1; i < dataCount; i++)
				{
					double Cls = in.closes[i];
					double fast = Statistics.exponentialSmooth(Cls, fastEma, NP);
					double slow = Statistics.exponentialSmooth(Cls, slowEma, NP_2);

					direction[i] = fast - slow >= 0.0;

					if (direction[i] != dir)
						trend = 0.0;
					else
						trend += in.closes[i] - in.closes[i - 1];

					trends[i] = trend;
					fastEma = fast;
					slowEma = slow;
					dir = direction[i];
				}

				boolean tqi = abbrev.equals("TQI");

				double[] deviation = new double[dataCount];
				double AVG = trends[0], MAD = Double.MIN_VALUE;
				dir = true;

				for (int i = 1; i < dataCount; i++)
				{
					if (direction[i] == dir)
						AVG = Statistics.exponentialSmooth(trends[i], AVG, NP_3);
					else
					{
						AVG = trends[i];
						MAD = Double.MIN_VALUE;
					}

					dir = direction[i];
					double avg = AVG;
					double diff = trends[i] - avg;
					deviation[i] = Math.sqrt(diff * diff);

					MAD = Statistics.rollingAverage(deviation, MAD, i, 250);
					double MAD_2 = MAD * 2.0;

					if (tqi)
						out.setDouble(i, MAD_2 != 0.0 ? avg / MAD_2 : 0.0);
					else
					{
						double denominator = Math.abs(avg) + Math.abs(MAD_2);
						out.setDouble(i, denominator != 0.0 ? 100.0 * Math.abs(avg) / denominator : 0.0);
						out.setDoubleAt(i, 1, direction[i] ? 100.0 : 0.0);
					}
				}
			}

		}
		else if (abbrev.equals("TRIX"))
		{
			double[] TRIX = new double[dataCount];

			int Period = 3;
			double last = 0;
			for (int n = 0; n < dataCount; n++)
			{
				double close = in.closes[n];
				double ema = (n == 0) ? close : Statistics.exponentialSmooth(close, last, Period);
				TRIX[n] = ema;
				last = ema;
			}

			for (int m = Period - 1; m < dataCount; m++)
			{
				double emam = (m == Period - 1) ? TRIX[m] : Statistics.exponentialSmooth(TRIX[m], last, Period);
				TRIX[m] = emam;
				last = emam;
			}

			for (int m = Period * 2 - 2; m < dataCount; m++)
			{
				double emam2 = (m == Period * 2 - 2) ? TRIX[m] : Statistics.exponentialSmooth(TRIX[m], last, Period);
				TRIX[m] = emam2;
				last = emam2;
			}

			// the percent
			for (int k = Period * 3 - 3 + 1; k < dataCount; k++)
				out.setDouble(k, Statistics.percentChange(TRIX, k, 1));

		}
		else if (abbrev.equals("TRIX2"))
		{
			double[] TRIX = new double[dataCount];
			double[] TRIX_MA = new double[dataCount];

			double last = 0;
			for (int n = 0; n < dataCount; n++)
			{
				double close = in.closes[n];
				double ema = (n == 0) ? close : Statistics.exponentialSmooth(close, last, NP);
				TRIX[n] = ema;
				last = ema;
			}

			for (int m = NP; m < dataCount; m++)
			{
				double EMA = (m == NP) ? TRIX[m] : Statistics.exponentialSmooth(TRIX[m], last, NP);
				TRIX[m] = EMA;
				last = EMA;
			}

			for (int m2 = NP << 1; m2 < dataCount; m2++)
			{
				double EMA2 = (m2 == (NP << 1)) ? TRIX[m2] : Statistics.exponentialSmooth(TRIX[m2], last, NP);
				TRIX[m2] = EMA2;
				last = EMA2;
			}

			// the percent
			for (int k = NP * 3; k < dataCount; k++)
				TRIX_MA[k] = Statistics.percentChange(TRIX, k, 1);

			for (int k2 = NP * 3; k2 < dataCount; k2++)
			{
				out.setDouble(k2, TRIX_MA[k2]);
				last = (k2 == (NP * 3) ? TRIX_MA[k2] : Statistics.exponentialSmooth(TRIX_MA[k2], last, NP));
				out.setDoubleAt(k2, 1, last);
			}

		}
		else if (abbrev.equals("TTF"))
		{
			double[] bullfor = new double[2];
			double[] bearfor = new double[2];

			for (int i = NP; i < dataCount; i++)
			{
				Statistics.minMaxPositive(in.lows, in.highs, i, NP, bullfor); // lowest & highest of the last NP bars
				Statistics.minMaxPositive(in.lows, in.highs, i - NP, NP, bearfor); // lowest & highest of the NP bars before
				double Bull = bullfor[1] - bearfor[0];
				double Bear = bearfor[1] - bullfor[0];

				out.setDouble(i, (Bull - Bear) / (0.5 * (Bull + Bear)) * 100.0);
			}

		}
		else if (abbrev.equals("UOSC"))
		{
			double[] TR = new double[dataCount];
			double[] CP = new double[dataCount];
			double[] VAL = new double[dataCount];

			for (int i = 1; i < dataCount; i++)
			{
				double C = in.closes[i];
				double L = in.lows[i];
				double H = in.highs[i];
				double Lm1 = in.lows[i - 1];
				double Hm1 = in.highs[i - 1];

				CP[i] = Math.max(Math.abs(C - L), Math.abs(C - Lm1));
				TR[i] = Math.max(Math.max(Math.max(Math.abs(H - L), Math.abs(H - Lm1)), Math.abs(Hm1 - L)), Math.abs(Hm1 - Lm1));

				if (TR[i] == 0.0)
					VAL[i] = 1.0;
				else
					VAL[i] = CP[i] / TR[i];

			}

			for (int i = NP_3; i < dataCount; i++)
			{
				double rawuo = (Statistics.simpleMovingAverage(CP, i, NP) / Statistics.simpleMovingAverage(TR, i, NP) * 4.0
					+ Statistics.simpleMovingAverage(CP, i, NP_2) / Statistics.simpleMovingAverage(TR, i, NP_2) * 2.0
					+ Statistics.simpleMovingAverage(CP, i, NP_3) / Statistics.simpleMovingAverage(TR, i, NP_3)) / 7.0 * 100.0;

				out.setDouble(i, rawuo);
			}
			out.setStart(NP_3);
		}
		else if (abbrev.equals("VA")) // volume accumulation
		{
			for (int i = 0; i < dataCount; i++)
				out.setDouble(i, (in.closes[i] - (in.highs[i] + in.lows[i]) / 2.0) * in.volumes[i]);

			out.refresh();
		}

		else if (abbrev.equals("VHF")) // vertical horizontal filter
		{
			double highest, range;
			for (int i = NP; i < dataCount; i++)
			{
				double lowest = Double.MAX_VALUE;
				highest = -Double.MAX_VALUE;
				double changeSum = 0.0;

				for (int k = 0; k < NP; k++)
				{
					highest = Math.max(highest, in.highs[i - k]);
					lowest = Math.min(lowest, in.lows[i - k]);
					changeSum += Math.abs(in.closes[i - k] - in.closes[i - k - 1]);
				}

				range = Math.abs(highest - lowest);
				out.setDouble(i, range / changeSum);
			}

		}
		else if (abbrev.equals("VOSC")) // Volume Oscillator
		{
			double fastAverage, slowAverage;

			for (int NowID = 0; NowID < dataCount; NowID++)
			{
				fastAverage = Statistics.volumeMovingAverage(in.volumes, NowID, NP);
				slowAverage = Statistics.volumeMovingAverage(in.volumes, NowID, NP_2);
				out.setDouble(NowID, (fastAverage - slowAverage) / slowAverage * 100.0);
			}

			out.refresh();
		}
		else if (abbrev.equals("VROC")) // Volume rate of change
		{
			double num, denom, val;
			for (int i = NP; i < dataCount; i++)
			{
				num = in.volumes[i];
				denom = in.volumes[i - NP];
				if (denom == 0.0)
					val = 0.0;
				else
				{
					if (denom == 0)
						val = 100;
					else
						val = (num - denom) / denom * 100.0;
				}

				out.setDouble(i, val);
			}

		}
		else if (abbrev.equals("WAD")) // williams AD
		{
			double AC = 0.0;
			for (int i = 1; i < dataCount; i++)
			{
				double Cn = in.closes[i];
				double Cn1 = in.closes[i - 1];
				double TH = Math.max(Cn1, in.highs[i]);
				double TL = Math.min(Cn1, in.lows[i]);

				if (Cn > Cn1)
					AC += Cn - TL;
				if (Cn < Cn1)
					AC += Cn - TH;

				out.setDouble(i, AC); // Williams AD
			}

		}

		else if (abbrev.equals("WV"))
		{
			double wilderv = 0.0, val;
			double HH, LL, NC;
			val = 0.1;
			for (int NowID = 1; NowID < dataCount; NowID++)
			{
				HH = in.highs[NowID];
				LL = in.lows[NowID];
				NC = in.closes[NowID - 1];
				val = (wilderv * 13.0 + Math.max(Math.abs(HH - LL), Math.max(Math.abs(HH - NC),
					Math.abs(LL - NC)))) / 14.0;

				wilderv = val;
				out.setDouble(NowID, val // write to WILDER VOLATILITY
					);
			}

		}
		else if (abbrev.equals("ABI")) // absolute breadth index
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				if (DEC != 0)
					out.setDouble(i, Math.abs(ADV - DEC)); // y - axis
			}

			out.refresh();
		}
		else if (abbrev.equals("ADI")) // Advancing Declining issues
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				if (DEC != 0)
					out.setDouble(i, (ADV - DEC)); // y - axis
			}

			out.refresh();
		}
		else if (abbrev.equals("ADL")) // advance decline line
		{
			long ADL = 0L;

			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				ADL = (long) (ADL + (ADV - DEC));
				out.setDouble(i, ADL); // ADL
			}

			out.refresh();
		}
		else if (abbrev.equals("ADLB")) // advance decline line - breadth
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				if (DEC + ADV != 0)
					out.setDouble(i, (ADV) / (ADV + DEC)); // UP %
			}

		}
		else if (abbrev.equals("ADLD")) // advance decline line - daily
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				if (DEC + ADV != 0)
					out.setDouble(i, (ADV - DEC) / (ADV + DEC));
			}

		}
		else if (abbrev.equals("ADR")) // advance decline ratio
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i];
				double DEC = DECN[i];
				if (DEC != 0)
					out.setDouble(i, ADV / DEC); // A/D
			}

		}
		else if (abbrev.equals("BT")) // breadth thrust
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			double[] BT2 = new double[dataCount];

			for (int i = 0; i < dataCount; i++)
			{
				// calc BT
				double ADVR = ADVN[i], DECL = DECN[i];
				if (DECL + ADVR != 0)
					BT2[i] = ADVR / (DECL + ADVR);
			}

			double lastPEMA = 0;
			for (int i = 0; i < dataCount; i++)
			{
				lastPEMA = (i == 0) ? BT2[i] : Statistics.exponentialSmooth(BT2[i], lastPEMA, 10);
				out.setDouble(i, lastPEMA * 100.0); // BT2
			}

		}
		else if (abbrev.equals("HI")) // haurlan index
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			// sets outputs 0-2

			double EMA3 = 0.0, EMA20 = 0.0, EMA200 = 0.0;
			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i], DECL = DECN[i];
				double ADL = ADV - DECL;

				EMA3 = (i == 0) ? ADL : Statistics.exponentialSmooth(ADL, EMA3, 3);
				EMA20 = (i == 0) ? ADL : Statistics.exponentialSmooth(ADL, EMA20, 20);
				EMA200 = (i == 0) ? ADL : Statistics.exponentialSmooth(ADL, EMA200, 200);

				out.setDouble(i, EMA3);
				out.setDoubleAt(i, 1, EMA20);
				out.setDoubleAt(i, 2, EMA200);
			}

		}
		else if (abbrev.equals("MOSC")) // McClellan Oscillator
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			double EMAa = 0;
			double EMAb = 0;
			double[] ADL = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i], DECL = DECN[i];
				ADL[i] = ADV - DECL;

				EMAa = (i == 0) ? ADL[i] : Statistics.exponentialSmooth(ADL[i], EMAa, 19);
				EMAb = (i == 0) ? ADL[i] : Statistics.exponentialSmooth(ADL[i], EMAb, 39);

				out.setDouble(i, EMAa - EMAb);
			}

		}
		else if (abbrev.equals("MSI")) // McClellan Summation Index
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");
			double SUMM = 0;
			double EMAa = 0;
			double EMAb = 0;
			double[] ADL = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
			{
				double ADV = ADVN[i], DECL = DECN[i];
				ADL[i] = ADV - DECL;

				EMAa = (i == 0) ? ADL[i] : Statistics.exponentialSmooth(ADL[i], EMAa, 19);
				EMAb = (i == 0) ? ADL[i] : Statistics.exponentialSmooth(ADL[i], EMAb, 39);
				SUMM += EMAa - EMAb;

				out.setDouble(i, SUMM);
			}

		}
		else if (abbrev.equals("O10")) // open-10 trin
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");
			double[] UVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$UVOL", "$UVOT");
			double[] DVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$DVOL", "$DVOT");

			for (int i = 10; i < dataCount; i++)
			{
				double AD = Statistics.simpleMovingAverage(ADVN, i, 10) / Statistics.simpleMovingAverage(DECN, i, 10);
				double VOL = Statistics.simpleMovingAverage(UVOL, i, 10)
						/ Statistics.simpleMovingAverage(DVOL, i, 10);

				out.setDouble(i, AD / VOL);
			}
			out.setStart(10);
		}
		else if (abbrev.equals("OBOS"))
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			double[] NC = new double[dataCount];
			for (int i = 0; i < dataCount; i++)
				NC[i] = ADVN[i] - DECN[i];

			for (int i = 0; i < dataCount; i++)
				out.setDouble(i, Statistics.simpleMovingAverage(NC, i, 10));
		}

		else if (abbrev.equals("STIX"))
		{
			double[] ADVN = SeriesUtil.loadSeriesByLabel(resolver, in, "$ADVN", "$ADVT");
			double[] DECN = SeriesUtil.loadSeriesByLabel(resolver, in, "$DECN", "$DECT");

			double v = 0.0;
			for (int i = 0; i < dataCount; i++)
			{
				if (ADVN[i] + DECN[i] != 0)
				{
					double pct = ADVN[i] / (ADVN[i] + DECN[i]) * 100.0;
					v = (i == 0) ? pct : Statistics.exponentialSmooth(pct, v, 21);
					out.setDouble(i, v);
				}
			}

		}
		else if (abbrev.equals("TRIN"))
		{
			double[] result = SeriesUtil.loadSeriesChecked(resolver, in, "$TRIN", true);
			for (int i = 0; i < dataCount; i++)
				if (result[i] != Double.MIN_VALUE)
					out.setDouble(i, result[i]);
				else
					out.setDouble(i, i > 0 ? result[i - 1] : 0);
			out.refresh();
		}

		else if (abbrev.equals("NHLR")) // New Hi/Low Ratio
		{
			double[] NHIN = SeriesUtil.loadSeries(resolver, in, "$NHIN");
			double[] NLON = SeriesUtil.loadSeries(resolver, in, "$NLON");

			for (int i = 0; i < dataCount; i++)
			{
				double win = NHIN[i], loss = NLON[i];
				if (loss != 0)
					out.setDouble(i, win / loss);
			}

		}
		else if (abbrev.equals("NHNL")) // New Hi Minus New Low
		{
			double[] NHIN = SeriesUtil.loadSeries(resolver, in, "$NHIN");
			double[] NLON = SeriesUtil.loadSeries(resolver, in, "$NLON");

			for (int i = 0; i < dataCount; i++)
			{
				double win = NHIN[i], loss = NLON[i];
				out.setDouble(i, win - loss);
			}

		}
		else if (abbrev.equals("NHLC")) // New Hi Low Cumulative
		{
			double[] NHIN = SeriesUtil.loadSeries(resolver, in, "$NHIN");
			double[] NLON = SeriesUtil.loadSeries(resolver, in, "$NLON");
			double v = 0.0;

			for (int i = 0; i < dataCount; i++)
			{
				double win = NHIN[i], loss = NLON[i];
				v += win - loss;
				out.setDouble(i, v);
			}
		}
		else if (abbrev.equals("CVI")) // Cumulative Volume Index
		{
			double[] UPVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$UVOL", "$UVOT");
			double[] DNVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$DVOL", "$DVOT");
			double v = 0.0;

			for (int i = 0; i < dataCount; i++)
			{
				double UPVOLV = UPVOL[i], DNVOLV = DNVOL[i];
				v += (UPVOLV - DNVOLV) * 100000.0;
				out.setDouble(i, v); // Y
			}

			out.refresh();
		}
		else if (abbrev.equals("UDR")) // Up/Down Ratio
		{
			double[] UPVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$UVOL", "$UVOT");
			double[] DNVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$DVOL", "$DVOT");

			for (int i = 0; i < dataCount; i++)
			{
				double UPVOLV = UPVOL[i], DNVOLV = DNVOL[i];
				if (DNVOLV == 0.0)
					continue;
				double c = UPVOLV / DNVOLV;
				out.setDouble(i, c);
			}
		}
		else if (abbrev.equals("UDV")) // Up/Down Volume
		{
			double[] UPVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$UVOL", "$UVOT");
			double[] DNVOL = SeriesUtil.loadSeriesByLabel(resolver, in, "$DVOL", "$DVOT");

			for (int i = 0; i < dataCount; i++)
			{
				double UPVOLV = UPVOL[i], DNVOLV = DNVOL[i];
				double c = (UPVOLV - DNVOLV) * 100000.0;
				out.setDouble(i, c);
			}
			out.refresh();
		}
		else if (abbrev.equals("RS"))
		{
			double[] data2 = SeriesUtil.loadSeries(resolver, in, inputs[0].toUpperCase());
			double RS = 0.0;
			for (int i = 0; i < dataCount; i++)
			{
				if (RS == 0 && data2[i] != 0)
					RS = in.closes[i] / data2[i];

				if (RS != 0 && data2[i] != 0)
				{
					double v1 = in.closes[i], v2 = data2[i];
					out.setDouble(i, v1 / v2);
					out.setDoubleAt(i, 1, RS);
				}
				else
				{
					out.setLong(i, Long.MIN_VALUE);
					out.setDoubleAt(i, 0, 0);
					out.setDoubleAt(i, 1, 0);
				}
			}

		}
		else if (abbrev.equals("SPRD"))
		{
			double[] data2 = SeriesUtil.loadSeries(resolver, in, inputs[0].toUpperCase());
			for (int i = 0; i < dataCount; i++)
			{
				double v1 = in.closes[i], v2 = data2[i];
				out.setDouble(i, v1 - v2);
			}

		}
		else if (abbrev.equals("CORR"))
		{
			double[] data2 = SeriesUtil.loadSeries(resolver, in, inputs[1].toUpperCase());
			for (int i = NP; i < dataCount; i++)
			{
				double LinCoef = Statistics.correlation(in.closes, data2, i, NP);
				out.setDouble(i, LinCoef);
			}

		}
		else if (abbrev.equals("ALPHA") || abbrev.equals("BETA"))
		{
			double[] d2 = SeriesUtil.loadSeries(resolver, in, "$SPX");
			if (d2 == null)
				return false;

			double[] series1 = new double[dataCount], series2 = new double[dataCount];
			for (int t = NP_2; t < dataCount; t++)
			{
				series1[t] = Statistics.percentChange(in.closes, t, NP_2);
				series2[t] = Statistics.percentChange(d2, t, NP_2);
			}

			// linear regression
			for (int t = NP + NP_2 - 1; t < dataCount; t++)
			{
				double sxy = 0, sx = 0, sy = 0, syy = 0;
				for (int k = 0; k < NP; k++)
				{
					double x = series1[t - k], y = series2[t - k];
					sxy += x * y;
					sx += x;
					sy += y;
					syy += y * y;
				}

				if (sy != 0)
				{
					double beta = (NP * sxy - sx * sy) / (NP * syy - sy * sy);
					double alpha = (sx - beta * sy) / NP;

					if (abbrev.equals("ALPHA"))
						out.setDouble(t, alpha);
					else
						out.setDouble(t, beta);
				}
			}
		}
		else if (abbrev.equals("ALPHA2") || abbrev.equals("BETA2"))
		{
			double[] d2 = SeriesUtil.loadSeries(resolver, in, "$SPX");
			if (d2 == null)
				return false;

			double[] series1 = new double[dataCount], series2 = new double[dataCount];
			for (int t = NP_2; t < dataCount; t++)
			{
				// percentual returns = (now-before)/before
				series1[t] = Statistics.percentChange(in.closes, t, NP_2);
				series2[t] = Statistics.percentChange(d2, t, NP_2);
			}

			// linear regression
			for (int t = NP + NP_2 - 1; t < dataCount; t++)
			{
				double am = Statistics.simpleMovingAverage(series1, t, NP);
				double bm = Statistics.simpleMovingAverage(series2, t, NP);

				double ss = 0, sd1 = 0;
				for (int k = 0; k < NP; k++)
				{
					double am2 = series1[t - k];

					ss += (am2 - am) * (series2[t - k] - bm);
					sd1 += (am2 - am) * (am2 - am);
				}

				if (sd1 != 0)
				{
					double beta2 = ss / sd1;
					double alpha = bm - beta2 * am; // Y intercept

					if (abbrev.equals("ALPHA2"))
						out.setDouble(t, alpha);
					else
						out.setDouble(t, beta2);
				}
			}
		}
		else if (abbrev.equals("TD_REI"))
		{
			double[] TD_REI_Series = new double[dataCount];
			double[] TD_REI_hl = new double[NP];
			double[] TD_REI_hh = new double[NP];
			double[] TD_REI_st = new double[NP];
			int validBars = 0;

			for (int i = 0; i < dataCount; i++)
			{
				TD_REI_Series[i] = 0.0;

				// bars without a close repeat the previous value
				if (i > 0 && in.closes[i] == 0)
				{
					TD_REI_Series[i] = TD_REI_Series[i - 1];
					continue;
				}

				validBars++;

				// locate the reference bars 2, 5, 6, 7 and 8 bars back
				int count = 0;
				int bar2High = 0, bar2Low = 0, bar5 = 0, bar6 = 0, bar7 = 0, bar8 = 0;
				for (int j = i - 1; j >= 0; j--)
				{
					if (in.closes[i] != 0)
					{
						if (++count == 2)
							bar2High = j;
						if (count == 2)
							bar2Low = j;
						if (count == 5)
							bar5 = j;
						if (count == 6)
							bar6 = j;
						if (count == 7)
							bar7 = j;
						if (count == 8)
						{
							bar8 = j;
							break;
						}
					}
				}

				if (bar8 != 0)
				{
					boolean rule1 = false, rule2 = false;
					if (in.highs[i] >= in.lows[bar5] && in.lows[i] <= in.highs[bar5])
						rule1 = true;
					if (in.highs[i] >= in.lows[bar6] && in.lows[i] <= in.highs[bar6])
						rule2 = true;

					double close7 = in.closes[bar7];
					double close8 = in.closes[bar8];
					if (in.highs[bar2High] >= close7 && in.lows[bar2Low] <= close7)
						rule1 = true;
					if (in.highs[bar2High] >= close8 && in.lows[bar2Low] <= close8)
						rule2 = true;

					// historical price swing
					double HL = in.highs[i] - in.highs[bar2High];
					double LL = in.lows[i] - in.lows[bar2Low];

					double vA = 0.0;
					if (rule1 || rule2)
						vA = HL + LL;

					// accumulate a new value:
					for (int kj = 0; kj < NP - 1; kj++)
					{
						TD_REI_hh[kj] = TD_REI_hh[kj + 1];
						TD_REI_hl[kj] = TD_REI_hl[kj + 1];
						TD_REI_st[kj] = TD_REI_st[kj + 1];
					}

					TD_REI_hh[NP - 1] = HL;
					TD_REI_hl[NP - 1] = LL;
					TD_REI_st[NP - 1] = vA;
				}

				// if we have enough values, then aggregate
				if (validBars >= NP)
				{
					double vAve = 0.0;
					double vA = 0.0;

					for (int kj = 0; kj < NP; kj++)
					{
						vAve += TD_REI_st[kj];
						vA += Math.abs(TD_REI_hh[kj]) + Math.abs(TD_REI_hl[kj]);
					}

					if (vA != 0.0)
						TD_REI_Series[i] = vAve * 100.0 / vA;
				}
			}

			for (int i = 0; i < dataCount; i++)
				out.setDouble(i, TD_REI_Series[i]);

		}
		else if (abbrev.equals("TD_RP"))
		{
			double pivotPrice = 0, l;

			for (int i = 0; i < dataCount - 1; i++)
			{
				double H = in.highs[i];
				double L = in.lows[i];
				double O = in.opens[i];
				double C = in.closes[i];

				if (C < O)
					pivotPrice = (H + L * 2.0 + C) * 0.5;
				else if (C > O)
					pivotPrice = (H * 2.0 + L + C) * 0.5;
				else
					pivotPrice = (H + L + C * 2.0) * 0.5;

				l = pivotPrice - L;
				out.setDoubleAt(i + 1, 0, l);
				l = pivotPrice - H;
				out.setDoubleAt(i + 1, 1, l);
			}

		}
		else if (abbrev.equals("TD_I"))
		{
			double v = 50.0;

			final int n = 8;
			double[] DSQRUP = new double[dataCount];
			double[] DSQRDN = new double[dataCount];
			for (int i = 1; i < dataCount; i++)
			{
				DSQRUP[i] = Math.max(0.0, in.highs[i] - in.highs[i - 1]);
				DSQRDN[i] = Math.max(0.0, in.lows[i - 1] - in.lows[i]);
			}

			for (int i = n; i < dataCount; i++)
			{
				double sqrup = Statistics.simpleMovingAverage(DSQRUP, i, n);
				double sqrdn = Statistics.simpleMovingAverage(DSQRDN, i, n);

				if (sqrup == 0.0 && sqrdn == 0.0)
					v = 0.0;
				else
					v = sqrup / (sqrup + sqrdn) * 100.0;
				out.setDouble(i, v);
			}

		}
		else if (abbrev.equals("HA_DIFF"))
		{
			double MA = Double.MIN_VALUE;
			double[] Av = new double[dataCount];
			for (int i = 1; i < dataCount; i++)
			{
				// Heikin-Ashi open: average of the previous bar's open and close
				double HAPb = (in.opens[i - 1] + in.closes[i - 1]) / 2.0;
				// Heikin-Ashi close: average of open, close, low and high
				double dHAPc = (in.opens[i] + in.closes[i] + in.lows[i] + in.highs[i]) / 4.0;
				Av[i] = dHAPc - HAPb;
			}

			for (int i = NP * 2; i < dataCount; i++)
			{
				if (MA == Double.MIN_VALUE)
					MA = Statistics.simpleMovingAverage(Av, NP, NP);
				else
					MA = Statistics.rollingAverage(Av, MA, i, NP);

				out.setDouble(i, Av[i]);
				out.setDoubleAt(i, 1, MA);
			}

		}
		else
			return false;

		return true;
	}

	public final Skill[] getDefinitions()
	{
		return definitions;
	}
}
