package unnamed;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The study engines on a small series whose values are worked out by hand:
 * closes 10 12 11 13 15 13 16 18, highs = close + 2, lows = close - 1.
 */
public class StudiesTest {

	static final double[] C = { 10, 12, 11, 13, 15, 13, 16, 18 };
	static final long[] V = { 100, 200, 150, 300, 250, 200, 350, 400 };
	static final double E = 1e-9;

	static long day(int i) {
		return new Date(124, 0, 1 + i).getTime();
	}

	static StockSeries bars() {
		StockSeries s = new StockSeries("TEST", "Test");
		for (int i = 0; i < C.length; i++)
			s.addBar(new Bar(new Date(day(i)), C[i] - 0.5, C[i] + 2, C[i] - 1, C[i], V[i], 0L));
		return s;
	}

	static MultiValueSeries run(Indicator provider, String name, String p1, String p2, String p3, int lines) {
		MultiValueSeries out = new MultiValueSeries(C.length, lines);
		assertTrue(name, provider.calculate(null, name, bars(), out, new String[] { p1, p2, p3 }));
		return out;
	}

	static Vector providers() {
		Vector v = new Vector();
		v.addElement(new CoreIndicators());
		v.addElement(new BandIndicators());
		v.addElement(new HeatIndexIndicator());
		return v;
	}

	static CompareSeries study(String name, String p1, String p2, String label) {
		if (Skill.findByName(name) == null) {
			Skill.registry.removeAllElements();
			for (int i = 0; i < providers().size(); i++)
				Skill.register((Indicator) providers().elementAt(i));
		}
		return new CompareSeries(Skill.findByName(name), new String[] { p1, p2, null }, label);
	}

	@Test
	public void movingAverages() {
		MultiValueSeries ma = run(new CoreIndicators(), "MA", "3", null, null, 1);
		assertEquals(Long.MIN_VALUE, ma.times[2]); // the first MA-period bars carry no time
		assertEquals(day(3), ma.times[3]);
		assertEquals(12.0, ma.getValue(3), E);               // (12+11+13)/3
		assertEquals(41.0 / 3, ma.getValue(5), E);           // (15+13+13)/3

		MultiValueSeries ema = run(new CoreIndicators(), "EMA", "3", null, null, 1);
		// k = 2/(3+1): 10, 11, 11, 12, 13.5, 13.25, 14.625, 16.3125
		assertEquals(day(0), ema.times[0]);
		assertEquals(13.5, ema.getValue(4), E);
		assertEquals(16.3125, ema.getValue(7), E);

		MultiValueSeries wma = run(new BandIndicators(), "WMA", "3", null, null, 1);
		assertEquals((3 * 11 + 2 * 12 + 10) / 6.0, wma.getValue(2), E);
		assertEquals((3 * 18 + 2 * 16 + 13) / 6.0, wma.getValue(7), E);
	}

	@Test
	public void rsiWilder() {
		// gains 0 2 0 2 2 0 3 2, losses 0 0 1 0 0 2 0 0; seeds (0+2)/2 and 0, then (prev + x)/2
		MultiValueSeries rsi = run(new CoreIndicators(), "RSI", "2", null, null, 1);
		assertEquals(50.0, rsi.getValue(2), E);               // aU .5  aD .5
		assertEquals(100 - 100 / 6.0, rsi.getValue(3), E);    // aU 1.25  aD .25
		assertEquals(100 - 100 / 14.0, rsi.getValue(4), E);   // aU 1.625  aD .125
		assertEquals(0.0, rsi.extremes.minPrice, 0);          // the 0..100 scale
		assertEquals(100.0, rsi.extremes.maxPrice, 0);
	}

	@Test
	public void oscillatorsOfRisingCloses() {
		// no loss in the window: the strength is all gain, 100
		StockSeries up = new StockSeries("UP", "Up");
		for (int i = 0; i < 4; i++)
			up.addBar(new Bar(new Date(day(i)), 10 + i, 10 + i, 10 + i, 10 + i, 100L, 0L));
		MultiValueSeries rsi = new MultiValueSeries(4, 1), rsi2 = new MultiValueSeries(4, 1), mfi = new MultiValueSeries(4, 1), rmi = new MultiValueSeries(4, 1);
		assertTrue(new CoreIndicators().calculate(null, "RSI", up, rsi, new String[] { "2", null, null }));
		assertTrue(new CoreIndicators().calculate(null, "RSI2", up, rsi2, new String[] { "2", null, null }));
		assertTrue(new BandIndicators().calculate(null, "MFI", up, mfi, new String[] { "2", null, null }));
		assertTrue(new BandIndicators().calculate(null, "RMI", up, rmi, new String[] { "2", "1", null }));
		assertEquals(100.0, rsi.getValue(3), E);
		assertEquals(100.0, rsi2.getValue(3), E);
		assertEquals(100.0, mfi.getValue(3), E);
		assertEquals(100.0, rmi.getValue(3), E);
	}

