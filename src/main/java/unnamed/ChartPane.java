package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import prophet.chart.JavaChart;

public final class ChartPane extends Panel implements AddNoteConstants, ActionListener, AdjustmentListener, FocusListener, ItemListener, WindowListener {
    private static Image goIcon;
    private static Image attachIcon;
    public static Image detachIcon;
    public static Image closeIcon;
    public static Image cloneIcon;
    private static Image zoomInIcon;
    private static Image zoomOutIcon;
    private static Image watermarkImage;
    private static Image logoImage;
    private static Image toolsIcon;
    public static Image clone2Icon;
    public static Image dropdownIcon;

    public JavaChartPanel chartPanel;

    private String[] symbolPrefixes;
    private int[] pageTypes;
    private Vector pageLabels;

    private Panel contentPanel;

    public Panel adPanel;

    private Panel toolbarPanel;

    private ImageButton symbolButton;

    private TextField symbolInput;

    private ImageButton goButton;

    private ChoiceList priceStyleChoice;
    private ChoiceList durationChoice;
    private ChoiceList frequencyChoice;
    private boolean rebuildFrequencies;
    private int lastDurationIndex;
    private int lastFrequencyIndex;
    private int[] priceStyleIndexes;

    private PopupMenu toolsMenu;
    private PopupMenu symbolMenu;
    private Menu chartStylesMenu;
    private Menu chartWindowMenu;

    private ImageButton toolsButton;

    private Panel westPanel;

    private static Image cursorBaseImage;

    private ImageButton zoomInButton;

    private ImageButton zoomOutButton;

    private CursorModeSelector cursorModeSelector;

    public Scrollbar scrollbar;

    public Component frameComponent;

    public ChartOptionsPanel sidePanel;

    public NavigationPanel sideToolPanel;

    public ContractPanel patternPanel;

    public OptionSymbolPanel optionsWizardPanel;

    private Hashtable menuItemsByCommand;

    public int selectedPage;

    public AdBannerHolder adBanner;

    public ChartWindow detachedFrame;

    private GlobalContext context;

    private ChartController controller;

    private Insets insets;

    private SymbolLookupDialog lookupDialog;

    public SymbolHistory symbolHistory = new SymbolHistory();

    public boolean symbolFocused;
    private boolean symbolTextStale;
    private boolean selectAllPending;
    private boolean firstPaint;
    private boolean windowActive;
    public boolean initialized;
    private Date lastActivation;
    private Thread uiThread;
    public int windowX;
    public int windowY;
    public int prefWidth;
    public int prefHeight;

