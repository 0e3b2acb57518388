/*
 * Turns raw pointer, drag, key and paint calls for one chart panel into cursor, tooltip, zoom and
 * drawing-tool actions. Presses capture the region under the pointer and start an action on the
 * panel's interaction object; drags and releases continue or finish it in that captured region.
 * seekToX and selectIndex are the shared path that turns an x position or a bar index into
 * cursorX, currentIndex and a tooltip record through showRecord. A plain drag sets anchorX, so
 * paint draws an XOR compare box between anchorX and cursorX, and the release zooms to that span.
 * Most of the work runs while holding the panel's lock, because the handlers and paint share these
 * fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One handler serves one panel and keeps the state of the current gesture between calls. pressX
 * and pressY start at -1, so drag and release calls are ignored until the first press.
 */
public final class ChartMouseHandler {
    // Pointer/drag state — maintained across a single user interaction
    private long lastClickTime;           // ms — used to detect double-click
    /**
     * Set to 900 in the constructor; onMouseUp counts a release as a double-click when it comes
     * sooner than this after the previous recorded release.
     */
    private int doubleClickInterval;      // ms — max gap to count as a double-click
    private boolean armed;                // cleared on each press
    private boolean dragged;              // user has dragged since the last press
    /**
     * Chosen from the press y; it stays null when the press misses every region, which sends the
     * release down the zoom path.
     */
    private ChartRegion activeRegion;     // region captured on mouse-down
    /**
     * Set by every mouse move and by any drag that leaves the press x; cleared when a release
     * opens a new double-click window.
     */
    private boolean moved;                // any movement since the last click
    private boolean inPress;              // a mouse button is held
    private int pressX, pressY;           // mouse position at press
    /**
     * Replayed through onMouseMove when Escape cancels an add, putting the cursor back where the
     * last non-adding press happened.
     */
    private int savedX, savedY;           // position restored when an add is cancelled
    /**
     * Usually a bar's x plus barOffset, set by seekToX or selectIndex; in the margin it is the raw
     * x clamped to the right edge.
     */
    private int cursorX;                  // current position of the crosshair cursor
    /**
     * -1 means no compare range; paint draws the compare box only while this is inside the axis.
     */
    private int anchorX;                  // position of the drag anchor
    /**
     * -1 until seekToX or selectIndex lands on a bar; the arrow keys step from it.
     */
    private int currentIndex;             // currently tooltipped bar index
    private Bar selectedDay;         // the bar under the cursor (or null)
    /**
     * Created empty and handed to the interaction's highlight and tooltip painters; this class
     * adds nothing to it.
     */
    private Vector pendingLabels;         // label list passed to the interaction painter
    private final JavaChartPanel panel;

    /**
     * The -1 starting positions mean "no position yet": paint draws no box or cursor line until
     * cursorX or anchorX become non-negative.
     */
    public ChartMouseHandler(JavaChartPanel panel) {
        this.panel = panel;
        lastClickTime = 0;
        doubleClickInterval = 900;
        armed = false;
        dragged = false;
        activeRegion = null;
        moved = false;
        inPress = false;
        pressX = -1;
        pressY = -1;
        savedX = -1;
        savedY = -1;
        cursorX = -1;
        anchorX = -1;
        currentIndex = -1;
        selectedDay = null;
        pendingLabels = new Vector();
    }

