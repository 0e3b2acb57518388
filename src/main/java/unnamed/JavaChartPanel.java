package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The chart canvas: holds the loaded series, lays out the price, volume and study panes,
 * draws them into an offscreen image and hands mouse and keyboard input to ChartMouseHandler.
 */
public final class JavaChartPanel extends Canvas implements RequestCallback {

	public static final SimpleDateFormat dateFormatUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	static { dateFormatUtc.setTimeZone(TimeZone.getTimeZone("UTC")); }

	private static final int AXIS_WIDTH = 56, STRIP = 14, DATE_HEIGHT = 16;
	private static final int[] EXPAND_PERCENT = {5, 10, 20, 40};

	private final ChartController controller;
	private final Object lock = new Object();
	private final TooltipCanvas tooltip;
	private final ChartMouseHandler mouseHandler;
	private final RedrawThread redrawThread;

	public BarWindow dateAxis, barRange;
	public ChartRegion priceRegion, mainAxis, volumeAxis, hoveredRegion, priceRect;
	public Vector subRegions = new Vector();
	public Color[] colorCycle = {Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange,
		new Color(0, 128, 128), new Color(128, 0, 128), Color.gray};
	public ChartDrawing drawing, drawings, annotationLayer, interaction, chartState;

	public StockSeries quoteSeries, series;
	public Vector comparisons = new Vector(), compareSeries = comparisons, studyOverlays = new Vector();
	public Vector symbolList;
	public Component frameComponent;
	public Thread quoteStreamer;
	public boolean zoomEnabled, needsRedraw, showVolume = true, showStudies = true, compareMode, priceMode,
		streamingEnabled, refreshPending, dataReady;
	public int xOffset, barOffset, barWidth;
	public double gapWidth;

	private final Vector studies = new Vector();
	private final Hashtable seriesByKey = new Hashtable();
	private int[] barIndexes = new int[0];
	private String symbol = "", message; // "" until a chart is loaded, as the symbol field starts
	private int chartType = 1, cursorMode = 1, zoomIndex, rangeSize;
	private boolean intraday, colorBars, stopped, redrawPending, recalcPending, recalcDates, preloadStudies;
	private Image chartImage, watermark;
	private Graphics graphics;
	private Rectangle helpRect, agreementRect;
	private final Vector linkRects = new Vector(), linkUrls = new Vector();

	public JavaChartPanel(ChartController controller) {
		this.controller = controller;
		dateAxis = barRange = new BarWindow(this);
		priceRegion = mainAxis = priceRect = new ChartRegion(this);
		volumeAxis = new ChartRegion(this);
		drawing = drawings = annotationLayer = interaction = chartState = new ChartDrawing(this);
		tooltip = new TooltipCanvas(this);
		mouseHandler = new ChartMouseHandler(this);
		setBackground(ColorScheme.chartViewColor);
		redrawThread = new RedrawThread(this);
		redrawThread.start();
	}

	// ------------------------------------------------------------------ loading

	/** A series arrived from QuoteLoader: the chart's own symbol, or a comparison or overlay symbol. */
	public final void onResult(Request request) {
		if ("streamdata".equals(request.label)) {
			Vector lines = (Vector) request.end;
			for (int i = 0; i < lines.size(); i++)
				onStreamLine((String) lines.elementAt(i));
			startStreamer(symbol);
			return;
		}
		StockSeries loaded = (StockSeries) request.end;
		String key = loaded.getSymbol();
		if (loaded.getCount() > 0)
			message = null; // a warning stays until bars come
		if ("preloaddata".equals(request.label)) {
			// bars a study asked for through ChartController.resolve
			controller.quoteCache.cache.put("symbol=" + key + loaded.getProperty("duration"), loaded);
			rebuildChart();
			return;
		}
		dataReady = true;
		synchronized (lock) {
			if (quoteSeries != null && !key.equals(symbol) && findParam(key) != null) {
				// a comparison (or the other security of a study, which the frame reloads): not the chart's own bars
				seriesByKey.put(key, loaded);
				recalcDates = true;
			} else if (controller.overlay != null && key.equals(controller.overlay.getSymbol()) && ((QuerySpec) request.start).locked) {
				// the futures chart's cash market (ContractPanel's Overlay cash): drawn over the chart, not in its place
				loaded.parent = quoteSeries;
				controller.overlay = loaded;
			} else if (loaded.getCount() > 0 || quoteSeries == null) {
				// a symbol without bars leaves the chart as it is (QuoteLoader has warned)
				recalcDates = true;
				quoteSeries = series = loaded;
				refreshPending |= controller.isStreaming() && !key.equals(symbol); // a new symbol's stream
				symbol = key;
				drawing.setSymbol(key);
				// a futures contract holds the series of its cash market, loaded again if it was shown; other symbols none
				StockSeries cash = controller.overlay;
				controller.overlay = DataEngine.isFuturesSymbol(key) && !DataEngine.isContractSymbol(key) ? new StockSeries(key.replaceAll("[0-9].*", "9413"), "") : null;
				if (cash != null && cash.enabled && cash.parent != null && controller.overlay != null && cash.getSymbol().equals(controller.overlay.getSymbol()))
					controller.quoteCache.requestQuote(cash.getSymbol(), controller.chartFrame.buildRequestParams());
				if (comparisons.size() > 0)
					reload(true, false);
			}
		}
		rebuildChart();
		if (key.equals(symbol)) {
			startStreamer(key);
			if (controller.chartFrame != null) // null for a bare canvas
				controller.chartFrame.markSymbolStale();
		}
	}

