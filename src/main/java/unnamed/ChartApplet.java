/*
 * Drives one chart applet from start-up to teardown: initChart builds the shared GlobalContext and
 * ChartController, sends a "preconfig" request to the user-config servlet and waits for its answer
 * before building the GUI, and start then launches a thread whose run sends a second "config"
 * request. Both answers come back through onResult, which picks a path by the request label:
 * preconfig lines go through parseConfig into applyPreconfig, which turns privilege keys into
 * context flags, and config lines go through processConfig, which builds styles, preferences,
 * watch lists, top lists and study sets before the chart is shown. The preconfigDone flag is the
 * handshake between onResult and the waiting initChart, and context and chartPage are shared by
 * every method, so initChart must run before start, stop or destroy. stop and destroy do nothing
 * but save the style while the chart must remain detached; otherwise destroy clears caches and
 * windows and takes the context out of GlobalContext.instances.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.net.URLEncoder;
import java.util.Vector;

import prophet.chart.JavaChart;

/**
 * Passed as the last argument of each Request it builds, so results come back to onResult or
 * onError; the Runnable side is the one-shot "Repainter" thread that start creates.
 */
public final class ChartApplet
    implements
        RequestCallback,
        Runnable
{
    /**
     * Created in initChart and dereferenced by nearly every other method, so initChart has to run
     * before start, stop, destroy or the public setters.
     */
    private GlobalContext context;
    /**
     * The controller for this applet's own chart; its chartFrame is only set near the end of
     * initChart, and destroy sets this field to null, after which handleEvent returns false.
     */
    private ChartController chartPage;
	/**
	 * True from start until stop; only read for log lines here.
	 */
	public boolean started = false;
	/**
	 * start creates a thread only while this is null, and stop clears it so a later start can
	 * create a new one.
	 */
	private Thread thread = null;
	/**
	 * Set by onResult once the preconfig answer has been applied; initChart polls it after the
	 * request's task finishes.
	 */
	private boolean preconfigDone = false;
	/**
	 * Makes run send the config request at most once per applet object, since nothing resets it.
	 */
	private boolean running = false;

	/**
	 * Nothing else is prepared here; initChart does the set-up and must be called before start.
	 */
	public ChartApplet()
	{
		ContractPanel.clearCache();
	}

	public final void initChart(JavaChart startUp)
	{
	    try
	    {
	        // Opened before any of the log calls below.
	        Logger.open();

	        context = new GlobalContext(this, startUp);
	        MessageSender.instanceCount++; // the applet's count, which destroy takes back
            chartPage = new ChartController(context);

            Logger.log("New context " + context + " [size=" + GlobalContext.instances.size() + " " + GlobalContext.instances + " ]", 4);

            // Both parameters are null when absent and then add nothing to the request path.
            String sendKey = context.getParameterOrDefault("partnerhost", null);
            String protoKey = context.getParameterOrDefault("protokey", null);

            // Offline mode asks for credentials in a modal-style loop before any request goes out.
            if (JavaChart.isOffline())
            {
                Frame frame = new Frame();
                LoginDialog loginPanel = new LoginDialog(frame);

                // ask again until the login is accepted or the dialog is cancelled
                for (;;)
                {
                    loginPanel.show();
                    if (loginPanel.confirmed)
                    {
                        // On a successful login protoKey is dropped, so the path below falls back
                        // to the authkey branch.
                        if (ServerApi.login(context, loginPanel.userField.getText(), loginPanel.passwordField.getText()))
                        {
                            protoKey = null;
                            break;
                        }
                        else
                        {
                            // A refused login shows the alert and the loop shows the login dialog
                            // again.
                            MessageDialog alert = new MessageDialog(frame, "Login Error", "Authorization Declined");
                            alert.show();
                        }
                    }
                    else
                    {
                        // Cancelling the dialog ends the whole JVM, not only this applet.
                        System.exit(0);
                    }
                }
            }

            String partnerId = context.getParameterOrDefault("partnerid", null);

            // If reading the property throws, for example a SecurityException under a security
            // manager, the value stays "unknown".
            String javaVersion = "unknown";
            try
            {
                javaVersion = System.getProperty("java.version");
            }
            catch (Exception notAllowed)
            {
            }

            String vendor = "unknown";
            try
            {
                vendor = System.getProperty("java.vendor");
            }
            catch (Exception notAllowed)
            {
            }

            // The path asks for privileges, and also for the authkey when none is known yet;
            // protokey takes precedence over authkey at the end. Example: clientVersion null, no
            // partner values, no user, protoKey null gives content "user.privileges,authkey" and
            // no authkey or protokey parameter at all.
            String path = "/servlet/UserConfigServer?realm=JC" +
                          "&version=1" +
                          "&action=config.get" +
                          "&content=user.privileges" + ((GlobalContext.clientVersion == null) ? ",authkey" : "") +
                          "&hostname=" + URLEncoder.encode(context.host) +
                          ((sendKey != null) ? "&partnerhost=" + sendKey : "") +
                          ((partnerId != null) ? "&partnerid=" + partnerId : "") +
                          ((context.userName == null) ? "" : "&username=" + URLEncoder.encode(context.userName)) +
                          "&app.version=" + "1.9.9" +
                          "&javavendor=" + URLEncoder.encode(vendor) +
                          "&javaversion=" + URLEncoder.encode(javaVersion) +
                          ((protoKey != null) ? ("&protokey=" + protoKey) :
                           ((GlobalContext.clientVersion == null) ? "" : "&authkey=" + GlobalContext.clientVersion));

            // Hides the authkey in logged text; when clientVersion is null the search text is
            // "&authkey=null", which this path never contains, so nothing is replaced.
            String shown = StringUtil.replace(path, "&authkey=" + GlobalContext.clientVersion, "&authkey=***");
            Logger.info("Start " + shown);
            Logger.debug("Start " + shown);
            Logger.log("Start " + shown, 1);

            DataRequest dataReq = new DataRequest();
            // The "preconfig" label is what onResult switches on to call applyPreconfig.
            Task task = dataReq.transform(new Request(0, "preconfig", path, null, this));

            // Waits at most 30 seconds for the task; a finished task may still precede onResult's
            // update of preconfigDone, hence the second wait below.
            if (task.waitFor(30000L))
            {
                long now = System.currentTimeMillis();

                // wait for onResult to flag the preconfiguration as done
                for (;;)
                {
                    if (preconfigDone == true)
                    {
                        break;
                    }
                    if ((System.currentTimeMillis() - now) > 15000)
                    {
                        Logger.warn("Preconfiguration timeout: " + path);
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            else
            {
                // Start-up continues after this warning; the GUI is built with the context as it
                // stands.
                Logger.warn("Authorization timeout: " + path + " " + task.isDone() + " " + task.getError());
            }

            Logger.log("GUI init", 4);

            // init StudiesManager
            context.loadStudies();

            // From here on chartPage.chartFrame is non-null; onResult's config branch, run, stop
            // and destroy all dereference it, and the config request is only sent later from run.
            chartPage.chartFrame = new ChartPane(chartPage, true);

            // create GUI
            startUp.setLayout(new GridLayout(1, 1));
            startUp.add(chartPage.chartFrame, "main");
            // make applet listen to accelerators
            Window window = AppUtil.getParentFrame(startUp);
            // There may be no enclosing window, in which case no listener is added.
            if (window != null)
            {
                window.addWindowListener(chartPage.chartFrame);
            }

            Logger.log("gui created.", 4);

            // Only detaches here when online; offline, the config branch of onResult detaches the
            // chart itself.
            boolean detached = context.getBooleanParameter("detachlet", false);

            if (detached && !JavaChart.isOffline())
            {
                chartPage.chartFrame.detach();
            }

	    }
	    catch (Exception e)
	    {
	        Logger.error("CM.01", e);
	    }
	    Logger.log("init.end", 4);
	}

	public final void onResult(Request res)
	{
    	// The response body arrives as a Vector of "key|value" lines that parseConfig splits.
    	Vector buff = (Vector) res.end;
        ConfigEntry entry;

        if (res.label.equals("preconfig"))
        {
            Logger.log("config arrived", 1);
            // preconfigDone is set only after applyPreconfig has written every flag, so initChart
            // resumes with the privileges already in context.
            entry = parseConfig(buff);
            applyPreconfig(entry);
            preconfigDone = true;
        }

        if (res.label.equals("config"))
        {
            Logger.log("config arrived", 1);
            entry = parseConfig(buff);
            // processConfig returns false when it is cancelled or fails, and then nothing in this
            // branch runs.
            if (processConfig(entry))
            {
                String styleName = context.getStyle(GlobalContext.defaultStyleName);
                chartPage.applySettings(styleName, true);

                // A chart already in its own frame only gets its saved bounds back; an attached
                // chart in offline mode is detached here and marked as auto-detached.
                if (chartPage.chartFrame.detachedFrame != null)
                {
                    chartPage.restoreWindowBounds(true);
                }
                else if (JavaChart.isOffline())
                {
                    // autoDetached is also checked in run, which then leaves such a frame alone.
                    context.autoDetached = true;
                    chartPage.chartFrame.detach();
                    chartPage.restoreWindowBounds(true);
                    // Falls back to the enclosing frame when detach left no detached frame to
                    // show.
                    Frame frame = (chartPage.chartFrame.detachedFrame == null) ? AppUtil.getParentFrame(chartPage.chartFrame) :
                                  chartPage.chartFrame.detachedFrame;
                    frame.show();
                    chartPage.chartPanel.refreshPanel();
                }

                String symbol = context.getParameterOrDefault("symbol", null);

                // A "##" prefix opens a wizard card named by the rest, e.g. "##abc" shows card
                // "abc"; any other non-blank value is loaded as a quote symbol.
                if (StringUtil.isBlank(symbol) == false)
                {
                    if (symbol.startsWith("##"))
                    {
                        chartPage.chartFrame.showWizardCard(symbol.substring(2));
                    }
                    else
                    {
                        // load symbol
                        chartPage.quoteCache.loadQuote(symbol, chartPage.chartFrame.buildRequestParams());
                    }
                }
                // Set only after styles, bounds and the symbol are in place.
                chartPage.chartFrame.initialized = true;
                chartPage.chartFrame.repaint(); // a symbol loaded before this line is put in the field by paint
            }
        }
    }

	public final void onError(Request res, Exception e)
	{
    	// Only logs; preconfigDone is not set, so a failed preconfig leaves initChart to its
    	// timeouts.
    	Logger.error("CM.02", e);
	}

	public final void start()
	{
        // context is read below, so start depends on initChart having created it.
        Logger.log("start.start " + started, 4);

        started = true;
		// A second start while the thread field is still set does not create another thread.
		if (thread == null)
		{
			thread = new Thread(this, "Repainter");
			thread.start();
		}

		// The parameter only turns on a warning-level log line; a missing or unparseable value
		// counts as false.
		if (StringUtil.parseBoolean(context.getParameter("applet.start"), false))
		{
			Logger.warn("Applet started");
		}

        Logger.log("start.end " + started, 4);
	}

	public final void run()
	{
		Logger.log("run.start " + started, 4);
        // The config request goes out only on the first run of this applet.
        if (!running)
        {
        	running = true;
        	// A detached frame that was not auto-detached by onResult is hidden and shown again.
        	if (chartPage.chartFrame.detachedFrame != null && !context.autoDetached)
        	{
        		chartPage.chartFrame.detachedFrame.hide();
        		chartPage.chartFrame.detachedFrame.show();
        	}
            Logger.log("Loading of config information...", 4);

            // Both market-info parts need "wizard.yes"; e.g. both flags true gives content
            // "user.profile,stock.marketinfo,future.marketinfo".
            boolean stockWizard = context.equitiesEnabled && (context.getBoolean("wizard.yes"));
            boolean futureWizard = context.wizardShown && (context.getBoolean("wizard.yes"));

            // Unlike the preconfig path, the authkey is appended unconditionally, as the text
            // "null" when clientVersion is null.
            String loadUrl = "/servlet/UserConfigServer?realm=JC" +
					 "&version=1" +
					 "&action=config.get" +
					 "&authkey=" + GlobalContext.clientVersion +
					 "&content=user.profile" +
             ((stockWizard) ? ",stock.marketinfo" : "") + ((futureWizard) ? ",future.marketinfo" : "");

            String shown = StringUtil.replace(loadUrl, "&authkey=" + GlobalContext.clientVersion, "&authkey=***");
            Logger.info("Start " + shown);

            Logger.log("Start " + shown, 1);

            DataRequest dataReq = new DataRequest();
            // The returned task is not awaited; the answer reaches onResult under the "config"
            // label.
            dataReq.transform(new Request(0, "config", loadUrl, null, this));
        }
        Logger.log("run.end " + started, 4);


	}

	/**
	 * Sets the side image when the chart has to remain detached.
	 *
	 * @return true if the chart stays detached
	 */
	private final boolean closeDetached()
	{
		// loginRequired comes from the privilege "javacharts.remainDetached" in applyPreconfig;
		// all three conditions must hold, and the side image is only set when they do.
		boolean rc = context != null && context.loginRequired && chartPage.chartFrame.isDetached();
		if (rc)
		{
			chartPage.chartFrame.setSideImage();
		}
		return rc;

	}

	public final void stop()
	{
	    // While the chart must remain detached, stop only saves the style and leaves started and
	    // thread unchanged.
	    if (closeDetached())
	    {
            chartPage.saveStyle(null, true, true);
	        return;
	    }

		Logger.log("stop.start " + started, 4);

    	// Clearing the field does not stop the thread; run itself finishes after one pass.
    	started = false;
        thread = null;

		Logger.log("start.end " + started, 4);
	}

	public final void destroy()
	{
	    // Same early exit as stop: the style is saved and none of the teardown below happens.
	    if (closeDetached()) {
            chartPage.saveStyle(null, true, true);
            return;
        }

		if (StringUtil.parseBoolean(context.getParameter("applet.destroy"), false))
		{
			Logger.trace("destroy.end");
		}

		Logger.log("destroy.start", 4);
        int pause = 0;

        // Pending service work is run and the style saved before any client state is cleared.
        BaseService.executeAll();
        this.chartPage.saveStyle(null, true, true);

        for (int i = 0; i < context.clients.size(); i++)
        {
            // This local shadows the chartPage field inside the loop; each client's quote cache is
            // cleared if it has one.
            ChartController chartPage = (ChartController)context.clients.elementAt(i);
            if (chartPage.quoteCache != null)
            {
                chartPage.quoteCache.clear();
            }
        }

        try
        {
            // pause becomes 1 from 100 pending requests up, e.g. 120 logs the summary and later
            // sleeps one second, while 99 does neither; a failure here is swallowed and leaves
            // pause as set so far.
            pause = ((context.pendingRequests >= 100) ? 1 : 0);
        	if (pause != 0)
        	{
        	    Logger.summary(AppUtil.formatElapsed("Twork", context.startMillis) + "Nsyms=" + context.pendingRequests + "/" + context.totalSymbols +
						   " Warns=" + Logger.warningCount +
						   " Errs=" + Logger.errorCount);
        	}
        }
        catch (Exception ignore)
        {
        }
        // Each symbol window is hidden and its canvas destroyed before the list is emptied.
        for (int i = 0; i < context.symbols.size(); i++)
        {
            ChartWindow item = (ChartWindow)context.symbols.elementAt(i);
            item.hide();
            item.canvas.destroy();
        }
        context.symbols.removeAllElements();

        // A detached chart is reattached before its frame is destroyed.
        if (chartPage.chartFrame.isDetached())
        {
            chartPage.chartFrame.reattach();
        }
        chartPage.chartFrame.destroy();
        // After this, handleEvent returns false for this applet.
        chartPage = null;

        // The context is still read below for the "applet.end" parameter after leaving the
        // instance list.
        GlobalContext.instances.removeElement(context);
        Logger.log("Remove context " + context + " [size=" + GlobalContext.instances.size() + " " + GlobalContext.instances + " ]", 4);
        // Balances the increment made in initChart.
        MessageSender.instanceCount--;

        if (pause != 0) {
            AppUtil.sleepMillis(1000L);
        }
    	if (StringUtil.parseBoolean(context.getParameter("applet.end"), false))
    	{
    	    Logger.warn("Applet ended.");
    	}
        Logger.log("destroy.end", 4);
        System.runFinalization();
        System.gc();
	}

	public final boolean handleEvent(Event evt)
	{
	    // Events are only forwarded once the GUI exists and before destroy; otherwise they are
	    // reported as not handled.
	    if (chartPage != null && chartPage.chartFrame != null)
	    {
        	return chartPage.chartFrame.handleEvent(evt);
    	}
        return false;
	}

	/**
	 * Splits each "key|value" line into the keys and values of a config entry.
	 */
	private static ConfigEntry parseConfig(Vector buff)
	{
        String line;
        ConfigEntry entry = new ConfigEntry();

        try
        {
            int start = 0;
            for (int i = start; i < buff.size(); i++)
            {
                line = (String)buff.elementAt(i);

                // Only the first "|" splits, so the value may hold further bars:
                // "watchlist.5|Tech|IBM|IBM|true" gives key "watchlist.5" and value
                // "Tech|IBM|IBM|true"; lines without "|" are skipped.
                int pos = line.indexOf("|");

                if (pos != -1)
                {
                    String key = line.substring(0, pos);
                    String value = line.substring(pos + 1);

                    entry.keys.addElement(key);
                    entry.values.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
            // An exception stops parsing, and the entry is returned with the lines read before it.
            Logger.error("CM.03: " + entry.values + " " + entry.keys, e);
        }
        return entry;
    }

	/**
	 * Every pair is also stored in context under its own key; the return value is always true and
	 * onResult does not use it.
	 */
	private boolean applyPreconfig(ConfigEntry entry)
    {
        String key, name;
        String value;
        for (int i = 0; i < entry.keys.size(); i++)
        {
            // Each key has its own try, so a bad value only loses that key.
            try
            {
                key = (String)entry.keys.elementAt(i);
                value = (String)entry.values.get(key);

                // The authkey value is masked in the log but stored unmasked in context.
                Logger.log("preconfig: " + key + "|" + (key.equals("user.authkey") ? "***" : value), 1);
                context.put(key, (Object)value);

                if (key.equals("user.authkey"))
                {
                    // Later request paths and log masking read the authkey from here.
                    GlobalContext.clientVersion = (String)entry.values.get(key);
                    Logger.log("    authkey => " + (GlobalContext.clientVersion == null ? "null" : "***"), 2);
                }

                if (key.equals("site.partnername"))
                {
                    context.baseHost = StringUtil.clean(value);
                    Logger.log("    partner=" + context.baseHost, 1);
                }

                if (key.equals("user.screenname"))
                {
                    context.screenName = value;
                    Logger.debug("    screenName => " + context.screenName);
                }

                if (key.startsWith("privilege."))
                {
                    // Strips the 10-character "privilege." prefix, e.g.
                    // "privilege.javacharts.drawingtools" becomes "javacharts.drawingtools".
                    name = key.substring(10);
                    if (name.equals("javacharts.intradayCharts"))
                    {
                        // Boolean privileges fall back to false when the value does not parse;
                        // where two or three fields are chained, all get the same parsed value.
                        context.intradayEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    intradayYes => " + context.intradayEnabled, 1);
                    }
                    if (name.equals("javacharts.bidAskData"))
                    {
                        context.bidAskEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    bidAskDataYes => " + context.bidAskEnabled, 1);
                    }
                    if (name.equals("javacharts.premiumStudies"))
                    {
                        context.treeEnabled = context.allStudiesEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    allStudiesYes => " + context.allStudiesEnabled, 1);
                        Logger.warn("allStudiesYes => " + context.allStudiesEnabled);
                    }
                    if (name.equals("javacharts.flipCharts"))
                    {
                        context.showNavigation = context.flipChartEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    flipChartYes => " + context.flipChartEnabled, 1);
                    }
                    if (name.equals("javacharts.streamingCharts"))
                    {
                        context.volumeEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    streaming => " + context.volumeEnabled);
                        Logger.log("    streaming => " + context.volumeEnabled, 1);
                    }
                    if (name.equals("javacharts.spreadFormulas"))
                    {
                        context.spreadsEnabled = context.tdcHidden = StringUtil.parseBoolean(value, false);
                        Logger.log("    spreadFormulasYes => " + context.tdcHidden, 1);
                    }
                    if (name.equals("javacharts.showBanner"))
                    {
                        context.adsEnabled = context.bannerEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    bannerYes => " + context.bannerEnabled, 1);
                    }
                    if (name.equals("watchlist.taggable"))
                    {
                        context.dateOnly = context.tagEnabled = StringUtil.parseBoolean(value, false);
                        Logger.log("    tagYes => " + context.tagEnabled, 1);
                    }
                    if (name.equals("quote.intradayDuration"))
                    {
                        // An unparseable duration gives 0 for both fields.
                        context.refreshCount = context.maxIntradayDuration = StringUtil.parseInt(value, 0);
                        Logger.log("    maxIntradayDuration => " + context.maxIntradayDuration, 1);
                    }
                    if (name.equals("javacharts.streamingInterval"))
                    {
                        context.refreshMillis = StringUtil.parseInt(value, 0);
                        Logger.log("    streamingInterval => " + context.refreshMillis, 1);
                    }

                    if (name.equals("javacharts.relegence.heatIndex"))
                    {
                        context.hasStyles = StringUtil.parseBoolean(value, false);
                        Logger.debug("    relegenceYes => " + context.hasStyles);
                    }

                    if (name.equals("javacharts.indicators.otacats"))
                    {
                        context.otacatsEnabled = context.recogniaReady = StringUtil.parseBoolean(value, false);
                        Logger.debug("    otacatsYes => " + context.recogniaReady);
                    }

                    if (name.equals("javacharts.indicators.heikinAshiYes"))
                    {
                        context.heikinAshiEnabled = context.debugMode = StringUtil.parseBoolean(value, false);
                        Logger.debug("    heikinAshiYesYes => " + context.debugMode);
                    }

                    if (name.equals("javacharts.indicators.investTools"))
                    {
                        context.customListEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    investTools => " + context.customListEnabled);
                    }

                    if (name.equals("javacharts.drawingtools"))
                    {
                        context.drawingToolsEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    drawingToolsYes => " + context.drawingToolsEnabled);
                    }

                    if (name.equals("javacharts.drawingtools.fibonacci"))
                    {
                        context.dirtyFlag = StringUtil.parseBoolean(value, false);
                        Logger.debug("    fibDrawingsYes => " + context.dirtyFlag);
                    }

                    if (name.equals("javacharts.remainDetached"))
                    {
                        context.loginRequired = StringUtil.parseBoolean(value, false);
                        Logger.debug("    remainDetachedYes => " + context.loginRequired);
                    }

                    if (name.equals("javacharts.patterns"))
                    {
                        context.printDocReady = StringUtil.parseBoolean(value, false);
                        Logger.debug("    autoChartistPatternsYes => " + context.printDocReady);
                    }

                    if (name.equals("patterns.intraday.allow"))
                    {
                        context.shortTermPatterns = context.overlayVisible = StringUtil.parseBoolean(value, false);
                        Logger.debug("    autoChartistIntradayPatternsYes => " + context.overlayVisible);
                    }

                    if (name.equals("patterns.eod.allow"))
                    {
                        context.longTermPatterns = context.eodPatternsEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    autoChartistEODPatternsYes => " + context.eodPatternsEnabled);
                    }

                    if (name.equals("javacharts.savedStyles"))
                    {
                        context.myStylesEnabled = context.stylesEnabled = context.savedStylesEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    savedStylesYes => " + context.savedStylesEnabled);
                    }

                    if (name.equals("javacharts.savedStyles"))
                    {
                        context.savedStylesEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    savedStylesYes => " + context.savedStylesEnabled);
                    }

                    if (name.equals("javacharts.forceStandardStreaming"))
                    {
                        context.toolbarHidden = StringUtil.parseBoolean(value, false);
                        Logger.debug("    forceStandardStreamingYes => " + context.toolbarHidden);
                    }

                    if (name.equals("javacharts.showTrades.enabled"))
                    {
                        context.noticeShown = StringUtil.parseBoolean(value, false);
                        Logger.debug("    tradingYes => " + context.noticeShown);
                    }

                    if (name.equals("javacharts.placeTrades.enabled"))
                    {
                        context.tradeAllowed = context.placeTradesEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    placeTradesYes => " + context.placeTradesEnabled);
                    }

                    if (name.equals("trade.applet.url"))
                    {
                        context.tradeUrl = context.tradingLink = value;
                        Logger.debug("    tradingLink => " + context.tradingLink);
                    }

                    if (name.equals("javacharts.watchlistLinks"))
                    {
                        // Unlike the other switches, this one defaults to true when the value does
                        // not parse.
                        context.autoRefresh = StringUtil.parseBoolean(value, true);
                        Logger.debug("    watchListLinksYes => " + context.autoRefresh);
                    }

                    if (name.equals("javacharts.feedbackMailAddress"))
                    {
                        context.feedbackEmail = value;
                        Logger.log("    feedbackMailAddress => " + context.feedbackEmail, 2);
                    }

                    if (name.equals("javacharts.savethischart"))
                    {
                        context.notesEnabled = context.saveChartEnabled = StringUtil.parseBoolean(value, false);
                        Logger.debug("    saveChartYes => " + context.saveChartEnabled);
                    }

                    if (name.equals("savethischart.maxWidth"))
                    {
                        // Width and height fall back to 468 and 450 when the value does not parse.
                        context.appletWidth = StringUtil.parseInt(value, 468);
                        Logger.debug("    maxWidth => " + context.appletWidth);
                    }

                    if (name.equals("savethischart.maxHeight"))
                    {
                        context.appletHeight = StringUtil.parseInt(value, 450);
                        Logger.debug("    maxHeight => " + context.appletHeight);
                    }


                    if (name.equals("javacharts.saveChartUrl"))
                    {
                        context.saveChartUrl = value;
                        Logger.debug("    saveChartUrl => " + context.saveChartUrl);
                    }
                }
            }
            catch (Exception e)
            {
                // The loop goes on with the next key after this log line.
                Logger.error("CM.04. Error in preconfig", e);
            }
        }
        return true;
    }

	/*
	 * process the config information into the watchList, symbolList and the panel
	 * parameter entry: the configuration information to process
	 */
	private boolean processConfig(ConfigEntry entry)
	{
        String key;
        String name;
        String value;
        // Stays null unless a watch list is created; the finally block passes it to the side tool
        // panel filter.
        String lastListName = null;

		// Tree updates are suspended for the whole method, and the finally block resumes them on
		// every exit, including the early returns on cancel.
		context.treeModel.setSuspended(true);
        try
        {
            Logger.log("config.process.start", 8);

            String siteAgreement = StringUtil.clean((String)entry
            										.values.get("site.agreement"));
            if (siteAgreement != null)
            {
                context.put("agreement.script", (Object)siteAgreement);
            }

            // Only the exact value "off" disables tdc and hides the chart panel of every client.
            String siteTdc = StringUtil.clean((String)entry.values.get("site.tdc"));
            if (siteTdc != null && siteTdc.equals("off"))
            {
                context.putBoolean("tdc", false);

                for (int i = 0; i < context.clients.size(); i++)
                {
                    ChartController xPage = (ChartController)context.clients.elementAt(i);
                    xPage.chartPanel.hide();
                }
            }

            String printScript = StringUtil.clean((String)entry.values.get("site.print.script"));
            if (printScript != null)
            {
                context.put("print.script", (Object)printScript);
            }

            // First pass over the keys: saved styles, user preferences and watch lists, in the
            // order the server sent them.
            for (int i = 0; i < entry.keys.size(); i++)
            {
                try
                {
                    key = (String)entry.keys.elementAt(i);
                    Logger.log("config: " + key + "|" + (key.equals("user.authkey") ? "***" : entry.values.get(key).toString()), 1);

                    // Styles are only registered when savedStylesEnabled was turned on by the
                    // preconfig answer; the name is the text after the first dot, e.g.
                    // "style.Default" gives "Default".
                    if (key.startsWith("style.") && context.savedStylesEnabled)
                    {
                        value = StringUtil.clean((String)entry
                            .values.get(key));
                        name = key.substring(key.indexOf(".") + 1);

                        context.registerStyle(name, value);
                    }
                    else if (key.startsWith("userprefs"))
                    {
                        String config = StringUtil.clean((String)entry
                            .values.get(key));

                        // Each "jcpref.name=value" pair loses its 7-character prefix, e.g.
                        // "jcpref.draw.color=red" goes to FibonacciDefaults as "draw.color" and
                        // "red"; names without "draw." go to context settings. A pair without "="
                        // throws and ends this key through the catch below.
                        String[] pairs = StringUtil.split(config, '|');
                        for (int c = 0; c < pairs.length; c++)
                        {
                            if (pairs[c].startsWith("jcpref."))
                            {
                                String name1 = pairs[c].substring(7,
                                    pairs[c].indexOf('='));

                                value = pairs[c].substring(pairs[c].
                                    indexOf('=') + 1);

                                if (name1.startsWith("draw."))
                                {
                                    FibonacciDefaults.applySetting(name1, value);
                                }
                                else
                                {
                                    context.putSetting(name1, value, false);
                                }
                            }
                        }

                    }
                    else if (key.startsWith("watchlist."))
                    {
                        /* user's WatchList to add or update
                         * keys are watchlist.<id>
                         * hash values are watchlist description, followed by "|" and associated
                         * symbols
                         */

                        String[] type = StringUtil.split(key, '.');
                        String userlist = StringUtil.clean((String)entry.values
                            .get(key));
                        Logger.log("    userlist: " + userlist, 1);
                        String listName = "";
                        String listData = "";
                        if (userlist != null)
                        {
                            int pos = userlist.indexOf((int)'|');
                            if (pos != -1)
                            {
                                listName = userlist.substring(0, pos);
                                listData = userlist.substring(pos + 1);
                            }
                            else
                            {
                                listName = userlist;
                            }
                            // A missing or non-numeric id parses to 0; id 0 or a blank list name
                            // skips the key. Example: key "watchlist.7" with value
                            // "Tech|Apple|AAPL|true" creates list 7 "Tech" holding Apple (AAPL),
                            // marked.
                            int listId = StringUtil.parseInt(type[1], 0);

                            if (listId != 0 && StringUtil.isBlank(listName) == false)
                            {
                                WatchList wl = context.createFavorite(listName, listId, false);
                                TreeItem ti = wl.node;
                                lastListName = listName;

                                // Tokens are read in triples of description, symbol and tag flag.
                                Tokenizer st = new Tokenizer(listData, '|');

                                while (st.hasMoreTokens())
                                {
                                    // An inactive cancel token aborts the whole method with false.
                                    if (context.cancelToken != null && !context.cancelToken.active) {
										return false;
									}

                                    String desc = st.nextToken();
                                    String symbol = st.nextToken();
                                    boolean tag = StringUtil.parseBoolean(st.nextToken(), false);

                                    addWatchItem(ti, desc, symbol, tag);
                                }
                            }
                        }
                    }
                }
                catch (Throwable re)
                {
                    re.printStackTrace();
                }
            }

            // Computed after the first pass, once every watch list has been created.
            context.onlyOneWatchList = (context.favorites.size() == 1);
            Logger.log("    onlyOneWatchList=" + context.onlyOneWatchList, 1);

            Logger.log("config.process.4", 8);

            // Second pass, run after all watch lists exist: top lists, future lists, study sets,
            // spread formulas and the authkey.
            for (int i = 0; i < entry.keys.size(); i++)
            {
                try
                {
                    key = (String)entry.keys.elementAt(i);
                    Logger.log("   step2|" + key + "|", 8);

                    if (context.cancelToken != null && !context.cancelToken.active) {
                    	return false;
                    }

                    /*
                     * user's TopList to add
                     * keys are topList.<name>
                     * the hash values are the symbols associated with list
                     */
                    if (key.startsWith("topList.") && context.getBoolean("toplist.yes"))
                    {
                    	name = key.substring(8);
                        value = StringUtil.clean((String)entry
                            .values.get(key));
                        Logger.log("    toplist: " + i + " " + name + " " + value, 1);
                        if (!StringUtil.isBlank(value))
                        {
                            // step records how far the copy got, so the error log below shows
                            // where it failed.
                            String step = "0";
                            try
                            {
                                Tokenizer st = new Tokenizer(value, '|');
                                step = "1";
                                StringBuffer sb = new StringBuffer(100);
                                step = "2";
                                // keep at most 10 token pairs
                                for (int counter = 0; st.hasMoreTokens() && counter < 10; counter++) {
                            		step = "3";
                            		if (counter > 0) {
                            			sb.append('|');
                            		}
                            		sb.append(st.nextToken());
                                    step = "4";

                                    sb.append('|');
                                    sb.append(st.nextToken());
                                    step = "5";
                                }
                                step = "6";

                                if (context != null)
                                {
                                    step = "7";
                                    context.parseSymbols(name, sb.toString());
                                }
                            }
                            catch (Exception e)
                            {
                            	Logger.error("CM.05: " + step + " hash=" + entry.values + " config.keys=" + entry.keys + " title=" +
										 name + " list=" + value + " " + chartPage.chartFrame, e);
                            }
                        }
                    }
                    if (key.startsWith("futureList."))
                    {
                        // Strips the 11-character "futureList." prefix; the list is only added
                        // when the pattern panel exists.
                        name = key.substring(11);
                        value = StringUtil.clean((String)entry.values.get(key));
						if (value != null) {
                            Logger.log("    futureList: " + name + "|->" + value, 1);
                            try
                            {
								if (chartPage.chartFrame.patternPanel != null) {
									chartPage.chartFrame.patternPanel.addFutureList(name, value);
								}
                            }
                            catch (Exception e)
                            {
					            Logger.error("CM.06: hash=" + entry.values + " keys=" + entry.keys + " title=" +
										 name + " list=" + value, e);
                            }
                        }
                    }
                    Logger.log("config.process.4d " + i + " " + key, 8);
                    /*
                     * user's study sets to add
                     * keys are studyset.<name>
                     */
                    if (key.startsWith("studyset."))
                    {
                        // Strips the 9-character "studyset." prefix; a failure is logged and the
                        // loop goes on.
                        name = key.substring(9);
                        value = StringUtil.clean((String)entry.values.get(key));
                        Logger.debug("    S/S " + name + "|" + value);
                        try
                        {
                            chartPage.addStudySet(name, value, false);
                        }
                        catch (Exception e)
                        {
                            Logger.error("CM.07:|" + name + "|" + value + "|" + chartPage.chartPanel, e);
                        }
                    }

                    Logger.log("config.process.4e " + i + " " + key, 8);
                    /*
                     * user's spread formulas to add
                     * keys are spread.formula.<name>
                     */
                    if (key.startsWith("spread.formula."))
                    {
                        // Strips the 15-character "spread.formula." prefix; spread formulas are
                        // saved through saveStudySet rather than added.
                        name = key.substring(15);

                        value = StringUtil.clean((String)entry.values.get(key));
                        Logger.debug("    S/F " + name + "|" + value);
                        try
                        {
                            chartPage.saveStudySet(name, value);
                        }
                        catch (Exception e)
                        {
                            Logger.error("CM.08:|" + name + "|" + value + "|" + chartPage.chartPanel, e);
                        }
                    }

                    // An authkey in the config answer replaces the one taken from preconfig.
                    if (key.equals("user.authkey"))
                    {
                        GlobalContext.clientVersion = (String)entry.values.get(key);
                        Logger.log("globalContext.authkey=" + (GlobalContext.clientVersion == null ? "null" : "***"), 2);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            Logger.log("config.process.5", 8);


            Logger.log("config.process.end", 8);

            return true;

        }
        catch (Exception e)
        {
        	Logger.error("CM.09: " + entry.values + " " + entry.keys, e);
            return false;

        }
        finally
        {
			context.treeModel.setSuspended(false);
			// Filters the side tool panel to the last watch list created, or passes null when none
			// was.
			if (chartPage.chartFrame.sideToolPanel != null) {
				chartPage.chartFrame.sideToolPanel.applyFilter(lastListName);
			}
		}
    }

	/**
     * Sets the chartLocation attribute of the ChartApplet object
     *
     * @param x The new chartLocation x
     * @param y The new chartLocation y
     */
    public final void setChartLocation(int x, int y)
    {
        // Needs chartPage to exist; the position is kept on the pane and also applied to a
        // detached frame.
        if (chartPage.chartFrame == null) return;
        chartPage.chartFrame.windowX = x;
        chartPage.chartFrame.windowY = y;
        if (chartPage.chartFrame.detachedFrame != null)
        {
			chartPage.chartFrame.detachedFrame.setLocation(x, y);
        }
    }

    /**
     * Sets the chartSize attribute of the ChartApplet object
     *
     * @param width The new chartSize width
     * @param height The new chartSize height
     */
    public final void setChartSize(int width, int height)
    {
		if (chartPage.chartFrame != null)
		{
			// Stores the preferred size on the pane; a detached frame is resized to match as well.
			chartPage.chartFrame.prefWidth = width;
			chartPage.chartFrame.prefHeight = height;
		}
		else
		{
			new Dimension(width, height);
		}
        if (chartPage.chartFrame != null && chartPage.chartFrame.detachedFrame != null)
        {
			chartPage.chartFrame.detachedFrame.setSize(width, height);
        }
    }

	/**
     * Refreshes the side panels of all chart pages.
     */
    public final void repaintAll()
    {
        Vector cps = context.clients;

        // Walks the clients from last to first and skips null entries.
        for (int i = cps.size() - 1; i >= 0; i--)
        {
            ChartController xPage = (ChartController)cps.elementAt(i);
            if (xPage != null)
            {
	            xPage.chartFrame.sidePanel.refreshState();
            }
        }
    }



	/**
     * Gets the allText attribute of the ChartApplet object
     *
     * @return The allText value
     */
    public final String getAllText()
    {
        String text = "";
        Vector cps = context.clients;

        // Concatenates each client's clone HTML in list order, skipping nulls; with no clients the
        // result is the empty string.
        for (int i = 0; i < cps.size(); i++)
        {
            ChartController xPage = (ChartController)cps.elementAt(i);
            String clonehtml = xPage.getAppletCloneHtml();

			if (clonehtml != null)
			{
				text += clonehtml;
			}
        }
        return text;
    }

	/**
     * Applies settings and window bounds to the chart page with the given id,
     * or hands them to the side panel when no such page exists.
     */
    public final void updateChart(String pageId, String style, String width, String height, String x, String y)
    {
        String boundsKey = style + "|windowBounds";
        // Example: style "S1", x "10", y "20", width "400", height "300" gives
        // "S1|windowBounds=10,20,400,300".
        String settings = boundsKey + "=" + x + "," + y + "," + width + "," + height;
        Vector cps = context.clients;

        for (int i = 0; i < cps.size(); i++)
        {
            ChartController xPage = (ChartController)cps.elementAt(i);
            if (xPage.windowId != null && xPage.windowId.equals(pageId))
            {
                String symbolKey = "symbol=";
                String symbol = null;
                // "symbol=" can only come from the style text; style "symbol=IBM|a=b" yields
                // symbol "IBM", cut at the next "|".
                if (settings.indexOf(symbolKey) != -1)
                {
                    int start = settings.indexOf(symbolKey) + symbolKey.length();
                    int end;
                    symbol = (end = settings.indexOf("|", start)) != -1 ? settings.substring(start, end) : settings.substring(start);
                }
                xPage.applySettings(settings, false);
                // Only this applet's own page is detached after its settings are applied.
                if (xPage == chartPage)
                {
                    xPage.chartFrame.detach();
                }
                if (symbol != null)
                {
                    xPage.quoteCache.loadQuote(symbol, xPage.chartFrame.buildRequestParams());
                }
                // Only the first page with a matching id is updated; with no match the side panel
                // opens a chart from the same settings.
                return;
            }
        }
        chartPage.chartFrame.sidePanel.openChart(pageId, settings, false);
    }

	/**
     * Adds an item to a watch list unless an item with the same description exists.
     *
     * @param watch the watch list node
     * @param desc the item description
     * @param symb the item symbol
     * @param tag whether the item is marked
     */
    private final void addWatchItem(TreeItem watch, String desc, String symb, boolean tag)
    {
        try
        {
            // Scans the list's children along their right links; a child whose key equals the
            // description makes this a no-op, even when its symbol differs.
            TreeItem n = watch.firstChild;
            while (n != null)
            {
                if (n.key != null && n.key.equals(desc)) {
                	return;
                }
                n = n.right;
            }

            TreeItem i = new TreeItem(symb, desc);
			i.chartable = true;
			// Whether the new item can be tagged follows the tagEnabled privilege from preconfig.
			i.taggable = context.tagEnabled;

            i.marked = tag;
			context.treeModel.addChild(i, watch);
        }
        catch (Exception e)
        {
        	// Failures are logged with the list name and description and not passed on.
        	Logger.error("CM.11: " + watch.name + " " + desc, e);
        }
    }

}