	@Test
	public void macdLines() {
		// fast k 2/3, slow k 1/2: macd[1] = 34/3 - 11 = 1/3, macd[2] = 100/9 - 11 = 1/9,
		// macd[3] = 334/27 - 12 = 10/27; the signal line lags one bar, k 2/3 from macd[1]
		MultiValueSeries macd = run(new CoreIndicators(), "MACD", "2", "3", "2", 2);
		assertEquals(1 / 3.0, macd.getDouble(1, 0), E);
		assertEquals(1 / 3.0, macd.getDouble(1, 1), E);
		assertEquals(1 / 9.0, macd.getDouble(2, 0), E);
		assertEquals(10 / 27.0, macd.getDouble(3, 0), E);
		assertEquals(2 / 3.0 * 1 / 9.0 + 1 / 3.0 * 1 / 3.0, macd.getDouble(3, 1), E);

		MultiValueSeries hist = run(new CoreIndicators(), "MACDH", "2", "3", "2", 1);
		assertEquals(10 / 27.0 - 5 / 27.0, hist.getValue(3), E);
	}

	@Test
	public void bollingerBands() {
		// closes 10 12 11: mean 11, population deviation sqrt(2/3)
		MultiValueSeries bb = run(new CoreIndicators(), "BB", "3", "2", null, 2);
		double sd = Math.sqrt(2 / 3.0);
		assertEquals(11 + 2 * sd, bb.getDouble(2, 0), E);
		assertEquals(11 - 2 * sd, bb.getDouble(2, 1), E);
		// 15 13 16: mean 44/3
		double m = 44 / 3.0, d = Math.sqrt(((15 - m) * (15 - m) + (13 - m) * (13 - m) + (16 - m) * (16 - m)) / 3);
		assertEquals(m + 2 * d, bb.getDouble(6, 0), E);
	}

	@Test
	public void stochastics() {
		// %K(3): (close - lowest low) / (highest high - lowest low): 40, 60, 500/7, 20, 200/3, 75 from bar 2
		MultiValueSeries fs = run(new CoreIndicators(), "FS", "3", "3", null, 2);
		assertEquals(40.0, fs.getDouble(2, 0), E);
		assertEquals(60.0, fs.getDouble(3, 0), E);
		assertEquals(20.0, fs.getDouble(5, 0), E);
		assertEquals((40 + 60 + 500 / 7.0) / 3, fs.getDouble(4, 1), E); // %D(3)
		// slow %K is the 3-bar mean of %K
		MultiValueSeries ss = run(new CoreIndicators(), "SS", "3", "3", null, 2);
		assertEquals((60 + 500 / 7.0 + 20) / 3, ss.getDouble(5, 0), E);

		MultiValueSeries wlr = run(new CoreIndicators(), "WLR", "3", null, null, 1);
		assertEquals(-40.0, wlr.getValue(3), E); // highs 14 13 15, lows 11 10 12: (15 - 13) / 5
	}

	@Test
	public void regressions() {
		// TSF(3) at bar 3: the line through (0,10) (1,12) (2,11) is 10.5 + x/2, at x = 3: 12
		MultiValueSeries tsf = run(new CoreIndicators(), "TSF", "3", null, null, 1);
		assertEquals(12.0, tsf.getValue(3), E);
		// LRC over all bars: y = 10 + x, widest distance 2 (bar 5: 13 against 15)
		MultiValueSeries lrc = run(new CoreIndicators(), "LRC", null, null, null, 3);
		assertEquals(15.0, lrc.getDouble(5, 0), E);
		assertEquals(17.0, lrc.getDouble(5, 1), E);
		assertEquals(13.0, lrc.getDouble(5, 2), E);
		MultiValueSeries lrc2 = run(new CoreIndicators(), "LRC2", null, null, null, 3);
		assertEquals(16.0, lrc2.getDouble(5, 1), E);
		// LRS(3): slope through 11 13 15 is 2, through 15 13 16 is 0.5
		MultiValueSeries lrs = run(new BandIndicators(), "LRS", "3", null, null, 1);
		assertEquals(2.0, lrs.getValue(4), E);
		assertEquals(0.5, lrs.getValue(6), E);
	}