	/** The live chart: once its history is in, the quote streamer takes over where fast streaming is allowed. */
	private void startStreamer(String key) {
		if (streamingEnabled && refreshPending && controller.isStreaming() && key != null && controller.isFastStreamingAllowed()) {
			controller.startStreaming(key);
			refreshPending = false;
		}
	}

	public final void onError(Request request, Exception e) {
		showProgress(this, request.text, -1);
	}

	private CompareSeries findParam(String key) {
		for (int n = 0; n < 2; n++) {
			Vector v = n == 0 ? comparisons : studyOverlays;
			for (int i = 0; i < v.size(); i++) {
				CompareSeries param = (CompareSeries) v.elementAt(i);
				if (key.equalsIgnoreCase(param.params[0]))
					return param;
			}
		}
		return null;
	}

	/** Requests the comparison series that are not loaded yet, then redraws. */
	public final void reload(boolean comparisons, boolean redraw) {
		for (int i = 0; comparisons && i < this.comparisons.size(); i++) {
			String key = ((CompareSeries) this.comparisons.elementAt(i)).params[0].toUpperCase();
			if (seriesByKey.get(key) == null)
				controller.quoteCache.requestQuote(key, controller.chartFrame.buildRequestParams());
		}
		if (redraw)
			rebuildChart();
	}

	public final StockSeries getQuoteBars(String key) {
		return (StockSeries) controller.quoteCache.cache.get(key);
	}

	/** Preload Studies checkbox: kept, but nothing in the files says what it changes. */
	public final void setPreloadStudies(boolean on) {
		preloadStudies = on;
	}

	public final void onQueriesReleased(boolean clearing) {
		if (clearing)
			seriesByKey.clear();
	}

	public final void clearSymbol() {
		synchronized (lock) {
			quoteSeries = series = null;
			dataReady = false;
		}
	}

	public final boolean getSavedState() {
		return intraday;
	}

	public static final void showProgress(JavaChartPanel panel, String text, int percent) {
		if (panel == null)
			return;
		panel.message = text;
		if (percent < 0 || panel.quoteSeries == null)
			panel.requestRepaint();
	}

	public final void handleMessage(String text, Object source) {
		showProgress(this, text, -1);
	}

	/** Live quote: updates the last bar, or adds a bar when the quote starts a new one. */
	public final void updateQuote(String sym, long time, double last, double open, double dayHigh, double dayLow,
			double prevClose, double volume, double change, long lotSize, double high, double low, int bidSize, int askSize) {
		synchronized (lock) {
			StockSeries s = quoteSeries;
			if (s == null || sym == null || !sym.equalsIgnoreCase(s.getSymbol()) || last <= 0 || s.getCount() == 0)
				return;
			int i = s.getLastIndex();
			long start = s.times[i];
			long next = intraday ? start + rangeSize * 60000L : StringUtil.startOfDay(new Date(start)).getTime() + 86400000L;
			if (time >= next && (intraday || rangeSize == 0)) {
				Date d = intraday ? new Date(time - (time - start) % (rangeSize * 60000L)) : StringUtil.startOfDay(new Date(time));
				s.addBar(new Bar(d, last, last, last, last, 0L, 0L));
				i = s.getLastIndex();
				recalcDates = true;
			}
			s.closes[i] = last;
			s.highs[i] = Math.max(s.highs[i], last);
			s.lows[i] = Math.min(s.lows[i], last);
			if (!intraday && rangeSize == 0 && volume > 0)
				s.volumes[i] = (long) volume;
		}
		rebuildChart();
	}

	private void onStreamLine(String line) {
		Tokenizer tok = new Tokenizer(line, '|');
		try {
			boolean bar = tok.nextToken().equals("bar");
			String sym = tok.nextToken();
			long time = dateFormatUtc.parse(tok.nextToken()).getTime();
			double o = StringUtil.parseDouble(tok.nextToken(), 0), h = StringUtil.parseDouble(tok.nextToken(), 0);
			double l = StringUtil.parseDouble(tok.nextToken(), 0), c = StringUtil.parseDouble(tok.nextToken(), 0);
			long v = (long) StringUtil.parseDouble(tok.nextToken(), 0);
			StockSeries s = quoteSeries;
			if (bar && s != null && sym.equals(s.getSymbol()) && s.getCount() > 0 && time >= s.times[s.getLastIndex()]) {
				synchronized (lock) {
					int i = s.getLastIndex();
					if (time > s.times[i]) {
						s.addBar(new Bar(new Date(time), o, h, l, c, v, 0L));
						recalcDates = true;
					} else {
						s.opens[i] = o;
						s.highs[i] = h;
						s.lows[i] = l;
						s.closes[i] = c;
						s.volumes[i] = v;
					}
				}
				rebuildChart();
			} else
				updateQuote(sym, time, c, o, h, l, 0, v, 0, 0L, h, l, 0, 0);
		} catch (Exception e) {
			Logger.warn("JC.stream: " + line);
		}
	}

	// ------------------------------------------------------------------ state read by the frame

	public final String getSymbol() {
		return quoteSeries != null ? quoteSeries.getSymbol() : symbol;
	}

	public final String getQuoteName() {
		return quoteSeries != null ? quoteSeries.label : null;
	}

	public final int getChartType() {
		return chartType;
	}

	public final void setChartType(int type) {
		if (type < 1)
			return;
		chartType = type;
		rebuildChart();
	}

	public final int getCursorMode() {
		return cursorMode;
	}

	public final void setCursorMode(int mode) {
		cursorMode = mode;
		repaint();
	}

