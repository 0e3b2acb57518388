/*
 * Ties one chart window to the shared GlobalContext. It owns the DataEngine quote cache, the live
 * QuoteStreamer, the study sets and the dialogs, which it builds on first use. It also converts
 * the chart's view state to and from a pipe-separated "key=value" style string. Streaming starts
 * in openStreamer, which first stops any previous streamer under the shared lock; on a
 * StreamingException it drops to the DataEngine subscription path through switchToPolling.
 * applySettings reads each key on its own and skips keys that are missing or malformed. It gathers
 * reload and rebuild flags so the chart is reloaded, rebuilt or only repainted once at the end.
 * Window bounds are kept as an "x,y,width,height" string, clamped when restored and also written
 * into an AppletClone tag.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Built with the "chart" name on Settings, so getBoolean and putBoolean read and write chart
 * preferences such as "volume.yes". The constructor adds the controller to applet.clients and
 * close() removes it.
 */
public final class ChartController extends Settings implements AddNoteConstants, Resolver {

    // Keys of a chart style string, in the order they are serialized.
    private static final String[] settingKeys;
    /**
     * Assigned from outside after construction; streaming, settings, resolve and clone code
     * dereference it without null checks, so it has to be set before those run.
     */
    public JavaChartPanel chartPanel;
    private CompareDialog compareDialog;
    /**
     * Assigned from outside like chartPanel; its detachedFrame, or else its enclosing frame, is
     * the parent for every dialog and the window whose bounds are saved.
     */
    public ChartPane chartFrame;
    public GlobalContext applet;
    /**
     * Monitor guarding quoteFeed and quoteStreamer; stopStreaming and both startStreaming
     * overloads hold it, and openStreamer expects its caller to hold it.
     */
    public Object lock;
    /**
     * Filled lazily with a random number string by getAppletCloneHtml and reused afterwards, so
     * every clone tag from this controller carries the same win value.
     */
    public String windowId;
    /**
     * Created in the constructor with this controller as its owner; close() shuts it down and sets
     * it to null.
     */
    public DataEngine quoteCache;
    private StudySetDialog studySetDialog;
    private SpreadDialog studyListDialog;
    private ChartDialog futuresWizard;
    private ChartDialog optionsWizard;
    private ChartDialog customDurationDialog;
    private CalendarController durationModel;
    /**
     * Stored "x,y,width,height" text, written by saveWindowBounds or applySettings and parsed by
     * getWindowRectangle.
     */
    private String windowBounds;
    /**
     * The custom range is serialized only when both customStart and customEnd are non-null.
     */
    private Date customStart;
    private Date customEnd;
    /**
     * The user-level streaming switch reported by the "streaming" setting; it stays true in
     * polling mode because restartStreaming ends in enableStreaming.
     */
    private boolean streaming;
    /**
     * Reset to true at the start of every openStreamer call and cleared by switchToPolling;
     * isFastStreamingAllowed requires it.
     */
    private boolean fastAllowed;
    /**
     * Text of the StreamingException that caused the switch to polling; it stays set until
     * clearPollingError.
     */
    private String pollingError;
    private ChartQuoteListener quoteFeed;
    private QuoteStreamer quoteStreamer;
    public StudySet defaultStudySet;
    public StudySet currentStudySet;
    /** the cash series overlaid on a futures chart (ContractPanel's overlay toggle); set by JavaChartPanel.onResult */
    public StockSeries overlay;
    /**
     * "MM/dd/yyyy" always formats to ten characters, which lets applySettings split a customDur
     * value at fixed positions.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Booleans are written as "1"/"0"; findBooleanSetting also accepts "true"/"false" when
     * reading.
     */
    private static String trueValue = "1";
    private static String falseValue = "0";

    public final boolean isStreaming() {
        return streaming;
    }

    /**
     * Closes the listener before shutting down the streamer and nulls both, so a second call does
     * nothing.
     */
    public final void stopStreaming() {
        synchronized (lock) {
            if (quoteFeed != null) {
                quoteFeed.close();
                quoteFeed = null;
            }
            if (quoteStreamer != null) {
                quoteStreamer.shutdown();
                quoteStreamer = null;
                Logger.info("Streamer closed");
            }
        }
    }

    /**
     * Single-symbol entry point; the symbols overload below takes a table whose keys are the
     * symbols.
     */
    public final void startStreaming(String symbol) {
        synchronized (lock) {
            openStreamer(symbol, null);
        }
    }

    public final void startStreaming(Hashtable symbols) {
        synchronized (lock) {
            openStreamer(null, symbols);
        }
    }