	@Test
	public void standardError() {
		// SE(3) at bar 3: 12 11 13 about the line 11.5 + x/2 leave .5 -1 .5; sqrt(1.5 / (3 - 2))
		assertEquals(Math.sqrt(1.5), run(new BandIndicators(), "SE", "3", null, null, 1).getValue(3), E);
	}

	@Test
	public void bandIndicatorBranches() {
		BandIndicators band = new BandIndicators();
		// prices of a bar: typical (h+l+c)/3, median (h+l)/2, weighted close (2c+h+l)/4
		assertEquals(13 + 1 / 3.0, run(band, "TPr", null, null, null, 1).getValue(3), E);
		assertEquals(13.5, run(band, "MPr", null, null, null, 1).getValue(3), E);
		assertEquals(13.25, run(band, "WCPr", null, null, null, 1).getValue(3), E);

		// Keltner(2) at bar 2: typical 37/3 and 34/3, range 3: mean 71/6 +- 3
		MultiValueSeries kc = run(band, "KC", "2", null, null, 3);
		assertEquals(71 / 6.0 + 3, kc.getDouble(2, 0), E);
		assertEquals(71 / 6.0, kc.getDouble(2, 1), E);
		assertEquals(71 / 6.0 - 3, kc.getDouble(2, 2), E);

		// ATR(2): true ranges 3 4 3 4 ..., seed (3+4)/2, then Wilder (prev + tr)/2
		MultiValueSeries atr = run(band, "ATR", "2", null, null, 1);
		assertEquals(3.25, atr.getValue(2), E);
		assertEquals(3.625, atr.getValue(3), E);

		// standard deviation(3) of 12 11 13
		assertEquals(Math.sqrt(2 / 3.0), run(band, "SD", "3", null, null, 1).getValue(3), E);

		// Ribbon 2..4 in 3 threads: MA2, MA3, MA4, one line each
		MultiValueSeries rma = run(band, "RMA", "2", "4", "3", 3);
		assertEquals(12.0, rma.getDouble(3, 0), E);
		assertEquals(12.0, rma.getDouble(3, 1), E);
		assertEquals(11.5, rma.getDouble(3, 2), E);

		// LRCX at 50%: the trend 10 + x, +- half the widest distance 2
		MultiValueSeries lrcx = run(band, "LRCX", "50", null, null, 3);
		assertEquals(10.0, lrcx.getDouble(0, 0), E);
		assertEquals(11.0, lrcx.getDouble(0, 1), E);
		assertEquals(9.0, lrcx.getDouble(0, 2), E);

		// zig zag by $1.5: the turning points (bar 0, 10) (bar 4, 15) (bar 5, 13), then the last one twice
		MultiValueSeries zz = run(band, "ZZ2", "1.5", null, null, 1);
		assertEquals(5, zz.getCount());
		assertEquals(day(0), zz.times[0]);
		assertEquals(day(4), zz.times[1]);
		assertEquals(15.0, zz.getValue(1), E);
		assertEquals(day(5), zz.times[2]);
		assertEquals(13.0, zz.getValue(2), E);
		assertEquals(18.0, zz.getValue(3), E);

		// the Ultimate Oscillator starts at its longest cycle
		MultiValueSeries uosc = run(band, "UOSC", "1", "2", "3", 1);
		assertEquals(3, uosc.getFirstIndex());
		assertEquals(7, uosc.getLastIndex());
	}

	@Test
	public void moneyFlowIndex() {
		// MFI(2) at bar 2: typical prices c + 1/3; up on bar 1 (volume 200), down on bar 2 (volume 150)
		double pos = (12 + 1 / 3.0) * 200, neg = (11 + 1 / 3.0) * 150;
		assertEquals(100 * pos / (pos + neg), run(new BandIndicators(), "MFI", "2", null, null, 1).getValue(2), E);
	}

	@Test
	public void trix() {
		// EMA(3), k 1/2: 10 11 11 12 13.5 13.25 14.625 16.3125; again from bar 2 (seed 11):
		// 11.5 12.5 12.875 13.75 15.03125; again from bar 4 (seed 12.5): 12.6875 13.21875 14.125
		assertEquals((14.125 - 13.21875) / 13.21875 * 100, run(new BandIndicators(), "TRIX", null, null, null, 1).getValue(7), E);
	}

