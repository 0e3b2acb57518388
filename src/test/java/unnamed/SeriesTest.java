package unnamed;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/** The price series: bars, ranges, split entries, padding, study output and loading by date. */
public class SeriesTest {

	static long day(int i) {
		return new Date(124, 0, 1 + i).getTime();
	}

	static StockSeries series(String key, int from, int to) {
		StockSeries s = new StockSeries(key, key);
		for (int i = from; i < to; i++)
			s.addBar(new Bar(new Date(day(i)), 10 + i, 12 + i, 9 + i, 11 + i, 100 * (i + 1), 5 + i));
		return s;
	}

	@Test
	public void barsGrowAndKeepTheirRanges() {
		StockSeries s = series("A", 0, 60); // beyond the first 50 spare slots
		assertEquals(60, s.getCount());
		assertEquals(11.0, s.closes[0], 0);
		assertEquals(70.0, s.closes[59], 0);
		assertEquals(s.closes[59], s.getDouble(59, 3), 0);
		assertEquals(0.0, s.getDouble(60, 3), 0); // past the last bar
		s.computeRanges();
		assertEquals(day(0), s.extremes.minTime);
		assertEquals(day(59), s.extremes.maxTime);
		assertEquals(9.0, s.extremes.minPrice, 0);
		assertEquals(71.0, s.extremes.maxPrice, 0);
		assertEquals(100, s.extremes.minVolume);
		assertEquals(6000, s.extremes.maxVolume);
		assertEquals(5, s.extremes.minOpenInterest);
		assertEquals(64, s.extremes.maxOpenInterest);
	}

	@Test
	public void barsAreFoundByDate() {
		StockSeries s = series("A", 0, 5);
		assertEquals(13.0, s.getBar(new Date(day(2))).close, 0);
		assertEquals(2, s.getBarIndex(new Date(day(2))));
		assertNull(s.findBar(new Date(day(2) + 1)));  // only exact times
		assertNull(s.findBar(new Date(day(9))));
		assertEquals(-1, s.indexOf(new Date(day(-1))));
		assertEquals(15.0, s.getLastBar().close, 0);
		// out of range indexes give the first bar
		assertEquals(11.0, s.getBar(7).close, 0);
	}

	@Test
	public void splitEntriesByDate() {
		StockSeries s = series("A", 0, 5);
		CorporateEvent split = new CorporateEvent();
		split.date = day(2);
		split.split = 2;
		s.addEntry(split);
		CorporateEvent again = new CorporateEvent();
		again.date = day(2);
		again.split = 3;
		s.addEntry(again); // the same date replaces
		assertEquals(1, s.getEntryCount());
		Enumeration e = s.getSplitEvents();
		assertEquals(3, ((CorporateEvent) e.nextElement()).split);
		assertFalse(e.hasMoreElements());
	}

	@Test
	public void paddingFromTheBaseSeries() {
		StockSeries base = series("BASE", 0, 10);
		StockSeries s = series("A", 4, 8);
		assertSame(s, s.withLeadingBars(2)); // no base series
		s.baseSeries = base;
		assertSame(s, s.withLeadingBars(0));
		StockSeries padded = s.withLeadingBars(2);
		assertEquals(6, padded.getCount());
		assertEquals(day(2), padded.times[0]); // two base bars before the first own bar
		assertEquals(day(4), padded.times[2]);
		assertEquals(day(7), padded.times[5]);
		assertSame(padded, padded.withLeadingBars(0));
	}

	@Test
	public void paddingFromABaseSeriesThatStartsLater() {
		StockSeries base = series("BASE", 0, 10);
		base.setFirstIndex(1);
		StockSeries s = series("A", 4, 8);
		s.baseSeries = base;
		StockSeries padded = s.withLeadingBars(2);
		assertEquals(day(2), padded.times[0]);
		assertEquals(day(3), padded.times[1]);
	}

	@Test
	public void attributesKeepAnyObject() {
		StockSeries s = series("A", 0, 2);
		Object adapter = new Object();
		s.setProperty("adapter", adapter);
		assertSame(adapter, s.getProperty("adapter"));
	}

	@Test
	public void studyOfAStudyWithoutValuesHasNone() {
		Vector studies = new Vector();
		CompareSeries ma = StudiesTest.study("MA", "10", null, null); // no value on 5 bars
		CompareSeries onMa = StudiesTest.study("MA", "2", null, "MA,10");
		studies.addElement(ma);
		studies.addElement(onMa);
		assertTrue(onMa.calculate(StudiesTest.providers(), null, series("A", 0, 5), studies, null, null));
		assertEquals(0, onMa.series.getCount());
	}

	@Test
	public void comparedSymbolIsDescribed() {
		assertEquals("(KO)", new CompareSeries("KO").getFullName());
	}

	@Test
	public void emptyStudySetKeepsOnlyItsPreferences() {
		assertEquals("PREFS=.last", new StudySet("none").toParamString());
	}

	@Test
	public void studyDefinedWithRangesKeepsItsFlags() {
		Skill skill = new Skill("UOSC", "Ultimate Oscillator", 1, "x3", "First Cycle", 7, "Second Cycle", 14, "Third Cycle", 28, 1, 1,
			new double[] { 50 }, new double[] { 0, 100 });
		assertEquals(1, skill.flags);
	}

	@Test
	public void studyOutputAppendsScalesAndRanges() {
		MultiValueSeries out = new MultiValueSeries(5, 2);
		out.clear();
		SeriesUtil.appendValue(out, day(1), 3.0);
		SeriesUtil.appendValue(out, day(3), 4.0);
		assertEquals(2, out.getCount());
		assertEquals(day(3), out.getTime(1));
		assertEquals(4.0, out.getValue(1), 0);
		assertEquals(1, out.searchTime(day(3)));
		assertEquals(-1, out.searchTime(day(2)));

		// values over a million are shown in thousands
		MultiValueSeries big = new MultiValueSeries(3, 1);
		for (int i = 0; i < 3; i++) {
			big.setLong(i, day(i));
			big.setDouble(i, 2000000.0 * (i + 1));
		}
		big.refresh();
		assertEquals(3, big.scaleIndex);
		assertEquals(6000.0, big.getValue(2), 0);

		// the range skips placeholders and bars outside the dates
		big.setDouble(1, Double.MIN_VALUE);
		big.setBounds(Double.MAX_VALUE, -Double.MAX_VALUE);
		big.computeRange(new Date(day(0)), new Date(day(1)));
		assertEquals(2000.0, big.extremes.minPrice, 0);
		assertEquals(2000.0, big.extremes.maxPrice, 0);
		assertEquals(day(1), big.extremes.maxTime);
	}

	@Test
	public void otherSeriesLoadedByDate() {
		final StockSeries other = series("B", 1, 4);
		Resolver resolver = new Resolver() {
			public BarSeries resolve(String name, String context) {
				return name.equals("B") ? other : null;
			}
		};
		StockSeries s = series("A", 0, 5);
		double[] v = SeriesUtil.loadSeries(resolver, s, "B");
		assertEquals(0.0, v[0], 0);
		assertEquals(12.0, v[1], 0);
		assertEquals(14.0, v[3], 0);
		assertEquals(0.0, v[4], 0);
		// checked: dates without a bar are marked
		v = SeriesUtil.loadSeriesChecked(resolver, s, "B", true);
		assertEquals(Double.MIN_VALUE, v[0], 0);
		assertEquals(12.0, v[1], 0);
		// short symbols are loaded by label
		assertEquals(12.0, SeriesUtil.loadSeriesByLabel(resolver, series("$X", 0, 5), "B", "C")[1], 0);
	}
}