    /**
     * Must run with lock held. The side panel shows streaming before any attempt is made, and
     * every later step depends on isFastStreamingAllowed.
     */
    private void openStreamer(String symbol, Hashtable symbols) {
        String portList = null;
        chartFrame.sidePanel.setStreamingState(true);
        // Java monitors are reentrant, so this nested synchronized call does not block; it drops
        // any earlier feed so that one streamer at most is live.
        stopStreaming();
        fastAllowed = true;
        // When fast streaming is not allowed, the method ends here with the old streamer stopped
        // and no new one opened.
        if (isFastStreamingAllowed()) {
            Vector ports = new Vector();
            // Ports come from the comma-separated "streamingPorts" parameter, with "1127" passed
            // as the default; " 1127, 1128" becomes ["1127", "1128"] after trimming.
            if ((portList = applet.getParameterOrDefault("streamingPorts", "1127")) != null && !portList.trim().equals("")) {
                StringTokenizer tokenizer = new StringTokenizer(portList, ",");
                while (tokenizer.hasMoreTokens()) {
                    ports.addElement(tokenizer.nextToken().trim());
                }
            }
            // The streamer connects to the host the applet's code was loaded from.
            String host = applet.applet.getCodeBase().getHost();
            try {
                // The listener is created first because both QuoteStreamer constructors take it as
                // their first argument.
                quoteFeed = new ChartQuoteListener(this);
                if (symbols != null) {
                    String symbolList = null;
                    // Joins the table's keys with commas for the log line only; keys A and B give
                    // "A,B" or "B,A", depending on Hashtable enumeration order.
                    Enumeration keys = symbols.keys();
                    while (keys.hasMoreElements()) {
                        if (symbolList == null) {
                            symbolList = (String) keys.nextElement();
                            continue;
                        }
                        symbolList = symbolList + "," + (String) keys.nextElement();
                    }
                    Logger.info("Opening quote & bar streamer for symbol(s): " + symbolList);
                    // The multi-symbol form also passes the chart's current bar count, which the
                    // single-symbol form below does not.
                    this.quoteStreamer = new QuoteStreamer(this.quoteFeed, symbols, new Integer(this.chartFrame.getBarCount()), host, ports, GlobalContext.clientVersion);
                } else {
                    Vector symbolVector = new Vector();
                    symbolVector.addElement(symbol);
                    Logger.info("Opening quote streamer for " + symbol);
                    this.quoteStreamer = new QuoteStreamer(this.quoteFeed, symbolVector, host, ports, GlobalContext.clientVersion);
                }
                // The chart panel is flagged for streaming and repainted only after start()
                // returns without an exception.
                this.quoteStreamer.start();
                this.chartPanel.streamingEnabled = true;
                this.chartPanel.refreshPending = true;
                this.chartPanel.requestRepaint();
                this.chartFrame.syncControls();
            } catch (StreamingException e) {
                e.printStackTrace();
                String msg = e.toString();
                if (fastAllowed) {
                    switchToPolling(msg);
                } else {
                    restartStreaming();
                }
            }
        }

    }

    /**
     * The DataEngine subscription path, which is also where switchToPolling ends up. It subscribes
     * with the resolved symbol and the frame's request parameters and does not touch
     * quoteStreamer.
     */
    public final void enableStreaming() {
        this.streaming = true;
        String ticker = this.chartFrame.resolveSymbol(this.chartPanel.getSymbol());
        this.quoteCache.subscribe(ticker, this.chartFrame.buildRequestParams(), false, false);
        this.chartPanel.streamingEnabled = true;
        this.chartPanel.refreshPending = true;
        this.chartFrame.sidePanel.setStreamingState(true);
        this.chartFrame.syncControls();
    }

    /**
     * Clears the flag, stops any streamer, empties the quote cache and then refreshes the display
     * and controls, in that order.
     */
    public final void disableStreaming() {
        this.streaming = false;
        this.stopStreaming();
        this.chartFrame.sidePanel.setStreamingState(false);
        this.quoteCache.clear();
        this.chartPanel.requestRepaint();
        this.chartFrame.syncControls();
    }

    /**
     * Tears down the streamer and cache first, then subscribes afresh, so streaming is true again
     * when it returns.
     */
    public final void restartStreaming() {
        this.streaming = false;
        this.stopStreaming();
        this.quoteCache.clear();
        this.enableStreaming();
    }

    /**
     * All three conditions must hold: fastAllowed, the "fastStreaming" setting (default true), and
     * a visible toolbar.
     */
    public final boolean isFastStreamingAllowed() {
        boolean allowed = this.applet.getSetting("fastStreaming", true);
        return this.fastAllowed && allowed && !this.applet.toolbarHidden ? true : false;
    }

    public final String getPollingError() {
        return this.pollingError;
    }

    public final void clearPollingError() {
        this.pollingError = null;
    }

    /**
     * fastAllowed is cleared before the restart, so the following call to isFastStreamingAllowed
     * returns false. The frame is repainted after pollingError is set so it can show the message.
     */
    public final void switchToPolling(String error) {
        this.fastAllowed = false;
        this.restartStreaming();
        Logger.info("Switched to polling mode");
        this.pollingError = error;
        this.chartFrame.repaint();
    }

    public final Date getCustomStart() {
        return this.customStart;
    }

    public final Date getCustomEnd() {
        return this.customEnd;
    }

    /**
     * Stores both references as given; the custom range appears in serialized settings only once
     * both are non-null.
     */
    public final void setCustomDuration(Date start, Date end) {
        this.customStart = start;
        this.customEnd = end;
    }

    public final String getSymbol() {
        return this.chartPanel.getSymbol();
    }

    /**
     * Index 0 is this window's default set and every other index reads the context's overlay list,
     * so overlay slot 0 is never returned here.
     */
    public final StudySet getStudySet(int index) {
        return index == 0 ? this.defaultStudySet : this.applet.getOverlay(index);
    }

    /**
     * Every field is reset before applet is assigned, so applet is null only during the resets
     * above that assignment.
     */
    public ChartController(GlobalContext applet) {
        super("chart", applet);
        this.chartPanel = null;
        this.compareDialog = null;
        this.chartFrame = null;
        this.applet = null;
        this.lock = new Object();
        this.windowId = null;
        this.quoteCache = null;
        this.studySetDialog = null;
        this.studyListDialog = null;
        this.futuresWizard = null;
        this.optionsWizard = null;
        this.customDurationDialog = null;
        this.durationModel = null;
        this.windowBounds = null;
        this.streaming = false;
        this.fastAllowed = true;
        this.pollingError = null;
        this.quoteFeed = null;
        this.quoteStreamer = null;
        this.defaultStudySet = null;
        this.currentStudySet = null;
        this.applet = applet;
        applet.clients.addElement(this);
        this.quoteCache = new DataEngine(this);
        // Keeps overlay slot 0 occupied with a placeholder, since getStudySet maps index 0 to the
        // default set instead.
        if (applet.overlayCount() == 0) {
            applet.addOverlay(new StudySet("Custom study sets..."));
        }

        // Creates an empty default and current set; chartFrame is still null here, so no "My
        // Studies" watch entry is added.
        this.addStudySet("Custom study sets...", null, true);
    }