    /**
     * Stores the bar as selectedDay, which the release and drag handlers test, then builds the
     * value string for y in the hovered region and pushes both to the tooltip.
     */
    private void showRecord(Bar data, Date time, int index, int y) {
        selectedDay = data;

        // format string
        String str = null;

        if (panel.hoveredRegion != null) {
            panel.hoveredRegion.toValue(y);
        } else {
            panel.priceRegion.toValue(y);
        }

        // selectIndex passes Integer.MIN_VALUE because a key move has no pointer y, so str stays
        // null and only the date and index reach the tooltip.
        if (y == Integer.MIN_VALUE) {
            // a keyboard move: no pointer position to read a value at
        } else if (panel.hoveredRegion != null && panel.hoveredRegion.format != null && panel.hoveredRegion.format.pattern != null) {
            // A region with a format pattern is checked first, so even the volume axis uses
            // formatValue when it has a pattern.
            str = panel.hoveredRegion.formatValue(panel.hoveredRegion.toValue(y));
        } else if (panel.hoveredRegion == panel.volumeAxis) {
            // The cast to long drops any fraction, so a volume value of 1234.9 shows as 1234.
            str = StringUtil.formatLong((long)panel.hoveredRegion.toValue(y));
        } else if (panel.hoveredRegion != null) {
            str = panel.hoveredRegion.formatValue(panel.hoveredRegion.toValue(y));
        }

        // update tooltip
        JavaChartPanel.getTooltip(panel).setData(time, index, str);
        // str is also null when no region is hovered, since hoveredRegion is null then.
        JavaChartPanel.getTooltip(panel).drawTooltip();
    }

    /**
     * Returns true in every case, so the press is always reported as handled.
     */
    public final boolean onMouseDown(Event evt, int x, int y) {
        synchronized (JavaChartPanel.getLock(panel)) {
            armed = false;
            inPress = true;
            // While adding, the press is not recorded at all, so savedX and savedY keep the
            // position from before the add began.
            if (panel.interaction.isAdding()) {
                return true;
            }
            panel.requestFocus();
            // dragged is reset only for a plain press in pointer mode; after any other press a
            // drag flag left from earlier still steers the next release.
            if (((evt.modifiers & Event.META_MASK) == 0) && panel.interaction.isPointerMode()) {
                dragged = false;
            }
            pressX = x;
            pressY = y;
            savedX = x;
            savedY = y;
            activeRegion = null;

            // The bounds are strict, so a press exactly on a region edge captures no region, while
            // onMouseMove counts edges as inside.
            if (pressY > panel.priceRegion.offset && pressY < panel.priceRegion.end) {
                activeRegion = panel.priceRegion;
            } else {
                // There is no break, so if sub-regions overlap the last match wins, whereas
                // onMouseMove takes the first.
                for (int i = 0; i < panel.subRegions.size(); i++) {
                    ChartRegion r = (ChartRegion)panel.subRegions.elementAt(i);
                    if (pressY > r.offset && pressY < r.end) {
                        activeRegion = r;
                    }
                }
            }

            // An action starts only when the press landed inside a region.
            if (activeRegion != null) {
                panel.interaction.startAction(evt.modifiers, new ChartScale(panel.dateAxis, activeRegion), x, y);
            }
            return true;
        }
    }