	public final boolean isLogMode() {
		return priceRegion.logScale;
	}

	public final void setLogMode(boolean on) {
		setLogScale(on);
	}

	public final boolean isLogScale() {
		return priceRegion.logScale;
	}

	public final void setLogScale(boolean on) {
		priceRegion.logScale = on;
		rebuildChart();
	}

	public final boolean isColorBars() {
		return colorBars;
	}

	public final void setColorBars(boolean on) {
		colorBars = on;
		rebuildChart();
	}

	public final boolean isZoomEnabled() {
		return zoomEnabled;
	}

	/** Expand Chart: leaves an empty area right of the last bar (its size is the zoom index). */
	public final void setZoomEnabled(boolean on) {
		zoomEnabled = on;
		recalcDates = true;
		rebuildChart();
	}

	public final boolean isExpanded() {
		return zoomEnabled;
	}

	public final void setExpanded(boolean on) {
		setZoomEnabled(on);
	}

	public final int getZoomIndex() {
		return zoomIndex;
	}

	public final void setZoomIndex(int index) {
		zoomIndex = Math.max(0, Math.min(EXPAND_PERCENT.length - 1, index));
		recalcDates = zoomEnabled;
		rebuildChart();
	}

	public final boolean isIntraday() {
		return intraday;
	}

	public final int getRangeSize() {
		return rangeSize;
	}

	/** Sets the bar size asked of the server: frequency code 0-4 (D W M Q Y), or minutes when intraday. */
	public final void setRange(int size, boolean intraday) {
		if (size != rangeSize || intraday != this.intraday)
			seriesByKey.clear(); // the comparisons are asked for again at the new bar size
		rangeSize = size;
		this.intraday = intraday;
	}

	public final void setWatermark(Image image) {
		watermark = image;
	}

	/** Date of the last loaded bar (drawings treat what lies right of it as the future). */
	public final Date lastBarDate() {
		StockSeries s = quoteSeries;
		return s == null || s.getCount() == 0 ? new Date() : new Date(s.times[s.getLastIndex()]);
	}

	/** Number of bars loaded for the chart's symbol. */
	public final int getBarCount() {
		StockSeries s = quoteSeries;
		return s == null ? 0 : s.getCount();
	}

	public final int getBarAreaWidth() {
		return dateAxis.rightEdge;
	}

	// ------------------------------------------------------------------ zoom and scroll

	public final void zoomIn() {
		int n = dateAxis.visibleCount();
		if (n > 10)
			showRange(dateAxis.getEndIndex() - n / 2 + 1, dateAxis.getEndIndex());
	}

	public final void zoomOut() {
		int n = dateAxis.visibleCount();
		showRange(dateAxis.getEndIndex() - n * 2 + 1, dateAxis.getEndIndex());
	}

	public final void unzoom() {
		showRange(0, dateAxis.dateList.getCount() - 1);
	}

	public final void zoomToRange(Date from, Date to) {
		int i1 = dateAxis.indexOf(from, true), i2 = dateAxis.indexOf(to, true);
		if (i1 >= 0 && i2 > i1)
			showRange(i1, i2);
	}

	public final void scrollTo(int first) {
		int n = dateAxis.visibleCount();
		showRange(first, first + n - 1);
	}

	private void showRange(int first, int last) {
		synchronized (lock) {
			int count = dateAxis.dateList.getCount();
			if (count == 0)
				return;
			int n = Math.min(count, Math.max(2, last - first + 1));
			first = Math.max(0, Math.min(first, count - n));
			dateAxis.scroll(first - dateAxis.getStartIndex());
			dateAxis.setLast(first + n - 1);
			updateScrollbar();
		}
		redraw();
	}

	private void updateScrollbar() {
		try {
			int n = dateAxis.visibleCount();
			controller.chartFrame.scrollbar.setValues(dateAxis.getStartIndex(), n, 0, dateAxis.dateList.getCount());
		} catch (Exception e) {
		}
	}

	// ------------------------------------------------------------------ studies

	/** Rebuilds the studies from the current study set; called by the studies dialog. */
	public final void refreshStudies() {
		studies.removeAllElements();
		studyOverlays.removeAllElements();
		StudySet set = controller.currentStudySet;
		if (set != null && set.studies != null)
			for (int i = 0; i < set.studies.size(); i++) {
				StudyRef ref = (StudyRef) set.studies.elementAt(i);
				if (ref.study == null)
					continue;
				CompareSeries study = new CompareSeries(ref.study, ref.params, ref.note);
				studies.addElement(study);
				// a study of another security: the frame reloads that symbol with the chart
				if ("Security".equals(ref.study.param1Label) && ref.params[0] != null)
					studyOverlays.addElement(study);
			}
		rebuildChart();
	}

	public final void clearStudies() {
		if (controller.currentStudySet != null && controller.currentStudySet.studies != null)
			controller.currentStudySet.studies.removeAllElements();
		refreshStudies();
	}

	/** Computes every study over the chart's bars with the first provider that knows it. */
	public final void recompute() {
		StockSeries bars = quoteSeries;
		symbolList = null;
		if (bars == null || bars.getCount() == 0)
			return;
		ChartScale scale = new ChartScale(dateAxis, priceRegion);
		for (int i = 0; i < studies.size(); i++)
			((CompareSeries) studies.elementAt(i)).series = null;
		for (int i = 0; i < studies.size(); i++) {
			CompareSeries study = (CompareSeries) studies.elementAt(i);
			try {
				if (study.series == null)
					study.calculate(controller.applet.studyPages, controller, bars, studies, scale, new ShapePainter());
			} catch (Exception e) {
				Logger.error("JC.study " + study, e);
			}
			symbolList = studies;
		}
	}

