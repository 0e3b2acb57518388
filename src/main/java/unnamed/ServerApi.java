package unnamed;

import java.net.URLEncoder;
import java.util.Vector;

/** Transparent user preferences update methods. */
public final class ServerApi implements AddNoteConstants {

  /** The last error line returned from the server. */
  private static String lastError = null;


  public static final boolean updateWatchlistItem(GlobalContext session, int listId,
      String symbol, boolean add) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url = (add ?
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.additem" :
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.delitem") +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&watchlistid=" + listId +
          "&symbols=" + URLEncoder.encode(symbol);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.01: ", e, session.userName + "|" +
          symbol + "|" + add);
      return false;
    } // end catch

  } // end updateWatchlistItem

  public static final boolean updateWatchlistTag(GlobalContext session, int listId,
      String tag, boolean add) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url = (add ?
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.addtag" :
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.deltag") +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&watchlistid=" + listId +
          "&symbols=" + URLEncoder.encode(tag);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.02: ", e, session.userName + "|" +
          tag + "|" + add);
      return false;
    } // end catch

  } // end updateWatchlistTag


  public static final boolean saveSymbolValues(GlobalContext session, String symbol,
      Vector values) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      int i;
      String data = "";
      boolean first = true;
      ValueItem item;
      String text;

      for (i=0; i < values.size(); i++) {
        item = (ValueItem)values.elementAt(i);
        if (item.isEnabled()) {
          text = item.toString();
          if (text != null) {
            while (text.indexOf('+') >= 0) { // encode plus signs
              text = text.substring(0, text.indexOf('+'))
                  + "%2B" + text.substring(text.indexOf('+') + 1);
            } // end inner while
            data += ((first ? "" : "|") + text);
            first = false;
          } // end if
        } // end if
      } // end for

      String url = saveConfigUrl +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&symbol=" + URLEncoder.encode(symbol);
      String body = "value=" + URLEncoder.encode(data);
      return checkResponses(DataRequest.fetchData(url, body));
    } // end try

    catch (Exception e) {
      Logger.error("UP.03: ", e, session.userName + "|" +
          symbol);
      return false;
    } // end catch

  } // end saveSymbolValues

  public static final boolean saveStudySet(GlobalContext session, String name,
      String setText) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=studyset.save" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&name=" + URLEncoder.encode(name);
      String body = "value=" + URLEncoder.encode(setText);
      return checkResponses(DataRequest.fetchData(url, body));
    } // end try

    catch (Exception e) {
      Logger.error("UP.04: ", e, session.userName + "|" +
          name + "|" + setText);
      return false;
    } // end catch

  } // end saveStudySet

  public static final boolean deleteStudySet(GlobalContext session, String name) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=studyset.delete" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&name=" + URLEncoder.encode(name);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.05: ", e, session.userName + "|" +
          name);
      return false;
    } // end catch

  } // end deleteStudySet


  public static final boolean saveSpreadFormula(GlobalContext session, String name,
      String formula) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=spreadformula.save" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&name=" + URLEncoder.encode(name) +
          "&formula=" + URLEncoder.encode(formula);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.06: ", e, session.userName + "|" +
          name + "|" + formula);
      return false;
    } // end catch

  } // end saveSpreadFormula

  public static final boolean deleteSpreadFormula(GlobalContext session, String name) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=spreadformula.delete" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&name=" + URLEncoder.encode(name);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.07: ", e, session.userName + "|" +
          name);
      return false;
    } // end catch

  } // end deleteSpreadFormula


  public static final boolean createWatchlist(GlobalContext session, WatchList list) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.create" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&watchlistname=" + URLEncoder.encode(list.name);

      // add watchlist attributes to data node
      Vector lines = DataRequest.fetch(url);
      String line;
      if (lines != null) {
        for (int i=0; i < lines.size(); i++) {
          line = (String)lines.elementAt(i);
          if (line.startsWith("watchlist.id|")) {
            list.id = StringUtil.parseInt(line.substring(13), 0);
            list.node.key = String.valueOf(list.id);
          } // end if
          else if (line.startsWith("watchlist.name|")) {
            list.name = line.substring(15);
            list.node.name = list.name;
          } // end if
          else checkResponseLine(line);

        } // end for
      } // end if

      return lastError == null;
    } // end try

    catch (Exception e) {
      Logger.error("UP.08: ", e, session.userName + "|" +
          list.name);
      return false;
    } // end catch

  } // end createWatchlist

  public static final boolean deleteWatchlist(GlobalContext session, int listId) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url =
          "/servlet/UserConfigServer?realm=JC&version=1&action=userlist.delete" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&watchlistid=" + listId;
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.09: ", e, session.userName + "|" +
          listId);
      return false;
    } // end catch

  } // end deleteWatchlist


  public static final boolean savePreference(GlobalContext session, String value) {
    return savePreferences(session, null, value);
  } // end savePreference

  public static final boolean savePreferencePair(GlobalContext session, String key,
      String value) {
    return savePreferences(session, null, key + "=" + value);
  }


  public static final boolean savePreferences(GlobalContext session,
      String styleName, String values) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      String url = (styleName != null ?
          "/servlet/UserConfigServer?realm=JC&version=1&action=chartstyle.save" :
          "/servlet/UserConfigServer?realm=JC&version=1&action=userpref.save") +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          (styleName != null ? "&name=" + URLEncoder.encode(styleName) : "");

      // break up preference name-value pairs
      String body = "";
      String value;
      String key;
      String[] pairs = StringUtil.split(values, '|');
      for (int i=0; i < pairs.length; i++) {
        if (pairs[i].trim().length() == 0) continue;
        key = ((styleName != null) ? "chartstyle." : "jcpref.") +
            pairs[i].substring(0, pairs[i].indexOf('='));
        value = pairs[i].substring(pairs[i].indexOf('=') + 1);
        body += ("&" + key + "=" + URLEncoder.encode(value));
      } // end for

      return checkResponses(DataRequest.fetchData(url, body));
    } // end try

    catch (Exception e) { return false; }

  } // end savePreferences


  public static final boolean removeChartStyle(GlobalContext session,
      String styleName) {

    lastError = null;
    if (session.userName == null) return false;

    try {
      final String url = "/servlet/UserConfigServer?realm=JC&version=1&action=chartstyle.remove" +
          "&authkey=" + URLEncoder.encode(GlobalContext.clientVersion) +
          "&name=" + URLEncoder.encode(styleName);
      return checkResponses(DataRequest.fetch(url));
    } // end try

    catch (Exception e) {
      Logger.error("UP.08: ", e, session.userName + "|" +
          styleName);
      return false;
    } // end catch

  } // end removeChartStyle


  public static final boolean login(GlobalContext session, String userName,
      String password) {
    String line;
    Vector lines;
    boolean result = false;

    try {
      String url = "/AuthServlet?action=login&partnerId=1&appId=2&" +
          "license=YOUR_LICENSE_KEY&accountId=";
      String body =
          "username=" + URLEncoder.encode(String.valueOf(userName)) +
          "&password=" + URLEncoder.encode(String.valueOf(password));

      lines = DataRequest.fetchData(url, body);
      for (int i=0; i < lines.size(); i++) {
        line = (String)lines.elementAt(i);
        if (line.startsWith("<authkey>")) {
          GlobalContext.clientVersion = line.substring(9, line.indexOf("</authkey>"));
          session.userName = userName; // identify authorized session
          result = true;
        } // end if
        else if (line.startsWith("server:") && session.host == null) {
          // get host from login response
          session.host = line.substring(7, line.length());
          int pos = session.host.indexOf(":");
          session.host = session.host.substring(0, pos) + ".datafeed.example";
        } // end if
      } // end for

    } // end try

    catch (Exception e) { }

    return result;

  } // end login


  private static final void checkResponseLine(String line) {

    if (line.startsWith("response.status") && line.indexOf("Error:") >= 0) {
      lastError = line.substring(line.indexOf("Error:"));
    } // end if
    else if (!line.startsWith("response.end") && lastError != null) {
      lastError = lastError + "\n" + line;
    } // end if

  } // end checkResponseLine


  /**
      Determines whether or not the last attempt (ignoring any previous ones)
      to communicate updates with the server was successful.
   */
  private static final boolean checkResponses(Vector lines) {

    if (lines != null) {
      for (int i=0; i < lines.size(); i++) checkResponseLine((String)lines.elementAt(i));
    } // end if

    return lastError == null;

  } // end checkResponses


  public static final String getLastError() { return lastError; }


} // end ServerApi