    public final boolean onMouseUp(Event evt, int x, int y) {
        Rectangle rect;
        String url;

        // tracking mode only moves the pointer
        if (panel.interaction.isTracking()) {
            // Tracking mode skips the lock and press checks: a dragged item follows the pointer in
            // pointer mode, otherwise the crosshair does.
            if (panel.interaction.isPointerMode() && panel.interaction.getDragItem() != null) {
                panel.interaction.moveTo(x, y);
            } else {
                JavaChartPanel.getCrosshair(panel).moveTo(x, y);
            }
            return true;
        }

        // all other actions require prior mouse-down
        if (pressX == -1 || pressY == -1) {
            // Returning false reports the release as unhandled when no press has ever been
            // recorded.
            return false;
        }

        synchronized (JavaChartPanel.getLock(panel)) {
            inPress = false;

            // link clicks and record actions are skipped after a drag
            if (!dragged) {
                // Hit tests run in order: help area, agreement area, then each link area; the
                // first hit opens a document and ends the release before double-click tracking.
                // Link areas and URLs are read by the same index, so both lists must match in
                // length and order.
                try {
                    if (JavaChartPanel.getHelpRect(panel) != null && JavaChartPanel.getHelpRect(panel).inside(x, y)) {
                        AppUtil.showDocument2(JavaChartPanel.getResources(panel).applet, "http://www.charts.example/");
                        return true;
                    } else if (JavaChartPanel.getAgreementRect(panel) != null && JavaChartPanel.getAgreementRect(panel).inside(x, y)) {
                        AppUtil.showDocument2(JavaChartPanel.getResources(panel).applet, JavaChartPanel.getResources(panel).getString("agreement.script"));
                        return true;
                    } else {
                        for (int i = 0; i < JavaChartPanel.getLinkRects(panel).size(); i++) {
                            rect = (Rectangle)JavaChartPanel.getLinkRects(panel).elementAt(i);
                            url = (String)JavaChartPanel.getLinkUrls(panel).elementAt(i);

                            if (rect != null && rect.inside(x, y)) {
                                AppUtil.showDocument2(JavaChartPanel.getResources(panel).applet, url);
                                return true;
                            }
                        }
                    }

                    // do nothing if there is no record
                    if (selectedDay == null) {
                        // With no bar under the cursor (seekToX in the margin sets selectedDay to
                        // null) the release stops here, skipping double-click and zoom handling.
                        return true;
                    } else if (pressX >= 0) {
                        // continue the action in the region captured on mouse-down
                        if (activeRegion != null) {
                            panel.interaction.continueAction(evt.modifiers, new ChartScale(panel.dateAxis, activeRegion), x, y);
                        }
                    }
                } catch (Exception ex) {
                    // A failure while opening a document or continuing the action is logged, and
                    // the release goes on to the double-click check.
                    Logger.error("CC.DOM.25: ", ex);
                }
            }

            // a quick second click clears the note
            if ((System.currentTimeMillis() - lastClickTime < doubleClickInterval) && !moved) {
                // Example: a release at 1000 ms after one at 500 ms with no movement in between
                // gives 500 < 900, a double-click. Setting lastClickTime to 0 means the third
                // click starts a new window instead of counting again.
                lastClickTime = 0;
                TooltipCanvas.setMessage(JavaChartPanel.getTooltip(panel), null);
                JavaChartPanel.getTooltip(panel).drawTooltip();
                panel.updateDateAxis();
                return true;
            } else {
                // This release opens a new window; clearing moved means any move before the next
                // release rules that release out as a double-click.
                lastClickTime = System.currentTimeMillis();
                moved = false;
            }

            // A release after a drag, while adding, or after a press outside every region is
            // handled here; any other release finishes the action in the captured region.
            if (dragged || panel.interaction.isAdding() || activeRegion == null) {
                if (panel.interaction.isAdding()) {
                    panel.interaction.continueAction(evt.modifiers, new ChartScale(panel.dateAxis, activeRegion), x, y);
                } else {
                    // reset mode on release
                    panel.interaction.setTool(panel.interaction.getCurrentTool());

                    // zoom on the selected range
                    int i1 = panel.dateAxis.xToIndex(cursorX);
                    // cursorX and anchorX become bar indices, swapped so i1 is the smaller. Both
                    // must be on bars and more than 4 apart: indices 10 and 16 zoom, 10 and 13 do
                    // not.
                    int i2 = panel.dateAxis.xToIndex(anchorX);
                    if (i1 > i2) {
                        int temp = i1;
                        i1 = i2;
                        i2 = temp;
                    }

                    if (i1 >= 0 && i2 >= 0) {
                        if (Math.abs(i1 - i2) > 4) {
                            Date t1 = panel.dateAxis.dateList.dates[i1];
                            Date t2 = panel.dateAxis.dateList.dates[i2];
                            // The dates are ordered again, so zoomToRange gets the earlier date
                            // first even if later indices do not hold later dates.
                            if (t1.after(t2)) {
                                panel.zoomToRange(t2, t1);
                            } else {
                                panel.zoomToRange(t1, t2);
                            }
                        }
                    }
                    // Clearing the anchor lets paint go back to cursor lines instead of the
                    // compare box.
                    anchorX = -1;

                    // hide compare item
                    TooltipCanvas.setCompareItem(JavaChartPanel.getTooltip(panel), null);
                    // Redraws the tooltip right after clearing its compare item, so the old
                    // comparison disappears.
                    JavaChartPanel.getTooltip(panel).drawTooltip();

                    // Moves the cursor and tooltip to the release point.
                    seekToX(x, y);
                }
                anchorX = -1;
            } else {
                // finish the action in the region captured on mouse-down
                panel.interaction.onMouseDragged(evt.modifiers, new ChartScale(panel.dateAxis, activeRegion), x, y);
            }
        }

        return true;
    }