	public final Object getAttribute(String name) {
		return controller.get(name);
	}

	// ------------------------------------------------------------------ redraw requests

	public final void requestRepaint() {
		redrawPending = true;
	}

	public final void redraw() {
		requestRepaint();
	}

	public final void rebuildChart() {
		recalcPending = true;
		redrawPending = true;
	}

	public final void update() {
		rebuildChart();
	}

	public final void refresh() {
		rebuildChart();
	}

	public final void recalculate() {
		rebuildChart();
	}

	public final void repaintChart() {
		requestRepaint();
	}

	public final void refreshPanel() {
		requestRepaint();
		repaint();
	}

	public final void updateDateAxis() {
		repaint();
	}

	public final void stop() {
		stopped = true;
		if (quoteStreamer != null)
			quoteStreamer.interrupt();
	}

	public final void addNotify() {
		super.addNotify();
		frameComponent = this;
	}

	/** Hidden commands typed as ##command in the symbol field. */
	public final void handleCommand(String command) {
		StockSeries s = quoteSeries;
		if (command.equals("stream") && s != null && s.getCount() > 20 && quoteStreamer == null) {
			// replays the last 20 bars as streamed bars: the chart goes back 20 bars, the replayer adds them again
			int from = s.getLastIndex() - 19;
			StockSeries shown = new StockSeries(s.getSymbol(), s.label);
			for (int i = s.getFirstIndex(); i < from; i++)
				shown.addBar(s.getBar(i));
			synchronized (lock) {
				quoteSeries = series = shown;
				recalcDates = true;
			}
			rebuildChart();
			quoteStreamer = new BarReplayer(this, s, new Date(s.times[from]));
			quoteStreamer.start();
		}
	}

	/** The chart as an image: full size, or a thumbnail a quarter of the size. */
	public final Image captureImage(boolean small) {
		synchronized (lock) {
			if (chartImage == null)
				redrawChart();
			if (chartImage == null)
				return null;
			int w = chartImage.getWidth(null), h = chartImage.getHeight(null);
			if (small) {
				w /= 4;
				h /= 4;
			}
			Image image = createImage(w, h);
			Graphics g = image.getGraphics();
			g.drawImage(chartImage, 0, 0, w, h, null);
			g.dispose();
			return image;
		}
	}

	// ------------------------------------------------------------------ AWT input

	public final boolean mouseDown(Event e, int x, int y) {
		return mouseHandler.onMouseDown(e, x, y);
	}

	public final boolean mouseUp(Event e, int x, int y) {
		return mouseHandler.onMouseUp(e, x, y);
	}

	public final boolean mouseDrag(Event e, int x, int y) {
		return mouseHandler.onMouseDrag(e, x, y);
	}

	public final boolean mouseMove(Event e, int x, int y) {
		return mouseHandler.onMouseMove(e, x, y);
	}

	public final boolean keyDown(Event e, int key) {
		return mouseHandler.onKey(key);
	}

	/** Moves the cursor line (the crosshair) to a point. */
	public final void moveTo(int x, int y) {
		mouseHandler.onCursorMove(x, y);
	}

	// ------------------------------------------------------------------ painting

	public final void update(Graphics g) {
		paint(g);
	}

	public final void paint(Graphics g) {
		synchronized (lock) {
			Dimension d = getSize();
			if (chartImage == null || chartImage.getWidth(null) != d.width || chartImage.getHeight(null) != d.height)
				redrawChart();
			if (chartImage == null)
				return;
			g.drawImage(chartImage, 0, 0, null);
			Graphics saved = graphics;
			graphics = g;
			try {
				if (needsRedraw) // the cursor's overlays need the dates of the drawn chart
					mouseHandler.paint();
			} finally {
				graphics = saved;
			}
		}
	}

	/** Lays out the panes and draws the whole chart into the offscreen image, then repaints. */
	public final void redrawChart() {
		synchronized (lock) {
			Dimension d = getSize();
			if (d.width <= AXIS_WIDTH || d.height <= 4 * STRIP)
				return;
			if (chartImage == null || chartImage.getWidth(null) != d.width || chartImage.getHeight(null) != d.height) {
				chartImage = createImage(d.width, d.height);
				if (chartImage == null)
					return;
				graphics = chartImage.getGraphics();
			}
			if (recalcPending) {
				recompute();
				recalcPending = false;
			}
			Graphics g = graphics;
			g.setColor(ColorScheme.chartViewColor);
			g.fillRect(0, 0, d.width, d.height);
			g.setFont(AddNoteConstants.boldDialogFont);
			layoutChart(d.width, d.height);
			StockSeries s = quoteSeries;
			if (s == null || s.getCount() == 0 || dateAxis.dateList.getCount() == 0) {
				needsRedraw = false;
			} else {
				if (watermark != null)
					g.drawImage(watermark, (dateAxis.rightEdge - watermark.getWidth(null)) / 2,
						(priceRegion.end - watermark.getHeight(null)) / 2, null);
				drawDates(g, d.height); // the date grid under the bars
				drawPrices(g, s);
				if (showVolume)
					drawVolume(g, s);
				drawStudies(g);
				for (int i = -1; i < subRegions.size(); i++) {
					ChartRegion r = i < 0 ? priceRegion : (ChartRegion) subRegions.elementAt(i);
					r.showHover = new Vector();
					drawing.paintItems(new ChartScale(dateAxis, r), g, true, r.showHover);   // ovals
					drawing.paintItems(new ChartScale(dateAxis, r), g, false, r.showHover);
				}
				for (int i = 0; showStudies && i < studies.size(); i++) {
					CompareSeries study = (CompareSeries) studies.elementAt(i);
					if (study.projection != null && study.visible) {
						study.projection.setScale(new ChartScale(dateAxis, priceRegion));
						study.projection.paint(g, 0, priceRegion.showHover);
					}
				}
				drawStrips(g, s);
				needsRedraw = true;
			}
			if (message != null)
				drawing.drawTooltipAt(g, message, 10, d.height / 2, null);
		}
		repaint();
	}

