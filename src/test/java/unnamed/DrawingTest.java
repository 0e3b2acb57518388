package unnamed;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;
import java.awt.Window;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prophet.chart.JavaChart;

/**
 * The drawing tools on a chart panel: mouse events go through the panel's
 * ChartMouseHandler to its drawing layer (ChartDrawing).
 */
public class DrawingTest {

	Frame frame;
	JavaChartPanel panel;
	GlobalContext context;
	ChartDrawing layer;
	ChartScale price;
	int x1, x2, x3, y1, y2, y3;

	@Before
	public void chart() throws Exception {
		final JavaChart applet = new JavaChart();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase(); }
			public URL getCodeBase() { return codeBase(); }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return applet; }
			public void appletResize(int width, int height) { }
		});
		context = new GlobalContext(new ChartApplet(), applet);
		ChartController controller = new ChartController(context);
		panel = controller.chartPanel = new JavaChartPanel(controller);
		frame = new Frame();
		frame.add(panel);
		frame.addNotify();
		panel.setSize(644, 460);
		panel.onResult(new Request(0, "quote", null, series("DRW", 60), null));
		panel.redrawChart();
		layer = panel.drawing;
		price = new ChartScale(panel.dateAxis, panel.priceRegion);
		x1 = panel.dateAxis.x(10) + 2;
		x2 = panel.dateAxis.x(30) + 2;
		x3 = panel.dateAxis.x(20) + 2;
		y1 = panel.priceRegion.offset + 40;
		y2 = panel.priceRegion.offset + 120;
		y3 = panel.priceRegion.offset + 90;
	}

	@After
	public void close() {
		panel.stop();
		frame.dispose();
		FibonacciDefaults.applySetting("draw.fibLev5.level", "61.8");
		FibonacciDefaults.applySetting("draw.fibLev2.show", "true");
	}

	static URL codeBase() {
		try {
			return new URL("http://127.0.0.1/applets/");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static StockSeries series(String symbol, int n) {
		StockSeries s = new StockSeries(symbol, symbol);
		for (int i = 0; i < n; i++) {
			double c = 50 + (i % 7) + i / 5.0;
			s.addBar(new Bar(new Date(124, 0, 2 + i), c - 0.5, c + 1, c - 1, c, 1000L + i, 0L));
		}
		return s;
	}

	// ------------------------------------------------------------- mouse

	Event event(int id, int x, int y, int modifiers) {
		return new Event(panel, 0L, id, x, y, 0, modifiers);
	}

	/** Delivers an event on the AWT event thread, as AWT does (a modal prompt then runs its own event loop). */
	void deliver(final int id, final int x, final int y, final int modifiers) {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					Event e = event(id, x, y, modifiers);
					if (id == Event.MOUSE_MOVE)
						panel.mouseMove(e, x, y);
					else if (id == Event.MOUSE_DOWN)
						panel.mouseDown(e, x, y);
					else if (id == Event.MOUSE_DRAG)
						panel.mouseDrag(e, x, y);
					else if (id == Event.MOUSE_UP)
						panel.mouseUp(e, x, y);
					else
						panel.keyDown(e, x);
					paint();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Paints the panel as AWT would after an event: the drawing in progress follows the mouse. */
	void paint() {
		Image image = panel.createImage(644, 460);
		Graphics g = image.getGraphics();
		panel.paint(g);
		g.dispose();
	}

	void move(int x, int y) {
		deliver(Event.MOUSE_MOVE, x, y, 0);
	}

	void down(int x, int y, int modifiers) {
		deliver(Event.MOUSE_DOWN, x, y, modifiers);
	}

	void up(int x, int y, int modifiers) {
		deliver(Event.MOUSE_UP, x, y, modifiers);
	}

	void escape() {
		deliver(Event.KEY_PRESS, Event.ESCAPE, 0, 0);
	}

	/** Press at (ax, ay), drag to (bx, by) and release there. */
	void drag(int ax, int ay, int bx, int by, int modifiers) {
		move(ax, ay);
		down(ax, ay, modifiers);
		deliver(Event.MOUSE_DRAG, (ax + bx) / 2, (ay + by) / 2, modifiers);
		deliver(Event.MOUSE_DRAG, bx, by, modifiers);
		up(bx, by, modifiers);
	}

	void click(int x, int y) {
		move(x, y);
		down(x, y, 0);
		up(x, y, 0);
	}

	Object last() {
		return layer.items.size() == 0 ? null : layer.items.lastElement();
	}

	void assertPoint(int x, int y, PricePoint p) {
		assertEquals(price.xToDate(x), p.getDate());
		assertEquals(price.yToPrice(y), p.getValue(), 1e-9);
	}

	void grantDrawingTools(boolean fibonacci) {
		context.drawingToolsEnabled = true;   // privilege javacharts.drawingtools
		context.dirtyFlag = fibonacci;        // privilege javacharts.drawingtools.fibonacci
	}

	/** Answers the text note prompt the layer opens, as the user would (or closes a message box). */
	static Thread answerNote(final String text) {
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					Window[] windows = Window.getWindows();
					for (int j = 0; j < windows.length; j++) {
						if (windows[j] instanceof BaseDialog && windows[j].isVisible()) {
							final BaseDialog dialog = (BaseDialog) windows[j];
							EventQueue.invokeLater(new Runnable() {   // on the event thread, as the user's OK: once the dialog's modal loop runs
								public void run() {
									if (dialog instanceof InputDialog)
										((InputDialog) dialog).input.setText(text);
									dialog.confirmed = true;
									dialog.confirm();
								}
							});
							return;
						}
					}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		t.start();
		return t;
	}

	// ------------------------------------------------------------- J28

	@Test
	public void trendlineByShiftDragOrTwoClicks() {
		assertTrue(layer.isPointerMode());
		drag(x1, y1, x2, y2, Event.SHIFT_MASK);
		Trendline line = (Trendline) last();
		assertNotNull(line);
		assertPoint(x1, y1, line.priceChange.first);
		assertPoint(x2, y2, line.priceChange.second);
		assertFalse(layer.isAdding());

		click(x2, y1);
		assertTrue(layer.isAdding());
		move(x3, y3);
		click(x1, y2);
		assertEquals(2, layer.items.size());
		line = (Trendline) last();
		assertPoint(x2, y1, line.priceChange.first);
		assertPoint(x1, y2, line.priceChange.second);
	}

	@Test
	public void plainDragInPointerModeMeasuresAndDrawsNothing() {
		drag(x1, y1, x2, y2, 0);
		assertEquals(0, layer.items.size());
		assertFalse(layer.isAdding());
	}

	@Test
	public void escapeCancelsTheDrawingInProgress() {
		click(x1, y1);
		move(x2, y2);
		assertTrue(layer.isAdding());
		escape();
		assertFalse(layer.isAdding());
		click(x3, y3);
		move(x1, y3);
		escape();
		assertEquals(0, layer.items.size());
	}

	@Test
	public void dragPastTheLeftEdgeEndsTheLineThere() {
		move(x2, y1);
		down(x2, y1, Event.SHIFT_MASK);
		deliver(Event.MOUSE_DRAG, x1, y2, Event.SHIFT_MASK);
		deliver(Event.MOUSE_DRAG, -20, y2, Event.SHIFT_MASK);
		up(-20, y2, Event.SHIFT_MASK);
		Trendline line = (Trendline) last();
		assertEquals(price.xToDate(0), line.priceChange.second.getDate());   // the first bar shown
	}

	@Test
	public void reversedTrendlineExtendsPastItsSecondPoint() {
		PricePoint p1 = new PricePoint(price.xToDate(x1), price.yToPrice(y1));
		PricePoint p2 = new PricePoint(price.xToDate(x3), price.yToPrice(y2));
		DrawingRecord line = (DrawingRecord) paint(new Trendline(null, 0, p1, p2, true, layer.getPainter())).elementAt(0);
		assertTrue(line.x2 > x2);
	}

	// ------------------------------------------------------------- J29

	@Test
	public void otherToolsNeedTheDrawingToolsPrivilege() {
		layer.setTool(6);
		drag(x1, y1, x2, y2, 0);
		assertEquals(0, layer.items.size());

		grantDrawingTools(false);
		layer.setTool(6);
		drag(x1, y1, x2, y2, 0);
		PriceLevel level = (PriceLevel) last();
		assertPoint(x1, y2, level.priceChange.first);       // made horizontal at the release price
		assertPoint(x2, y2, level.priceChange.second);
		assertTrue(layer.isPointerMode());                   // back to the default tool
	}

	@Test
	public void channelTakesAThirdPointAfterTheDrag() {
		grantDrawingTools(false);
		layer.setTool(5);
		drag(x1, y1, x2, y2, 0);
		assertEquals(0, layer.items.size());
		assertTrue(layer.isAdding());
		move(x3, y3);
		click(x3, y3);
		Channel channel = (Channel) last();
		assertTrue(channel.isComplete());
		assertPoint(x3, y3, channel.getAnchor());
		assertTrue(channel.toString().startsWith(new PriceChange(
			new PricePoint(price.xToDate(x1), price.yToPrice(y1)),
			new PricePoint(price.xToDate(x2), price.yToPrice(y2))).toString() + ",5,"));
	}

	@Test
	public void channelMadeWithItsThreePointsIsPainted() {
		Channel channel = new Channel(null, 0, new PricePoint(price.xToDate(x1), price.yToPrice(y1)),
			new PricePoint(price.xToDate(x2), price.yToPrice(y2)),
			new PricePoint(price.xToDate(x3), price.yToPrice(y3)), false, layer.getPainter());
		assertTrue(channel.isComplete());
		assertEquals(2, paint(channel).size());   // its two sides
	}

	@Test
	public void ovalAndTextNote() throws Exception {
		grantDrawingTools(false);
		layer.setTool(11);
		drag(x1, y1, x2, y2, 0);
		OvalShape oval = (OvalShape) last();
		assertPoint(x1, y1, oval.priceChange.first);
		assertPoint(x2, y2, oval.priceChange.second);
		panel.redrawChart();
		assertSame(oval, ((DrawingRecord) panel.priceRegion.showHover.elementAt(0)).owner);   // painted with the chart

		layer.setTool(4);
		Thread answer = answerNote("Earnings, up");
		click(x3, y3);
		answer.join(10000);
		TextNote note = (TextNote) last();
		assertEquals("Earnings, up", note.getNoteText());
		assertEquals(2, layer.items.size());
		assertTrue(note.toString().startsWith(new PricePoint(price.xToDate(x3), price.yToPrice(y3)) + ","));

		layer.setTool(4);
		answer = answerNote("Dragged");
		drag(x1, y3, x2, y1, 0);   // paints the note being dragged, which has no text yet
		answer.join(10000);
		assertEquals("Dragged", ((TextNote) last()).getNoteText());
		assertEquals(3, layer.items.size());
	}

	@Test
	public void textNoteIsHitAtItsArrow() {
		grantDrawingTools(false);
		PricePoint point = new PricePoint(price.xToDate(x3), price.yToPrice(y3));
		TextNote note = new TextNote(null, 0, point, "Note", true, layer.getPainter());
		layer.addItem(note);
		Vector records = paint(note);
		int[] at = Drawing.clipSegment(price, point, point, false);
		layer.onMouseMoved(0, price, at[0], at[1], records);
		assertSame(note, layer.getHitItem());
	}

	@Test
	public void textNoteMadeWithoutArrowIsSavedWithout() {
		TextNote note = new TextNote(null, 0, new PricePoint(price.xToDate(x3), price.yToPrice(y3)), "Note", false,
			layer.getPainter());
		assertFalse(((TextNote) layer.getFactory().parseDrawing(note.toString())).isShowArrow());
	}

	// ------------------------------------------------------------- J30, J31

	@Test
	public void fibonacciToolsNeedTheirPrivilege() {
		grantDrawingTools(false);
		layer.setTool(2);
		drag(x1, y1, x2, y2, 0);
		assertEquals(0, layer.items.size());

		grantDrawingTools(true);
		int[] tools = { 2, 3, 7, 8, 2 };
		Class[] kinds = { FibonacciRetracements.class, FibonacciTimeSeries.class, FibonacciArcs.class,
			FibonacciFans.class, FibonacciRetracements.class };
		for (int i = 0; i < tools.length; i++) {
			layer.setTool(tools[i]);
			drag(x1, y1, x2, y2, 0);
			assertEquals(i + 1, layer.items.size());
			assertSame(kinds[i], last().getClass());
			assertPoint(x1, y1, ((PriceChangeAnnotation) last()).priceChange.first);
			assertPoint(x2, y2, ((PriceChangeAnnotation) last()).priceChange.second);
		}
		assertEquals(0, ((ChartItem) layer.items.elementAt(0)).getVariant());
		assertEquals(1, ((ChartItem) layer.items.elementAt(4)).getVariant());  // the least used colour
	}

	@Test
	public void arcsPaintWhereNoClipIsSet() {
		FibonacciArcs arcs = new FibonacciArcs(null, 0, new PricePoint(price.xToDate(x1), price.yToPrice(y2)),
			null, false, layer.getPainter());
		arcs.setAnchor(new PricePoint(price.xToDate(x2), price.yToPrice(y1)));
		arcs.setScale(price);
		Vector records = new Vector();
		Graphics g = panel.createImage(644, 460).getGraphics();   // an offscreen image: no clip
		arcs.paint(g, 0, records);
		g.dispose();
		assertNotNull(record(records, "Level: 61.8%"));
	}

	Vector paint(Drawing drawing) {
		Image image = panel.createImage(644, 460);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, 644, 460);
		drawing.setScale(price);
		Vector records = new Vector();
		drawing.paint(g, 0, records);
		g.dispose();
		return records;
	}

	DrawingRecord record(Vector records, String text) {
		for (int i = 0; i < records.size(); i++) {
			DrawingRecord r = (DrawingRecord) records.elementAt(i);
			if (text.equals(r.text))
				return r;
		}
		return null;
	}

	@Test
	public void retracementLevelsFollowTheSavedSettings() {
		PricePoint low = new PricePoint(price.xToDate(x1), price.yToPrice(y2));
		PricePoint high = new PricePoint(price.xToDate(x2), price.yToPrice(y1));
		FibonacciRetracements fib = new FibonacciRetracements(null, 0, low, null, false, layer.getPainter());
		fib.setAnchor(high);

		Vector records = paint(fib);
		assertNotNull(record(records, "Retracement Level: 61.8%"));
		assertNotNull(record(records, "Retracement Level: 23.6%"));

		String saved = FibonacciDefaults.serializeAll().replace("fibLev5.level=61.8", "fibLev5.level=70.0")
			.replace("fibLev2.show=true", "fibLev2.show=false");
		String[] pairs = StringUtil.split(saved, '|');
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() > 0)
				assertTrue(pairs[i], FibonacciDefaults.applySetting(pairs[i].substring(0, pairs[i].indexOf('=')),
					pairs[i].substring(pairs[i].indexOf('=') + 1)));
		}
		assertFalse(FibonacciDefaults.applySetting("draw.fibLev11.level", "5"));
		assertFalse(FibonacciDefaults.applySetting("draw.other.level", "5"));
		assertTrue(FibonacciDefaults.applySetting("draw.fibFan9.style", "0"));
		assertEquals(FibonacciDefaults.STYLE_UNSET, FibonacciDefaults.styleValues[2][8]);

		records = paint(fib);
		DrawingRecord level = record(records, "Retracement Level: 70.0%");
		assertNotNull(level);
		assertEquals(price.priceToY(high.getValue() + (low.getValue() - high.getValue()) * 0.70), level.y1);
		assertNull(record(records, "Retracement Level: 61.8%"));
		assertNull(record(records, "Retracement Level: 23.6%"));
	}

	@Test
	public void settingsDialogKeepsTheLevelsOfEachType() throws Exception {
		final FibonacciSettingsDialog dialog = new FibonacciSettingsDialog(context, frame);
		Component[] fields = dialog.panel.getComponents();   // type, -, reset, 3 titles, then show/value/style per level
		Choice type = FibonacciSettingsDialog.getTypeChoice(dialog);
		TextField retracement5 = (TextField) fields[6 + 3 * 4 + 1];
		retracement5.setText("70");
		type.select(1);
		new TypeChangeListener(dialog).itemStateChanged(null);
		assertEquals("61.8", ((TextField) fields[6 + 3 * 4 + 1]).getText());   // the arc levels
		assertFalse(((Checkbox) fields[6 + 3 * 8]).isEnabled());              // arcs have no 9th level

		type.select(0);
		new TypeChangeListener(dialog).itemStateChanged(null);
		assertEquals("70.0", retracement5.getText());
		Thread answer = answerNote(null);   // closes the message that the settings were not saved (no user)
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				dialog.confirm();
			}
		});
		answer.join(10000);
		assertEquals(70.0, FibonacciDefaults.levelValues[0][4], 0);
		assertEquals(61.8, FibonacciDefaults.levelValues[1][4], 0);
		dialog.dispose();
	}

	// ------------------------------------------------------------- J32

	@Test
	public void deleteAndUndoTakeAnyUserDrawing() {
		grantDrawingTools(false);
		drag(x1, y1, x2, y2, Event.SHIFT_MASK);
		layer.setTool(6);
		drag(x1, y1, x2, y2, 0);
		TradeMarker trade = (TradeMarker) layer.getFactory().parseDrawing("1/10/2024,51.5,100,Bought,13");
		layer.items.insertElementAt(trade, 0);
		Object trendline = layer.items.elementAt(1), level = layer.items.elementAt(2);

		assertTrue(layer.hasTrendline());
		layer.deleteLastItem();
		assertFalse(layer.items.contains(level));
		layer.restoreDeletedItems();
		assertTrue(layer.items.contains(level));
		assertFalse(layer.hasDeletedItems());

		layer.deleteAllItems();
		assertEquals(1, layer.items.size());
		assertSame(trade, layer.items.elementAt(0));
		assertFalse(layer.hasTrendline());
		assertTrue(layer.hasDeletedItems());
		layer.restoreDeletedItems();
		assertTrue(layer.items.contains(trendline));
		assertTrue(layer.items.contains(level));

		down(x3, y3, Event.META_MASK | Event.SHIFT_MASK);   // shift + right click deletes the last drawing
		up(x3, y3, Event.META_MASK | Event.SHIFT_MASK);
		assertEquals(2, layer.items.size());
	}

	@Test
	public void priceScaleRefreshReachesThePriceDrawings() {
		Trendline line = new Trendline(null, 0, new PricePoint(price.xToDate(x1), 50.0),
			new PricePoint(price.xToDate(x2), 60.0), false, layer.getPainter());
		layer.items.addElement(line);
		layer.refreshItems(price);
		assertSame(price, line.getScale());
	}

	// ------------------------------------------------------------- J33

	@Test
	public void savedTextDecodesToTheSameDrawing() {
		grantDrawingTools(true);
		drag(x1, y1, x2, y2, Event.SHIFT_MASK);
		int[] tools = { 5, 6, 11, 2, 3, 7, 8 };
		for (int i = 0; i < tools.length; i++) {
			layer.setTool(tools[i]);
			drag(x1, y1, x2, y2, 0);
			if (tools[i] == 5)
				click(x3, y3);
		}
		TextNote note = new TextNote("RSI,14", 2, new PricePoint(price.xToDate(x3), 55.5), "a|b,c\\d", true,
			layer.getPainter());
		note.setShowArrow(false);
		layer.addItem(note);
		layer.addItem(new Trendline("RSI,14", 1, new PricePoint(price.xToDate(x1), 40.0),
			new PricePoint(price.xToDate(x2), 60.0), false, layer.getPainter()));   // drawn in a study pane
		assertEquals(10, layer.items.size());

		for (int i = 0; i < layer.items.size(); i++) {
			Drawing drawing = (Drawing) layer.items.elementAt(i);
			String saved = drawing.toString();
			Drawing decoded = layer.getFactory().parseDrawing(saved);
			assertSame(saved, drawing.getClass(), decoded.getClass());
			if (drawing instanceof PriceChangeAnnotation)
				assertEquals(saved, ((PriceChangeAnnotation) drawing).priceChange.toString(),
					((PriceChangeAnnotation) decoded).priceChange.toString());
			if (!(drawing instanceof PriceLevel || drawing instanceof FibonacciTimeSeries))  // these two parse as extended
				assertEquals(saved, decoded.toString());
			assertEquals(saved, drawing.getName(), decoded.getName());
			assertEquals(saved, drawing.getVariant(), decoded.getVariant());
			assertTrue(saved, decoded.isEnabled());
		}
		TextNote decoded = (TextNote) layer.getFactory().parseDrawing(note.toString());
		assertEquals("a|b,c\\d", decoded.getNoteText());
		assertFalse(decoded.isShowArrow());
		assertEquals("RSI,14", decoded.getName());
	}

	void load(String symbol) throws Exception {
		JavaChartPanel.getResources(panel).quoteCache.subscribe(symbol, "&duration=1y&frequency=0", false, false);
		for (int i = 0; i < 200 && !(symbol.equals(panel.getSymbol()) && panel.quoteSeries.getCount() > 0); i++)
			Thread.sleep(50);
		assertEquals(symbol, panel.getSymbol());
		panel.redrawChart();
	}

	@Test
	public void savedDrawingsComeBackWhenTheSymbolIsChartedAgain() throws Exception {
		stubs.StubServer server = stubs.StubServer.start();
		try {
			context.userName = "demo";
			GlobalContext.clientVersion = "K4D3M0A7C2";
			DataRequest.fetchData("/servlet/UserConfigServer?realm=JC&version=1&action=config.get&content=user.privileges"
				+ "&authkey=K4D3M0A7C2", null);   // the sign-in at start
			load("IBM");
			drag(x1, y1, x2, y2, Event.SHIFT_MASK);   // each change saves the symbol's drawings
			String saved = last().toString();
			assertEquals(saved, server.users().user("K4D3M0A7C2").drawings.get("IBM"));
			layer.items.addElement(layer.getFactory().parseDrawing("1/10/2024,51.5,100,Bought,13"));  // a trade is not saved
			drag(x2, y1, x1, y2, Event.SHIFT_MASK);
			saved += "|" + last();
			assertEquals(saved, server.users().user("K4D3M0A7C2").drawings.get("IBM"));

			load("KO");
			assertEquals(0, layer.items.size());
			load("IBM");
			assertEquals(2, layer.items.size());
			assertEquals(saved, layer.items.elementAt(0) + "|" + layer.items.elementAt(1));
		} finally {
			server.stop();
			GlobalContext.clientVersion = null;
		}
	}
}