	@Test
	public void providersFallThrough() {
		Vector providers = providers();
		MultiValueSeries out = new MultiValueSeries(C.length, 3);
		// RMA is defined by the core indicators but computed by the band indicators only
		assertFalse(new CoreIndicators().calculate(null, "RMA", bars(), out, new String[] { "2", "4", "3" }));
		assertTrue(Skill.calculate(providers, null, "RMA", bars(), out, new String[] { "2", "4", "3" }));
		assertEquals(11.5, out.getDouble(3, 2), E);
		out = new MultiValueSeries(C.length, 3);
		assertTrue(Skill.calculate(providers, null, "LRCX", bars(), out, new String[] { "100", null, null }));
		assertEquals(12.0, out.getDouble(0, 1), E);
		// nobody computes these: the heat index nor a name no provider knows
		assertFalse(Skill.calculate(providers, null, "RG_HI", bars(), out, new String[] { "0", null, null }));
		assertFalse(Skill.calculate(providers, null, "NONE", bars(), out, new String[] { "1", null, null }));
	}

	@Test
	public void addEditRemoveStudy() {
		// J21: the study set keeps the study; the chart computes it from the series
		StudySet set = new StudySet("default");
		CompareSeries ma = study("MA", "3", null, null);
		set.studies.addElement(new StudyRef(ma.source, ma.params, null));
		assertEquals("MA,3|PREFS=.last", set.toParamString());
		assertTrue(ma.calculate(providers(), null, bars(), new Vector(), null, null));
		assertEquals(12.0, ma.series.getValue(3), E);
		// edit: the same study with another period
		ma.params[0] = "2"; // the study and its saved copy share the parameters
		assertEquals("MA,2|PREFS=.last", set.toParamString());
		assertTrue(ma.calculate(providers(), null, bars(), new Vector(), null, null));
		assertEquals(11.5, ma.series.getValue(2), E);
		// remove
		set.studies.removeElementAt(0);
		assertEquals(-1, set.toParamString().indexOf("MA"));
	}

	@Test
	public void studyOnStudyAndOnVolume() {
		Vector studies = new Vector();
		CompareSeries mom = study("MOM", "1", null, null);     // 2 -1 2 2 -2 3 2 from bar 1
		CompareSeries onMom = study("MA", "2", null, "MOM,1");  // MA(2) of the momentum
		studies.addElement(mom);
		studies.addElement(onMom);
		assertTrue(onMom.calculate(providers(), null, bars(), studies, null, null));
		assertNotNull(mom.series); // computed first, on demand
		MultiValueSeries f = onMom.series;
		assertEquals(C.length, f.times.length);
		for (int i = 0; i < 3; i++)
			assertEquals(Long.MIN_VALUE, f.times[i]);
		assertEquals(day(3), f.times[3]);
		assertEquals(0.5, f.getValue(3), E);   // (-1 + 2) / 2
		assertEquals(2.0, f.getValue(4), E);   // (2 + 2) / 2
		assertEquals(0.5, f.getValue(6), E);   // (-2 + 3) / 2

		CompareSeries onVolume = study("MA", "2", null, "Volume");
		assertTrue(onVolume.calculate(providers(), null, bars(), studies, null, null));
		assertEquals(175.0, onVolume.series.getValue(2), E);
		assertEquals(225.0, onVolume.series.getValue(3), E);
	}

	@Test
	public void heatIndexFromServerLines() {
		// J27: the server's heatindex lines fill the companion series; the study shows its closes
		StockSeries bars = bars();
		bars.next = new StockSeries("HeatIndex", "");
		bars.next.addBar(new Bar(new Date(day(1)), 40, 60, 30, 55, 0L, 0L));
		bars.next.addBar(new Bar(new Date(day(2)), 55, 70, 50, 65, 0L, 0L));
		CompareSeries heat = study("RG_HI", "0", null, null);
		assertTrue(heat.calculate(providers(), null, bars, new Vector(), null, null));
		assertEquals(Long.MIN_VALUE, heat.series.times[0]);
		assertEquals(day(1), heat.series.times[1]);
		assertEquals(55.0, heat.series.getValue(1), E);
		assertEquals(65.0, heat.series.getValue(2), E);
		assertEquals(Long.MIN_VALUE, heat.series.times[3]);
		// without the server's values there is nothing to show
		assertFalse(heat.calculate(providers(), null, bars(), new Vector(), null, null));
		assertNull(heat.series);
	}