	/** Sets the date list, the visible window and the pane geometry. */
	private void layoutChart(int width, int height) {
		StockSeries s = quoteSeries;
		dateAxis.rightEdge = dateAxis.right = dateAxis.width = width - AXIS_WIDTH;
		int oldCount = dateAxis.dateList.getCount();
		if (s != null && s.getCount() > 0 && (recalcDates || oldCount == 0))
			computeDates(s);
		recalcDates = false;
		subRegions.removeAllElements();
		showVolume = controller.getBoolean("volume.yes") && s != null;
		if (showVolume)
			subRegions.addElement(volumeAxis);
		for (int i = 0; showStudies && i < studies.size(); i++) {
			CompareSeries study = (CompareSeries) studies.elementAt(i);
			// a study that is not an overlay gets a pane of its own; an overlay applied to Volume or to another study
			// is drawn in that one's pane
			ChartRegion on = "Volume".equals(study.label) ? volumeAxis : priceRegion;
			for (int k = 0; k < i; k++)
				if (((CompareSeries) studies.elementAt(k)).getKey().equals(study.label))
					on = ((CompareSeries) studies.elementAt(k)).region;
			if (study.visible && (study.source.flags & 1) == 0) {
				if (study.region == null || study.region == on) {
					study.region = new ChartRegion(this);
					study.region.format = new DisplayFormat();
					study.assignColors(true);
				}
				subRegions.addElement(study.region);
			} else if (study.region != on) {
				study.region = on;
				study.assignColors(false);
			}
		}
		int avail = height - DATE_HEIGHT;
		int lower = subRegions.size() == 0 ? 0 : Math.min(avail / 5, avail / 2 / subRegions.size());
		placeRegion(priceRegion, 0, avail - lower * subRegions.size());
		for (int i = 0; i < subRegions.size(); i++)
			placeRegion((ChartRegion) subRegions.elementAt(i), priceRegion.end + i * lower, lower);
		int n = Math.max(1, dateAxis.visibleCount());
		gapWidth = (double) dateAxis.rightEdge / n;
		barWidth = Math.max(1, (int) gapWidth);
		barOffset = xOffset = barWidth / 2;
		dateAxis.plotOffset = barOffset;
	}

	private static void placeRegion(ChartRegion r, int top, int height) {
		r.top = top;
		r.height = STRIP;
		r.bottom = top + STRIP;
		r.offset = top + STRIP;
		r.length = Math.max(1, height - STRIP);
		r.end = r.offset + r.length;
	}

	/** Builds the date list from the chart's bars (and those of its comparisons), then shows the last bars. */
	private void computeDates(StockSeries s) {
		DateIndex dates = dateAxis.dateList;
		Date first = new Date(s.times[s.getFirstIndex()]), last = new Date(s.times[s.getLastIndex()]);
		int extra = zoomEnabled ? Math.max(1, s.getCount() * EXPAND_PERCENT[zoomIndex] / 100) : 0;
		long step = intraday ? rangeSize * 60000L : 86400000L * new int[]{1, 7, 31, 92, 366}[Math.min(4, rangeSize)];
		if (intraday) {
			dates.computeRanges(first, last, last, zoomEnabled ? EXPAND_PERCENT[zoomIndex] : 0, s.openTime, s.closeTime,
				Math.max(1, rangeSize), s, comparisons, seriesByKey);
		} else if (rangeSize == 0)
			dates.computeDates(first, last, new Date(last.getTime() + extra * step), 0, 0, 0, s, comparisons, seriesByKey);
		// weekly and longer bars come dated by their period's first trading day: each takes a slot as it is dated
		if (!intraday && rangeSize > 0 || dates.getCount() < s.getCount() / 2) {
			Date[] list = new Date[s.getCount() + extra];
			for (int i = 0; i < list.length; i++)
				list[i] = new Date(i < s.getCount() ? s.times[s.getFirstIndex() + i]
					: last.getTime() + (i - s.getCount() + 1) * step);
			dates.setDates(list);
		}
		int count = dates.getCount();
		barIndexes = new int[count];
		for (int i = 0; i < count; i++)
			barIndexes[i] = s.searchTime(dates.dates[i].getTime());
		int n = Math.min(count, Math.max(20, dateAxis.rightEdge / 2));
		dateAxis.resetFirst(0);
		dateAxis.scroll(count - n);
		dateAxis.setLast(count - 1);
		updateScrollbar();
	}

	/** Index into the series of the bar at a date index, or -1. */
	private int barAt(int i) {
		return i >= 0 && i < barIndexes.length ? barIndexes[i] : -1;
	}