    public final boolean onMouseDrag(Event evt, int x, int y) {
        // ignore mouse drag if there is no prior press
        if (pressX == -1 || pressY == -1) {
            // As in onMouseUp, nothing happens until a press has been recorded.
            return false;
        }

        synchronized (JavaChartPanel.getLock(panel)) {
            // set flag for mouse-up
            dragged = true;

            // check for movement that may indicate a double-click
            moved = x != pressX;

            // ignore movement until the panel is ready
            if (panel.needsRedraw == false) {
                // Same readiness gate as seekToX; dragged and moved are already updated, so the
                // release still sees that a drag happened.
                return true;
            }

            // shift-drag in pointer mode or adding mode goes to the interaction
            ChartScale cr = null;
            // A shift-drag in pointer mode inside a captured region, or any drag while adding,
            // goes to the interaction; cr stays null when no region was captured.
            if ((panel.interaction.isPointerMode() && (evt.modifiers & Event.SHIFT_MASK) != 0 && pressX >= 0 && activeRegion != null) ||
                    (panel.interaction.isAdding())) {
                if (activeRegion != null) {
                    cr = new ChartScale(panel.dateAxis, activeRegion);
                }
                panel.interaction.onMouseDragged(evt.modifiers, cr, x, y);
            } else if (inPress) {
                // update compare item
                if ((evt.modifiers & Event.META_MASK) != 0) {
                    // A drag with the meta key held changes nothing else.
                    return true;
                } else if (selectedDay != null) {
                    // A plain drag over a bar moves the compare anchor: a negative x is clamped to
                    // 1, and an x past the bar area snaps to the last visible bar.
                    anchorX = x;
                    if (anchorX < 0) {
                        anchorX = 1;
                    }

                    int index;
                    if (anchorX >= panel.getBarAreaWidth()) {
                        index = panel.dateAxis.getEndIndex();
                        Date t = panel.dateAxis.dateList.dates[index];
                        anchorX = panel.dateAxis.dateToX(t) + panel.xOffset;
                    } else {
                        index = panel.dateAxis.xToIndex(anchorX);
                    }

                    // The compare item is the bar at the anchor's date, or a zero-valued bar for
                    // that date when the series has none, so the tooltip still shows the date.
                    if (index >= 0) {
                        Date time = panel.dateAxis.dateList.dates[index];
                        Bar dp = panel.quoteSeries.getBar(time);
                        if (dp == null) {
                            dp = new Bar(time, 0, 0, 0, 0, 0, 0);
                        }

                        TooltipCanvas.setCompareItem(JavaChartPanel.getTooltip(panel), dp);
                        JavaChartPanel.getTooltip(panel).drawTooltip();
                    }
                    // The layout update and repaint let paint redraw the compare box between
                    // anchorX and cursorX.
                    JavaChartPanel.updateLayout(panel);
                    panel.repaint();
                }
            }
        }

        return true;
    }