    public ChartPane(ChartController cc, boolean flag) {
        symbolPrefixes = new String[]{"", "", "", "", "", "", "", "", "", ""};
        pageTypes = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        pageLabels = new Vector();
        rebuildFrequencies = true;
        priceStyleIndexes = new int[8];
        menuItemsByCommand = new Hashtable();
        symbolTextStale = true;
        selectAllPending = false;
        firstPaint = true;
        windowActive = true;
        initialized = false;
        lastActivation = null;
        uiThread = null;
        windowX = 100;
        windowY = 100;
        prefWidth = 640;
        prefHeight = 640;
        insets = new Insets(2, 2, 2, 2);

        setBackground(ColorScheme.chartBkColor);
        context = cc.applet;
        controller = cc;
        cc.chartFrame = this;
        uiThread = Thread.currentThread();
        chartPanel = new JavaChartPanel(cc);

        cc.chartPanel = chartPanel;
        Logger.log("Images are loading...");
        try {
            frameComponent = new Frame();
            ((Frame) frameComponent).pack();
        } catch (Exception ex) {
            Logger.logError("CP.01A: ", ex);
        }
        try {
            goIcon = AppUtil.loadImage("images/go.gif");
            cloneIcon = AppUtil.loadImage("images/clone.gif");
            clone2Icon = AppUtil.loadImage("images/clone2.gif");
            dropdownIcon = AppUtil.loadImage("images/dropdown.gif");
            attachIcon = AppUtil.loadImage("images/attach.gif");
            detachIcon = AppUtil.loadImage("images/detach.gif");
            closeIcon = AppUtil.loadImage("images/close.gif");
            AppUtil.loadImage("images/news.gif");
            toolsIcon = AppUtil.loadImage("images/tools.gif");
            zoomInIcon = AppUtil.loadImage("images/mag+.gif");
            zoomOutIcon = AppUtil.loadImage("images/mag-.gif");
            String s;
            if ((s = context.getParameter("watermark")) != null) {
                watermarkImage = AppUtil.loadImage(s);
            }
            AppUtil.waitForImages(frameComponent);
        } catch (Exception ex1) {
            Logger.logError("CP.01: ", ex1);
        }
        Logger.log("Images loaded.");
        Logger.log("Images loaded.", 4);
        toolbarPanel = new Panel();
        toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbarPanel.setBackground(ColorScheme.chartBkColor);
        toolbarPanel.setForeground(ColorScheme.chartFrColor);
        ImageButton spacer;
        AppUtil.applyTheme(spacer = new ImageButton(2, 8));
        toolbarPanel.add(spacer);
        loadWizardSettings();
        selectedPage = context.getIntParameter("initialPage", 0);
        if (selectedPage >= pageLabels.size()) {
            selectedPage = 0;
        }
        Container symbolPanel;
        (symbolPanel = new Panel()).setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        symbolButton = new ImageButton(largeFonts ? "Sym:" : "Symbol:", largeFonts ? 30 : 45, 16, true);
        symbolButton.enableInteraction(true);
        symbolButton.addActionListener(this);
        symbolPanel.add(symbolButton);
        symbolInput = new TextField("", 5);
        symbolInput.addFocusListener(this);
        symbolInput.addKeyListener(new ChartKeyListener(this));
        AppUtil.applyTheme(symbolInput);
        symbolInput.addActionListener(this);
        symbolPanel.add(symbolInput);
        toolbarPanel.add(symbolPanel);
        goButton = new ImageButton(goIcon);
        goButton.addActionListener(this);
        toolbarPanel.add(goButton);
        int k;
        k = context.getIntParameter("initialPriceStyle", 0);
        priceStyleChoice = new ChoiceList();
        priceStyleChoice.addFocusListener(this);
        priceStyleIndexes[1] = priceStyleChoice.getItemCount();
        priceStyleChoice.addItem("Bar");
        priceStyleIndexes[2] = priceStyleChoice.getItemCount();
        priceStyleChoice.addItem("Line");
        priceStyleIndexes[3] = priceStyleChoice.getItemCount();
        priceStyleChoice.addItem("Area");
        priceStyleIndexes[4] = priceStyleChoice.getItemCount();
        priceStyleChoice.addItem("Candle");
        priceStyleIndexes[5] = priceStyleChoice.getItemCount();
        priceStyleChoice.addItem(AddNoteConstants.largeFonts ? "Perf." : "Percent");
        if (context.otacatsEnabled) {
            priceStyleIndexes[6] = priceStyleChoice.getItemCount();
            priceStyleChoice.addItem("OTACATS");
        }
        if (context.heikinAshiEnabled) {
            priceStyleIndexes[7] = priceStyleChoice.getItemCount();
            priceStyleChoice.addItem("Heikin-Ashi");
        }
        priceStyleChoice.select(k);
        chartPanel.setChartType(k + 1);
        priceStyleChoice.addItemListener(this);
        toolbarPanel.add(priceStyleChoice);
        durationChoice = new ChoiceList();
        durationChoice.addFocusListener(this);
        int l = 0;
        int k1;
        if (context.intradayEnabled) {
            for (k1 = 0; k1 < durations.length; k1++) {
                if (durations[k1].intraday && context.refreshCount >= durations[k1].period) {
                    durationChoice.addItem(durations[k1].name);
                }
            }
        }
        for (k1 = 0; k1 < durations.length; k1++) {
            if (!durations[k1].intraday) {
                if (durations[k1].label.equals("1y")) {
                    l = durationChoice.getItemCount();
                }
                durationChoice.addItem(durations[k1].name);
            }
        }
        durationChoice.select(l);
        lastDurationIndex = durationChoice.getSelectedIndex();
        durationChoice.addItemListener(this);
        toolbarPanel.add(durationChoice);
        frequencyChoice = new ChoiceList();
        frequencyChoice.addFocusListener(this);
        for (k1 = 0; k1 < frequencies.length; k1++) {
            frequencyChoice.addItem(frequencies[k1].name);
        }
        frequencyChoice.addItemListener(this);
        toolbarPanel.add(frequencyChoice);
        toolsMenu = new PopupMenu("Tools");
        toolbarPanel.add(toolsMenu);
        if (context.getBoolean("profile.yes")) {
            Menu watchListMenu = new Menu("Watch Lists");
            toolsMenu.add(watchListMenu);
            addMenuItem(watchListMenu, "Add Symbol to List...");
            addMenuItem(watchListMenu, "Delete Symbol from List...");
            watchListMenu.addSeparator();
            addMenuItem(watchListMenu, "Create New Watch List...");
            addMenuItem(watchListMenu, "Delete Watch List...");
            watchListMenu.addSeparator();
            addCheckMenuItem(watchListMenu, "View By Company Name", true);
            addCheckMenuItem(watchListMenu, "View By Symbol", false);
            if (context.stylesEnabled) {
                Menu stylesMenu = new Menu("Chart Styles");
                toolsMenu.add(stylesMenu);
                addMenuItem(stylesMenu, "Save Style...");
                addMenuItem(stylesMenu, "Delete Style...");
                chartStylesMenu = stylesMenu;
            }
        }
        Menu studiesMenu = new Menu("Studies");
        toolsMenu.add(studiesMenu);
        addMenuItem(studiesMenu, "Apply Studies...");
        addMenuItem(studiesMenu, "Clear Studies");
        addMenuItem(studiesMenu, "Comparison Chart");
        if (context.spreadsEnabled) {
            addMenuItem(studiesMenu, "Spreads/Ratios");
        }
        Menu drawingMenu = new Menu("Drawing Tools");
        toolsMenu.add(drawingMenu);
        addCheckMenuItem(drawingMenu, "Trendline", true);
        if (context.drawingToolsEnabled) {
            addCheckMenuItem(drawingMenu, "Channel", false);
            addCheckMenuItem(drawingMenu, "Price Level (Horiz. Line)", false);
            addCheckMenuItem(drawingMenu, "Text Note", false);
            addCheckMenuItem(drawingMenu, "Oval", false);
            if (context.dirtyFlag) {
                drawingMenu.addSeparator();
                addCheckMenuItem(drawingMenu, "Fibonacci Retracements", false);
                addCheckMenuItem(drawingMenu, "Fibonacci Time Series", false);
                addCheckMenuItem(drawingMenu, "Fibonacci Arcs", false);
                addCheckMenuItem(drawingMenu, "Fibonacci Fans", false);
                addMenuItem(drawingMenu, "Customize Fibonacci...");
            }
            drawingMenu.addSeparator();
        }
        addMenuItem(drawingMenu, "Delete Last Item");
        addMenuItem(drawingMenu, "Delete All Items");
        addMenuItem(drawingMenu, "Undo Delete");
        Menu submenu;
        if (context.printDocReady) {
            toolsMenu.addSeparator();
            submenu = new Menu("Chart Patterns");
            toolsMenu.add(submenu);
            addMenuItem(submenu, "All Patterns On");
            addMenuItem(submenu, "All Patterns Off");
            submenu.addSeparator();
            addCheckMenuItem(submenu, "Short Term Patterns", context.shortTermPatterns);
            addCheckMenuItem(submenu, "Long Term Patterns", context.longTermPatterns);
            String s1;
            if ((s1 = context.getParameterOrDefault("AutoChartistID", null)) != null) {
                submenu.addSeparator();
                cc.chartPanel.drawing.setFeaturePattern(s1);
                addCheckMenuItem(submenu, "Show Feature Pattern Only", true);
            }
            submenu.addSeparator();
            for (k1 = 0; k1 < ChartPattern.PATTERN_NAMES.length; k1++) {
                if (ChartPattern.PATTERN_NAMES[k1] != null) {
                    addCheckMenuItem(submenu, ChartPattern.PATTERN_NAMES[k1], true);
                }
            }

        }
        if (context.recogniaEnabled) {
            addCheckMenuItem(toolsMenu, "Show Recognia Patterns", true);
        }
        toolsMenu.addSeparator();
        addMenuItem(toolsMenu, "Unzoom");
        addMenuItem(toolsMenu, "Reset Chart");
        if (!context.getBoolean("wizard.yes")) {
            toolsMenu.addSeparator();
            submenu = new Menu("Options");
            toolsMenu.add(submenu);
            addCheckMenuItem(submenu, "Log Scale On/Off", true);
            addCheckMenuItem(submenu, "Color Bars On/Off", true);
            addCheckMenuItem(submenu, "Expand On/Off", true);
            addCheckMenuItem(submenu, "Detach On/Off", true);
        }
        if (!context.getBooleanParameter("tdc.hide", false) || !context.getBooleanParameter("print.hide", false) || !context.getBooleanParameter("mail.hide", false) || !context.getBooleanParameter("feedback.hide", false)) {
            toolsMenu.addSeparator();
            if (!context.getBooleanParameter("tdc.hide", false)) {
                addMenuItem(toolsMenu, "News & Research Links");
            }
            if (!context.getBooleanParameter("print.hide", false)) {
                addMenuItem(toolsMenu, "Print Chart");
            }
            if (context.notesEnabled) {
                addMenuItem(toolsMenu, "Save Chart...");
                addMenuItem(toolsMenu, "Add Note...");
            }
            if (!context.getBooleanParameter("mail.hide", false)) {
                addMenuItem(toolsMenu, "Mail Chart...");
            }
            if (!context.getBooleanParameter("feedback.hide", false)) {
                addMenuItem(toolsMenu, "Send Feedback...");
            }
        }
        if (context.getBoolean("wizard.yes")) {
            toolsMenu.addSeparator();
            submenu = new Menu("Chart Window");
            chartWindowMenu = submenu;
            toolsMenu.add(submenu);
            Menu panelSizeMenu = new Menu("Left-Panel Size");
            addCheckMenuItem(panelSizeMenu, "Standard", true);
            addCheckMenuItem(panelSizeMenu, "Wide", false);
            addCheckMenuItem(panelSizeMenu, "Hidden", false);
            chartWindowMenu.add(panelSizeMenu);
            chartWindowMenu.addSeparator();
            if (!(context.detachletMode != 0 || !flag)) {
                addCheckMenuItem(chartWindowMenu, "Detach On/Off", false);
            }
            addMenuItem(chartWindowMenu, "Clone");
        }
        toolsMenu.addSeparator();
        submenu = new Menu("Expanded Area Size");
        toolsMenu.add(submenu);
        addCheckMenuItem(submenu, "Small", true);
        addCheckMenuItem(submenu, "Medium", false);
        addCheckMenuItem(submenu, "Large", false);
        addCheckMenuItem(submenu, "Super", false);
        if (context.volumeEnabled && !context.toolbarHidden) {
            Menu settingsMenu = new Menu("Settings");
            toolsMenu.addSeparator();
            toolsMenu.add(settingsMenu);
            addCheckMenuItem(settingsMenu, "Standard Streaming", false);
            addCheckMenuItem(settingsMenu, "Turbo Streaming", true);
        }
        if (!(!context.tradeAllowed || context.tradeUrl == null) || context.noticeShown) {
            toolsMenu.addSeparator();
            if (context.tradeAllowed && context.tradeUrl != null) {
                addMenuItem(toolsMenu, "Trade This Stock");
            }
            if (context.noticeShown) {
                addCheckMenuItem(toolsMenu, "Show Trades", false);
            }
        }
        symbolMenu = new PopupMenu("Symbol");
        toolbarPanel.add(symbolMenu);
        if (context.getBoolean("search.yes") && context.equitiesEnabled) {
            addMenuItem(symbolMenu, "Look Up Symbol...");
        }
        if (context.wizardShown) {
            addMenuItem(symbolMenu, "Futures Wizard...");
        }
        if (context.topListEnabled) {
            addMenuItem(symbolMenu, "Options Wizard...");
        }
        toolsButton = new ImageButton(toolsIcon);
        toolsButton.addActionListener(this);
        toolbarPanel.add(toolsButton);
        chartPanel.setWatermark(watermarkImage);
        Panel bottomPanel;
        (bottomPanel = new Panel()).setLayout(new BorderLayout());
        bottomPanel.setBackground(ColorScheme.chartBkColor);
        Container cursorPanel;
        (cursorPanel = new Panel()).setLayout(new GridLayout(0, 3, 0, 0));
        int l1;
        l1 = context.getIntParameter("initialCursorMode", 1);
        cursorModeSelector = new CursorModeSelector();
        chartPanel.setCursorMode(l1);
        // shared button background for the cursor mode images
        if ((cursorBaseImage = frameComponent.createImage(22, 24)) != null) {
            Graphics g;
            (g = cursorBaseImage.getGraphics()).setColor(ColorScheme.infoFrColor);
            g.fillRect(0, 0, 22, 24);
            g.setColor(ColorScheme.lightGrayColor);
            g.drawRect(0, 0, 20, 22);
            g.setColor(ColorScheme.midGrayColor);
            g.drawRect(1, 1, 19, 21);
            g.setColor(ColorScheme.darkGrayColor);
            g.drawLine(1, 22, 20, 22);
            g.drawLine(20, 1, 20, 22);
            g.setColor(ColorScheme.iconShadowColor);
            g.drawLine(0, 23, 21, 23);
            g.drawLine(21, 0, 21, 23);
            g.dispose();
        }
        cursorModeSelector.addImage(cursorImage(0));
        cursorModeSelector.addImage(cursorImage(1));
        cursorModeSelector.addImage(cursorImage(2));
        cursorModeSelector.addImage(cursorImage(3));
        cursorModeSelector.setIndex(l1);
        cursorModeSelector.addActionListener(this);
        cursorPanel.add(cursorModeSelector);
        zoomInButton = new ImageButton(zoomInIcon);
        zoomInButton.addActionListener(this);
        cursorPanel.add(zoomInButton);
        zoomOutButton = new ImageButton(zoomOutIcon);
        zoomOutButton.addActionListener(this);
        cursorPanel.add(zoomOutButton);
        ImageButton filler;
        (filler = new ImageButton(40, 8)).setBackground(ColorScheme.chartBkColor);
        bottomPanel.add("West", cursorPanel);
        scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
        scrollbar.addAdjustmentListener(this);
        bottomPanel.add("Center", scrollbar);
        bottomPanel.add("East", filler);
        cc.chartPanel = chartPanel;
        cc.chartFrame = this;
        sidePanel = new ChartOptionsPanel(cc, flag, null);
        sideToolPanel = new NavigationPanel(cc);
        if (context.wizardShown) {
            patternPanel = new ContractPanel(cc);
        }
        if (context.topListEnabled) {
            optionsWizardPanel = new OptionSymbolPanel(cc);
        }
        ImageButton westSpacer;
        AppUtil.applyTheme(westSpacer = new ImageButton(3, 100));
        ImageButton eastSpacer;
        AppUtil.applyTheme(eastSpacer = new ImageButton(3, 100));
        westPanel = new Panel();
        westPanel.setLayout(new BorderLayout());
        westPanel.add("West", westSpacer);
        westPanel.add("Center", sidePanel);
        westPanel.add("East", eastSpacer);
        showWizardCard();
        contentPanel = new Panel();
        contentPanel.setLayout(new BorderLayout());
        if (!context.getBooleanParameter("control.hide", false)) {
            contentPanel.add("North", toolbarPanel);
        }
        if (context.getBoolean("wizard.yes")) {
            contentPanel.add("West", westPanel);
        }
        Container chartArea;
        (chartArea = new Panel()).setLayout(new BorderLayout());
        chartArea.add("Center", chartPanel);
        chartArea.add("South", bottomPanel);
        contentPanel.add("Center", chartArea);
        setLayout(new GridLayout(1, 1));
        add(contentPanel);
        validate();
        try {
            ((Frame) frameComponent).dispose();
        } catch (Exception ex3) {
            Logger.logError("CP.01B: ", ex3);
        }
        Logger.log("CC build");
    }