    /**
     * Stops streaming, closes the data engine, hides and disposes each dialog that was built, and
     * finally deregisters. applet and quoteCache are left null afterwards.
     */
    public final void close() {
        this.stopStreaming();
        if (this.quoteCache != null) {
            this.quoteCache.close();
            this.quoteCache = null;
        }

        if (this.optionsWizard != null) {
            this.optionsWizard.setVisible(false);
            this.optionsWizard.dispose();
            this.optionsWizard = null;
        }

        if (this.futuresWizard != null) {
            this.futuresWizard.setVisible(false);
            this.futuresWizard.dispose();
            this.futuresWizard = null;
        }

        if (this.studySetDialog != null) {
            this.studySetDialog.setVisible(false);
            this.studySetDialog.dispose();
            this.studySetDialog = null;
        }

        if (this.compareDialog != null) {
            this.compareDialog.setVisible(false);
            this.compareDialog.dispose();
            this.compareDialog = null;
        }

        if (this.studyListDialog != null) {
            this.studyListDialog.setVisible(false);
            this.studyListDialog.dispose();
            this.studyListDialog = null;
        }

        if (this.applet != null) {
            this.applet.clients.removeElement(this);
            this.applet = null;
        }

    }

    /**
     * The calendar model is kept across dialog rebuilds so its state survives a change of parent
     * frame; synchronized on the controller itself, not on lock.
     */
    public final synchronized ChartDialog getCustomDurationDialog() {
        if (this.durationModel == null) {
            this.durationModel = new CalendarController(this);
        }

        // Prefers the detached window when the chart has been popped out, otherwise the frame that
        // contains the chart.
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.customDurationDialog == null) {
            // With no frame found, a new unshown Frame becomes the owner.
            if (parent == null) {
                parent = new Frame();
            }

            this.customDurationDialog = new ChartDialog(parent, this, this.durationModel, "Custom Duration");
        } else if (this.customDurationDialog.getParent() != parent && parent != null) {
            if (this.customDurationDialog != null && this.customDurationDialog.isVisible()) {
                this.customDurationDialog.hide();
            }

            this.customDurationDialog.dispose();
            this.customDurationDialog = new ChartDialog(parent, this, this.durationModel, "Custom Duration");
        }

