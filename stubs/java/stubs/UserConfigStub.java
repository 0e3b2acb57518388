package stubs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the site's sign-in and user-config service: /servlet/UserConfigServer (config.get for
 * the applet's preconfig and profile, and the save actions of UserConfigUpdater) and the offline login
 * /AuthServlet, which always refuses. Accounts come from stubs/data/accounts.csv. It answers as for an
 * unpaid user: no privilege.* line unlocks a paid feature unless a test calls {@link #grant}.
 * Saves are kept in memory per user, found by the authkey the client sends.
 */
public final class UserConfigStub {

	private static final Map<String, String> grants = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	/** For tests only: later preconfig answers carry the line privilege.NAME|value. */
	public static void grant(String privilege, String value) {
		grants.put(privilege.startsWith("privilege.") ? privilege.substring(10) : privilege, value);
	}

	/** For tests only: takes back every grant. */
	public static void revokeAll() { grants.clear(); }

	/** True if a test granted the privilege with the value true. */
	public static boolean granted(String privilege) { return "true".equalsIgnoreCase(grants.get(privilege)); }

	/** A watch list: id, name and items {symbol, tag}. */
	public static final class WatchList {
		public int id;
		public String name;
		public final List<String[]> items = new ArrayList<String[]>();
	}

	/** An account and its saves. */
	public static final class User {
		public String name, authkey, screenName, partner;
		public final Map<String, Map<String, String>> styles = new LinkedHashMap<String, Map<String, String>>();
		public final Map<String, String> studySets = new LinkedHashMap<String, String>(), spreads = new LinkedHashMap<String, String>(),
			prefs = new LinkedHashMap<String, String>(), drawings = new TreeMap<String, String>();
		public final Map<Integer, WatchList> lists = new TreeMap<Integer, WatchList>();
		int nextListId = 1;
	}

	private final MarketData data;
	private final Map<String, User> byKey = new LinkedHashMap<String, User>(), byName = new LinkedHashMap<String, User>();
	private volatile User lastSignedIn;

	UserConfigStub(MarketData data) throws IOException {
		this.data = data;
		for (String[] f : MarketData.read(new File(data.dir, "accounts.csv"))) {
			User u = new User();
			u.name = f[0].trim(); u.authkey = f[1].trim(); u.screenName = f[2].trim(); u.partner = f[3].trim();
			byKey.put(u.authkey, u);
			byName.put(u.name.toLowerCase(), u);
		}
	}

	/** The account with this authkey, or null. */
	public synchronized User user(String authkey) { return authkey == null ? null : byKey.get(authkey); }

	/** The drawings saved for a symbol by the authkey's user, else by the user of the last sign-in (quote requests carry a session id, not the user's key). */
	synchronized String drawings(String authkey, String symbol) {
		User u = user(authkey) != null ? user(authkey) : lastSignedIn;
		return u == null ? null : u.drawings.get(symbol);
	}

	synchronized List<String> handle(StubServer.Request r) {
		String action = r.get("action", "");
		List<String> out = new ArrayList<String>();
		User u = user(r.get("authkey"));
		if (action.equals("config.get")) {
			String content = r.get("content", "");
			if (content.contains("user.privileges")) preconfig(r, content, out);
			else profile(u, content, out);
		} else if (u == null)
			out.add("response.status|Error: Not signed in (unknown authkey).");
		else {
			String error = update(u, action, r, out);
			out.add(error == null ? "response.status|OK" : "response.status|Error: " + error);
		}
		out.add("response.end");
		return out;
	}

	private void preconfig(StubServer.Request r, String content, List<String> out) {
		User u = user(r.get("authkey"));
		if (u == null && r.get("username") != null) u = byName.get(r.get("username").toLowerCase());
		if (u != null) {
			lastSignedIn = u;
			if (content.contains("authkey")) out.add("user.authkey|" + u.authkey);
			out.add("user.screenname|" + u.screenName);
			out.add("site.partnername|" + u.partner);
		}
		synchronized (grants) {
			for (Map.Entry<String, String> g : grants.entrySet()) out.add("privilege." + g.getKey() + "|" + g.getValue());
		}
	}

	private void profile(User u, String content, List<String> out) {
		out.add("site.agreement|http://127.0.0.1/terms.html");
		if (u != null) {
			out.add("user.authkey|" + u.authkey);
			for (Map.Entry<String, Map<String, String>> s : u.styles.entrySet()) {
				StringBuilder sb = new StringBuilder("style." + s.getKey());
				for (Map.Entry<String, String> e : s.getValue().entrySet()) sb.append("|chartstyle.").append(e.getKey()).append('=').append(e.getValue());
				out.add(sb.toString());
			}
			if (!u.prefs.isEmpty()) {
				StringBuilder sb = new StringBuilder("userprefs");
				for (Map.Entry<String, String> e : u.prefs.entrySet()) sb.append("|jcpref.").append(e.getKey()).append('=').append(e.getValue());
				out.add(sb.toString());
			}
			for (WatchList w : u.lists.values()) {
				StringBuilder sb = new StringBuilder("watchlist." + w.id + "|" + w.name);
				for (String[] i : w.items) sb.append('|').append(i[0]).append('|').append(name(i[0])).append('|').append(i[1]);
				out.add(sb.toString());
			}
			for (Map.Entry<String, String> e : u.studySets.entrySet()) out.add("studyset." + e.getKey() + "|" + e.getValue());
			for (Map.Entry<String, String> e : u.spreads.entrySet()) out.add("spread.formula." + e.getKey() + "|" + e.getValue());
			for (Map.Entry<String, String> e : u.drawings.entrySet()) out.add("trendline." + e.getKey() + "|" + e.getValue());
		}
		if (content.contains("stock.marketinfo"))
			for (String[] t : data.topLists) {
				StringBuilder sb = new StringBuilder("topList." + t[0]);
				for (MarketData.Info i : data.rank(t[0].split(" ")[0], t[1].trim(), 10)) sb.append('|').append(i.symbol).append('|').append(i.name);
				out.add(sb.toString());
			}
		if (content.contains("future.marketinfo")) {
			Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
			for (MarketData.Info i : data.infos.values())
				if (i.group != null) groups.computeIfAbsent(i.group, g -> new StringBuilder("futureList." + g)).append('|').append(i.symbol).append('|').append(i.name);
			for (StringBuilder sb : groups.values()) out.add(sb.toString());
		}
	}

	private String name(String symbol) {
		MarketData.Info i = data.info(MarketData.clean(symbol));
		return i == null ? symbol : i.name;
	}

	/** Applies a save action; returns an error text or null. */
	private String update(User u, String action, StubServer.Request r, List<String> out) {
		String name = r.get("name");
		WatchList w = u.lists.get(Integer.valueOf(parseInt(r.get("watchlistid"))));
		switch (action) {
		case "userlist.create":
			String listName = r.get("watchlistname", "").trim();
			if (listName.isEmpty()) return "A watch list needs a name.";
			w = new WatchList();
			w.id = u.nextListId++;
			w.name = listName;
			u.lists.put(w.id, w);
			out.add("watchlist.id|" + w.id);
			out.add("watchlist.name|" + w.name);
			return null;
		case "userlist.delete":
			return u.lists.remove(Integer.valueOf(parseInt(r.get("watchlistid")))) == null ? "No such watch list." : null;
		case "userlist.additem": case "userlist.delitem": case "userlist.addtag": case "userlist.deltag":
			if (w == null) return "No such watch list.";
			for (String s : r.get("symbols", "").split(",")) {
				s = s.trim();
				if (s.isEmpty()) continue;
				String[] item = null;
				for (String[] i : w.items) if (i[0].equalsIgnoreCase(s)) item = i;
				if (action.equals("userlist.additem") && item == null) w.items.add(new String[] { s, "false" });
				else if (item == null) return "No symbol " + s + " in the list.";
				else if (action.equals("userlist.delitem")) w.items.remove(item);
				else item[1] = String.valueOf(action.equals("userlist.addtag"));
			}
			return null;
		case "studyset.save": case "spreadformula.save":
			String value = r.get(action.startsWith("study") ? "value" : "formula");
			if (name == null || name.isEmpty() || value == null || value.isEmpty()) return "Missing name or value.";
			(action.startsWith("study") ? u.studySets : u.spreads).put(name, value);
			return null;
		case "studyset.delete": case "spreadformula.delete": case "chartstyle.remove":
			Map<String, ?> m = action.startsWith("study") ? u.studySets : action.startsWith("spread") ? u.spreads : u.styles;
			return name == null || m.remove(name) == null ? "Nothing saved as " + name + "." : null;
		case "chartstyle.save": case "userpref.save":
			boolean style = action.equals("chartstyle.save");
			if (style && (name == null || name.isEmpty())) return "A style needs a name.";
			Map<String, String> target = style ? new LinkedHashMap<String, String>() : u.prefs;
			String prefix = style ? "chartstyle." : "jcpref.";
			for (Map.Entry<String, String> e : r.params.entrySet())
				if (e.getKey().startsWith(prefix)) target.put(e.getKey().substring(prefix.length()), e.getValue());
			if (style) u.styles.put(name, target);
			return null;
		case "trendline.save":
			String symbol = r.get("symbol");
			if (symbol == null || symbol.isEmpty()) return "Missing symbol.";
			String items = r.get("value", "").replace("%2B", "+");
			if (items.isEmpty()) u.drawings.remove(symbol.toUpperCase());
			else u.drawings.put(symbol.toUpperCase(), items);
			return null;
		default:
			return "Unknown action " + action + ".";
		}
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) { return 0; }
	}

	/** The offline login: always refuses. */
	List<String> login(StubServer.Request r) {
		List<String> out = new ArrayList<String>();
		out.add("<error>Authorization declined</error>");
		out.add("response.end");
		return out;
	}
}