	private void drawPrices(Graphics g, StockSeries s) {
		int first = dateAxis.getStartIndex(), last = dateAxis.getEndIndex();
		double[] o = s.opens, h = s.highs, l = s.lows, c = s.closes;
		boolean percent = chartType == 5 || (comparisons.size() > 0 && !priceMode);
		boolean heikin = chartType == 7;
		if (heikin) {
			int n = s.getLastIndex() + 1;
			double[] ho = new double[n], hh = new double[n], hl = new double[n], hc = new double[n];
			for (int j = s.getFirstIndex(); j < n; j++) {
				hc[j] = (o[j] + h[j] + l[j] + c[j]) / 4;
				ho[j] = j == s.getFirstIndex() ? (o[j] + c[j]) / 2 : (ho[j - 1] + hc[j - 1]) / 2;
				hh[j] = Math.max(h[j], Math.max(ho[j], hc[j]));
				hl[j] = Math.min(l[j], Math.min(ho[j], hc[j]));
			}
			o = ho; h = hh; l = hl; c = hc;
		}
		// vertical range of the visible bars, comparisons and upper studies
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, base = 0;
		for (int i = first; i <= last; i++) {
			int j = barAt(i);
			if (j < 0)
				continue;
			if (base == 0)
				base = c[j];
			min = Math.min(min, chartType == 2 || chartType == 3 || percent ? c[j] : l[j]);
			max = Math.max(max, chartType == 2 || chartType == 3 || percent ? c[j] : h[j]);
		}
		if (base == 0)
			return;
		priceRegion.percentMode = percent;
		priceRegion.baseValue = base;
		double pmin = (min / base - 1) * 100, pmax = (max / base - 1) * 100;
		Vector lines = new Vector(), bases = new Vector();
		StockSeries cash = controller.overlay;
		for (int k = 0; k <= comparisons.size(); k++) {
			// the comparisons, then the cash market of a futures chart while Overlay cash shows it
			StockSeries cs = k < comparisons.size() ? (StockSeries) seriesByKey.get(((CompareSeries) comparisons.elementAt(k)).params[0].toUpperCase())
				: cash != null && cash.enabled && cash.parent != null ? cash : null;
			if (cs == null || cs.getCount() == 0)
				continue;
			lines.addElement(cs);
			double cbase = 0;
			for (int i = first; i <= last; i++) {
				int j = cs.searchTime(dateAxis.dateList.dates[i].getTime());
				if (j < 0)
					continue;
				if (cbase == 0)
					cbase = cs.closes[j];
				pmin = Math.min(pmin, (cs.closes[j] / cbase - 1) * 100);
				pmax = Math.max(pmax, (cs.closes[j] / cbase - 1) * 100);
				min = Math.min(min, cs.closes[j]);
				max = Math.max(max, cs.closes[j]);
			}
			bases.addElement(new Double(cbase));
		}
		for (int k = 0; showStudies && k < studies.size(); k++) {
			CompareSeries study = (CompareSeries) studies.elementAt(k);
			if (study.region == priceRegion && study.visible && study.series != null && !percent) {
				double[] r = studyRange(study, first, last);
				min = Math.min(min, r[0]);
				max = Math.max(max, r[1]);
			}
		}
		compareMode = lines.size() > 0 && lines.firstElement() != cash;
		if (max <= min) {
			max = min + 1;
			min = min - 1;
		}
		double pad = (max - min) * 0.05;
		priceRegion.minValue = min - pad;
		priceRegion.maxValue = max + pad;
		priceRegion.range = priceRegion.maxValue - priceRegion.minValue;
		priceRegion.minRaw = pmin - (pmax - pmin) * 0.05;
		priceRegion.percentRange = Math.max(0.01, (pmax - pmin) * 1.1);
		drawGrid(g, priceRegion);

		int prevX = -1, prevY = -1;
		for (int i = first; i <= last; i++) {
			int j = barAt(i);
			if (j < 0)
				continue;
			int x = dateAxis.x(i) + barOffset;
			int yo = priceRegion.toPixelY(o[j]), yh = priceRegion.toPixelY(h[j]);
			int yl = priceRegion.toPixelY(l[j]), yc = priceRegion.toPixelY(c[j]);
			boolean up = j == s.getFirstIndex() ? c[j] >= o[j] : c[j] >= c[j - 1];
			Color color = colorBars ? (up ? ColorScheme.chartPriceUpColor : ColorScheme.chartPriceDnColor) : ColorScheme.chartPriceColor;
			g.setColor(color);
			if (chartType == 2 || chartType == 5 || percent) {
				if (prevX >= 0)
					g.drawLine(prevX, prevY, x, yc);
			} else if (chartType == 3) {
				if (prevX >= 0)
					g.fillPolygon(new int[]{prevX, x, x, prevX}, new int[]{prevY, yc, priceRegion.end, priceRegion.end}, 4);
			} else if (chartType == 4 || heikin) {
				int w = Math.max(1, barWidth / 2 - 1);
				g.setColor(c[j] >= o[j] ? ColorScheme.chartPriceUpColor : ColorScheme.chartPriceDnColor);
				g.drawLine(x, yh, x, yl);
				g.fillRect(x - w, Math.min(yo, yc), 2 * w + 1, Math.max(1, Math.abs(yo - yc)));
			} else {
				if (chartType == 6)
					g.setColor(c[j] >= o[j] ? ColorScheme.chartOtacatGreenBarColor : ColorScheme.chartOtacatRedBarColor);
				int w = Math.max(1, barWidth / 3);
				g.drawLine(x, yh, x, yl);
				g.drawLine(x - w, yo, x, yo);
				g.drawLine(x, yc, x + w, yc);
			}
			prevX = x;
			prevY = yc;
		}
		for (int k = 0; k < lines.size(); k++) {
			StockSeries cs = (StockSeries) lines.elementAt(k);
			double cbase = ((Double) bases.elementAt(k)).doubleValue();
			g.setColor(colorCycle[(k + 1) % colorCycle.length]);
			prevX = -1;
			for (int i = first; i <= last; i++) {
				int j = cs.searchTime(dateAxis.dateList.dates[i].getTime());
				if (j < 0)
					continue;
				int x = dateAxis.x(i) + barOffset;
				int y = percent ? priceRegion.toPixelY(base * cs.closes[j] / cbase) : priceRegion.toPixelY(cs.closes[j]);
				if (prevX >= 0)
					g.drawLine(prevX, prevY, x, y);
				prevX = x;
				prevY = y;
			}
		}
	}