    private final void addMenuItem(Menu menu, String s) {
        MenuItem item;
        (item = new MenuItem(s)).setActionCommand(s);
        menuItemsByCommand.put(s, item);
        item.addActionListener(this);
        menu.add(item);
    }

    private final void addCheckMenuItem(Menu menu, String s, boolean flag) {
        CheckboxMenuItem item;
        (item = new CheckboxMenuItem(s)).setActionCommand(s);
        menuItemsByCommand.put(s, item);
        item.setState(flag);
        item.addItemListener(this);
        menu.add(item);
    }

    public final Insets getInsets() {
        return insets;
    }

    public final void destroy() {
        Logger.log("CP.destroy", 8);
        if (chartPanel != null) {
            chartPanel.stop();
            chartPanel = null;
        }
        if (controller != null && controller.quoteCache != null) {
            controller.quoteCache.close();
            controller.quoteCache = null;
        }
        if (sideToolPanel != null) {
            sideToolPanel.stop();
            sideToolPanel = null;
        }
        context.clients.removeElement(controller);
        if (controller != null) {
            if (JavaChart.isOffline() && context.clients.size() == 0) {
                controller.saveStyle(null, true, true);
            }
            controller.close();
            controller = null;
        }
        if (JavaChart.isOffline() && context.clients.size() == 0) {
            System.exit(0);
        }
    }

    public final void stop() {
        if (controller != null) {
            controller.disableStreaming();
        }
        if (adBanner != null && context.adsEnabled) {
            adBanner.stop();
        }
    }

    public final void showWizardCard() {
        try {
            if (context.getBoolean("wizard.yes")) {
                int i;
                if ((i = pageTypes[selectedPage]) == -1) {
                    i = 0;
                }
                if (sidePanel.expandButton != null) {
                    if (detachedFrame != null) {
                        sidePanel.expandButton.setImage(attachIcon);
                    } else {
                        sidePanel.expandButton.setImage(detachIcon);
                    }
                }
                ChartOptionsPanel panel;
                CardLayout layout;
                (layout = (CardLayout) (panel = sidePanel).cardPanel.getLayout()).show(panel.cardPanel, String.valueOf(i));
                if (i == 1) {
                    patternPanel.syncSelection();
                }
            }
            return;
        } catch (Exception ex) {
            Logger.logError(new StringBuffer().append("CP.02: ").append(selectedPage).append(" ").append(pageTypes[selectedPage]).toString(), ex);
            return;
        }
    }

    /** shows the side-panel page of the given label (the page's symbol "##label") */
    public final void showWizardCard(String label) {
        int i = pageLabels.indexOf(label);
        if (i != -1) {
            selectedPage = i;
        }
        showWizardCard();
    }

    /** requests the chart's symbol again with the current duration and frequency */
    public final void reloadData() {
        String s;
        if (!StringUtil.isEmpty(controller.getSymbol()) && !StringUtil.isEmpty(s = resolveSymbol(controller.getSymbol()))) {
            controller.quoteCache.loadQuote(s, buildRequestParams());
        }
    }

    /** the first date of the loaded chart, or null before one is loaded */
    public final Date getFirstDate() {
        StockSeries s = chartPanel.quoteSeries;
        return s == null || s.getCount() == 0 ? null : new Date(s.times[s.getFirstIndex()]);
    }

    public final int getBarCount() {
        return chartPanel.getBarCount();
    }

    /** loads a symbol into this chart (a new chart window) */
    public final void openSymbol(String s) {
        if (!StringUtil.isEmpty(s)) {
            symbolInput.setText(s);
            controller.quoteCache.loadQuote(resolveSymbol(s), buildRequestParams());
        }
    }

    public final void reattach() {
        if (detachedFrame == null) {
            return;
        }
        if (adBanner != null && context.adsEnabled) {
            adBanner.stop();
        }
        detachedFrame.hide();
        detachedFrame.removeAll();
        setLayout(new GridLayout(1, 1));
        detachedFrame.removeWindowListener(this);
        Frame frame;
        (frame = AppUtil.getParentFrame(context.applet)).addWindowListener(this);
        add(contentPanel);
        detachedFrame = null;
        if (sidePanel.expandButton != null) {
            sidePanel.expandButton.setImage(detachIcon);
        }
        validate();
        chartPanel.requestRepaint();
    }

    public final void detach() {
        if (detachedFrame != null) {
            detachedFrame.setVisible(true);
            return;
        }
        if (detachedFrame == null) {
            detachedFrame = ChartWindow.createFor(context, this);
            removeAll();
            if (sidePanel.expandButton != null) {
                sidePanel.expandButton.setImage(attachIcon);
            }
            if (adBanner == null && context.adsEnabled) {
                adBanner = new AdBannerHolder(context.applet, context.getInt("ad.zone"));
                if (!adBanner.isAvailable()) {
                    adBanner = null;
                }
            }
            if (adBanner != null && context.adsEnabled) {
                (adPanel = new Panel()).setBackground(ColorScheme.bannerViewColor);
                adPanel.setLayout(new BorderLayout());
                Image image;
                if ((image = getLogoImage()) != null) {
                    adPanel.add("West", new ImageButton(image, false, false));
                }
                adPanel.add("Center", adBanner.getBanner());
            }
            if (adBanner != null && adPanel != null && context.adsEnabled) {
                adBanner.start();
                detachedFrame.add(adPanel, "North");
            }
            detachedFrame.add("Center", contentPanel);
            Window window;
            if ((window = AppUtil.getParentFrame(context.applet)) != null) {
                window.removeWindowListener(this);
            }
            detachedFrame.addWindowListener(this);
            controller.restoreWindowBounds(true);
            if (!context.detachletHidden) {
                detachedFrame.toFront();
                detachedFrame.show();
            } else {
                detachedFrame.setVisible(false);
            }
            syncControls();
            detachedFrame.validate();
            detachedFrame.repaint();
            chartPanel.requestRepaint();
        }
    }

    public final boolean isDetached() {
        if (detachedFrame != null) {
            return true;
        }
        return false;
    }

    public final void refreshLayout() {
        controller.chartFrame.validate();
        controller.chartFrame.repaint();
        if (detachedFrame != null) {
            detachedFrame.validate();
            detachedFrame.repaint();
        }
    }

    public final void hideDetachedWindow(boolean flag) {
        if (adBanner != null && context.adsEnabled) {
            adBanner.stop();
        }
        controller.chartFrame.detachedFrame.hide();
    }

    private int selectedDurationIndex() {
        String s = durationChoice.getSelectedItem();
        for (int i = 0; i < durations.length; i++) {

            if (s.equals(durations[i].name)) {
                return i;
            }
        }
        return -1;
    }

    public final String buildRequestParams() {
        String s = durations[selectedDurationIndex()].label;
        StringBuffer stringbuffer;
        if (s.equals("custom")) {
            Date date = controller.getCustomStart();
            Date date1 = controller.getCustomEnd();
            if (date == null && date1 == null) {
                return "&duration=1y&frequency=0";
            }
            stringbuffer = new StringBuffer();
            if (date != null) {
                stringbuffer.append("&startDate=");
                stringbuffer.append(ChartController.dateFormat.format(date));
            }
            if (date1 != null) {
                // the end date sent is one day past the chosen one
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                calendar.add(Calendar.DATE, 1);
                Date date5 = calendar.getTime();
                stringbuffer.append("&endDate=");
                stringbuffer.append(ChartController.dateFormat.format(date5));
            }
            if (!chartPanel.isIntraday()) {
                int i = frequencies[frequencyChoice.getSelectedIndex()].code;
                stringbuffer.append("&frequency=");
                stringbuffer.append(i);
            } else {
                int j = getIntervalMinutes();
                stringbuffer.append("&interval=");
                stringbuffer.append(j);
            }
        } else {
            stringbuffer = new StringBuffer();
            stringbuffer.append("&duration=");
            stringbuffer.append(s);
            if (!chartPanel.isIntraday()) {
                int k = frequencies[frequencyChoice.getSelectedIndex()].code;
                stringbuffer.append("&frequency=");
                stringbuffer.append(k);
            } else {
                int l = getIntervalMinutes();
                stringbuffer.append("&interval=");
                stringbuffer.append(l);
            }
        }
        return stringbuffer.toString();
    }