        return this.customDurationDialog;
    }

    /**
     * Same lazy build and re-parenting as the custom duration dialog, showing the frame's
     * patternPanel.
     */
    public final synchronized ChartDialog getFuturesWizard() {
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.futuresWizard == null) {
            if (parent == null) {
                parent = new Frame();
            }

            this.futuresWizard = new ChartDialog(parent, this, this.chartFrame.patternPanel, "Futures Wizard");
        } else if (this.futuresWizard.getParent() != parent && parent != null) {
            if (this.futuresWizard != null && this.futuresWizard.isVisible()) {
                this.futuresWizard.hide();
            }

            this.futuresWizard.dispose();
            this.futuresWizard = new ChartDialog(parent, this, this.chartFrame.patternPanel, "Futures Wizard");
        }

        return this.futuresWizard;
    }

    /**
     * Same lazy build and re-parenting, showing the frame's optionsWizardPanel.
     */
    public final synchronized ChartDialog getOptionsWizard() {
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.optionsWizard == null) {
            if (parent == null) {
                parent = new Frame();
            }

            this.optionsWizard = new ChartDialog(parent, this, this.chartFrame.optionsWizardPanel, "Options Wizard");
        } else if (this.optionsWizard.getParent() != parent && parent != null) {
            if (this.optionsWizard != null && this.optionsWizard.isVisible()) {
                this.optionsWizard.hide();
            }

            this.optionsWizard.dispose();
            this.optionsWizard = new ChartDialog(parent, this, this.chartFrame.optionsWizardPanel, "Options Wizard");
        }

        return this.optionsWizard;
    }

    /**
     * Like the other dialog getters, except it also carries the selected study over a rebuild.
     */
    public final synchronized StudySetDialog getStudySetDialog() {
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.studySetDialog == null) {
            if (parent == null) {
                parent = new Frame();
            }

            this.studySetDialog = new StudySetDialog(parent, this);
            // A first-time dialog starts with the current set's name selected.
            if (this.currentStudySet != null) {
                this.studySetDialog.selectStudy(this.currentStudySet.name, false);
            }
        } else if (this.studySetDialog.getParent() != parent && parent != null) {
            // The selection is read before dispose so the replacement dialog can reselect the same
            // study.
            String selection = this.studySetDialog.getSelectedStudyName();
            if (this.studySetDialog != null && this.studySetDialog.isVisible()) {
                this.studySetDialog.hide();
            }

            this.studySetDialog.dispose();
            this.studySetDialog = new StudySetDialog(parent, this);
            this.studySetDialog.selectStudy(selection, false);
        }

        return this.studySetDialog;
    }

    /**
     * Same lazy build and re-parenting pattern for the compare dialog.
     */
    public final synchronized CompareDialog getCompareDialog() {
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.compareDialog == null) {
            if (parent == null) {
                parent = new Frame();
            }

            this.compareDialog = new CompareDialog(parent, this);
        } else if (this.compareDialog.getParent() != parent && parent != null) {
            if (this.compareDialog != null && this.compareDialog.isVisible()) {
                this.compareDialog.hide();
            }

            this.compareDialog.dispose();
            this.compareDialog = new CompareDialog(parent, this);
        }

        return this.compareDialog;
    }

    /**
     * Same lazy build and re-parenting pattern for the SpreadDialog used as the study list.
     */
    public final synchronized SpreadDialog getStudyListDialog() {
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (this.studyListDialog == null) {
            if (parent == null) {
                parent = new Frame();
            }

            this.studyListDialog = new SpreadDialog(parent, this);
        } else if (this.studyListDialog.getParent() != parent && parent != null) {
            if (this.studyListDialog != null && this.studyListDialog.isVisible()) {
                this.studyListDialog.hide();
            }

            this.studyListDialog.dispose();
            this.studyListDialog = new SpreadDialog(parent, this);
        }

        return this.studyListDialog;
    }

    /**
     * Parses a '|'-separated list of entries of the form "name,p1,p2,p3;note". A null name gives
     * the placeholder title, and a null paramString gives an empty set.
     */
    public final void addStudySet(String name, String paramString, boolean setDefault) {
        StudySet studySet = new StudySet(name == null ? "Custom study sets..." : name);
        if (paramString != null) {
            Tokenizer next = new Tokenizer(paramString, '|');

            while (next.hasMoreTokens()) {
                String sep = next.nextToken();
                String note = null;
                // Only a ';' after position 0 splits off a note, and the note's remaining ';'
                // characters become commas: "SMA,20;a;b" gives note "a,b" and fields "SMA,20".
                int t = sep.indexOf(';');
                if (t > 0) {
                    note = sep.substring(t + 1).replace(';', ',');
                    sep = sep.substring(0, t);
                }

                Tokenizer tokens = new Tokenizer(sep, ',');
                String studyName = null;
                String param1 = null;
                String param2 = null;
                String param3 = null;

                // Any exception stops reading fields and keeps those already read, so "SMA,20"
                // keeps studyName "SMA" and param1 "20".
                try {
                    studyName = tokens.nextToken();
                    param1 = tokens.nextToken();
                    param2 = tokens.nextToken();
                    param3 = tokens.nextToken();
                } catch (Exception e) {
                }

                if (studyName != null) {
                    Skill study;
                    // A "PREFS=" entry sets flags by substring within its first comma field, so
                    // "PREFS=impose" sets impose.
                    if (studyName.startsWith("PREFS=")) {
                        if (studyName.indexOf("impose") >= 0) {
                            studySet.impose = true;
                        }

                        if (studyName.indexOf("last") >= 0) {
                            studySet.useLast = true;
                        }
                    } else if ((study = Skill.findByName(studyName)) != null) {
                        StudyRef ref = createStudy(study, param1, param2, param3, note);
                        studySet.studies.addElement(ref);
                    }
                }
            }
        }

        // A default set replaces both default and current for this window; any other set is
        // appended to the context's overlay list.
        if (setDefault) {
            this.defaultStudySet = studySet;
            this.currentStudySet = this.defaultStudySet;
        } else {
            this.applet.addOverlay(studySet);
        }

        // A watch entry is added only for named sets and only once the frame's side tool panel
        // exists.
        if (name != null && this.chartFrame != null && this.chartFrame.sideToolPanel != null) {
            this.applet.addWatchSymbol("My Studies", name, name);
        }

    }

    /**
     * Ignores a null paramString; otherwise adds the name to the preset list (building the study
     * list dialog if needed) and maps it to the string in symbolMap.
     */
    public final void saveStudySet(String name, String paramString) {
        if (paramString != null) {
            this.getStudyListDialog().presetChoice.add(name);
            this.applet.symbolMap.put(name, paramString);
        }

    }

    /**
     * Each parameter starts from the Skill default and is replaced by a non-blank argument: a
     * default of 14 with param1 "" stays "14", and param1 "20" gives "20". The array is ordered
     * param1, param2, param3.
     */
    public static StudyRef createStudy(Skill out, String param1, String param2, String param3, String note) {
        String out1 = null;
        String in1 = null;
        String out2 = null;
        if (out.param1Default != null) {
            out1 = String.valueOf(out.param1Default);
        }

        if (out.param2Default != null) {
            in1 = String.valueOf(out.param2Default);
        }

        if (out.param3Default != null) {
            out2 = String.valueOf(out.param3Default);
        }

        if (!StringUtil.isBlank(param1)) {
            out1 = param1;
        }

        if (!StringUtil.isBlank(param2)) {
            in1 = param2;
        }

        if (!StringUtil.isBlank(param3)) {
            out2 = param3;
        }

        return new StudyRef(out, new String[]{out1, in1, out2}, note);
    }

    public final int getBarCount() {
        return this.chartFrame.getBarCount();
    }

    /**
     * The cache key joins the symbol and the shorthand directly, so "IBM" and "1y" give
     * "symbol=IBM1y".
     */
    public final BarSeries resolve(String symbol, String shorthand) {
        String key = "symbol=" + symbol + shorthand;
        StockSeries result = this.chartPanel.getQuoteBars(key);
        if (result != null) {
            String duration = (String) result.getProperty("duration");
            if (duration != null) {
                duration.equals(shorthand);
            }
        }

        // On a miss, an empty StockSeries is stored under the same key before the bar request, so
        // a repeat call returns that series instead of requesting again.
        if (result == null) {
            result = new StockSeries(symbol, "");
            this.quoteCache.cache.put(key, result);
            this.quoteCache.requestBars(symbol, shorthand);
        }

        return result;
    }

    /**
     * Maps one style key to the chart's current state. It returns null for unknown keys and for an
     * unset custom range, and serializeSettings omits nulls.
     */
    private String getSettingValue(String name) {
        if (name.equals("type")) {
            return this.chartFrame.getPriceStyle();
        } else if (name.equals("durCode")) {
            return this.chartFrame.getDurationCode();
        } else {
            String out;
            if (name.equals("customDur")) {
                out = null;
                if (this.customStart != null && this.customEnd != null) {
                    out = dateFormat.format(this.customStart);
                    out = out + "-";
                    out = out + dateFormat.format(this.customEnd);
                }

                return out;
            } else if (name.equals("customFreq")) {
                return String.valueOf(this.chartFrame.getCustomIntervalMinutes());
            } else if (name.equals("freqCode")) {
                return this.chartFrame.getFrequencyCode();
            } else if (name.equals("studySet")) {
                // Relies on currentStudySet being non-null, which the constructor guarantees
                // through addStudySet.
                return this.currentStudySet.toParamString();
            } else if (name.equals("studySetTitle")) {
                return this.currentStudySet.name;
            } else if (name.equals("compareListStyle")) {
                out = "";

                // Joins each compare series' first parameter with commas: two series "MSFT" and
                // "AAPL" give "MSFT,AAPL". With none it returns "", which is still written as
                // "compareListStyle=".
                for (int label = 0; label < this.chartPanel.compareSeries.size(); ++label) {
                    if (label > 0) {
                        out = out + ",";
                    }

                    CompareSeries series = (CompareSeries) this.chartPanel.compareSeries.elementAt(label);
                    out = out + series.params[0];
                }

                return out;
            } else if (name.equals("cursorType")) {
                return String.valueOf(this.chartPanel.getCursorMode());
            } else if (name.equals("logScale")) {
                return this.chartPanel.isLogMode() ? trueValue : falseValue;
            } else if (name.equals("expandChart")) {
                return this.chartPanel.isZoomEnabled() ? trueValue : falseValue;
            } else if (name.equals("expandWidth")) {
                return String.valueOf(this.chartPanel.getZoomIndex());
            } else if (name.equals("colorBars")) {
                return this.chartPanel.isColorBars() ? trueValue : falseValue;
            } else {
                // The hide* keys are inverted views of the visible flags, findPatterns is "1" for
                // any non-zero mask, and leftPanelWidth is 0 while the side panel is hidden.
                return name.equals("streaming") ? (this.streaming ? trueValue : falseValue) : (name.equals("hideStudies") ? (!this.chartPanel.showStudies ? trueValue : falseValue) : (name.equals("hideTrendlines") ? (!this.chartPanel.annotationLayer.areTrendlinesVisible() ? trueValue : falseValue) : (name.equals("hideVolume") ? (!this.getBoolean("volume.yes") ? trueValue : falseValue) : (name.equals("findPatterns") ? (this.chartPanel.annotationLayer.getPatternMask() != 0 ? trueValue : falseValue) : (name.equals("patternMask") ? String.valueOf(this.chartPanel.annotationLayer.getPatternMask()) : (name.equals("windowBounds") ? this.windowBounds : (name.equals("leftPanelWidth") ? String.valueOf(this.chartFrame.sidePanel.isVisible() ? this.chartFrame.sidePanel.chartWidth : 0) : (name.equals("showTrades") ? (this.chartPanel.annotationLayer.isShowingTrades() ? trueValue : falseValue) : null))))))));
            }
        }
    }

    /**
     * Walks settingKeys in order and joins the non-null values as "key=value" pairs separated by
     * '|', for example "type=...|durCode=...".
     */
    public final String serializeSettings(boolean studies, boolean bounds) {
        String out = "";

        for (int i = 0; i < settingKeys.length; ++i) {
            String in;
            if ((in = this.getSettingValue(settingKeys[i])) != null) {
                boolean flag = true;
                if (settingKeys[i].equals("studySet")) {
                    if (studies) {
                        in = in.replace('|', ':');
                    } else {
                        flag = false;
                    }
                } else if (settingKeys[i].equals("compareListStyle")) {
                    // studySet and compareListStyle are written only when studies is true,
                    // windowBounds only when bounds is true; studySetTitle is written either way.
                    flag = studies;
                } else if (settingKeys[i].equals("windowBounds")) {
                    flag = bounds;
                }

                if (flag) {
                    if (out.length() > 0) {
                        out = out + "|";
                    }

                    out = out + settingKeys[i] + "=" + in;
                }
            }
        }

        return out;
    }

    // Reads one value from a "key=value|key=value" style string; with override set,
    // a "style.force.<name>" applet parameter takes precedence. Throws if the key is absent.
    private final String findSettingValue(String settingsString, String name, boolean override) throws Exception {
        String in = null;
        // With override set, the parameter wins even when settingsString is null.
        if (override && (in = this.applet.getParameter("style.force." + name)) != null) {
            return in;
        } else if (settingsString == null) {
            // The exception makes the caller skip this key and leave its setting unchanged.
            throw new Exception();
        } else {
            // "chartstyle.<name>=" is searched before the bare "<name>=".
            int key = settingsString.indexOf("chartstyle." + name + "=");
            if (key < 0) {
                key = settingsString.indexOf(name + "=");
            }

            if (key < 0) {
                throw new Exception();
            } else {
                // The value runs from just after '=' to the next '|' or the end of the string: in
                // "durCode=1y|freqCode=d", "freqCode" is found at 11, '=' at 19, and the result is
                // "d".
                int pos = settingsString.indexOf('=', key);
                int end = settingsString.indexOf('|', pos);
                return end < 0 ? settingsString.substring(pos + 1) : settingsString.substring(pos + 1, end);
            }
        }
    }

    /**
     * Accepts "true"/"1" and "false"/"0"; anything else, such as "yes", throws so the caller skips
     * the key.
     */
    private final boolean findBooleanSetting(String settingsString, String name, boolean override) throws Exception {
        String value = this.findSettingValue(settingsString, name, override);
        if (!value.equals("true") && !value.equals("1")) {
            if (!value.equals("false") && !value.equals("0")) {
                throw new Exception();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Runs when a string is given, or when override is set and applet parameters alone may supply
     * values. Each key sits in its own try block, so a missing or bad key leaves only that setting
     * as it was.
     */
    public final void applySettings(String settingsString, boolean override) {
        if (settingsString != null || override) {
            // needsReload: chart data must be reloaded; needsRebuild: the chart must be rebuilt
            boolean needsReload = false;
            boolean needsRebuild = false;

            boolean flag;
            Date start;
            Date end;
            Calendar mask;
            String value;
            int key;
            try {
                // The price style is applied at once and sets neither the reload nor the rebuild
                // flag.
                String header = this.findSettingValue(settingsString, "type", override);
                if (!this.chartFrame.getPriceStyle().equals(header)) {
                    this.chartFrame.selectPriceStyle(header, true);
                }
            } catch (Exception e) {
            }

            try {
                // The value has the form "MM/dd/yyyy-MM/dd/yyyy": characters 0-9 hold the start,
                // character 10 the dash and the rest the end.
                value = this.findSettingValue(settingsString, "customDur", override);
                start = dateFormat.parse(value.substring(0, 10));
                end = dateFormat.parse(value.substring(11));
                flag = true;
                // A range is rejected when start is after end, when end is more than 100 years
                // from now, or when start is before the early-1900 bound below; a rejected range
                // keeps the current dates.
                if (start.after(end)) {
                    flag = false;
                }

                mask = Calendar.getInstance();
                mask.add(Calendar.YEAR, 100);
                if (end.after(mask.getTime())) {
                    flag = false;
                }

                // set() changes only year, month and day, and Calendar months count from zero; the
                // time of day stays at now.
                mask.set(1900, 1, 1);
                if (start.before(mask.getTime())) {
                    flag = false;
                }

                if (flag) {
                    // Only a changed date asks for a reload; equals(null) is false, so the first
                    // custom range always counts as a change.
                    if (!start.equals(this.customStart)) {
                        this.customStart = start;
                        needsReload = true;
                    }

                    if (!end.equals(this.customEnd)) {
                        this.customEnd = end;
                        needsReload = true;
                    }
                }
            } catch (Exception e) {
            }

            try {
                value = this.findSettingValue(settingsString, "durCode", override);
                if (!this.chartFrame.getDurationCode().equals(value)) {
                    this.chartFrame.selectDuration(value, false);
                    needsReload = true;
                }
            } catch (Exception e) {
            }

            try {
                value = this.findSettingValue(settingsString, "customFreq", override);
                // Compared as text with the current interval in minutes; a value that is not a
                // number fails parseInt and the key is skipped.
                if (!this.getSettingValue("customFreq").equals(value)) {
                    this.chartFrame.setCustomInterval(Integer.parseInt(value));
                    needsReload = true;
                }
            } catch (Exception e) {
            }

            try {
                value = this.findSettingValue(settingsString, "freqCode", override);
                if (!this.chartFrame.getFrequencyCode().equals(value)) {
                    this.chartFrame.selectFrequency(value);
                    needsReload = true;
                }
            } catch (Exception e) {
            }

            try {
                // Looks for a named set whose title matches studySetTitle. It is selected only
                // when its param string also matches; otherwise the value becomes a new unnamed
                // custom default set.
                value = this.findSettingValue(settingsString, "studySet", override).replace(':', '|');
                if (!value.equals(this.currentStudySet.toParamString())) {
                    boolean addCustom = true;

                    try {
                        String out = this.findSettingValue(settingsString, "studySetTitle", override);

                        for (int index = 0; index < this.applet.overlayCount(); ++index) {
                            StudySet set;
                            // The first set with the title ends the search, even when its content
                            // differs and the custom path follows.
                            if ((set = this.getStudySet(index)).name.equals(out)) {
                                if (value.equals(set.toParamString())) {
                                    this.currentStudySet = set;

                                    try {
                                        // Dialog failures are ignored so the study change still
                                        // takes effect.
                                        this.getStudySetDialog().selectStudy(out, false);
                                    } catch (Exception e) {
                                    }

                                    addCustom = false;
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (addCustom) {
                        this.addStudySet((String) null, value, true);

                        try {
                            this.getStudySetDialog().selectStudy("Custom study sets...", false);
                        } catch (Exception e) {
                        }
                    }

                    this.chartPanel.refreshStudies();
                }
            } catch (Exception e) {
            }

            try {
                // When the list differs, the compare dialog is cleared and refilled from the
                // comma-separated symbols.
                value = this.findSettingValue(settingsString, "compareListStyle", override);
                if (!value.equals(this.getSettingValue("compareListStyle"))) {
                    String[] symbols = StringUtil.split(value, ',');
                    this.getCompareDialog().clearItems();

                    for (key = 0; key < symbols.length; ++key) {
                        this.getCompareDialog().addSymbols(symbols[key]);
                    }
                }
            } catch (Exception e) {
            }

            int key1;
            try {
                // Applied only when it differs from the current mode, as with each view flag
                // below.
                key1 = Integer.parseInt(this.findSettingValue(settingsString, "cursorType", override));
                if (key1 != this.chartPanel.getCursorMode()) {
                    this.chartPanel.setCursorMode(key1);
                }
            } catch (Exception e) {
            }

            try {
                flag = this.findBooleanSetting(settingsString, "logScale", override);
                if (flag != this.chartPanel.isLogMode()) {
                    this.chartPanel.setLogMode(flag);
                }
            } catch (Exception e) {
            }

            try {
                flag = this.findBooleanSetting(settingsString, "expandChart", override);
                if (flag != this.chartPanel.isZoomEnabled()) {
                    this.chartPanel.setZoomEnabled(flag);
                }
            } catch (Exception e) {
            }

            try {
                key1 = Integer.parseInt(this.findSettingValue(settingsString, "expandWidth", override));
                if (key1 != this.chartPanel.getZoomIndex()) {
                    this.chartPanel.setZoomIndex(key1);
                }
            } catch (Exception e) {
            }

            try {
                flag = this.findBooleanSetting(settingsString, "colorBars", override);
                if (flag != this.chartPanel.isColorBars()) {
                    this.chartPanel.setColorBars(flag);
                }
            } catch (Exception e) {
            }

            try {
                // Changes go through enableStreaming or disableStreaming; the side checkbox is set
                // even when the value did not change.
                flag = this.findBooleanSetting(settingsString, "streaming", override);
                if (this.streaming != flag) {
                    if (flag) {
                        this.enableStreaming();
                    } else {
                        this.disableStreaming();
                    }
                }

                this.chartFrame.sidePanel.streamingCheckbox.setState(flag);
            } catch (Exception e) {
            }

            try {
                // Showing or hiding studies asks for a rebuild, not a reload.
                flag = this.findBooleanSetting(settingsString, "hideStudies", override);
                if (flag != !this.chartPanel.showStudies) {
                    this.chartPanel.showStudies = !flag;
                    needsRebuild = true;
                }
            } catch (Exception e) {
            }

            try {
                flag = this.findBooleanSetting(settingsString, "hideTrendlines", override);
                if (flag != !this.chartPanel.annotationLayer.areTrendlinesVisible()) {
                    this.chartPanel.annotationLayer.setTrendlinesVisible(!flag);
                }
            } catch (Exception e) {
            }

            try {
                // Stored as the "volume.yes" preference through Settings, with the opposite
                // meaning; a change asks for a rebuild.
                flag = this.findBooleanSetting(settingsString, "hideVolume", override);
                if (flag != !this.getBoolean("volume.yes")) {
                    this.putBoolean("volume.yes", !flag);
                    needsRebuild = true;
                }
            } catch (Exception e) {
            }

            int intValue;
            try {
                // With findPatterns true the mask comes from patternMask, and with false it is 0
                // and patternMask is not read; findPatterns=1 without patternMask throws and
                // leaves the mask unchanged.
                flag = this.findBooleanSetting(settingsString, "findPatterns", override);
                intValue = flag ? Integer.parseInt(this.findSettingValue(settingsString, "patternMask", override)) : 0;
                if (intValue != this.chartPanel.annotationLayer.getPatternMask()) {
                    this.chartPanel.annotationLayer.setPatternMask(intValue);
                    needsReload = true;
                }
            } catch (Exception e) {
            }

            try {
                // Only stored here; restoreWindowBounds is what moves the window.
                value = this.findSettingValue(settingsString, "windowBounds", override);
                if (this.getWindowBoundsString() == null || !this.getWindowBoundsString().equals(value)) {
                    this.windowBounds = value;
                }
            } catch (Exception e) {
            }

            try {
                flag = this.findBooleanSetting(settingsString, "showTrades", override);
                if (flag != this.chartPanel.annotationLayer.isShowingTrades()) {
                    this.chartPanel.annotationLayer.setShowTrades(flag);
                    needsReload = true;
                }
            } catch (Exception e) {
            }

            try {
                // Width 0 hides the side panel. Any other width hides the panel, sets the width
                // and shows it again, and either change triggers a layout refresh only when
                // visibility or width differs.
                intValue = Integer.parseInt(this.findSettingValue(settingsString, "leftPanelWidth", override));
                if (intValue == 0) {
                    if (this.chartFrame.sidePanel.isVisible() || this.chartFrame.sidePanel.chartWidth != intValue) {
                        this.chartFrame.sidePanel.setVisible(false);
                        this.chartFrame.refreshLayout();
                    }
                } else if (!this.chartFrame.sidePanel.isVisible() || this.chartFrame.sidePanel.chartWidth != intValue) {
                    this.chartFrame.sidePanel.setVisible(false);
                    this.chartFrame.sidePanel.chartWidth = intValue;
                    this.chartFrame.sidePanel.setVisible(true);
                    this.chartFrame.refreshLayout();
                }
            } catch (Exception e) {
            }

            // A reload runs first, followed by a rebuild if one was asked for; otherwise a rebuild
            // alone, or else just a repaint.
            this.chartFrame.syncControls();
            if (needsReload) {
                this.chartFrame.reloadData();
                if (needsRebuild) {
                    this.chartPanel.rebuildChart();
                }
            } else if (needsRebuild) {
                this.chartPanel.rebuildChart();
            } else {
                this.chartPanel.requestRepaint();
            }

        }
    }

    /**
     * A null name saves under the default style name. The error dialog appears only for a named
     * style other than the default, showing the server's last error or a fallback text.
     */
    public final void saveStyle(String name, boolean studies, boolean bounds) {
        if (!this.applet.saveStyle(name != null ? name : GlobalContext.defaultStyleName, this.serializeSettings(studies, bounds)) && name != null && !name.equals(GlobalContext.defaultStyleName)) {
            Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
            String lastError = "Style has not been saved";
            if (ServerApi.getLastError() != null) {
                lastError = ServerApi.getLastError();
            }

            MessageDialog err = new MessageDialog(parent, "Server Error", lastError);
            err.show();
        }

    }

    public final void resetChart() {
        // Keys left out of this string keep their values. The empty studySet has no studySetTitle
        // to match, so when the current set is not empty, addStudySet(null, "", true) makes a new
        // custom default.
        this.applySettings("durCode=1y|freqCode=d|studySet=", false);
    }

    /**
     * Returns null unless the container is a ChartWindow, and also when it lies fully off the left
     * or top edge: x = -800 with width 800 fails b.x > -b.width.
     */
    private String getWindowBoundsString() {
        Component container = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (container != null && container instanceof ChartWindow) {
            Rectangle b = container.getBounds();
            String out = "";
            if (b.x > -b.width && b.y > -b.height) {
                out = out + b.x + "," + b.y + "," + b.width + "," + b.height;
                return out;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null becomes "" and the five XML special characters become entities, so "a<b" gives "a&lt;b"
     * and the style fits inside a double-quoted attribute.
     */
    private static String escapeXml(String in) {
        if (in == null) {
            return "";
        } else {
            int len = in.length();
            StringBuffer out = new StringBuffer(len);

            for (int i = 0; i < len; ++i) {
                char val;
                switch (val = in.charAt(i)) {
                    case '"':
                        out.append("&quot;");
                        break;
                    case '&':
                        out.append("&amp;");
                        break;
                    case '\'':
                        out.append("&apos;");
                        break;
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    default:
                        out.append(val);
                }
            }

            return out.toString();
        }
    }

    /**
     * Returns null unless the container is a visible ChartWindow. It uses the stored bounds,
     * captures the live ones when none are stored, and returns null if they are still unavailable.
     */
    public final String getAppletCloneHtml() {
        if (this.windowId == null) {
            this.windowId = String.valueOf(Math.random());
        }

        Component parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (parent != null && parent instanceof ChartWindow && parent.isVisible()) {
            Rectangle out;
            if ((out = this.getWindowRectangle(false)) == null) {
                this.saveWindowBounds();
                if ((out = this.getWindowRectangle(false)) == null) {
                    return null;
                }
            }

            // Studies are included but windowBounds is not, since the bounds go into the width,
            // height, xpos and ypos attributes.
            String style = this.serializeSettings(true, false);
            style = "symbol=" + this.chartPanel.getSymbol() + "|" + style;
            String out1 = "<AppletClone applet=\"JavaChart\" win=\"" + this.windowId + "\" style=\"" + escapeXml(style) + "\" width=\"" + out.width + "\" height=\"" + out.height + "\" xpos=\"" + out.x + "\" ypos=\"" + out.y + "\" />";
            return out1;
        } else {
            return null;
        }
    }

    /**
     * When the current bounds are unavailable, the previously stored string is kept.
     */
    public final void saveWindowBounds() {
        if (this.getWindowBoundsString() != null) {
            this.windowBounds = this.getWindowBoundsString();
        }

    }

    /**
     * Parses the stored string and clamps it. Negative x or y become 0, and height and y are
     * always fitted to the screen, while width and x are fitted only with adjustForScreen. Each
     * side is at least 20. "-10,900,500,400" on a 1280x800 screen without adjust gives
     * (0,400,500,400).
     */
    private Rectangle getWindowRectangle(boolean adjustForScreen) {
        if (this.windowBounds != null) {
            String[] bounds = StringUtil.split(this.windowBounds, ',');
            Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
            if (parent != null && parent instanceof ChartWindow) {
                try {
                    int x = Integer.parseInt(bounds[0]);
                    int y = Integer.parseInt(bounds[1]);
                    int width = Integer.parseInt(bounds[2]);
                    int height = Integer.parseInt(bounds[3]);
                    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                    if (x < 0) {
                        x = 0;
                    }

                    if (y < 0) {
                        y = 0;
                    }

                    if (adjustForScreen && width > screen.width) {
                        width = screen.width;
                    }

                    // Height is clamped before y is checked, so screen.height - height cannot go
                    // negative.
                    if (height > screen.height) {
                        height = screen.height;
                    }

                    if (adjustForScreen && x > screen.width) {
                        x = screen.width - width;
                    }

                    if (y > screen.height) {
                        y = screen.height - height;
                    }

                    if (width < 20) {
                        width = 20;
                    }

                    if (height < 20) {
                        height = 20;
                    }

                    return new Rectangle(x, y, width, height);
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    /**
     * Applies the stored bounds only to a ChartWindow; validate and repaint run only when it is
     * visible.
     */
    public final void restoreWindowBounds(boolean adjustForScreen) {
        Rectangle out = this.getWindowRectangle(adjustForScreen);
        Frame parent = this.chartFrame.detachedFrame == null ? AppUtil.getParentFrame(this.chartFrame) : this.chartFrame.detachedFrame;
        if (out != null && parent != null && parent instanceof ChartWindow) {
            parent.setBounds(out);
            if (parent.isVisible()) {
                parent.validate();
                parent.repaint();
            }
        }

    }

    public final void redrawChart() {
        this.chartPanel.requestRepaint();
    }

    /**
     * Resubscribes the quote cache with the current symbol and request parameters, but only when
     * the frame has a side panel.
     */
    public final void syncCloneStyle() {
        if (this.chartFrame.sidePanel != null) {
            this.quoteCache.resubscribe(this.chartFrame.resolveSymbol(this.chartPanel.getSymbol()), this.chartFrame.buildRequestParams());
        }

    }

    public final StockSeries getChartData() {
        return this.chartPanel.quoteSeries;
    }

    static {
        // Each key here needs a branch in getSettingValue; without one it yields null and is never
        // written.
        settingKeys = new String[]{"type", "durCode", "customDur", "customFreq", "freqCode", "studySet", "studySetTitle", "compareListStyle", "cursorType", "logScale", "expandChart", "expandWidth", "colorBars", "streaming", "hideStudies", "hideTrendlines", "hideVolume", "findPatterns", "patternMask", "windowBounds", "leftPanelWidth", "showTrades"};
    }
}
