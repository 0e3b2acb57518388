/*
 * Finds price swings in a bar series and draws them, together with Fibonacci-timed price
 * projections, on a chart. setSeries resets all state and then replays advance once per bar, with
 * offset naming the bar being processed. advance detects new extremes and threshold reversals and
 * calls updateSwing, which builds swing segments; buildProjections then builds projection markers.
 * Segments and markers are stored in two hashtables keyed by source strings, and paint and getText
 * read those tables. putSwingLine and buildProjections read this.scale, so the scale must be set
 * before setSeries runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SwingProjection extends AbstractLevelStudy {
	/**
	 * Shows up to two decimals, with negatives prefixed by a minus sign.
	 */
	private static DecimalFormat valueFormat = new DecimalFormat("0.##;-0.##");
	private static int STEP_ADVANCE = 1;
	public static int MODE_FIXED = 0;
	public static int MODE_ADAPTIVE = 1;
	/**
	 * These three keys are compared with == in updateSwing and buildProjections, so callers must
	 * pass these exact constants and not equal strings built elsewhere.
	 */
	private static String CONFIRMED_KEY = "con";
	private static String DEVELOPING_FIRST_KEY = "dev1";
	private static String DEVELOPING_SECOND_KEY = "dev2";
	private static String LOW_SIDE = "L";
	private static String HIGH_SIDE = "H";
	private int projectionCount = 0;
	private boolean swingActive = false;
	private int windowSize = 1;
	private int mode = MODE_ADAPTIVE;
	private double threshold = 0.05;
	private Color baseColor = Color.blue;
	private Color projectionColor = Color.yellow.darker();
	private int projectionLevels = 1;
	private double projectionStep = 0.25;
	private int projectionSpan = 2;
	private int useAdaptiveHigh = 0;
	private int useAdaptiveLow = 0;
	/**
	 * Bar positions relative to offset (0 is the current bar, -3 three bars back);
	 * Integer.MIN_VALUE means unset, and advance decrements every set one per bar so each keeps
	 * pointing at the same bar.
	 */
	private int olderSwingIndex = Integer.MIN_VALUE;
	private int swingIndex = Integer.MIN_VALUE;
	private int previousSwingIndex = Integer.MIN_VALUE;
	private int swingEndIndex = Integer.MIN_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, used here as the unset marker, not as a
	 * negative bound.
	 */
	private double swingBaseValue = Double.MIN_VALUE;
	private double swingExtremeValue = Double.MIN_VALUE;
	private double previousSwingValue = Double.MIN_VALUE;
	private double pendingValue = Double.MIN_VALUE;
	/**
	 * Seven-slot histories with the newest entry at 0, shifted right on each confirmed swing.
	 */
	private double[] previousValueHistory = new double[7];
	private String swingSide = null;
	private int barsSinceSwing = 0;
	private int[] swingIndexHistory = new int[7];
	private double[] extremeHistory = new double[7];
	// projection ratios, each paired with the label at the same position
	private double[] fibonacciRatios = new double[] {0.382, 1.618, 0.500, 1.732, 0.618, 2.000, 0.707, 2.618, 1.000, 3.000};
	private String[] fibonacciLabels = new String[] {"DR", "DR", "C", "C", "DC", "DC", "A1", "A1", "A2", "A2"};
	/**
	 * Set by updateSwing and consumed at the end of advance, so projections are rebuilt only after
	 * both developing lines for the bar are current.
	 */
	private boolean pendingConfirmedRefresh = false;
	private boolean pendingDevelopingRefresh = false;
	private BarSeries bars;
	private MultiValueSeries dataSeries;
	private CompareSeries setting;
	private double[] highSeries;
	private double[] lowSeries;
	private int currentIndex;
	private int offset;
	private Hashtable swingProjections = new Hashtable();
	private Hashtable projectionPoints = new Hashtable();

	public SwingProjection(CompareSeries setting, ShapePainter painter) {
		super(painter);
		this.setting = setting;
	}

	public final String getDescription() {
		return setting.getKey();
	}

	public final String getText() {
		String result = (setting.toString() + "\n");
		// Text containing "Proj" is read as a projection key of the form
		// source+"Proj"+level+ratio+width; any other text replaces the setting line entirely.
		if (comment.indexOf("Proj") >= 0) {
			if (comment.startsWith(CONFIRMED_KEY)) {
				result += "Confirmed Swing Projection\n";
			} else {
				result += "Developing Swing Projection\n";
			}
			// the ratio index is the second digit after "Proj"
			int digitPosition = comment.indexOf("Proj") + 5;
			// For "dev1Proj032" the digit is 3, giving "Fibonacci Number: 1.732 (C)"; this relies
			// on level and ratio indices being single digits.
			int projectionIndex = Integer.parseInt(comment.substring(digitPosition, digitPosition + 1));
			result += ("Fibonacci Number: " + fibonacciRatios[projectionIndex] + " (" + fibonacciLabels[projectionIndex] + ")");
		} else {
			result = comment;
		}
		return result;
	}

	/**
	 * A malformed or missing option leaves the earlier value in place; the threshold option is a
	 * percentage, so "5" becomes 0.05.
	 */
	public final void setSeries(final BarSeries bars, final MultiValueSeries dataSeries, final int mode, final String[] options) {
		for (int i = 0; i < bars.getCount(); i++) {
			dataSeries.times[i] = bars.getTime(i);
			// Seeding with Double.MIN_VALUE lets the first positive projection written by
			// buildProjections exceed the stored value.
			dataSeries.setDouble(i, Double.MIN_VALUE);
		}
		this.swingProjections.clear();
		this.projectionPoints.clear();
		this.mode = mode;
		try {
			this.threshold = (new Double(options[0])).doubleValue() / 100.0;
		} catch (Exception e) {
		}
		try {
			this.projectionStep = (new Double(options[1])).doubleValue();
		} catch (Exception e) {
		}
		try {
			this.projectionSpan = Integer.parseInt(options[2]);
		} catch (Exception e) {
		}
		this.bars = bars;
		this.dataSeries = dataSeries;
		// Clearing the history makes the slot 6 checks in updateSwing wait until seven swings have
		// been recorded.
		for (int i = 0; i < 7; i++) {
			this.swingIndexHistory[i] = Integer.MIN_VALUE;
		}
		if (this.useAdaptiveHigh == 0) {
			this.highSeries = bars.closes;
		} else {
			this.highSeries = bars.highs;
		}
		if (this.useAdaptiveLow == 0) {
			this.lowSeries = bars.closes;
		} else {
			this.lowSeries = bars.lows;
		}
		this.lowSeries = bars.closes;
		this.swingActive = false;
		this.offset = 0;
		// Replays every bar in order; offset equals the bar index during each advance, so
		// valueAt(0, …) reads that bar.
		for (int i = 0; i < bars.getCount(); i++) {
			advance(0, STEP_ADVANCE);
			this.offset++;
		}
	}

	public final void paint(Graphics graphics, int pad, Vector segments) {
		Enumeration keys = this.swingProjections.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			SwingSegment segment = (SwingSegment) this.swingProjections.get(key);
			int[] clipped;
			// Segments clipped fully off-screen return null and are skipped.
			if ((clipped = Drawing.clipSegment(this.scale, segment.start, segment.end, false)) != null) {
				int x1 = clipped[0];
				int y1 = clipped[1];
				int x2 = clipped[2];
				int y2 = clipped[3];
				graphics.setColor(segment.color);
				String label;
				if (key.startsWith(CONFIRMED_KEY)) {
					label = "Confirmed Swing\n";
				} else {
					label = "Developing Swing\n";
				}
				String message = (label + "Changed: " + valueFormat.format(segment.changedRatio * 100) + "%");
				if (segment.retracedRatio > 0.0) {
					message += ("\nRetraced: " + valueFormat.format(segment.retracedRatio * 100) + "%");
				}
				getPainter().drawLine(graphics, x1, y1, x2, y2, true, message, this, segments);
			}
		}
		Enumeration keys2 = this.projectionPoints.keys();
		while (keys2.hasMoreElements()) {
			String key = (String) keys2.nextElement();
			ProjectionPoint projectionPoint = (ProjectionPoint) this.projectionPoints.get(key);
			int x = this.scale.dateToX(projectionPoint.point.getDate());
			int y = this.scale.priceToY(projectionPoint.point.getValue());
			graphics.setColor(projectionPoint.color);
			// Marker size follows the bar width, clamped between 2 and 7 pixels.
			int painterHeight = Math.max(2, Math.min(this.scale.getBarWidth(), 7));
			getPainter().drawMarker(graphics, x, y, projectionPoint.shape, painterHeight, key, this, segments);
		}
	}

	/**
	 * Processes the bar at offset. It shifts relative indices, seeds the swing once enough bars
	 * exist, tests for a reversal, tracks new extremes and the counter-move, and finally runs any
	 * deferred projection rebuild.
	 */
	private void advance(final int skip, final int length) {
		this.currentIndex = 0;
		double high = valueAt(this.currentIndex, this.highSeries);
		double low = valueAt(this.currentIndex, this.lowSeries);
		double close = valueAt(this.currentIndex, this.bars.closes);
		if (length == STEP_ADVANCE) {
			// Confirmed segments are keyed "con"+projectionCount, so wrapping after 100 caps them
			// at 101 keys, with newer segments overwriting older ones.
			if (this.projectionCount > 100) {
				this.projectionCount = 0;
			}
			if (this.olderSwingIndex != Integer.MIN_VALUE) {
				this.olderSwingIndex--;
			}
			if (this.swingIndex != Integer.MIN_VALUE) {
				this.swingIndex--;
			}
			if (this.previousSwingIndex != Integer.MIN_VALUE) {
				this.previousSwingIndex--;
			}
			if (this.swingEndIndex != Integer.MIN_VALUE) {
				this.swingEndIndex--;
			}
			for (int i = 0; i < 7; i++) {
				if (this.swingIndexHistory[i] != Integer.MIN_VALUE) {
					this.swingIndexHistory[i]--;
				}
			}
		}
		if (this.olderSwingIndex == Integer.MIN_VALUE) {
			this.olderSwingIndex = 0;
		}
		if (this.swingBaseValue == Double.MIN_VALUE) {
			this.swingBaseValue = close;
		}
		if (!this.swingActive) {
			boolean baseValuesFound = false;
			// Seeding needs 2*windowSize bars; with windowSize 1 it first runs at offset 2 and
			// scans the current and previous bar.
			if (this.offset >= this.windowSize << 1) {
				int relativeIndex = this.currentIndex;
				int lowestIndex = relativeIndex;
				int highestIndex = relativeIndex;
				double highestPrice = valueAt(0, this.highSeries);
				double lowestPrice = valueAt(0, this.lowSeries);
				for (int i = relativeIndex; i > relativeIndex - (this.windowSize << 1); i--) {
					if (valueAt(i, this.highSeries) > highestPrice) {
						highestPrice = valueAt(i, this.highSeries);
						highestIndex = i;
					}
					if (valueAt(i, this.lowSeries) < lowestPrice) {
						lowestPrice = valueAt(i, this.lowSeries);
						lowestIndex = i;
					}
				}
				// The larger move away from the base decides the side; base 100, highest 104 and
				// lowest 98 give 4 > 2, so the swing starts at the high and side becomes LOW_SIDE.
				if (highestPrice - this.swingBaseValue > this.swingBaseValue - lowestPrice) {
					this.swingSide = LOW_SIDE;
					this.swingIndex = highestIndex - relativeIndex;
					this.swingExtremeValue = highestPrice;
					updateSwing(DEVELOPING_FIRST_KEY);
					this.previousSwingIndex = this.swingIndex;
					this.previousSwingValue = highestPrice;
					this.swingEndIndex = 0;
					this.pendingValue = valueAt(relativeIndex, this.bars.closes);
					updateSwing(DEVELOPING_SECOND_KEY);
				} else {
					this.swingSide = HIGH_SIDE;
					this.swingIndex = lowestIndex - relativeIndex;
					this.swingExtremeValue = lowestPrice;
					updateSwing(DEVELOPING_FIRST_KEY);
					this.previousSwingIndex = this.swingIndex;
					this.previousSwingValue = lowestPrice;
					this.swingEndIndex = 0;
					this.pendingValue = valueAt(relativeIndex, this.bars.closes);
					updateSwing(DEVELOPING_SECOND_KEY);
				}
				baseValuesFound = (this.swingSide != null);
			}
			this.swingActive = baseValuesFound;
		}
		if (length == STEP_ADVANCE) {
			this.barsSinceSwing++;
			// A reversal is tested only after more than windowSize bars have passed without a new
			// extreme.
			if (this.barsSinceSwing > this.windowSize) {
				if (this.swingIndex != this.swingEndIndex) {
					double swingChange = Math.abs(this.previousSwingValue - this.pendingValue);
					double thresholdChange;
					if (this.mode == MODE_FIXED) {
						// Fixed mode measures the counter-move against the whole prior swing; with
						// base 100, extreme 110 and pending 104, it gives 6/10 = 0.6.
						thresholdChange = swingChange / Math.abs(this.swingExtremeValue - this.swingBaseValue);
					} else {
						// Adaptive mode measures it against the extreme price: the same numbers
						// give 6/110 ≈ 0.0545, which confirms at the default threshold of 0.05.
						thresholdChange = swingChange / this.swingExtremeValue;
					}
					if (this.swingSide == LOW_SIDE && thresholdChange >= this.threshold) {
						this.barsSinceSwing = 0;
						this.swingSide = HIGH_SIDE;
						updateSwing(CONFIRMED_KEY);
					} else if (this.swingSide == HIGH_SIDE && thresholdChange >= this.threshold) {
						this.barsSinceSwing = 0;
						this.swingSide = LOW_SIDE;
						updateSwing(CONFIRMED_KEY);
					}
				}
				if (this.swingActive) {
					updateSwing(DEVELOPING_FIRST_KEY);
					updateSwing(DEVELOPING_SECOND_KEY);
				}
			}
		}
		double developingLow = low;
		double developingHigh = high;
		// A bar that reaches past the current extreme extends the swing, moves the extreme to this
		// bar and restarts the bar count.
		if (this.swingSide == LOW_SIDE) {
			if (developingHigh >= this.swingExtremeValue) {
				this.barsSinceSwing = 0;
				this.swingIndex = 0;
				this.swingExtremeValue = developingHigh;
				updateSwing(DEVELOPING_FIRST_KEY);
				this.previousSwingIndex = 0;
				this.previousSwingValue = developingHigh;
			}
		} else if (this.swingSide == HIGH_SIDE) {
			if (developingLow <= this.swingExtremeValue) {
				this.barsSinceSwing = 0;
				this.swingIndex = 0;
				this.swingExtremeValue = developingLow;
				updateSwing(DEVELOPING_FIRST_KEY);
				this.previousSwingIndex = 0;
				this.previousSwingValue = developingLow;
			}
		}
		// pendingValue follows the furthest counter-move since the last extreme; it restarts at
		// this bar whenever the extreme has just moved.
		if (this.barsSinceSwing == 0) {
			this.swingEndIndex = 0;
			if (this.swingSide == HIGH_SIDE) {
				this.pendingValue = developingHigh;
			} else if (this.swingSide == LOW_SIDE) {
				this.pendingValue = developingLow;
			}
		} else if (this.swingSide == HIGH_SIDE && developingHigh >= this.pendingValue) {
			this.pendingValue = developingHigh;
			this.swingEndIndex = 0;
		} else if (this.swingSide == LOW_SIDE && developingLow <= this.pendingValue) {
			this.pendingValue = developingLow;
			this.swingEndIndex = 0;
		}
		updateSwing(DEVELOPING_SECOND_KEY);
		if (this.pendingConfirmedRefresh) {
			this.pendingConfirmedRefresh = false;
			buildProjections(CONFIRMED_KEY);
		}
		if (this.pendingDevelopingRefresh) {
			this.pendingDevelopingRefresh = false;
			buildProjections(DEVELOPING_FIRST_KEY);
		}
	}

	private void updateSwing(final String source) {
		// Relative size of the swing: base 100 and extreme 110 give 0.10, which paint shows as
		// "Changed: 10%".
		double swingRatio = (this.swingExtremeValue - this.swingBaseValue) / this.swingBaseValue;
		double extremeRatio = 0;
		// Compares the latest leg with the one before it; a zero-length earlier leg leaves the
		// ratio at 0, so paint omits the Retraced line.
		if (this.extremeHistory[1] - this.extremeHistory[2] != 0) {
			extremeRatio = Math.abs(this.extremeHistory[0] - this.extremeHistory[1]) / Math.abs(this.extremeHistory[1] - this.extremeHistory[2]);
		}
		// On confirmation the finished swing is stored permanently, its end becomes the new base,
		// and the pending counter-move becomes the new extreme.
		if (source == CONFIRMED_KEY) {
			this.projectionCount++;
			putSwingLine(this.olderSwingIndex, this.swingBaseValue, this.swingIndex, this.swingExtremeValue, this.baseColor, source + this.projectionCount, swingRatio, extremeRatio);
			this.olderSwingIndex = this.previousSwingIndex;
			this.swingBaseValue = this.previousSwingValue;
			this.swingIndex = this.swingEndIndex;
			this.swingExtremeValue = this.pendingValue;
			this.previousSwingIndex = this.swingIndex;
			this.previousSwingValue = this.swingExtremeValue;
			System.arraycopy(this.swingIndexHistory, 0, this.swingIndexHistory, 1, this.swingIndexHistory.length - 1);
			System.arraycopy(this.extremeHistory, 0, this.extremeHistory, 1, this.extremeHistory.length - 1);
			this.swingIndexHistory[0] = this.swingIndex;
			this.extremeHistory[0] = this.swingExtremeValue;
			// The next counter-move restarts from the current bar's price on the side opposite the
			// new swing.
			if (this.swingSide == HIGH_SIDE) {
				this.pendingValue = valueAt(this.currentIndex, this.lowSeries);
			} else if (this.swingSide == LOW_SIDE) {
				this.pendingValue = valueAt(this.currentIndex, this.highSeries);
			}
			System.arraycopy(this.previousValueHistory, 0, this.previousValueHistory, 1, this.previousValueHistory.length - 1);
			this.previousValueHistory[0] = this.previousSwingValue;
			if (this.swingIndexHistory[6] != Integer.MIN_VALUE) {
				this.pendingConfirmedRefresh = true;
			}
		}
		if (source == DEVELOPING_FIRST_KEY) {
			putSwingLine(this.olderSwingIndex, this.swingBaseValue, this.swingIndex, this.swingExtremeValue, this.projectionColor, source, swingRatio, extremeRatio);
			this.swingIndexHistory[0] = this.swingIndex;
			this.extremeHistory[0] = this.swingExtremeValue;
			// currentIndex is always 0 when advance runs, so this flag depends only on seven
			// swings having been recorded.
			if (this.swingIndexHistory[6] != Integer.MIN_VALUE) {
				if (this.currentIndex >= -1) {
					this.pendingDevelopingRefresh = true;
				}
			}
		}
		if (source == DEVELOPING_SECOND_KEY) {
			// With no distinct end point for the counter-move, the second developing line is
			// dropped instead of being drawn with zero length.
			if (this.previousSwingIndex == 0 || this.previousSwingIndex == this.swingEndIndex) {
				this.swingProjections.remove(source);
				return;
			}
			// With the adaptive flags at 0, the counter-move line ends at the current bar's close.
			if ((this.swingSide == HIGH_SIDE && this.useAdaptiveHigh == 0) || (this.swingSide == LOW_SIDE && this.useAdaptiveLow == 0)) {
				this.swingEndIndex = 0;
				this.pendingValue = valueAt(0, this.bars.closes);
			}
			double secondSwingRatio = (this.pendingValue - this.previousSwingValue) / this.previousSwingValue;
			double secondExtremeRatio = 0;
			if (this.extremeHistory[0] - this.extremeHistory[1] != 0) {
				secondExtremeRatio = Math.abs(this.pendingValue - this.extremeHistory[0]) / Math.abs(this.extremeHistory[0] - this.extremeHistory[1]);
			}
			putSwingLine(this.previousSwingIndex, this.previousSwingValue, this.swingEndIndex, this.pendingValue, this.projectionColor, source, secondSwingRatio, secondExtremeRatio);
		}
	}

	/**
	 * Projects ten bar positions from past swing spacing times each Fibonacci ratio, and a fan of
	 * prices around the latest extreme. Confirmed projections read the history one slot older,
	 * skipping the developing entry in slot 0.
	 */
	private void buildProjections(final String source) {
		int projectionWidth = (this.projectionSpan << 1) + 1;
		int[] projectionIndices = new int[10];
		int[] indexDeltas = new int[10];
		int unconfirmedIndex = 0;
		if (source == CONFIRMED_KEY) {
			unconfirmedIndex = 1;
		}
		indexDeltas[0] = this.swingIndexHistory[unconfirmedIndex + 0] - this.swingIndexHistory[unconfirmedIndex + 1];
		indexDeltas[1] = indexDeltas[0];
		indexDeltas[2] = this.swingIndexHistory[unconfirmedIndex + 1] - this.swingIndexHistory[unconfirmedIndex + 3];
		indexDeltas[3] = indexDeltas[2];
		indexDeltas[4] = this.swingIndexHistory[unconfirmedIndex + 1] - this.swingIndexHistory[unconfirmedIndex + 5];
		indexDeltas[5] = indexDeltas[4];
		indexDeltas[6] = this.swingIndexHistory[unconfirmedIndex + 1] - this.swingIndexHistory[unconfirmedIndex + 2];
		indexDeltas[7] = indexDeltas[6];
		indexDeltas[8] = this.swingIndexHistory[unconfirmedIndex + 3] - this.swingIndexHistory[unconfirmedIndex + 4];
		indexDeltas[9] = indexDeltas[8];
		if (source == CONFIRMED_KEY) {
			// A confirmed rebuild clears every developing marker that the same level, ratio and
			// width loops could have produced.
			for (int i = 0; i < this.projectionLevels; i++) {
				for (int j = 0; j < 10; j++) {
					for (int k = 0; k < projectionWidth; k++) {
						String key = "dev1Proj" + i + j + k;
						this.projectionPoints.remove(key);
					}
				}
			}
		}
		for (int i = 0; i < 10; i++) {
			if (i < 2 || i > 5) {
				// Example: history 0 at -10 and history 1 at -30 give a delta of 20; 20*0.382 =
				// 7.64, which rounds to 8, plus -10 places the marker at -2.
				projectionIndices[i] = (int) Math.round(indexDeltas[i] * this.fibonacciRatios[i] + this.swingIndexHistory[unconfirmedIndex + 0]);
			} else {
				projectionIndices[i] = (int) Math.round(indexDeltas[i] * this.fibonacciRatios[i] + this.swingIndexHistory[unconfirmedIndex + 1]);
			}
		}
		double[][] projectionValues = new double[this.projectionLevels][];
		for (int i = 0; i < this.projectionLevels; i++) {
			projectionValues[i] = new double[projectionWidth];
		}
		for (int i = 0; i < this.projectionLevels; i++) {
			double sqrtValue = Math.sqrt(this.extremeHistory[i + unconfirmedIndex]);
			double sqrtOffset = this.projectionStep * this.projectionSpan;
			for (int j = 0; j < projectionWidth; j++) {
				// Prices are spaced evenly in square-root space: extreme 100, step 0.25 and span 2
				// give 110.25, 105.0625, 100, 95.0625 and 90.25.
				projectionValues[i][j] = (sqrtValue + sqrtOffset) * (sqrtValue + sqrtOffset);
				sqrtOffset -= this.projectionStep;
			}
		}
		for (int i = 0; i < this.projectionLevels; i++) {
			for (int j = 0; j < 10; j++) {
				for (int k = 0; k < projectionWidth; k++) {
					int markerShape;
					Color projectionColor;
					if (source == CONFIRMED_KEY) {
						projectionColor = this.projectionColor;
						markerShape = 0;
					} else {
						projectionColor = Color.red;
						markerShape = 1;
					}
					// Picks the middle column, the unshifted extreme (k=2 when the width is 5),
					// and gives it a distinct color.
					if (k == (int) ((projectionWidth / 2.0) - 0.5)) {
						if (source == CONFIRMED_KEY) {
							projectionColor = this.baseColor;
							markerShape = 0;
						} else {
							projectionColor = Color.green;
							markerShape = 1;
						}
					}
					int projectionIndex = projectionIndices[j];
					double projectionValue = projectionValues[i][k];
					String key = source + "Proj" + i + j + k;
					Date projectionDate;
					// Positions outside the scale's dates give null, and any earlier marker with
					// that key is removed.
					if ((projectionDate = this.scale.dateAt(this.offset + projectionIndex)) != null) {
						if ((this.offset + projectionIndex) < this.dataSeries.getCount()) {
							// A projection above the stored value replaces it; one below it goes
							// to value slot 1.
							if (projectionValue > this.dataSeries.getValue(this.offset + projectionIndex)) {
								this.dataSeries.setDouble(this.offset + projectionIndex, projectionValue);
							}
							if (projectionValue < this.dataSeries.getValue(this.offset + projectionIndex)) {
								this.dataSeries.setDoubleAt(this.offset + projectionIndex, 1, projectionValue);
							}
						}
						PricePoint projectionPoint = new PricePoint(projectionDate, projectionValue);
						ProjectionPoint curentProjectionPoint = new ProjectionPoint(projectionPoint, markerShape, projectionColor);
						this.projectionPoints.put(key, curentProjectionPoint);
					} else {
						if (this.projectionPoints.containsKey(key)) {
							this.projectionPoints.remove(key);
						}
					}
				}
			}
		}
	}

	/**
	 * Stores or replaces the segment under its source key; if either end falls outside the scale's
	 * dates, the segment is removed.
	 */
	private void putSwingLine(final int startIndex, final double startValue, final int endIndex, final double endValue, final Color color, final String source, final double changedRatio, final double retracedRatio) {
		Date startTime = this.scale.dateAt(this.offset + startIndex);
		Date endTime = this.scale.dateAt(this.offset + endIndex);
		if ((startTime != null) && (endTime != null)) {
			PricePoint startPoint = new PricePoint(startTime, startValue);
			PricePoint endPoint = new PricePoint(endTime, endValue);
			SwingSegment segment = new SwingSegment(startPoint, endPoint, color, changedRatio, retracedRatio);
			this.swingProjections.put(source, segment);
		} else {
			this.swingProjections.remove(source);
		}
	}

	/**
	 * The index is relative to the current bar, so negative values look back; offset plus index
	 * must stay inside the array.
	 */
	private double valueAt(final int index, final double[] values) {
		return values[this.offset + index];
	}
}