    public final String buildDateRangeParams(int i, StockSeries stockseries) {
        Date date = stockseries.getBar(stockseries.getLastIndex()).date;
        Date date1 = date;
        int j;
        if (chartPanel.isIntraday()) {
            int l = getIntervalMinutes() * i;
            int i1 = (stockseries.closeTime - stockseries.openTime) / 1000 / 60;
            j = 1 + l / i1;
            if (l % i1 > 0) {
                j++;
            }
        } else {
            int k = 1;
            switch (frequencies[frequencyChoice.getSelectedIndex()].code) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 7;
                    break;
                case 2:
                    k = 31;
                    break;
                case 3:
                    k = 93;
                    break;
                case 4:
                    k = 366;
                    break;
                default:
                    break;
            }
            j = 1 + k * i;
            date1 = new Date(date1.getTime() + k * 24L * 60L * 60L * 1000L);
        }
        Date date2 = StringUtil.addDays(date, -j);
        String s = ChartController.dateFormat.format(date2);
        String s1 = ChartController.dateFormat.format(date1);
        StringBuffer stringbuffer;
        if (!chartPanel.isIntraday()) {
            int i2 = frequencies[frequencyChoice.getSelectedIndex()].code;
            stringbuffer = new StringBuffer();
            stringbuffer.append("&frequency=");
            stringbuffer.append(i2);
        } else {
            int j2 = getIntervalMinutes();
            stringbuffer = new StringBuffer();
            stringbuffer.append("&interval=");
            stringbuffer.append(j2);
        }
        stringbuffer.append("&startDate=");
        stringbuffer.append(s);
        stringbuffer.append("&endDate=");
        stringbuffer.append(s1);
        return stringbuffer.toString();
    }

    public final String buildStartDateParams(Date date) {
        String s = durations[selectedDurationIndex()].label;
        StringBuffer stringbuffer;
        if (!chartPanel.isIntraday()) {
            int i = frequencies[frequencyChoice.getSelectedIndex()].code;
            stringbuffer = new StringBuffer();
            stringbuffer.append("&duration=");
            stringbuffer.append(s);
            stringbuffer.append("&frequency=");
            stringbuffer.append(i);
        } else {
            int j = getIntervalMinutes();
            stringbuffer = new StringBuffer();
            stringbuffer.append("&duration=");
            stringbuffer.append(s);
            stringbuffer.append("&interval=");
            stringbuffer.append(j);
        }
        stringbuffer.append("&startDate=");
        stringbuffer.append(ChartController.dateFormat.format(date));
        return stringbuffer.toString();
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getSource() instanceof MenuItem) {
            handleCommand(((MenuItem) actionevent.getSource()).getActionCommand());
            return;
        }
        Component component;
        if ((component = (Component) actionevent.getSource()) == symbolButton) {
            Point point = symbolButton.getLocation();
            toolbarPanel.add(symbolMenu);
            symbolMenu.show(toolbarPanel, point.x, point.y + 24);
            refreshAd();
        }
        if (component == toolsButton) {
            updateMenuStates();
            Point point1;
            point1 = toolsButton.getLocation();
            int i = toolsIcon.getHeight(null);
            toolbarPanel.add(toolsMenu);
            toolsMenu.show(toolbarPanel, point1.x, point1.y + i);
        }
        if (!(component != symbolInput && component != goButton)) {
            symbolFocused = false;
            goButton.requestFocus();
            String s;
            if (!StringUtil.isEmpty(s = resolveSymbol(symbolInput.getText()))) {
                if (!s.startsWith("##")) {
                    int j = s.indexOf(',');
                    if (j != -1) {
                        s = s.substring(0, j);
                    }
                    controller.quoteCache.loadQuote(s, buildRequestParams());
                } else {
                    s = s.substring(2);
                    chartPanel.handleCommand(s);
                }
            }
        }
        if (component == cursorModeSelector) {
            chartPanel.setCursorMode(cursorModeSelector.index);
            refreshAd();
        }
        if (component == zoomInButton) {
            chartPanel.zoomIn();
        }
        if (component == zoomOutButton) {
            chartPanel.zoomOut();
        }
    }

    public final void syncControls() {
        try {
            priceStyleChoice.select(priceStyleIndexes[chartPanel.getChartType()]);
            cursorModeSelector.setIndex(chartPanel.getCursorMode());
            sidePanel.refreshState();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public final void selectLineStyle(String s) {
        if (s.indexOf(":") < 0) {
            s = new StringBuffer().append(symbolPrefixes[selectedPage]).append(s).toString();
        }
        if (context.scope.equals("cityindex") && context.getBoolean("liveonly")) {
            if (s.startsWith("IX:")) {
                s = new StringBuffer().append(symbolPrefixes[selectedPage]).append(s).toString();
            }
            if (s.startsWith("GB:")) {
                s = new StringBuffer().append("CI:").append(s.substring(3)).toString();
            }
        }
        if (!StringUtil.isEmpty(s)) {
            controller.quoteCache.loadQuote(s, buildRequestParams());
        }
    }

    public final String resolveSymbol(String s) {
        String s1 = s;
        if (StringUtil.isEmpty(s)) {
            s1 = controller.getSymbol();
        }
        if (!StringUtil.isEmpty(symbolPrefixes[selectedPage]) && s1.indexOf(":") < 0) {
            s1 = new StringBuffer().append(symbolPrefixes[selectedPage]).append(s1).toString();
        }
        if (context.scope.equals("cityindex") && context.getBoolean("liveonly")) {
            if (s1.startsWith("IX:")) {
                s1 = new StringBuffer().append(symbolPrefixes[selectedPage]).append(s1).toString();
            }
            if (s1.startsWith("GB:")) {
                s1 = new StringBuffer().append("CI:").append(s1.substring(3)).toString();
            }
        }
        return s1;
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        Component component;
        if (itemevent.getSource() instanceof CheckboxMenuItem) {
            handleCommand(((CheckboxMenuItem) itemevent.getSource()).getActionCommand());
            return;
        }
        if (!((component = (Component) itemevent.getSource()) != frequencyChoice || !frequencyChoice.getSelectedItem().startsWith("Custom"))) {
            Frame frame = detachedFrame == null ? AppUtil.getParentFrame(controller.chartFrame) : detachedFrame;
            InputDialog dialog = new InputDialog(frame, "Custom Interval", "Enter interval number in minutes", 3);
            int currentMinutes;
            if ((currentMinutes = getIntervalMinutes()) != 0) {
                dialog.input.setText(String.valueOf(currentMinutes));
            }
            dialog.show();
            if (!dialog.confirmed) {
                frequencyChoice.select(lastFrequencyIndex);
                return;
            }
            try {
                int intMinutes;
                if ((intMinutes = Integer.parseInt(dialog.input.getText())) > 0 && intMinutes <= 240) {
                    setCustomInterval(intMinutes);
                    lastFrequencyIndex = frequencyChoice.getSelectedIndex();
                } else {
                    throw new Exception("Invalid Interval");
                }
            } catch (Exception ex) {
                MessageDialog errorDialog;
                (errorDialog = new MessageDialog(frame, "Invalid Interval", "Interval is a number from 1 through 240")).show();
                frequencyChoice.select(lastFrequencyIndex);
                return;
            }
        }
        onControlChanged(component, true);
    }

    public final void refreshFrequency() {
        onControlChanged(frequencyChoice, true);
    }

    private void onControlChanged(Component component, boolean flag) {
        if (component == priceStyleChoice) {
            // map the selected entry back to its chart type
            int selectedIndex = priceStyleChoice.getSelectedIndex();
            int chartType = -1;
            for (int i = 1; i < priceStyleIndexes.length; i++) {
                if (priceStyleIndexes[i] == selectedIndex) {
                    chartType = i;
                    break;
                }
            }
            chartPanel.setChartType(chartType);
            refreshAd();
        }
        if (!(component != durationChoice && component != frequencyChoice)) {
            try {
                boolean flag1 = flag && controller.chartPanel.frameComponent != null;
                boolean flag2 = durations[selectedDurationIndex()].intraday;
                int i = 0;
                int j = 0;
                if (component == durationChoice) {
                    if (!isCustomDuration()) {
                        i = durations[selectedDurationIndex()].frequencyIndex;
                        j = durations[selectedDurationIndex()].firstInterval;
                    } else if (flag1) {
                        if (controller.getCustomDurationDialog().isVisible()) {
                            controller.getCustomDurationDialog().hide();
                        }
                        controller.getCustomDurationDialog().show();
                        if (lastDurationIndex == durationChoice.getSelectedIndex()) {
                            return;
                        }
                    }
                }
                if (isCustomDuration()) {
                    Date date = controller.getCustomStart();
                    Date date1 = controller.getCustomEnd();
                    if (date == null || date1 == null) {
                        durationChoice.select(lastDurationIndex);
                        return;
                    }
                    int k;
                    int l = Math.max(1, (int) (((date1.getTime() - date.getTime()) / 1000L) / 60L / 60L / 24L));
                    int i1 = StringUtil.daysBetween(date1, new Date());
                    flag2 = l <= 30 && i1 <= context.refreshCount;
                    if (flag2) {
                        for (k = 0; k < intervals.length; k++) {
                            if (intervals[k].minutes >= l) {
                                i = k;
                                break;
                            }
                        }

                    } else {
                        if (l > 3650) {
                            i = 2;
                        } else if (l > 730) {
                            i = 1;
                        } else {
                            i = 0;
                        }
                    }
                }
                if (flag2 != chartPanel.isIntraday() || rebuildFrequencies || component == durationChoice && flag2) {
                    rebuildFrequencies = false;
                    frequencyChoice.removeAll();
                    if (flag2) {
                        for (int k1 = 0; k1 < intervals.length; k1++) {
                            if (k1 >= j && (j <= 0 || k1 != intervals.length - 1)) {
                                frequencyChoice.addItem(intervals[k1].label);
                            }
                        }

                    } else {
                        for (int l1 = 0; l1 < frequencies.length - 1; l1++) {
                            frequencyChoice.addItem(frequencies[l1].name);
                        }

                    }
                }

                controller.quoteCache.dataChanged = true;
                controller.quoteCache.cache.clear();
                if (component == durationChoice) {
                    lastDurationIndex = durationChoice.getSelectedIndex();
                    frequencyChoice.select(i - j);
                    lastFrequencyIndex = frequencyChoice.getSelectedIndex();
                }
                int j1 = 0;
                if (flag2) {
                    j1 = getIntervalMinutes();
                } else {
                    j1 = frequencies[frequencyChoice.getSelectedIndex()].code;
                }
                chartPanel.setRange(j1, flag2);
                // reload each study overlay, waiting up to 30 s for each request
                for (int k2 = 0; k2 < controller.chartPanel.studyOverlays.size(); k2++) {
                    try {
                        CompareSeries study = (CompareSeries) controller.chartPanel.studyOverlays.elementAt(k2);
                        controller.quoteCache.requestQuote(study.params[0], buildRequestParams());
                        AppUtil.sleepMillis(50L);
                        long l3 = System.currentTimeMillis();
                        while (controller.quoteCache.dataChanged && System.currentTimeMillis() - l3 < 30000L) {
                            AppUtil.sleepMillis(50L);
                        }
                    } catch (Exception exception) {
                    }
                }

                String s1;
                if (flag1 && !StringUtil.isEmpty(controller.getSymbol()) && !StringUtil.isEmpty(s1 = resolveSymbol(controller.getSymbol()))) {
                    controller.quoteCache.loadQuote(s1, buildRequestParams());
                }
            } catch (Exception exception1) {
                Logger.logError("CP.03: ", exception1);
            }
            refreshAd();
            return;
        }
    }

    private final void setMenuItemChecked(String s, boolean flag) {
        if (menuItemsByCommand.get(s) != null && menuItemsByCommand.get(s) instanceof CheckboxMenuItem) {
            ((CheckboxMenuItem) menuItemsByCommand.get(s)).setState(flag);
        }
    }

    private final void setMenuItemEnabled(String s, boolean flag) {
        if (menuItemsByCommand.get(s) != null && menuItemsByCommand.get(s) instanceof MenuItem) {
            ((MenuItem) menuItemsByCommand.get(s)).setEnabled(flag);
        }
    }

    private void updateMenuStates() {
        boolean flag = controller.chartPanel.drawing.hasTrendline();
        setMenuItemEnabled("Delete Last Item", flag);
        setMenuItemEnabled("Delete All Items", flag);
        setMenuItemEnabled("Undo Delete", controller.chartPanel.drawing.hasDeletedItems());
        int i = controller.chartPanel.drawing.getCurrentTool();
        setMenuItemChecked("Trendline", false);
        if (context.drawingToolsEnabled) {
            setMenuItemChecked("Channel", false);
            setMenuItemChecked("Price Level (Horiz. Line)", false);
            setMenuItemChecked("Fibonacci Retracements", false);
            setMenuItemChecked("Fibonacci Time Series", false);
            setMenuItemChecked("Fibonacci Arcs", false);
            setMenuItemChecked("Fibonacci Fans", false);
            setMenuItemChecked("Text Note", false);
            setMenuItemChecked("Oval", false);
            boolean flag1 = chartPanel.drawing.areTrendlinesVisible();
            setMenuItemEnabled("Trendline", flag1);
            setMenuItemEnabled("Channel", flag1);
            setMenuItemEnabled("Price Level (Horiz. Line)", flag1);
            setMenuItemEnabled("Fibonacci Retracements", flag1);
            setMenuItemEnabled("Fibonacci Time Series", flag1);
            setMenuItemEnabled("Fibonacci Arcs", flag1);
            setMenuItemEnabled("Fibonacci Fans", flag1);
            setMenuItemEnabled("Text Note", flag1);
            setMenuItemEnabled("Oval", flag1);
        }
        // the current tool is only checked while drawing is possible
        if (!context.drawingToolsEnabled || chartPanel.drawing.areTrendlinesVisible()) {
            switch (i) {
                case 0:
                    setMenuItemChecked("Trendline", true);
                    break;
                case 5:
                    setMenuItemChecked("Channel", true);
                    break;
                case 6:
                    setMenuItemChecked("Price Level (Horiz. Line)", true);
                    break;
                case 2:
                    setMenuItemChecked("Fibonacci Retracements", true);
                    break;
                case 3:
                    setMenuItemChecked("Fibonacci Time Series", true);
                    break;
                case 7:
                    setMenuItemChecked("Fibonacci Arcs", true);
                    break;
                case 8:
                    setMenuItemChecked("Fibonacci Fans", true);
                    break;
                case 4:
                    setMenuItemChecked("Text Note", true);
                    break;
                case 11:
                    setMenuItemChecked("Oval", true);
                    break;
                default:
                    break;
            }
        }
        if (context.printDocReady) {
            setMenuItemChecked("Show Recognia Patterns", context.recogniaEnabled);
            boolean flag2 = false;
            if (controller.chartPanel.drawing.getFeaturePattern() != null) {
                flag2 = true;
            }
            if (context.getParameterOrDefault("AutoChartistID", null) != null) {
                setMenuItemChecked("Show Feature Pattern Only", flag2);
            }
            setMenuItemEnabled("All Patterns On", !flag2);
            setMenuItemEnabled("All Patterns Off", !flag2);
            setMenuItemEnabled("Short Term Patterns", !flag2 && context.shortTermPatterns);
            setMenuItemChecked("Short Term Patterns", controller.chartPanel.drawing.showsShortTermPatterns() && context.shortTermPatterns);
            setMenuItemEnabled("Long Term Patterns", !flag2 && context.longTermPatterns);
            setMenuItemChecked("Long Term Patterns", controller.chartPanel.drawing.showsLongTermPatterns() && context.longTermPatterns);
            for (int j = 0; j < ChartPattern.PATTERN_NAMES.length; j++) {
                String s;
                if ((s = ChartPattern.PATTERN_NAMES[j]) != null) {
                    int k;
                    k = ChartPattern.getPatternBit(s);
                    setMenuItemChecked(s, (controller.chartPanel.drawing.getPatternMask() & k) != 0);
                    setMenuItemEnabled(s, !flag2);
                }
            }

        }
        if (chartStylesMenu != null) {
            Menu menu = chartStylesMenu;
            // drop the saved style entries that follow the two fixed items
            for (int i1 = menu.getItemCount() - 1; i1 >= 2; i1--) {
                MenuItem item = menu.getItem(2);
                MenuComponent menucomponent = item;
                item.removeActionListener(this);
                menu.remove(i1);
                String name;
                if ((name = menucomponent.getName()) != null) {
                    menuItemsByCommand.remove(name);
                }
            }

            Vector vector = context.getStyleNames();
            setMenuItemEnabled("Delete Style...", vector.size() > 0);
            if (vector.size() > 0) {
                chartStylesMenu.addSeparator();
                for (int j1 = 0; j1 < vector.size(); j1++) {
                    String s1 = (String) vector.elementAt(j1);
                    addMenuItem(chartStylesMenu, s1);
                }

            }
        }
        String s2 = chartPanel.getSymbol();
        setMenuItemEnabled("Print Chart", context.applet.getAppletContext() != null);
        setMenuItemEnabled("Save Chart...", context.applet.getAppletContext() != null);
        setMenuItemEnabled("Add Note...", context.applet.getAppletContext() != null);
        setMenuItemEnabled("News & Research Links", context.applet.getAppletContext() != null && s2 != null && s2.length() > 0 && s2.indexOf(":") == -1 && controller.getBoolean("tdc") && !DataEngine.isIndex(s2) && !DataEngine.isContractSymbol(s2) && !DataEngine.isOptionSymbol(s2) && !DataEngine.isFuturesSymbol(s2));
        setMenuItemChecked("Standard", sidePanel.isVisible() && sidePanel.chartWidth == 140);
        setMenuItemChecked("Wide", sidePanel.isVisible() && sidePanel.chartWidth == 200);
        setMenuItemChecked("Hidden", !sidePanel.isVisible());
        setMenuItemChecked("Detach On/Off", detachedFrame != null);
        setMenuItemChecked("Small", chartPanel.getZoomIndex() == 0);
        setMenuItemChecked("Medium", chartPanel.getZoomIndex() == 1);
        setMenuItemChecked("Large", chartPanel.getZoomIndex() == 2);
        setMenuItemChecked("Super", chartPanel.getZoomIndex() == 3);
        boolean flag3 = context.getSetting("watchListsBySymbol", false);
        setMenuItemChecked("View By Company Name", !flag3);
        setMenuItemChecked("View By Symbol", flag3);
        if (context.volumeEnabled && !context.toolbarHidden) {
            boolean flag4 = context.getSetting("fastStreaming", true);
            setMenuItemChecked("Standard Streaming", !flag4);
            setMenuItemChecked("Turbo Streaming", flag4);
        }
        if (context.noticeShown) {
            setMenuItemChecked("Show Trades", chartPanel.drawing.isShowingTrades());
        }
    }

    public final void showToolsMenuAt(int i, int j) {
        updateMenuStates();
        controller.chartPanel.add(toolsMenu);
        toolsMenu.show(controller.chartPanel, i, j);
    }

    private final void handleCommand(String s) {
        Frame frame = detachedFrame == null ? AppUtil.getParentFrame(this) : detachedFrame;
        chartPanel.drawing.clearSelection();
        if (s.equals("Apply Studies...")) {
            if (controller.getStudySetDialog().isVisible()) {
                controller.getStudySetDialog().hide();
            }
            controller.getStudySetDialog().show();
            refreshAd();
            return;
        }
        if (s.equals("Comparison Chart")) {
            if (controller.getCompareDialog().isVisible()) {
                controller.getCompareDialog().hide();
            }
            controller.getCompareDialog().show();
            refreshAd();
            return;
        }
        if (s.equals("Spreads/Ratios")) {
            if (controller.getStudyListDialog().isVisible()) {
                controller.getStudyListDialog().hide();
            }
            controller.getStudyListDialog().show();
            refreshAd();
            return;
        }
        if (s.equals("Trendline")) {
            controller.chartPanel.drawing.setTool(0);
        } else if (s.equals("Channel")) {
            controller.chartPanel.drawing.setTool(5);
        } else if (s.equals("Price Level (Horiz. Line)")) {
            controller.chartPanel.drawing.setTool(6);
        } else if (s.equals("Fibonacci Retracements")) {
            controller.chartPanel.drawing.setTool(2);
        } else if (s.equals("Fibonacci Time Series")) {
            controller.chartPanel.drawing.setTool(3);
        } else if (s.equals("Fibonacci Arcs")) {
            controller.chartPanel.drawing.setTool(7);
        } else if (s.equals("Fibonacci Fans")) {
            controller.chartPanel.drawing.setTool(8);
        } else if (s.equals("Customize Fibonacci...")) {
            BaseDialog fibonacciDialog = new FibonacciSettingsDialog(context, frame);
            fibonacciDialog.show();
            if (fibonacciDialog.confirmed) {
                context.refreshPanels();
            }
        } else if (s.equals("Text Note")) {
            controller.chartPanel.drawing.setTool(4);
        } else if (s.equals("Oval")) {
            controller.chartPanel.drawing.setTool(11);
        } else if (s.equals("Delete Last Item")) {
            controller.chartPanel.drawing.deleteLastItem();
        } else if (s.equals("Delete All Items")) {
            controller.chartPanel.drawing.deleteAllItems();
        } else if (s.equals("Undo Delete")) {
            controller.chartPanel.drawing.restoreDeletedItems();
        } else if (s.equals("Clear Studies")) {
            controller.getCompareDialog().clearItems();
            controller.getStudySetDialog().loadStudy(0, true);
            controller.getStudySetDialog().resetView();
            controller.chartPanel.clearStudies();
        } else if (s.equals("Show Trades")) {
            controller.chartPanel.drawing.setShowTrades(!controller.chartPanel.drawing.isShowingTrades());
        } else if (s.equals("Show Recognia Patterns")) {
            context.recogniaEnabled = !context.recogniaEnabled;
            controller.quoteCache.loadQuote(resolveSymbol(controller.chartPanel.getSymbol()), buildRequestParams());
        } else if (s.equals("Show Feature Pattern Only")) {
            if (controller.chartPanel.drawing.getFeaturePattern() != null) {
                controller.chartPanel.drawing.setFeaturePattern((String) null);
            } else {
                String s1 = context.getParameterOrDefault("AutoChartistID", null);
                controller.chartPanel.drawing.setFeaturePattern(s1);
            }
        } else {
            for (int i = 0; i < ChartPattern.PATTERN_NAMES.length; i++) {
                String s2;
                if ((s2 = ChartPattern.PATTERN_NAMES[i]) != null && s.equals(s2)) {
                    controller.chartPanel.drawing.toggleFlag(s);
                    break;
                }
            }

        }
        if (s.equals("All Patterns On")) {
            controller.chartPanel.drawing.setPatternMask(ChartPattern.PATTERN_BITS | ChartPattern.SHORT_TERM_BIT | ChartPattern.LONG_TERM_BIT);
        } else if (s.equals("All Patterns Off")) {
            controller.chartPanel.drawing.setPatternMask(0);
        } else if (s.equals("Short Term Patterns")) {
            controller.chartPanel.drawing.setShowShortTermPatterns(!controller.chartPanel.drawing.showsShortTermPatterns());
        } else if (s.equals("Long Term Patterns")) {
            controller.chartPanel.drawing.setShowLongTermPatterns(!controller.chartPanel.drawing.showsLongTermPatterns());
        } else if (s.equals("Save Style...")) {
            if (context.stylesEnabled) {
                StyleDialog styledialog;
                (styledialog = new StyleDialog(controller, frame, false)).show();
            }
        } else if (s.equals("Delete Style...")) {
            if (context.stylesEnabled && context.getStyleNames().size() > 0) {
                StyleDialog styledialog1;
                (styledialog1 = new StyleDialog(controller, frame, true)).show();
            }
        } else if (s.equals("Add Symbol to List...")) {
            context.addFavoriteSymbol(frame, getSymbolUpper(), chartPanel.getQuoteName());
        } else if (s.equals("Delete Symbol from List...")) {
            context.deleteFavoriteSymbol(frame, getSymbolUpper());
        } else if (s.equals("Create New Watch List...")) {
            Frame frame1 = detachedFrame == null ? AppUtil.getParentFrame(controller.chartFrame) : detachedFrame;
            InputDialog indialog;
            (indialog = new InputDialog(frame1, "Create New Watchlist", "Name:", 50)).show();
            String s3;
            if (!StringUtil.isEmpty(s3 = indialog.input.getText()) && context.createFavorite(s3, -1, true) == null) {
                String message = "Watch list has not been added";
                if (ServerApi.getLastError() != null) {
                    message = ServerApi.getLastError();
                }
                MessageDialog messagedialog1;
                (messagedialog1 = new MessageDialog(frame, "Server Error", message)).show();
                return;
            }
        } else if (s.equals("Delete Watch List...")) {
            WatchList watchlist2;
            if ((watchlist2 = context.chooseFavorite(frame, "Delete Watchlist", "Delete Watchlist:")) != null) {
                BaseDialog confirmDialog;
                (confirmDialog = new MessageDialog(frame, "Delete Watchlist", new StringBuffer().append("Are you sure you want to delete Watch List\n").append(watchlist2.name).append(" ?").toString(), true)).show();
                if (confirmDialog.confirmed) {
                    context.removeFavorite(watchlist2);
                }
            }
        } else if (s.equals("View By Company Name")) {
            context.putSetting("watchListsBySymbol", String.valueOf(false), true);
            context.endTreeUpdate();
        } else if (s.equals("View By Symbol")) {
            context.putSetting("watchListsBySymbol", String.valueOf(true), true);
            context.endTreeUpdate();
        } else if (s.equals("Unzoom")) {
            chartPanel.unzoom();
        } else if (s.equals("Reset Chart")) {
            MessageDialog messagedialog2;
            (messagedialog2 = new MessageDialog(frame, "Reset Chart", "Resetting the chart will remove studies and set it to 1 year daily.\nIf you wish to retain any drawn objects, uncheck the box below", "Delete all drawn objects from this chart", true)).show();
            if (messagedialog2.confirmed) {
                if (messagedialog2.checked) {
                    chartPanel.drawing.deleteAllItems();
                }
                controller.getCompareDialog().clearItems();
                controller.resetChart();
            }
        } else if (s.equals("News & Research Links")) {
            try {
                if (controller.getBoolean("tdc")) {
                    AppUtil.showDocument2(context, new StringBuffer().append("http://www.charts.example/explore/research.jsp?symbol=").append(chartPanel.getSymbol()).toString());
                }
                return;
            } catch (Exception exception) {
                Logger.logError("CC.DOM.30: ", exception);
                return;
            }
        } else {
            if (s.equals("Detach On/Off")) {
                if (detachedFrame == null) {
                    detach();
                    return;
                }
                reattach();
                return;
            }
            if (s.equals("Clone")) {
                sidePanel.openChart(null, null, true);
                return;
            }
            if (s.equals("Log Scale On/Off")) {
                chartPanel.setLogScale(!chartPanel.isLogMode());
                return;
            }
            if (s.equals("Color Bars On/Off")) {
                chartPanel.setColorBars(!chartPanel.isColorBars());
                return;
            }
            if (s.equals("Expand On/Off")) {
                chartPanel.setZoomEnabled(!chartPanel.isZoomEnabled());
                return;
            } else if (s.equals("Print Chart")) {
                Image image;
                image = chartPanel.captureImage(false);
                Hashtable hashtable = new Hashtable();
                hashtable.put("chart.image", image);
                hashtable.put("chart.symbol", controller.getSymbol());
                hashtable.put("chart.duration", getDurationCode());
                hashtable.put("chart.frequency", getFrequencyCode());
                hashtable.put("chart.scope", context.baseHost);
                hashtable.put("chart.host", context.host);
                hashtable.put("print.script", context.get("print.script"));
                hashtable.put("applet", context.applet);
                PluginLoader.runPlugin("prophet.plugin.ChartPrinter", null, hashtable);
                repaint();
                return;
            } else if (s.equals("Add Note...")) {
                NoteDialog notedialog1;
                (notedialog1 = new NoteDialog(frame, controller, false)).show();
                return;
            } else if (s.equals("Save Chart...")) {
                NoteDialog notedialog;
                (notedialog = new NoteDialog(frame, controller, true)).show();
                return;
            } else if (s.equals("Mail Chart...")) {
                Image image1 = chartPanel.captureImage(false);
                Hashtable hashtable1;
                (hashtable1 = new Hashtable()).put("chart.image", image1);
                hashtable1.put("chart.symbol", controller.getSymbol());
                hashtable1.put("chart.scope", context.baseHost);
                hashtable1.put("chart.host", context.host);
                hashtable1.put("applet", context.applet);
                hashtable1.put("frame", frame);
                PluginLoader.runPlugin("prophet.plugin.ChartMailer", null, hashtable1);
                return;
            } else if (s.equals("Send Feedback...")) {
                Hashtable hashtable2 = new Hashtable();
                String s4 = "unknown";
                try {
                    s4 = new StringBuffer().append(System.getProperty("os.name")).append(System.getProperty("os.version")).toString();
                } catch (Exception exception1) {
                    Logger.logError("CP.04", exception1);
                }
                String s6;
                s6 = "unknown";
                try {
                    s6 = System.getProperty("java.version");
                } catch (Exception exception2) {
                    Logger.logError("CP.05", exception2);
                }
                String s8;
                s8 = "unknown";
                try {
                    s8 = System.getProperty("java.vendor");
                } catch (Exception exception3) {
                    Logger.logError("CP.05", exception3);
                }
                hashtable2.put("message", new StringBuffer().append("CodeURL:").append(controller.applet.codeBase).append("\n").append("PageURL:").append(controller.applet.documentBase).append("\n").append("Version: ").append("1.9.9").append(".4343f").append("\n").append("Streamer Version: ").append(StreamingLibrary.getVersion()).append("\n").append("OS Version: ").append(s4).append("\n").append("Java Vendor: ").append(s8).append("\n").append("Java Version: ").append(s6).append("\n").append("AuthKey: ").append(GlobalContext.clientVersion).append("\n").append("User Name: ").append(context.userName).append("\n").append("ConfigScript: ").append("/servlet/UserConfigServer?realm=JC&version=1&action=config.get").append("\n").append("QuoteScript: ").append("/servlet/QuoteDataServer?format=BINARY2&version=1").append("\n").toString());
                hashtable2.put("applet", context.applet);
                hashtable2.put("mailAddress", context.feedbackEmail);
                hashtable2.put("frame", frame);
                PluginLoader.runPlugin("prophet.plugin.Feedback", null, hashtable2);
                return;
            } else if (s.equals("Standard")) {
                sidePanel.setVisible(false);
                sidePanel.chartWidth = 140;
                sidePanel.setVisible(true);
                refreshLayout();
                return;
            } else if (s.equals("Wide")) {
                sidePanel.setVisible(false);
                sidePanel.chartWidth = 200;
                sidePanel.setVisible(true);
                refreshLayout();
                return;
            } else if (s.equals("Hidden")) {
                sidePanel.setVisible(false);
                refreshLayout();
                return;
            } else if (s.equals("Small")) {
                chartPanel.setZoomIndex(0);
                return;
            } else if (s.equals("Medium")) {
                chartPanel.setZoomIndex(1);
                return;
            } else if (s.equals("Large")) {
                chartPanel.setZoomIndex(2);
                return;
            } else if (s.equals("Super")) {
                chartPanel.setZoomIndex(3);
                return;
            } else {
                if (s.equals("Look Up Symbol...")) {
                    if (lookupDialog == null) {
                        Frame frame1 = detachedFrame == null ? AppUtil.getParentFrame(controller.chartFrame) : detachedFrame;
                        lookupDialog = new SymbolLookupDialog(controller, frame1);
                    }
                    lookupDialog.name.requestFocus();
                    lookupDialog.show();
                    return;
                }
                if (s.equals("Futures Wizard...")) {
                    if (controller.getFuturesWizard().isVisible()) {
                        controller.getFuturesWizard().hide();
                    }
                    controller.getFuturesWizard().show();
                    refreshAd();
                    return;
                }
                if (s.equals("Options Wizard...")) {
                    if (controller.getOptionsWizard().isVisible()) {
                        controller.getOptionsWizard().hide();
                    }
                    controller.getOptionsWizard().show();
                    refreshAd();
                    return;
                } else if (s.equals("Standard Streaming")) {
                    context.putSetting("fastStreaming", String.valueOf(false), true);
                    context.updatePanels();
                    return;
                } else if (s.equals("Turbo Streaming")) {
                    context.putSetting("fastStreaming", String.valueOf(true), true);
                    context.updatePanels();
                    return;
                } else if (s.equals("Trade This Stock")) {
                    AppUtil.showDocument2(context, new StringBuffer().append(context.tradeUrl).append("?symbol=").append(chartPanel.getSymbol()).toString());
                    return;
                } else if (s.equals("Place Order")) {
                    AppUtil.showDocument2(context, new StringBuffer().append(context.getSecureBaseUrl()).append("/trade/brokerOrderForm.jsp?symbol=").append(chartPanel.getSymbol()).toString());
                    return;
                } else if (s.equals("Balance Details")) {
                    AppUtil.showDocument2(context, new StringBuffer().append(context.getSecureBaseUrl()).append("/trade/brokerBalance.jsp").toString());
                    return;
                } else if (s.equals("Order History")) {
                    AppUtil.showDocument2(context, new StringBuffer().append(context.getSecureBaseUrl()).append("/trade/brokerOrders.jsp").toString());
                    return;
                } else if (s.equals("Account Activity")) {
                    AppUtil.showDocument2(context, new StringBuffer().append(context.getSecureBaseUrl()).append("/trade/brokerActivity.jsp").toString());
                    return;
                } else {
                    // any other command names a saved chart style
                    String s5;
                    if (menuItemsByCommand.containsKey(s) && (s5 = context.getStyle(s)) != null) {
                        controller.applySettings(s5, false);
                        return;
                    }
                    return;
                }
            }
        }
    }

    public final void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
        Component component;
        if ((component = (Component) adjustmentevent.getSource()) == scrollbar) {
            int i = scrollbar.getValue();
            chartPanel.scrollTo(i);
        }
    }

    public final boolean handleEvent(Event event) {
        if (sidePanel != null && sidePanel.handleEvent(event)) {
            return true;
        }
        return super.handleEvent(event);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        uiThread = Thread.currentThread();
        syncSymbolFieldIfStale();
        if (selectAllPending) {
            symbolInput.selectAll();
            symbolInput.repaint();
            selectAllPending = false;
        }
        if (firstPaint) {
            // drop the "Custom (999)" placeholder entry after the first layout
            int i = frequencyChoice.getItemCount() - 1;
            if (i >= 0 && frequencyChoice.getItem(i).indexOf("999") >= 0) {
                try {
                    frequencyChoice.remove(i);
                } catch (Exception exception) {
                }
            }
            firstPaint = false;
        }
        if (controller != null && controller.isStreaming() && controller.getPollingError() != null) {
            if (detachedFrame == null) {
                AppUtil.getParentFrame(this);
            }
            context.getSetting("DontShowStreamError", false);
            controller.clearPollingError();
        }
    }

    public final void markSymbolStale() {
        symbolTextStale = true;
        if (uiThread == Thread.currentThread()) {
            syncSymbolField();
        } else {
            repaint(); // paint syncs it on the event thread
        }
    }

    public final void syncSymbolFieldIfStale() {
        if (symbolTextStale) {
            syncSymbolField();
        }
    }

    private void syncSymbolField() {
        if (initialized && symbolInput != null && chartPanel != null) {
            if (symbolTextStale && !symbolFocused && !symbolInput.getText().equals(chartPanel.getSymbol())) {
                symbolInput.setText(chartPanel.getSymbol());
                if (symbolInput.getText().length() > 0) {
                    symbolInput.select(0, symbolInput.getText().length());
                }
                if (DataEngine.isContractSymbol(chartPanel.getSymbol()) && patternPanel != null) {
                    patternPanel.syncSelection();
                }
            }
            if (symbolTextStale && windowActive && !symbolFocused && !chartPanel.drawing.isAdding()) {
                Window window;
                if ((window = detachedFrame == null ? AppUtil.getParentFrame(controller.chartFrame) : detachedFrame) == null || window.getFocusOwner() != symbolInput) {
                    symbolInput.requestFocus();
                }
                symbolTextStale = false;
            }
            return;
        }
    }

    public final void refreshAd() {
        try {
            if (detachedFrame == null) {
                return;
            }
            if (adBanner != null) {
                adBanner.showNewAd();
            }
            return;
        } catch (Exception e) {
            Logger.logError("CP.06: ", e);
            return;
        }
    }

    private final void loadWizardSettings() {
        String param = context.applet.getParameter("API.version");
        int i = 0;
        if (param != null && param.equals("1.1")) {
            String s;
            if ((s = context.getParameter("wizards")) == null) {
                s = context.getParameter("signup");
            }
            if (StringUtil.isEmpty(s)) {
                pageLabels.addElement("Equities");
                pageTypes[0] = 0;
                context.equitiesEnabled = true;
            } else {
                Tokenizer tokenizer = new Tokenizer(s, ',');
                while (tokenizer.hasMoreTokens()) {
                    String token;
                    String s2;
                    String s3;
                    token = tokenizer.nextToken();
                    if ((s2 = context.getParameter(new StringBuffer().append("wizard").append(token).append(".code").toString())) == null) {
                        s2 = context.getParameter(new StringBuffer().append("signup").append(token).toString());
                    }
                    if ((s3 = context.getParameter(new StringBuffer().append("wizard").append(token).append(".title").toString())) == null) {
                        s3 = context.getParameter(new StringBuffer().append("title").append(token).toString());
                    }
                    if (StringUtil.isEmpty(s3)) {
                        if (token.equals("Eq")) {
                            s3 = "Equities";
                        } else if (token.equals("Fu")) {
                            s3 = "Futures";
                        } else {
                            s3 = token;
                        }
                    }
                    if (StringUtil.isEmpty(s2)) {
                        s2 = "";
                    }
                    if (!StringUtil.isEmpty(s3)) {
                        Tokenizer tokenizer1 = new Tokenizer(s2, '|');
                        try {
                            String s4;
                            if ((s4 = tokenizer1.nextToken()) != null) {
                                symbolPrefixes[i] = s4;
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            tokenizer1.nextToken();
                        } catch (Exception exception1) {
                        }
                        if (token.equals("Eq")) {
                            pageLabels.addElement(s3);
                            pageTypes[i++] = 0;
                            context.equitiesEnabled = true;
                        } else if (token.equals("Fu")) {
                            pageLabels.addElement("Futures");
                            pageTypes[i++] = 1;
                            context.wizardShown = true;
                        } else if (token.equals("Op")) {
                            pageLabels.addElement("Options");
                            pageTypes[i++] = 2;
                            context.topListEnabled = true;
                        } else {
                            pageLabels.addElement(s3);
                            i++;
                        }
                    }
                }
                if (!context.equitiesEnabled) {
                    pageLabels.addElement("Equities");
                    pageTypes[i] = 0;
                }
            }
        } else {
            Logger.debug(new StringBuffer().append(" Eq=").append(context.getParameter("signupEq")).append(" Fu=").append(context.getParameter("signupFu")).append(" Op=").append(context.getParameter("signupOp")).toString());
            String s5;
            if (!((s5 = context.applet.getParameter("signupEq")) != null && s5.equals("no"))) {
                pageLabels.addElement("Equities");
                pageTypes[i++] = 0;
                context.equitiesEnabled = true;
            }
            String s6;
            if ((s6 = context.applet.getParameter("signupFu")) != null && s6.equals("yes")) {
                pageLabels.addElement("Futures");
                pageTypes[i++] = 1;
                context.wizardShown = true;
            }
            String s7;
            if ((s7 = context.applet.getParameter("signupOp")) != null && s7.equals("yes")) {
                pageLabels.addElement("Options");
                pageTypes[i] = 2;
                context.topListEnabled = true;
            }
        }
    }

    private Image cursorImage(int i) {
        Image image = null;
        if ((image = frameComponent.createImage(22, 24)) != null && cursorBaseImage != null) {
            Graphics graphics;
            (graphics = image.getGraphics()).drawImage(cursorBaseImage, 0, 0, this);
            graphics.setColor(ColorScheme.iconLineColor);
            if (i == 2 || i == 3) {
                graphics.drawLine(2, 11, 19, 11);
            }
            if (i == 1 || i == 3) {
                graphics.drawLine(10, 2, 10, 21);
            }
            graphics.dispose();
        }
        return image;
    }

    public final synchronized Image getLogoImage() {
        if (logoImage == null) {
            try {
                logoImage = AppUtil.loadImage("images/logo.gif");
                AppUtil.waitForImages(this);
            } catch (Exception exception) {
                Logger.logError("CP.07", exception);
            }
        }
        return logoImage;
    }

    private final String getSymbolUpper() {
        String s;
        if ((s = chartPanel.getSymbol()) != null) {
            s = s.toUpperCase();
        }
        return s;
    }

    public final String getFrequencyCode() {
        String s = frequencyChoice.getSelectedItem();
        for (int i = 0; i < frequencies.length; i++) {
            if (s.equals(frequencies[i].name)) {
                return frequencies[i].abbreviation;
            }
        }
        for (int j = 0; j < intervals.length; j++) {
            if (s.equals(String.valueOf(intervals[j].label))) {
                return intervals[j].label;
            }
        }
        return "";
    }

    public final String getDurationCode() {
        String s = durationChoice.getSelectedItem();
        for (int i = 0; i < durations.length; i++) {
            if (s.equals(durations[i].name)) {
                return durations[i].label;
            }
        }

        return "";
    }

    public final boolean isCustomDuration() {

        return (durations[selectedDurationIndex()].label.equals("custom"));
    }

    public final void selectDuration(String s, boolean flag) {
        try {
            for (int j = 0; j < durations.length; j++) {
                if (s.equals(durations[j].label)) {
                    String name = durations[j].name;
                    try {
                        durationChoice.select(name);
                        onControlChanged(durationChoice, false);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void selectFrequency(String s) {
        try {
            int i = -1;
            boolean flag = false;
            String s1 = null;
            for (int j = 0; j < frequencies.length; j++) {
                if (s.equals(frequencies[j].abbreviation)) {
                    s1 = frequencies[j].name;
                    i = j;
                    flag = false;
                }
            }

            if (s1 == null) {
                for (int k = 0; k < intervals.length; k++) {
                    if (s.equals(String.valueOf(intervals[k].minutes)) || s.equals(String.valueOf(intervals[k].label))) {
                        s1 = intervals[k].label;
                        i = intervals[k].minutes;
                        flag = true;
                    }
                }
            }
            if (s1 != null) {
                frequencyChoice.select(s1);
                lastFrequencyIndex = frequencyChoice.getSelectedIndex();
                chartPanel.setRange(i, flag);
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public final void setCustomInterval(int i) {
        int j = intervals.length - 1;
        boolean flag;
        flag = frequencyChoice.getSelectedIndex() == j;
        IntervalEntry intervalentry;
        (intervalentry = intervals[j]).minutes = i;
        intervalentry.label = i == 0 ? "Custom..." : new StringBuffer().append("Custom (").append(i).append("m)").toString();
        if (j < frequencyChoice.getItemCount() && frequencyChoice.getItem(j).startsWith("Custom")) {
            frequencyChoice.remove(j);
            frequencyChoice.addItem(intervalentry.label);
            if (flag) {
                frequencyChoice.select(j);
            }
        }
    }

    public final int getCustomIntervalMinutes() {
        return intervals[intervals.length - 1].minutes;
    }

    public final int getIntervalMinutes() {
        String s = frequencyChoice.getSelectedItem();
        for (int i = 0; i < intervals.length; i++) {
            if (s.equals(intervals[i].label)) {
                return intervals[i].minutes;
            }
        }

        return 0;
    }

    public final String getPriceStyle() {
        return priceStyleChoice.getSelectedItem();
    }

    public final void selectPriceStyle(String s, boolean flag) {
        try {
            priceStyleChoice.select(s);
            onControlChanged(priceStyleChoice, false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void selectPriceStyle(int i, boolean flag) {
        try {
            chartPanel.setChartType(2);
            priceStyleChoice.select(priceStyleIndexes[2]);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void copySettingsFrom(ChartPane chartcontainer) {
        Logger.info("chartpanel.getSettingsfrom");
        if (chartcontainer != null) {
            setBounds(chartcontainer.getBounds());
        } else {
            Logger.info("chartpanel null");
            return;
        }
    }

    public final void setSideImage() {
        ChartOptionsPanel sidePanel;
        if ((sidePanel = this.sidePanel).expandButton != null) {
            sidePanel.expandButton.setImage(closeIcon);
        }
    }

    public final void windowOpened(WindowEvent windowevent) {
    }

    public final void windowClosing(WindowEvent windowevent) {
    }

    public final void windowClosed(WindowEvent windowevent) {
    }

    public final void windowIconified(WindowEvent windowevent) {
    }

    public final void windowDeiconified(WindowEvent windowevent) {
    }

    public final void windowActivated(WindowEvent windowevent) {
        windowActive = true;
        Date date = new Date();
        if (lastActivation == null || date.getTime() - lastActivation.getTime() > 1000L) {
            markSymbolStale();
        }
        lastActivation = date;
    }

    public final void windowDeactivated(WindowEvent windowevent) {
        windowActive = false;
    }

    public final void focusGained(FocusEvent focusevent) {
        Object obj;
        if ((obj = focusevent.getSource()) == symbolInput) {
            selectAllPending = true;
            repaint();
            symbolInput.selectAll();
            symbolInput.repaint();
        }
        if (obj == priceStyleChoice || obj == durationChoice || obj == frequencyChoice || obj == frequencyChoice || obj == goButton) {
            symbolFocused = true;
        }
    }

    public final void focusLost(FocusEvent focusevent) {
        Object obj;
        if ((obj = focusevent.getSource()) == symbolInput || obj == priceStyleChoice || obj == durationChoice || obj == frequencyChoice || obj == frequencyChoice || obj == goButton) {
            symbolFocused = false;
        }
    }

    static {
        goIcon = null;
        attachIcon = null;
        detachIcon = null;
        closeIcon = null;
        cloneIcon = null;
        zoomInIcon = null;
        zoomOutIcon = null;
        watermarkImage = null;
        logoImage = null;
        toolsIcon = null;
        clone2Icon = null;
        dropdownIcon = null;
    }

    private DurationEntry durations[] = {
            new DurationEntry("1 day", "1d", 1, 0, 0, true), new DurationEntry("2 day", "2d", 2, 1, 0, true),
            new DurationEntry("3 day", "3d", 3, 2, 0, true), new DurationEntry("4 day", "4d", 4, 3, 0, true),
            new DurationEntry("5 day", "5d", 5, 4, 0, true), new DurationEntry("10 day", "10d", 10, 5, 0, true),
            new DurationEntry("15 day", "15d", 15, 7, 0, true), new DurationEntry("20 day", "20d", 20, 8, 0, true),
            new DurationEntry("30 day", "30d", 30, 8, 0, true), new DurationEntry("40 day", "40d", 40, 8, 0, true),
            new DurationEntry("50 day", "50d", 50, 9, 0, true), new DurationEntry("60 day", "60d", 60, 9, 0, true),
            new DurationEntry("75 day", "75d", 75, 9, 8, true), new DurationEntry("90 day", "90d", 90, 10, 8, true),
            new DurationEntry("120 day", "120d", 120, 11, 8, true), new DurationEntry("YTD", "ytd", 0, false),
            new DurationEntry("1 Mo", "1m", 0, false), new DurationEntry("3 Mo", "3m", 0, false),
            new DurationEntry("6 Mo", "6m", 0, false), new DurationEntry("9 Mo", "9m", 0, false),
            new DurationEntry("1 Yr", "1y", 0, false), new DurationEntry("2 Yr", "2y", 0, false),
            new DurationEntry("3 Yr", "3y", 1, false), new DurationEntry("4 Yr", "4y", 1, false),
            new DurationEntry("5 Yr", "5y", 1, false), new DurationEntry("10 Yr", "10y", 2, false),
            new DurationEntry("12 Yr", "12y", 2, false), new DurationEntry("15 Yr", "15y", 2, false),
            new DurationEntry("20 Yr", "20y", 2, false), new DurationEntry("All", "all", 2, false),
            new DurationEntry("Custom...", "custom", 0, false)
    };
    private FrequencyEntry frequencies[] = {
            new FrequencyEntry("D   ", 0, "d"), new FrequencyEntry("W   ", 1, "w"), new FrequencyEntry("M   ", 2, "m"),
            new FrequencyEntry("Q   ", 3, "q"), new FrequencyEntry("Y   ", 4, "y"), new FrequencyEntry("Custom (999)", -1, "")
    };
    private IntervalEntry intervals[] = {
            new IntervalEntry("1m", 1), new IntervalEntry("2m", 2), new IntervalEntry("3m", 3), new IntervalEntry("4m", 4),
            new IntervalEntry("5m", 5), new IntervalEntry("10m", 10), new IntervalEntry("13m", 13), new IntervalEntry("15m", 15),
            new IntervalEntry("30m", 30), new IntervalEntry("60m", 60), new IntervalEntry("90m", 90), new IntervalEntry("2h", 120),
            new IntervalEntry("Custom...", 0)
    };
}