	@Test
	public void comparisonWithAnotherSymbol() {
		// J25: the other symbol's closes are matched by date; relative strength and spread
		final StockSeries spx = new StockSeries("$SPX", "S&P");
		for (int i = 1; i < C.length; i++)
			if (i != 3)
				spx.addBar(new Bar(new Date(day(i)), 0, 0, 0, 4 * i, 0L, 0L));
		Resolver resolver = new Resolver() {
			public BarSeries resolve(String name, String context) {
				return "$SPX".equals(name) ? spx : null;
			}
		};
		MultiValueSeries rs = new MultiValueSeries(C.length, 2);
		assertTrue(new BandIndicators().calculate(resolver, "RS", bars(), rs, new String[] { "$spx", null, null }));
		assertEquals(Long.MIN_VALUE, rs.times[0]);    // no $SPX bar that day
		assertEquals(12 / 4.0, rs.getDouble(1, 0), E);
		assertEquals(12 / 4.0, rs.getDouble(1, 1), E); // the first ratio is the base line
		assertEquals(Long.MIN_VALUE, rs.times[3]);
		assertEquals(15 / 16.0, rs.getDouble(4, 0), E);
		MultiValueSeries spread = new MultiValueSeries(C.length, 1);
		assertTrue(new BandIndicators().calculate(resolver, "SPRD", bars(), spread, new String[] { "$SPX", null, null }));
		assertEquals(18 - 28.0, spread.getValue(7), E);
	}

	@Test
	public void everyListedStudyHasADefinition() {
		// J24: the tree lists StudyInfo names; each must resolve to a definition once the providers are registered
		StudyInfo.initialize(true, true, true);
		study("MA", null, null, null);
		Vector missing = new Vector();
		for (int i = 1; i < StudyInfo.studyList.size(); i++) {
			StudyInfo info = (StudyInfo) StudyInfo.studyList.elementAt(i);
			if (!info.isHeader && Skill.findByName(info.name) == null)
				missing.addElement(info.name);
		}
		assertEquals("[LRSN, FVE, FGPT]", missing.toString()); // no definition in the files
	}

	/** Labels of the swing lines a Fib-Gann projection paints on a scale where bar i is at x = i. */
	static Vector swingLabels(String name, double[] closes) {
		final StockSeries bars = new StockSeries("FG", "FG");
		for (int i = 0; i < closes.length; i++)
			bars.addBar(new Bar(new Date(day(i)), closes[i], closes[i], closes[i], closes[i], 0L, 0L));
		ChartScale scale = new ChartScale(null, null) {
			public Date dateAt(int i) {
				return i >= 0 && i < bars.getCount() ? new Date(day(i)) : null;
			}
			public int[] getRange(Date a, Date b, boolean extend) {
				return new int[] { bars.indexOf(a), bars.indexOf(b) };
			}
			public int priceToY(double price) {
				return (int) price;
			}
		};
		final Vector labels = new Vector();
		ShapePainter painter = new ShapePainter() {
			public void drawLine(java.awt.Graphics g, int x1, int y1, int x2, int y2, boolean dash, String label, ChartItem parent, Vector v) {
				labels.addElement(x1 + "-" + x2 + " " + label);
			}
		};
		CompareSeries study = study(name, "10", "0.25", "2");
		assertTrue(study.calculate(providers(), null, bars, new Vector(), scale, painter));
		assertTrue(study.projection instanceof SwingProjection);
		assertEquals(day(4), study.series.times[4]);
		assertEquals(Double.MIN_VALUE, study.series.getValue(4), 0);
		study.projection.setScale(scale);
		study.projection.paint(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics(), 0, new Vector());
		return labels;
	}

	@Test
	public void fibGannSwings() {
		// 100 110 120 110 100 with a 10% wave: the fall of 10 from 120 is 8% of the price
		// (FGPC: no swing yet) but half of the 20 point rise (FGPR: the rise 0..2 is confirmed, +20%)
		double[] closes = { 100, 110, 120, 110, 100 };
		String change = swingLabels("FGPC", closes).toString();
		assertEquals(-1, change.indexOf("Confirmed"));
		assertTrue(change, change.indexOf("0-2 Developing Swing\nChanged: 20%") >= 0);
		String retrace = swingLabels("FGPR", closes).toString();
		assertTrue(retrace, retrace.indexOf("0-2 Confirmed Swing\nChanged: 20%") >= 0);
		assertEquals(retrace, -1, retrace.indexOf("\u221e")); // the first swing has no swing before it to retrace
	}
}