	private void drawVolume(Graphics g, StockSeries s) {
		int first = dateAxis.getStartIndex(), last = dateAxis.getEndIndex();
		long max = 1;
		for (int i = first; i <= last; i++)
			if (barAt(i) >= 0)
				max = Math.max(max, s.volumes[barAt(i)]);
		volumeAxis.minValue = 0;
		volumeAxis.maxValue = max;
		volumeAxis.range = max;
		drawGrid(g, volumeAxis);
		for (int i = first; i <= last; i++) {
			int j = barAt(i);
			if (j < 0)
				continue;
			int x = dateAxis.x(i) + barOffset - barWidth / 3;
			int y = volumeAxis.toPixelY(s.volumes[j]);
			g.setColor(colorBars && j > s.getFirstIndex()
				? (s.closes[j] >= s.closes[j - 1] ? ColorScheme.chartVolumeUpColor : ColorScheme.chartVolumeDnColor)
				: ColorScheme.chartVolumeColor);
			g.fillRect(x, y, Math.max(1, barWidth * 2 / 3), volumeAxis.end - y);
		}
	}

	private double[] studyRange(CompareSeries study, int first, int last) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		MultiValueSeries f = study.series;
		for (int i = first; i <= last; i++) {
			int j = barAt(i);
			if (j < 0 || j >= f.times.length || f.times[j] == Long.MIN_VALUE)
				continue;
			for (int k = 0; k < f.values.length; k++) {
				double v = f.values[k][j];
				if (!Double.isNaN(v) && !Double.isInfinite(v)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}
		return new double[]{min, max};
	}

	private void drawStudies(Graphics g) {
		int first = dateAxis.getStartIndex(), last = dateAxis.getEndIndex();
		Vector scaled = new Vector(); // a shared pane keeps the scale of its first study, the volume pane that of its bars
		scaled.addElement(volumeAxis);
		for (int k = 0; showStudies && k < studies.size(); k++) {
			CompareSeries study = (CompareSeries) studies.elementAt(k);
			ChartRegion r = study.region;
			if (!study.visible || study.series == null || r != priceRegion && !subRegions.contains(r))
				continue;
			MultiValueSeries f = study.series;
			if (r != priceRegion && !scaled.contains(r)) {
				scaled.addElement(r);
				double[] range = studyRange(study, first, last);
				if (range[1] < range[0])
					continue;
				if (range[1] == range[0])
					range[1] += 1;
				r.minValue = range[0];
				r.maxValue = range[1];
				r.range = range[1] - range[0];
				r.format.filter = f;
				drawGrid(g, r);
			} else if (r == priceRegion && priceRegion.percentMode)
				continue;
			for (int line = 0; line < f.values.length; line++) {
				g.setColor(study.colorAt(line < study.colors.size() ? line : 0));
				int prevX = -1, prevY = 0;
				for (int i = first; i <= last; i++) {
					int j = barAt(i);
					if (j < 0 || j >= f.times.length || f.times[j] == Long.MIN_VALUE || Double.isNaN(f.values[line][j]))
						continue;
					int x = dateAxis.x(i) + barOffset, y = r.toPixelY(f.values[line][j]);
					if (study.source.plotStyle == 5) {
						g.drawLine(x, r.toPixelY(0 < r.minValue ? r.minValue : 0), x, y);
					} else if (prevX >= 0)
						g.drawLine(prevX, prevY, x, y);
					prevX = x;
					prevY = y;
				}
			}
		}
	}

	/** Frame, horizontal grid lines and right-hand labels of a pane. */
	private void drawGrid(Graphics g, ChartRegion r) {
		g.setColor(ColorScheme.chartBorderColor);
		g.drawRect(0, r.top, dateAxis.rightEdge, r.end - r.top);
		g.drawLine(0, r.bottom, dateAxis.rightEdge, r.bottom);
		g.setFont(AddNoteConstants.smallFont);
		for (int k = 1; k < 5; k++) {
			int y = r.offset + r.length * k / 5;
			g.setColor(ColorScheme.lightGrayColor);
			g.drawLine(1, y, dateAxis.rightEdge - 1, y);
			String label = r.formatValue(r.toValue(y));
			if (r.percentMode)
				label = AddNoteConstants.signedFormat.format((r.toValue(y) / r.baseValue - 1) * 100) + "%";
			if (r == volumeAxis)
				label = StringUtil.formatVolume((long) r.toValue(y));
			g.setColor(ColorScheme.chartYAxisColor);
			if (label != null)
				g.drawString(label, dateAxis.rightEdge + 3, y + 4);
		}
	}

	private void drawDates(Graphics g, int height) {
		int first = dateAxis.getStartIndex(), last = dateAxis.getEndIndex();
		int y = height - DATE_HEIGHT;
		g.setFont(AddNoteConstants.smallFont);
		// a label where the month (the year; intraday the hour) changes, the day shown when it changes
		SimpleDateFormat format = new SimpleDateFormat(intraday ? "MM/dd HH" : dateAxis.visibleCount() > 300 ? "yyyy" : "MMM yy");
		SimpleDateFormat day = new SimpleDateFormat("MM/dd"), hour = new SimpleDateFormat("HH:00");
		String lastLabel = null, lastDay = null;
		int lastX = -100;
		for (int i = first; i <= last; i++) {
			Date date = dateAxis.dateList.dates[i];
			String label = format.format(date);
			int x = dateAxis.x(i) + barOffset;
			if (!label.equals(lastLabel) && lastLabel != null && x - lastX > 40) {
				lastLabel = label;
				if (intraday)
					label = day.format(date).equals(lastDay) ? hour.format(date) : (lastDay = day.format(date));
				g.setColor(ColorScheme.lightGrayColor);
				g.drawLine(x, priceRegion.bottom + 1, x, priceRegion.end - 1);
				g.setColor(ColorScheme.chartXAxisColor);
				g.drawLine(x, y, x, y + 3);
				g.drawString(label, x + 2, y + 12);
				lastX = x;
			} else
				lastLabel = label;
		}
	}

	/** The title strips of the panes, and the help and agreement hot-spots. */
	private void drawStrips(Graphics g, StockSeries s) {
		g.setFont(AddNoteConstants.plainFont);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(ColorScheme.textColor);
		int last = s.getLastIndex();
		g.drawString(s.label + " " + AddNoteConstants.priceFormat.format(s.closes[last]), 2, priceRegion.bottom - 3);
		int[] titleX = new int[subRegions.size()]; // the titles of a shared pane one after another
		if (showVolume) {
			g.setColor(ColorScheme.chartVolumeTitleColor);
			g.drawString("Volume", 2, volumeAxis.bottom - 3);
			titleX[0] = fm.stringWidth("Volume") + 8;
		}
		for (int k = 0; showStudies && k < studies.size(); k++) {
			CompareSeries study = (CompareSeries) studies.elementAt(k);
			int n = study.visible ? subRegions.indexOf(study.region) : -1;
			if (n >= 0) {
				g.setColor(ColorScheme.chartStudyTitleColor);
				g.drawString(study.toString(), 2 + titleX[n], study.region.bottom - 3);
				titleX[n] += fm.stringWidth(study.toString()) + 8;
			}
		}
		helpRect = new Rectangle(dateAxis.rightEdge + 2, 1, STRIP - 2, STRIP - 2);
		g.setColor(ColorScheme.linkColor);
		g.drawRect(helpRect.x, helpRect.y, helpRect.width, helpRect.height);
		g.drawString("?", helpRect.x + 3, helpRect.y + helpRect.height - 1);
		agreementRect = null;
		String terms = controller.getString("agreement.script");
		if (terms != null) {
			String text = "Terms of Use";
			Dimension d = getSize();
			agreementRect = new Rectangle(d.width - fm.stringWidth(text) - 2, d.height - fm.getHeight(), fm.stringWidth(text), fm.getHeight());
			g.setColor(ColorScheme.agreementColor);
			g.drawString(text, agreementRect.x, d.height - 3);
		}
	}

	// ------------------------------------------------------------------ accessors used by the handlers

	public static final Object getLock(JavaChartPanel p) {
		return p.lock;
	}

	public static final TooltipCanvas getTooltip(JavaChartPanel p) {
		return p.tooltip;
	}

	public static final JavaChartPanel getCrosshair(JavaChartPanel p) {
		return p;
	}

	public static final Rectangle getHelpRect(JavaChartPanel p) {
		return p.helpRect;
	}

	public static final Rectangle getAgreementRect(JavaChartPanel p) {
		return p.agreementRect;
	}

	public static final Vector getLinkRects(JavaChartPanel p) {
		return p.linkRects;
	}

	public static final Vector getLinkUrls(JavaChartPanel p) {
		return p.linkUrls;
	}

	public static final ChartController getResources(JavaChartPanel p) {
		return p.controller;
	}

	public static final GlobalContext getHostInfo(JavaChartPanel p) {
		return p.controller.applet;
	}

	public static final Graphics getGraphics(JavaChartPanel p) {
		return p.graphics;
	}

	public static final Graphics getPaintGraphics(JavaChartPanel p) {
		return p.graphics;
	}

	public static final FontMetrics getFontMetrics(JavaChartPanel p) {
		return p.getFontMetrics(AddNoteConstants.plainFont);
	}

	public static final FontMetrics getSmallFontMetrics(JavaChartPanel p) {
		return p.getFontMetrics(AddNoteConstants.boldDialogFont);
	}

	public static final Object getActiveCursor(JavaChartPanel p) {
		return null;
	}

	public static final int getCursorMode(JavaChartPanel p) {
		return p.cursorMode;
	}

	public static final void updateLayout(JavaChartPanel p) {
		p.updateScrollbar();
	}

	public static final Vector getStudies(JavaChartPanel p) {
		return p.studies;
	}

	public static final JavaChartPanel getChart(JavaChartPanel p) {
		return p;
	}

	public static final boolean isStopped(JavaChartPanel p) {
		return p.stopped;
	}

	public static final boolean isRedrawPending(JavaChartPanel p) {
		return p.redrawPending;
	}

	public static final void setRedrawPending(JavaChartPanel p, boolean b) {
		p.redrawPending = b;
	}

	public static final boolean isRecalcPending(JavaChartPanel p) {
		return p.recalcPending;
	}

	public static final void setRecalcPending(JavaChartPanel p, boolean b) {
		p.recalcPending = b;
	}
}