    public final boolean onMouseMove(Event evt, int x, int y) {
        synchronized (JavaChartPanel.getLock(panel)) {
            // check for mouse movement over a URL
            if (JavaChartPanel.getHostInfo(panel).applet.getAppletContext() != null) {
                if ((JavaChartPanel.getHelpRect(panel) == null || !JavaChartPanel.getHelpRect(panel).inside(x, y))
                        && JavaChartPanel.getAgreementRect(panel) != null) {
                    JavaChartPanel.getAgreementRect(panel).inside(x, y);
                }
                for (int i = 0; i < JavaChartPanel.getLinkRects(panel).size(); i++) {
                    Rectangle rect = (Rectangle)JavaChartPanel.getLinkRects(panel).elementAt(i);
                    rect.inside(x, y);
                }
            }

            // determine the region
            ChartRegion newRegion = null;

            // A region is found only when x lies within 0..rightEdge; edges count as inside and
            // the first matching sub-region wins. Otherwise hoveredRegion becomes null, which
            // showRecord and paint both read.
            if (x >= 0 && x <= panel.dateAxis.rightEdge) {
                if (y >= panel.priceRegion.offset && y <= panel.priceRegion.end) {
                    newRegion = panel.priceRegion;
                } else {
                    for (int i = 0; i < panel.subRegions.size(); i++) {
                        ChartRegion region = (ChartRegion)panel.subRegions.elementAt(i);
                        if (y >= region.offset && y <= region.end) {
                            newRegion = region;
                            break;
                        }
                    }
                }
            }

            panel.hoveredRegion = newRegion;

            if (newRegion != null) {
                // evt is null when Escape replays a move, so the modifiers fall back to 0.
                panel.interaction.onMouseMoved(evt == null ? 0 : evt.modifiers, new ChartScale(panel.dateAxis, newRegion), x, y, newRegion.showHover);
            }

            // Every move sets moved, so any movement between two releases stops them from counting
            // as a double-click.
            moved = true;
            seekToX(x, y);

            // While adding, a move goes through onMouseDrag, so the pending item follows the
            // pointer without a button held.
            if (panel.interaction.isAdding()) {
                onMouseDrag(evt, x, y);
            } else {
                // Outside adding mode pressY tracks the pointer y; paint uses it for the
                // horizontal cursor line and the split tooltip.
                pressY = y;
            }
        }

        return true;
    }

    /**
     * cursorX gets the raw x first; seekToX replaces it with the bar's snapped x only when the bar
     * index changes, so within the same bar the line stays at the raw x.
     */
    public final boolean onCursorMove(int x, int y) {
        synchronized (JavaChartPanel.getLock(panel)) {
            cursorX = x;
            seekToX(x, y);
        }
        return true;
    }

