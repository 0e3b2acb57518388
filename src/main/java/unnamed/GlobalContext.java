/*
 * Holds the state shared by one chart applet and its chart windows: applet parameters turned into
 * fields and settings, privilege flags, the side tree of studies, symbol lists, watch lists and
 * styles, per-symbol data caches, and the chart controllers to repaint. The constructor reads the
 * applet parameters and registers the instance, then loadStudies registers the study pages and
 * calls buildTreeModel, which needs those registrations to find each study. After that,
 * parseSymbols fills the exchange lists, and the favorite and style methods keep the tree, their
 * lists or maps and the server in step.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Frame;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import prophet.chart.JavaChart;

public final class GlobalContext extends Settings implements AddNoteConstants {
  /**
   * Parallel to indexTitles, pair by pair: the default index loop in buildTreeModel walks this
   * array's length and reads the title at the same index, so both arrays must keep the same
   * length.
   */
  final static private String[] indexSymbols = {"$INDU", "$COMP", "$TRAN", "$UTIL", "$XAU", "$XMI", "$COMPQ", "$NDX", "$OEX", "$SPX"};
  final static private String[] indexTitles = {"DJ 30", "DJ Comp", "DJ Trans", "DJ Util", "Gold/Silver", "Major Mkt", "NASDAQ", "NDX 100", "S&P 100", "S&P 500"};

  public static String defaultStyleName = "(default)";
  /**
   * Every constructed context is appended here and getInstance returns the first one. Nothing
   * shown removes an entry.
   */
  public static final Vector instances = new Vector();
  /**
   * Static, so all instances share it; each constructor overwrites it with the applet's host name,
   * and getBaseUrl reads its current value.
   */
  public static String mainHost = "www.chartsite.example";
  /**
   * Static and generated only by the first constructor that finds it null, so later contexts reuse
   * the same session id.
   */
  public static String sessionId = null;
  public static String clientVersion = null;

  public String feedbackEmail = "feedback@chartsite.example";

  public ChartApplet chartApplet = null;
  public Applet applet = null;

  public String baseHost = null;
  public String host = null;
  public URL codeBase = null;
  public URL documentBase = null;
  public String serverOverride = null;
  public String serverRoot = null;
  public String serverPath = null;
  public String serverScheme = null;

  public String locale = null;
  public String userName = null;
  public String scope = null;

  /**
   * Holds ChartController objects; refreshPanels, updatePanels and findPanel cast each element to
   * that type.
   */
  public Vector clients = new Vector();
  /**
   * Filled by loadStudies in registration order, so getFirstStudyPage returns the CoreIndicators
   * page.
   */
  public Vector studyPages = new Vector();

  public TreeModel treeModel = new TreeModel();
  /**
   * The three exchange nodes are created once and survive treeModel.clear. parseSymbols fills
   * them, and buildTreeModel re-attaches them at the end only when toplist.yes is set.
   */
  private TreeItem nyseList = new TreeItem("NYSE", null, true);
  private TreeItem nasdaqList = new TreeItem("NASDAQ", null, true);
  private TreeItem amexList = new TreeItem("AMEX", null, true);

  private Vector overlays = new Vector();
  /**
   * Maps a symbol to its EntryList; getCache creates entries on first use and invalidateCache
   * compares their total field.
   */
  private Hashtable dataCaches = new Hashtable();
  public Vector favorites = new Vector();
  public Hashtable symbolMap = new Hashtable();
  public Vector symbols = new Vector();
  /**
   * Maps a style name to its style string. The default style name may be stored here but is kept
   * out of the tree and out of getStyleNames.
   */
  private Hashtable styleMap = new Hashtable();
  public Vector indexList = new Vector();

  public boolean debugOnly = false;
  public boolean wizardShown = false;
  public boolean topListEnabled = false;
  public boolean profileEnabled = false;
  public boolean volumeEnabled = false;
  public boolean bandsEnabled = false;
  public boolean treeEnabled = false;
  public boolean wizardDisabled = false;
  public boolean lowLatency = false;
  public boolean dateOnly = false;
  public boolean compactView = false;
  public boolean noticeShown = false;
  public boolean noticeDismissed = false;
  public String noticeText = null;
  public boolean pollingEnabled = false;
  public int appletWidth = 468;
  public int appletHeight = 450;
  public boolean autoRefresh = true;
  public int refreshCount = 0;
  public int refreshMillis = 30000;
  public boolean hasStyles = false;
  public boolean recogniaEnabled = false;
  public boolean recogniaReady = false;
  public boolean customListEnabled = false;
  public boolean debugMode = false;
  public boolean profileShown = false;
  public boolean dirtyFlag = false;
  public boolean loginRequired = false;
  public boolean printDocReady = false;
  public boolean overlayVisible = false;
  public boolean chartVisible = false;
  public boolean myStylesEnabled = false;
  public boolean toolbarHidden = false;
  /**
   * Set to 1 only when the detachlet.mode parameter is exactly "close"; otherwise it stays 0.
   */
  public int detachletMode = 0;
  public boolean detachletHidden = false;
  public boolean fullScreen = false;

  // privileges from the preconfig answer (ChartApplet.applyPreconfig) and the flags the UI reads
  public boolean intradayEnabled = false;
  public int maxIntradayDuration = 0;
  public boolean bidAskEnabled = false;
  public boolean allStudiesEnabled = false;
  public boolean flipChartEnabled = false;
  public boolean tdcHidden = false;
  public boolean spreadsEnabled = false;
  public boolean bannerEnabled = false;
  public boolean adsEnabled = false;
  public boolean tagEnabled = false;
  public boolean otacatsEnabled = false;
  public boolean heikinAshiEnabled = false;
  public boolean drawingToolsEnabled = false;
  public boolean eodPatternsEnabled = false;
  public boolean shortTermPatterns = false;
  public boolean longTermPatterns = false;
  public boolean savedStylesEnabled = false;
  public boolean stylesEnabled = false;
  public boolean placeTradesEnabled = false;
  public boolean tradeAllowed = false;
  public String tradingLink = null;
  public String tradeUrl = null;
  public boolean saveChartEnabled = false;
  public boolean notesEnabled = false;
  public String saveChartUrl = null;
  public String screenName = null;

  public boolean equitiesEnabled = false;
  /** the <<, <, >, >> buttons under the side tree (NavigationPanel); shown with flipChartEnabled */
  public boolean showNavigation = false;
  public boolean autoDetached = false;
  public boolean onlyOneWatchList = false;
  /** the watch list that the last addFavoriteSymbol put its symbol into or found it in (TreeView's Move) */
  public WatchList favoriteTarget = null;
  public int watchListIndex = 0;
  public String currentStyleName = null;
  /** what closing a frameless chart window does (ChartWindow.windowClosing) */
  public int closeAction = 0;
  public int totalSymbols = 0;
  public int requestCount = 0;
  public int requestLimit = 0;
  public String lastServer = null;
  public String server = null;
  /** the trading journal's publishing data handed to the note plug-in; none is given in this version */
  public String journalInfo = "";

  /** set while a config answer may be abandoned: processConfig stops once it is no longer active */
  public static final class Token {
    public boolean active = true;
  }
  public Token cancelToken = null;

  public boolean treeModelInitialized = false;
  public int treeDepth = 0;
  public String treeTitle = null;

  public TreeItem myStudiesNode, myStylesNode;
  public TreeItem technicalStudiesNode;
  public TreeItem customNode;
  private TreeItem indexNode;

  public long startMillis = 0;
  public int pendingRequests = 0;
  public int pendingResponses = 0;

  private Hashtable settingValues = new Hashtable();

  /// Returns the first available global context instance.
  final static public GlobalContext getInstance() {
    // Returns null until the first constructor has run.
    return (instances.size() > 0) ? (GlobalContext) instances.elementAt(0) : null;
  }

  /// Constructor.
  public GlobalContext(ChartApplet adapter, JavaChart applet) {
    super("global");
    // In offline mode the static clientVersion is taken from JavaChart's last error text, and it
    // then appears in the GC.04 and SW.01 log messages.
    if (JavaChart.isOffline()) clientVersion = JavaChart.getLastError();

    this.chartApplet = adapter;
    this.applet = applet;

    startMillis = System.currentTimeMillis();

    put("adapter", adapter);
    put("applet", applet);

    // If the applet cannot supply a host name, the exception is logged and mainHost falls back to
    // the fixed default host.
    try {
      mainHost = applet.getHostName();
      Logger.info("Main host " + mainHost);
    } catch (Exception ex) {
      Logger.error("GC.mh", ex);
      mainHost = "www.chartsite.example";
    }

    // Registered before the parameters are read, so the instance stays in the instances list even
    // if a later step of the constructor throws.
    instances.addElement(this);

    Logger.print("GlobalContext.init " + applet.size().width + " " + applet.size().height);

    if (sessionId == null) {
      sessionId = String.valueOf(StringUtil.newSessionId());
    }

    documentBase = applet.getDocumentBase();
    codeBase = applet.getCodeBase();

    if (Logger.debug) Logger.info("Document=<" + documentBase + "> Code=<" + codeBase + ">");

    // The document base host is the default; a non-null host parameter replaces it, and either way
    // it is lower-cased and trimmed.
    host = applet.getDocumentBase().getHost();
    if (getParameterOrDefault("host", null) != null) {
      host = getParameterOrDefault("host", null);
    }
    host = host.toLowerCase().trim();

    userName = null;
    try {
      // A blank USERNAME is treated as absent, and any exception leaves userName null.
      userName = getParameterOrDefault("USERNAME", null);
      if (StringUtil.isBlank(userName)) userName = null;
    } catch (Exception ex) {
    }
    scope = getParameterOrDefault("scope", "default");
    locale = getParameterOrDefault("locale", "default");

    // Each "*.hide" parameter is stored inverted as a positive flag, so a missing parameter means
    // the feature is shown; for example, no wizard.hide gives wizard.yes = true.
    putBoolean("tdc", !getBooleanParameter("tdc.hide", false));
    recogniaEnabled = getBooleanParameter("recognia", false);
    putBoolean("wizard.yes", !getBooleanParameter("wizard.hide", false));
    putBoolean("toplist.yes", !getBooleanParameter("toplist.hide", false));
    putBoolean("profile.yes", !getBooleanParameter("profile.hide", false));
    putBoolean("volume.yes", !getBooleanParameter("volume.hide", false));
    putBoolean("search.yes", !getBooleanParameter("search.hide", false));
    putBoolean("liveonly", getBooleanParameter("liveonly", false));
    putInt("margin.top", getIntParameter("margin.top", 0));
    putInt("margin.right", getIntParameter("margin.right", 5));

    put("agreement.script", "http://www.chartsite.example/forms/termsofuse.jsp");
    // Built from mainHost as it stands at this point, so later changes to mainHost do not reach
    // these stored URLs.
    put("print.script", getBaseUrl() + "/applets/javachart/PrintDoc.jsp?id=");
    put("note.script", getBaseUrl() + "/applets/javachart/PrintDoc.jsp?id=");

    putInt("ad.zone", getIntParameter("ad.zone", 40));

    if (getParameterOrDefault("detachlet.mode", "").equals("close")) detachletMode = 1;
    detachletHidden = getBooleanParameter("detachlet.hide", false);

    treeModelInitialized = false;

    if (Logger.debug) {
      Logger.info("    User=<" + userName + ">");
      Logger.info("    Host=<" + host + ">");
      Logger.info("    authScript=   </servlet/UserConfigServer?realm=JC&version=1&action=config.get&content=user.privileges>");
      Logger.info("    configScript= </servlet/UserConfigServer?realm=JC&version=1&action=config.get>");
      Logger.info("    quoteScript=  </servlet/QuoteDataServer?format=BINARY2&version=1>");
      Logger.info("    newsPage=     <http://www.chartsite.example/explore/research.jsp?symbol=>");
      Logger.info("    printPage=    <" + getString("print.script") + ">");
    }
  }

  /// Returns the applet context.
  final public Applet getApplet() {
    return applet;
  }

  final public CoreIndicators getFirstStudyPage() {
    return (studyPages.size() == 0) ? null : (CoreIndicators) studyPages.elementAt(0);
  }

  /**
   * Order matters: StudyInfo is initialized and the Skill registry cleared before the pages
   * register, and buildTreeModel runs last because it finds each study through Skill.findByName.
   * The heat index page registers only when hasStyles is set.
   */
  final public void loadStudies() {
    StudyInfo.initialize(treeEnabled, hasStyles, customListEnabled);
    Skill.registry.removeAllElements();
    CoreIndicators tapsPage;
    Skill.register(tapsPage = new CoreIndicators());
    studyPages.addElement(tapsPage);
    BandIndicators bandsPage;
    Skill.register(bandsPage = new BandIndicators());
    studyPages.addElement(bandsPage);
    if (hasStyles) {
      HeatIndexIndicator heatPage;
      Skill.register(heatPage = new HeatIndexIndicator());
      studyPages.addElement(heatPage);
    }
    Logger.log("StudyInfo.studyList " + Skill.registry.size(), 1);
    buildTreeModel();
  }

  /* Description: Build Trees of Groups */
  private void buildTreeModel() {

    // Rebuild from scratch
    treeModel.setSuspended(true);
    // The finally block always marks the tree initialized and lifts the suspension, even if
    // building throws part way through.
    try {

      TreeItem pm;

      Logger.log("treeModelInitialized=" + treeModelInitialized + " " + treeEnabled, 1);

      treeModel.clear();

      // Top-level order: My Studies (and My Styles), the custom group, Technical Studies, uplist
      // groups, the index node, downlist groups, then NYSE, NASDAQ and AMEX. My Studies and My
      // Styles exist only when profile.yes is set.
      if (getBoolean("profile.yes")) {
        myStudiesNode = new TreeItem("My Studies", null);
        myStudiesNode.enabled = true;
        treeModel.add(myStudiesNode);
        if (myStylesEnabled) {
          myStylesNode = new TreeItem("My Styles", null, true);
          myStylesNode.enabled = true;
          treeModel.add(myStylesNode);
        }
      }

      if (customListEnabled) {
        customNode = new TreeItem(StudyInfo.customGroupName, null);
        customNode.enabled = true;
        treeModel.add(customNode);
      }

      technicalStudiesNode = new TreeItem("Technical Studies", null);
      technicalStudiesNode.enabled = true;
      treeModel.add(technicalStudiesNode);

      // Tree mode builds an "All Studies" child holding each study once, plus one child per header
      // group. Both loops start at index 1, so element 0 of studyList is never listed.
      if (treeEnabled) {
        pm = new TreeItem("All Studies", null);
        treeModel.addChild(pm, technicalStudiesNode);

        // List every study once under "All Studies", without grouping
        for (int i = 1; i < StudyInfo.studyList.size(); i++) {
          StudyInfo sp = (StudyInfo) StudyInfo.studyList.elementAt(i);
          if (sp.name == null) continue;
          Skill sk = Skill.findByName(sp.name);
          if (sk == null) continue;
          boolean exists = false;
          // Linear scan of the children already under All Studies by key, so a study name repeated
          // in studyList is added only once here.
          for (TreeItem succ = pm.firstChild; succ != null; succ = succ.right) {
            if (succ.key == null) continue;
            if (succ.key.equals(sp.name)) {
              exists = true;
              break;
            }
          }
          if (!exists) addSymbolToNode(pm, sp.name, sk.longName, false);
        }

        // List studies again under their group nodes
        for (int i = 1; i < StudyInfo.studyList.size(); i++) {
          StudyInfo sp = (StudyInfo) StudyInfo.studyList.elementAt(i);
          // A header entry switches the target node: to customNode when the header names the
          // custom group and that node exists, otherwise to a new group under Technical Studies.
          // The header is added as a leaf only if a Skill has its name.
          if (sp.isHeader) {
            if (sp.name.equals(StudyInfo.customGroupName) && customNode != null)
              pm = customNode;
            else {
              pm = new TreeItem(sp.name, null);
              treeModel.addChild(pm, technicalStudiesNode);
            }
          }
          if (sp.name == null) continue;
          Skill sk = Skill.findByName(sp.name);
          if (sk == null) continue;
          addSymbolToNode(pm, sp.name, sk.longName, false);
        }

      } else {
        // Flat mode puts every study directly under Technical Studies, except that entries after
        // the custom group header go to customNode while it exists.
        pm = technicalStudiesNode;
        for (int i = 1; i < StudyInfo.studyList.size(); i++) {
          StudyInfo sp = (StudyInfo) StudyInfo.studyList.elementAt(i);
          if (sp.isHeader) {
            if (sp.name.equals(StudyInfo.customGroupName) && customNode != null)
              pm = customNode;
            else
              pm = technicalStudiesNode;
          }
          if (sp.name == null) continue;
          Skill sk = Skill.findByName(sp.name);
          if (sk == null) continue;
          addSymbolToNode(pm, sp.name, sk.longName, false);
        }
      }

      loadStockWizardList("uplist");

      if (!getBooleanParameter("indexlist.hide", false)) {
        String indexHeader = getParameterOrDefault("stockwizard.indextitle", null);
        if (StringUtil.isBlank(indexHeader)) indexHeader = "Indices";
        String indices = getParameterOrDefault("stockwizard.indexlist", null);
        // With no stockwizard.indexlist parameter, the ten built-in indices are listed. The value
        // "none" in any case suppresses the node. A blank value gives an empty node. Any other
        // value is read as symbol|desc|extra triples, with the third field skipped; for example
        // "A|Alpha|*|B|Beta|*" adds two entries.
        if (indices == null || !indices.equalsIgnoreCase("none")) {
          indexNode = new TreeItem(indexHeader, null, true);
          treeModel.add(indexNode);
          if (indices == null) {
            for (int i = 0; i < indexSymbols.length; i++) {
              indexList.addElement(new IndexEntry(indexSymbols[i], indexTitles[i]));
              addSymbolToNode(indexNode, indexSymbols[i], indexTitles[i], true);
            }
          } else if (!StringUtil.isBlank(indices)) {
            try {
              Tokenizer st = new Tokenizer(indices, '|');
              while (st.hasMoreTokens()) {
                String symbol = st.nextToken();
                String desc = st.nextToken();
                st.nextToken();

                indexList.addElement(new IndexEntry(symbol, desc));
                addSymbolToNode(indexNode, symbol, desc, true);
              }
            } catch (Exception ex) {
              Logger.error("GC.01: " + indices, ex);
            }
          }
          // Parameters stockwizard.indexlist.1 to .9 each add or reuse a subgroup under the index
          // node, in the form "Title|" followed by triples; missing numbers are skipped.
          for (int j, i = 1; i <= 9; i++) {
            String line = getParameterOrDefault("stockwizard.indexlist." + i, null);
            if (line != null) {
              j = line.indexOf("|");
              addSymbolNode(line.substring(0, j), line.substring(j + 1), indexNode, true);
            }
          }
        }
      }

      loadStockWizardList("downlist");

      // The exchange nodes are attached only when the top list is on, but parseSymbols fills them
      // either way.
      if (getBoolean("toplist.yes")) treeModel.add(nyseList);

      if (getBoolean("toplist.yes")) treeModel.add(nasdaqList);

      if (getBoolean("toplist.yes")) treeModel.add(amexList);

    } finally {
      treeModelInitialized = true;
      treeModel.setSuspended(false);
    }
  }

  /// Returns the root URL for main domain.
  final public static String getBaseUrl() {
    return "http://" + mainHost + "/";
  }

  /// Returns a secure server root URL on the host of the applet document base.
  final public String getSecureBaseUrl() {
    // Uses the document base host, not mainHost, so it can differ from getBaseUrl's host.
    return "https://" + documentBase.getHost() + "/";
  }

  /// Returns the value of the specified parameter.
  final public String getParameter(String s) {
    return getParameterOrDefault(s, null);
  }

  /**
   * Returns the applet parameter, or defaultValue when the applet has none.
   */
  final public String getParameterOrDefault(String s, String defaultValue) {
    String value = applet.getParameter(s);
    if (value == null) value = defaultValue;
    return value;
  }

  /**
   * Parsing and any fallback to defaultValue are left to StringUtil.parseBoolean.
   */
  final public boolean getBooleanParameter(String s, boolean defaultValue) {
    String value = applet.getParameter(s);
    return StringUtil.parseBoolean(value, defaultValue);
  }

  final public int getIntParameter(String s, int defaultValue) {
    String value = applet.getParameter(s);
    return StringUtil.parseInt(value, defaultValue);
  }

  /**
   * Keys starting with "NASDAQ ", "NYSE " or "AMEX " add a named subgroup, created on demand,
   * under that exchange's list. Any other key names an existing tree node that receives the
   * symbol|desc pairs. A blank list does nothing.
   */
  public final void parseSymbols(String key, String list) {
    if (Logger.debug) Logger.info("parseSymbols:->" + key + " :->" + list);
    if (StringUtil.isBlank(list)) return;
    TreeItem node;

    if (key.startsWith("NASDAQ ")) {
      addSymbolNode(key.substring(6), list, nasdaqList, false);
    } else if (key.startsWith("NYSE ")) {
      addSymbolNode(key.substring(4), list, nyseList, false);
    } else if (key.startsWith("AMEX ")) {
      addSymbolNode(key.substring(4), list, amexList, false);
    } else {
      node = treeModel.findByName(key);
      loadSymbolList(list, node, false);
    }
  }

  /**
   * Reuses a child of parent with this title or creates one, then loads the list into it. A null
   * parent is ignored, and failures are logged rather than thrown.
   */
  private void addSymbolNode(String title, String list, TreeItem parent, boolean idx) {
    if (parent == null) return;
    try {
      TreeItem pm = treeModel.findByName(title, parent);
      if (pm == null) {
        pm = new TreeItem(title, null);
        treeModel.addChild(pm, parent);
      }
      loadSymbolList(list, pm, idx);
    } catch (Exception ex) {
      Logger.error("GC.02: title=" + title + " list=" + list, ex);
    }
  }

  /**
   * Reads symbol|desc pairs, or symbol|desc|attr triples when idx is set. A desc of "-" means use
   * the symbol, symbols starting with "TEST" in any case are skipped, and an attr of "*" means no
   * data. For example, "IBM|-|*" with idx gives a chartable node titled and keyed IBM. A bad entry
   * is logged and parsing goes on.
   */
  private void loadSymbolList(String list, TreeItem pm, boolean idx) {
    TreeItem node;
    synchronized (this) {
      try {
        for (Tokenizer st = new Tokenizer(list, '|'); st.hasMoreTokens(); ) {
          try {
            String symbol = st.nextToken();
            String desc = st.nextToken();
            String attr = (idx) ? st.nextToken() : null;

            if (StringUtil.isBlank(symbol)) continue;
            if (StringUtil.isBlank(desc)) continue;
            if (desc.equals("-")) desc = symbol;
            if (symbol == null) continue;
            if (symbol.toUpperCase().startsWith("TEST")) continue;
            node = new TreeItem(desc, symbol);
            if (attr != null && !attr.equals("*")) node.data = attr;
            node.chartable = true;
            treeModel.addChild(node, pm);
          } catch (Exception ex) {
            Logger.error("GC.03: " + pm.name + " " + list, ex);
          }
        }
      } catch (Exception ex) {
        Logger.error("GC.04: " + pm.name + " " + list + " " + userName + " " + clientVersion, ex);
      }
    }
  }

  /**
   * The insertion index is that of the first list whose name sorts after the new one, so equal
   * names go after existing ones; for example, ["Alpha","Gamma"] plus "Beta" gives i = 1. When
   * update is set, a failed server create returns null before the list or the tree is touched.
   */
  public final WatchList createFavorite(String name, int id, boolean update) {
    TreeItem c = new TreeItem(name, String.valueOf(id), true);
    c.watchList = true;
    WatchList w = new WatchList();
    w.name = name;
    w.id = id;
    w.node = c;
    int i = 0;
    if (favorites.size() != 0) {
      for (; i < favorites.size(); i++) {
        WatchList cur = (WatchList) favorites.elementAt(i);
        if (w.name.compareTo(cur.name) < 0) break;
      }
    }
    if (update && !ServerApi.createWatchlist(this, w)) return null;
    favorites.insertElementAt(w, i);
    treeModel.insertSorted(c);
    treeModel.notifyChange(true);
    return w;
  }

  /**
   * Local removal happens first; the server result is not checked.
   */
  public final void removeFavorite(WatchList wl) {
    treeModel.remove(wl.node);
    favorites.removeElement(wl);
    ServerApi.deleteWatchlist(this, wl.id);
  }

  /* Description: Add symbol to favorite list*/
  public final boolean addFavoriteSymbol(Frame parentFrame, String symbol, String desc) {
    WatchList wl;
    MessageDialog fi;
    wl = chooseFavorite(parentFrame, "Add Favorite", "Add Symbol " + symbol + " Into:");
    if (wl == null || StringUtil.isBlank(symbol)) return false;
    favoriteTarget = wl;
    TreeItem sn;
    sn = findNode(wl.node, symbol);
    if (sn != null) return true;
    if (!ServerApi.updateWatchlistItem(this, wl.id, symbol, true)) {
      String s = "Symbol has not been added to the watch list";
      if (ServerApi.getLastError() != null) s = ServerApi.getLastError();
      fi = new MessageDialog(parentFrame, "Server Error", s);
      fi.show();
      return false;
    }
    // For a futures symbol, a description prefixed with the symbol and a dash loses that prefix;
    // for example, symbol "ES" and desc "ES-Mini" give "Mini".
    if (desc.startsWith(symbol + "-") && DataEngine.isFuturesSymbol(symbol)) desc = desc.substring(symbol.length() + 1);
    addSymbolToNode(wl.node, symbol, desc, true);
    return true;
  }

  /* Description: Delete symbol from favorite list*/
  public final void deleteFavoriteSymbol(Frame parentFrame, String symbol) {
    WatchList wl;
    wl = chooseFavorite(parentFrame, "Delete Favorite",
        "Delete Symbol " + symbol + " From:");
    if (wl == null || StringUtil.isBlank(symbol)) return;
    treeModel.detachFrom(wl.node, symbol);
    ServerApi.updateWatchlistItem(this, wl.id, symbol, false);
  }

  /* Description: Ask which favorite to edit*/
  public final WatchList chooseFavorite(Frame pf, String title, String prompt) {
    WatchList wl;
    if (favorites.size() <= 0) return null;
    wl = null;
    if (favorites.size() == 1) {
      wl = (WatchList) favorites.elementAt(0);
    }
    if (wl == null) {
      WatchListDialog wlc = new WatchListDialog(this, pf, title, prompt);
      wlc.show();
      if (wlc.confirmed) {
        wl = wlc.getSelectedWatchList();
      }
    }
    return wl;
  }

  /**
   * Works only when My Styles is enabled, and only after the server accepts the save. An existing
   * name is passed through moveNode and removed from the map before the entry is added again with
   * the new style.
   */
  public final boolean saveStyle(String styleName, String style) {
    if (!myStylesEnabled) return false;
    if (ServerApi.savePreferences(this, styleName, style)) {
      if (styleMap.containsKey(styleName)) {
        treeModel.moveNode(styleName, "My Styles");
        styleMap.remove(styleName);
      }
      addWatchSymbol("My Styles", style, styleName);
      styleMap.put(styleName, style);
      return true;
    }
    return false;
  }

  /**
   * Local only, with no server call: the first registration of a name wins, and the default style
   * is stored in the map without a tree entry.
   */
  public final void registerStyle(String styleName, String style) {
    if (!myStylesEnabled) return;
    if (!styleMap.containsKey(styleName)) {
      if (!styleName.equals(defaultStyleName))
        addWatchSymbol("My Styles", style, styleName);
      styleMap.put(styleName, style);
    }
  }

  /**
   * Updates the tree, the map and the server, then repaints every panel; unknown names are
   * ignored.
   */
  public final void removeStyle(String styleName) {
    if (!myStylesEnabled) return;
    if (styleMap.containsKey(styleName)) {
      treeModel.moveNode(styleName, "My Styles");
      styleMap.remove(styleName);
      ServerApi.removeChartStyle(this, styleName);
      refreshPanels();
    }
  }

  public final String getStyle(String styleName) {
    return (String) styleMap.get(styleName);
  }

  /**
   * Returns a new sorted list of style names with the default style left out.
   */
  public final Vector getStyleNames() {
    Vector names = new Vector();
    for (Enumeration k = styleMap.keys(); k.hasMoreElements(); ) {
      String name = (String) k.nextElement();
      if (!name.equals(defaultStyleName)) names.addElement(name);
    }
    AppUtil.sortStrings(names);
    return names;
  }

  /**
   * Skipped when profile.yes is off, because My Studies and My Styles are only built when it is
   * on. A null desc falls back to the symbol, and lookup failures are logged.
   */
  public final void addWatchSymbol(String listName, String symbol, String desc) {
    if (symbol == null) return;
    if (!getBoolean("profile.yes")) return;
    if (desc == null) desc = symbol;
    TreeItem pm = null;
    try {
      pm = treeModel.findByName(listName);
      addSymbolToNode(pm, symbol, desc, false);
    } catch (Exception ex) {
      Logger.error("SW.01: " + pm + " " + listName + " " + symbol + " "
          + userName + " " + clientVersion, ex);
    }
  }

  /**
   * A node is taggable only when dateOnly is set and its parent is a watch list. Nodes are
   * inserted in sorted position, and failures are logged.
   */
  private void addSymbolToNode(TreeItem pm, String symbol, String desc, boolean visible) {
    try {
      TreeItem node = new TreeItem(desc, symbol);
      node.chartable = visible;
      node.taggable = dateOnly && pm.watchList;
      node.marked = false;
      treeModel.addChildSorted(node, pm);
    } catch (Exception ex) {
      Logger.error("SW.02: " + pm.name + " " + symbol, ex);
    }
  }

  /**
   * Any lookup exception is swallowed and reported as not found, that is, null.
   */
  private TreeItem findNode(TreeItem pm, String symbol) {
    TreeItem ci = null;
    try {
      ci = treeModel.findByKey(symbol, pm);
    } catch (Exception ex) {
    }
    return ci;
  }

  /**
   * Reads parameters such as stockwizard.uplist1 to uplist9; each "Title|" plus triples becomes a
   * new top-level node. For example, "Movers|A|Alpha|*" adds "Movers" with one child. Missing
   * numbers are skipped without stopping the loop.
   */
  private void loadStockWizardList(String prefix) {
    for (int i = 1; i <= 9; i++) {
      String line = getParameterOrDefault("stockwizard." + prefix + i, null);
      if (line != null) {
        int j = line.indexOf("|");
        String title = line.substring(0, j);
        String list = line.substring(j + 1);
        TreeItem node = new TreeItem(title, null, true);
        treeModel.add(node);
        loadSymbolList(list, node, true);
      }
    }
  }

  /**
   * Creates the symbol's EntryList on first request, so the result is never null.
   */
  public final Vector getCache(String symbol) {
    EntryList ec;
    ec = (EntryList) dataCaches.get(symbol);
    if (ec == null) {
      ec = new EntryList(this);
      dataCaches.put(symbol, ec);
    }
    return ec.entries;
  }

  /**
   * total acts as the latest invalidation time: with total 1000, millis 2000 clears the entries
   * and sets total to 2000, while millis 500 leaves them alone.
   */
  public final void invalidateCache(String symbol, long millis) {
    getCache(symbol);
    EntryList ec;
    ec = (EntryList) dataCaches.get(symbol);
    if (ec.total < millis) {
      ec.total = millis;
      ec.entries.removeAllElements();
    }
  }

  /**
   * Repaints each client's frame and updates its chart panel, in the order they were added.
   */
  public final void refreshPanels() {
    ChartController panel;
    for (int i = 0; i < clients.size(); i++) {
      panel = (ChartController) clients.elementAt(i);
      panel.chartFrame.repaint();
      panel.chartPanel.update();
    }
  }

  /**
   * Only streaming panels are restarted; the others are left as they are.
   */
  public final void updatePanels() {
    ChartController panel;
    for (int i = 0; i < clients.size(); i++) {
      panel = (ChartController) clients.elementAt(i);
      if (panel.isStreaming()) panel.restartStreaming();
    }
  }

  /**
   * A panel matches when its detached frame, or else the frame that holds its chart frame, is the
   * same object as parentFrame; null means no match.
   */
  public final ChartController findPanel(Frame parentFrame) {
    ChartController panel;
    for (int i = 0; i < clients.size(); i++) {
      panel = (ChartController) clients.elementAt(i);
      Frame pf = panel.chartFrame.detachedFrame;
      if (pf == null) pf = AppUtil.getParentFrame(panel.chartFrame);
      if (parentFrame == pf) return panel;
    }
    return null;
  }

  public final void endTreeUpdate() {
    treeModel.notifyChange(false);
  }

  /**
   * Always stored locally; sent to the server only when save is set.
   */
  public final void putSetting(String key, String value, boolean save) {
    settingValues.put(key, value);
    if (save) ServerApi.savePreferencePair(this, key, value);
  }

  /**
   * Values are kept as strings, so a key that was never set gives defaultValue.
   */
  public final boolean getSetting(String key, boolean defaultValue) {
    String value = (String) settingValues.get(key);
    return StringUtil.parseBoolean(value, defaultValue);
  }

  /**
   * Indexes straight into the Vector, so an index out of range throws
   * ArrayIndexOutOfBoundsException.
   */
  final public StudySet getOverlay(int i) {
    return (StudySet) overlays.elementAt(i);
  }

  final public int overlayCount() {
    return overlays.size();
  }

  final public void removeOverlay(int i) {
    overlays.removeElementAt(i);
  }

  final public void addOverlay(StudySet o) {
    overlays.addElement(o);
  }
}