    public final void paint() {
        synchronized (JavaChartPanel.getLock(panel)) {
            // show user command
            if (panel.interaction.isAdding()) {
                // While adding, only the drag line is drawn; labels, boxes and cursor lines are
                // skipped.
                panel.interaction.drawDragLine(JavaChartPanel.getGraphics(panel));
                return;
            }

            // show labels
            if (panel.interaction.getHighlightedItem() != null || panel.interaction.getSelectedItem() != null) {
                // Labels are drawn whenever an item is highlighted or selected.
                panel.interaction.paintHighlight(JavaChartPanel.getGraphics(panel), pendingLabels);
            }

            try {
                // The compare box needs both anchorX and cursorX within 0..rightEdge; otherwise
                // cursor lines and tooltips are drawn.
                if (anchorX >= 0 && anchorX <= panel.dateAxis.rightEdge && cursorX >= 0 && cursorX <= panel.dateAxis.rightEdge) {
                    // draw compare box
                    try {
                        // XOR mode makes a second draw of the same shape restore the pixels
                        // beneath it. Example: cursorX 40 and anchorX 100 fill from x 40 with
                        // width 60, from one pixel below the region top with height length-1.
                        JavaChartPanel.getGraphics(panel).setColor(Color.blue);
                        JavaChartPanel.getGraphics(panel).setXORMode(Color.green);

                        if (cursorX < anchorX) {
                            JavaChartPanel.getGraphics(panel).fillRect(cursorX, panel.priceRegion.offset + 1, anchorX - cursorX, panel.priceRegion.length - 1);
                        } else {
                            JavaChartPanel.getGraphics(panel).fillRect(anchorX, panel.priceRegion.offset + 1, cursorX - anchorX, panel.priceRegion.length - 1);
                        }

                        // fill subgraph rects
                        for (int i = 0; i < panel.subRegions.size(); i++) {
                            // Each sub-region gets the same column as the price region, so the box
                            // spans every pane.
                            ChartRegion subRegion = (ChartRegion)panel.subRegions.elementAt(i);

                            if (cursorX < anchorX) {
                                JavaChartPanel.getGraphics(panel).fillRect(cursorX, subRegion.offset + 1, anchorX - cursorX, subRegion.length - 1);
                            } else {
                                JavaChartPanel.getGraphics(panel).fillRect(anchorX, subRegion.offset + 1, cursorX - anchorX, subRegion.length - 1);
                            }
                        }

                        // Back to normal painting so later drawing is not XORed.
                        JavaChartPanel.getGraphics(panel).setPaintMode();
                    } catch (Exception ex) {
                        Logger.error("CC.DOM.26: ", ex);
                    }
                } else {
                    // draw cursor lines
                    try {
                        // Lines are drawn only with no active cursor and a positive cursor mode:
                        // mode 1 draws the vertical line, 2 the horizontal one, 3 both.
                        if (JavaChartPanel.getActiveCursor(panel) == null) {
                            if (JavaChartPanel.getCursorMode(panel) > 0) {
                                if (cursorX >= 0 && cursorX <= panel.dateAxis.rightEdge) {
                                    JavaChartPanel.getGraphics(panel).setColor(Color.blue);
                                    JavaChartPanel.getGraphics(panel).setXORMode(Color.green);

                                    if (JavaChartPanel.getCursorMode(panel) == 1 || JavaChartPanel.getCursorMode(panel) == 3) {
                                        JavaChartPanel.getGraphics(panel).drawLine(cursorX, panel.priceRegion.offset, cursorX, panel.priceRegion.end);

                                        // draw the vertical line through each subgraph
                                        for (int i = 0; i < panel.subRegions.size(); i++) {
                                            ChartRegion subRegion = (ChartRegion)panel.subRegions.elementAt(i);
                                            JavaChartPanel.getGraphics(panel).drawLine(cursorX, subRegion.offset, cursorX, subRegion.end);
                                        }
                                    }

                                    if (JavaChartPanel.getCursorMode(panel) == 2 || JavaChartPanel.getCursorMode(panel) == 3) {
                                        if (panel.hoveredRegion != null) {
                                            // The horizontal line runs across the whole axis at
                                            // pressY, and only while a region is hovered.
                                            JavaChartPanel.getGraphics(panel).drawLine(0, pressY, panel.dateAxis.rightEdge, pressY);
                                        }
                                    }
                                    JavaChartPanel.getGraphics(panel).setPaintMode();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Logged as a warning without the exception, so the failure's details are
                        // not recorded.
                        Logger.warn("CC.DOM.27: ");
                    }

                    // check for split event at cursor
                    try {
                        // Tracks whether a split tooltip was drawn; if so, the highlighted item's
                        // text is not drawn.
                        boolean showed = false;

                        if (panel.quoteSeries != null) {
                            // draw split indicators
                            if (!panel.priceRegion.percentMode) {
                                Enumeration splitEvents = panel.quoteSeries.getSplitEvents();
                                while (splitEvents.hasMoreElements()) {
                                    CorporateEvent split = (CorporateEvent)splitEvents.nextElement();
                                    if (split != null) {
                                        // The split x adds barOffset the same way seekToX does,
                                        // and the tooltip appears only when this x equals cursorX
                                        // exactly.
                                        int x = panel.dateAxis.dateToX(new java.util.Date(split.date)) + panel.barOffset;
                                        if (x == cursorX) {
                                            JavaChartPanel.getGraphics(panel).setFont(AddNoteConstants.boldDialogFont);
                                            panel.interaction.drawTooltipAt(JavaChartPanel.getGraphics(panel), "Split: " + formatSplit(split.split), x, pressY, null);

                                            showed = true;
                                        }
                                    }
                                }
                            }
                        }

                        // The highlighted item's text is drawn only when no split tooltip took the
                        // cursor position.
                        if (!showed) {
                            // draw the pending label text
                            if (panel.interaction.getHighlightedItem() != null) {
                                String text = panel.interaction.getHighlightedItem().getText();
                                if (text != null) {
                                    JavaChartPanel.getGraphics(panel).setFont(AddNoteConstants.boldDialogFont);
                                    panel.interaction.drawTooltip(JavaChartPanel.getGraphics(panel), text, pendingLabels);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.error("CC.DOM.28: ", ex);
                    }
                }
            } catch (Exception ex) {
                // Catches any failure outside the inner blocks, such as one in the range test, so
                // paint logs it instead of throwing.
                Logger.error("CC.DOM.29: ", ex);
            }
        }
    }

    private void seekToX(int x, int y) {
        // ignore movement until the panel is ready
        if (panel.needsRedraw == false) {
            // Until the panel sets needsRedraw, cursor and tooltip stay as they were.
            return;
        }

        try {
            int index = panel.dateAxis.xToIndex(x);

            // handle mouse in margin
            if (index == -1) {
                // Index -1 means the margin: cursorX follows the pointer, clamped to the right
                // edge, and showRecord(null) clears selectedDay; currentIndex is left unchanged.
                if (x >= panel.dateAxis.rightEdge) {
                    x = panel.dateAxis.rightEdge;
                }
                cursorX = x;
                showRecord(null, null, -1, y);
                panel.repaint();
                return;
            }

            // update cursorLine
            if (index != currentIndex) {
                // The cursor snaps to the bar's x plus barOffset, and the repaint happens only
                // when the bar changes.
                cursorX = panel.dateAxis.x(index) + panel.barOffset;
                currentIndex = index;

                panel.repaint();
            }

            // update tooltip
            if (index < 0) {
                // Other negative indices and indices past the date list end here without touching
                // the tooltip.
                return;
            }
            if (panel.dateAxis.dateList == null || index >= panel.dateAxis.dateList.getCount()) {
                return;
            }
            Date time = panel.dateAxis.dateList.dates[index];
            if (time != null) {
                // A date with no quote gets a zero-valued bar so the tooltip still shows the date.
                Bar reading = panel.quoteSeries.getBar(time);
                if (reading == null) {
                    reading = new Bar(time, 0, 0, 0, 0, 0, 0);
                }
                showRecord(reading, time, panel.quoteSeries.getBarIndex(time), y);

                panel.repaint();
            }
        } catch (Exception ex) {
            // Any failure is logged along with the date list.
            Logger.logException("CC.DOM.31: " + panel.dateAxis.dateList, ex);
        }
    }

    public final boolean onKey(int ch) {
        synchronized (JavaChartPanel.getLock(panel)) {
            if (Logger.debug) {
                Logger.debug("currentIndex=" + currentIndex);
            }

            switch (ch) {
                // On the first or second visible bar, the view scrolls back by half the visible
                // count, clamped at 0. Example: start 30 with 20 visible goes to 20, a scroll of
                // -10; start 4 goes to 0, a scroll of -4; start 0 does not scroll.
                case Event.LEFT:
                    if (currentIndex <= panel.dateAxis.getStartIndex() + 1) {
                        int newStart = panel.dateAxis.getStartIndex() - panel.dateAxis.visibleCount() / 2;
                        if (newStart < 0) {
                            newStart = 0;
                        }

                        int scrollChurn = panel.dateAxis.getStartIndex() - newStart;
                        if (scrollChurn > 0) {
                            panel.dateAxis.scroll(-scrollChurn);
                            JavaChartPanel.updateLayout(panel);
                            panel.repaint();
                        }
                    }

                    // The cursor then steps one bar left unless it is at index 0 or unset.
                    if (currentIndex > 0) {
                        selectIndex(currentIndex - 1);
                    }

                    return true;
                case Event.RIGHT:
                    // Mirror of the left case, clamped at the last date. Example: end 80 with 20
                    // visible and 85 dates gives 90, clamped to 84, a scroll of 4.
                    if (currentIndex >= panel.dateAxis.getEndIndex() - 1) {
                        int newEnd = panel.dateAxis.getEndIndex() + panel.dateAxis.visibleCount() / 2;
                        if (newEnd > panel.dateAxis.dateList.getCount() - 1) {
                            newEnd = panel.dateAxis.dateList.getCount() - 1;
                        }

                        int scrollChurn = newEnd - panel.dateAxis.getEndIndex();
                        if (scrollChurn > 0) {
                            panel.dateAxis.scroll(scrollChurn);
                            JavaChartPanel.updateLayout(panel);
                            panel.repaint();
                        }
                    }

                    // Steps right unless already on the last date; from an unset index of -1 this
                    // selects index 0.
                    if (currentIndex < panel.dateAxis.dateList.getCount() - 1) {
                        selectIndex(currentIndex + 1);
                    }

                    return true;
                case Event.ESCAPE:
                    // Escape while adding resets the tool and drag flag, clears the tooltip
                    // message and replays a move to the saved position; synchronized is reentrant,
                    // so calling onMouseMove under the same lock does not block.
                    if (panel.interaction.isAdding()) {
                        panel.interaction.setTool(panel.interaction.getCurrentTool());
                        dragged = false;

                        // clear tooltip text
                        TooltipCanvas.setMessage(JavaChartPanel.getTooltip(panel), null);
                        JavaChartPanel.getTooltip(panel).drawTooltip();

                        // restore previous cursor location
                        onMouseMove(null, savedX, savedY);

                        // The layout update and repaint show the cancelled add gone.
                        JavaChartPanel.updateLayout(panel);
                        panel.repaint();
                        return true;
                    } else {
                        // fall through
                    }
                // Escape outside adding mode ends up here and, like any other key, returns false
                // as unhandled.
                default:
                    return false;
            }
        }
    }

    /**
     * Callers pass indices within 0..count-1. The cursor is snapped as in seekToX, but the layout
     * is also updated because a key press may have scrolled the axis.
     */
    private final void selectIndex(int index) {
        if (index != currentIndex) {
            cursorX = panel.dateAxis.x(index) + panel.barOffset;
            currentIndex = index;
            JavaChartPanel.updateLayout(panel);
            panel.repaint();
        }

        if (index >= 0) {
            Date time = panel.dateAxis.dateList.dates[index];
            Bar reading = panel.quoteSeries.getBar(time);
            if (reading == null) {
                reading = new Bar(time, 0, 0, 0, 0, 0, 0);
            }
            // Integer.MIN_VALUE tells showRecord there is no pointer y to read a value at.
            showRecord(reading, time, panel.quoteSeries.getBarIndex(time), Integer.MIN_VALUE);
        }
    }

    /**
     * format split as 2 for 1, 3 for 2, 5 for 2, etc
     */
    private static String formatSplit(int split) {
        // special case
        if (split == 1) {
            // A value of 1 does not fit the search below, which only reaches values of 10 or more,
            // so it is returned directly.
            return "100 for 1";
        }

        // whole multiples of 100
        if (split / 100 * 100 == split) {
            // Whole multiples of 100 give "1 for k": 200 gives "1 for 2", 300 gives "1 for 3".
            return "1 for " + (split / 100);
        }

        // find a ratio with small terms
        String match = "100 for " + split;
        // n and d from 1 to 10 are tried in order with integer division, and the first match wins.
        // Example: 150 first matches n=3, d=2 (300/2) and gives "2 for 3"; 33 matches n=1, d=3 and
        // gives "3 for 1".
        for (int n = 1; n <= 10; n++) {
            for (int d = 1; d <= 10; d++) {
                if ((100 * n / d) == split) {
                    return d + " for " + n;
                }
            }
        }
        // With no small-term match, such as 7, the result is "100 for 7".
        return match;
    }
}
