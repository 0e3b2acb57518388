package unnamed;

import static org.junit.Assert.*;
import static unnamed.DialogsTest.*;

import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.UserConfigStub;

/** The navigation tree and the watch lists, in the running applet against the stand-in server. */
public class TreeTest {

	@BeforeClass
	public static void start() throws Exception {
		startApp(new String[] {"watchlist.taggable", "true", "javacharts.savedStyles", "true", "javacharts.flipCharts", "true"});
	}

	@AfterClass
	public static void stop() { stopApp(); }

	static TreeView tree() throws Exception {
		return CommandPanel.getEditor((CommandPanel) field(cc.chartFrame.sideToolPanel, "commandPanel"));
	}

	/** Picks a Tools menu command as the menu item would. */
	static void menu(String command) throws Exception {
		MenuItem m = (MenuItem) ((Hashtable) field(cc.chartFrame, "menuItemsByCommand")).get(command);
		onEdt(() -> m.dispatchEvent(m instanceof CheckboxMenuItem
			? new ItemEvent((CheckboxMenuItem) m, ItemEvent.ITEM_STATE_CHANGED, command, ItemEvent.SELECTED)
			: new ActionEvent(m, ActionEvent.ACTION_PERFORMED, command)));
	}

	static void key(TreeView t, int code) {
		KeyEvent k = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		java.awt.event.KeyListener[] l = t.getKeyListeners();
		for (int i = 0; i < l.length; i++) l[i].keyPressed(k);
	}

	static TreeItem child(TreeItem parent, String name) {
		for (TreeItem n = parent.firstChild; n != null; n = n.right)
			if (name.equals(n.name) || name.equals(n.key)) return n;
		return null;
	}

	static UserConfigStub.WatchList list(String name) {
		java.util.Iterator i = demo().lists.values().iterator();
		while (i.hasNext()) {
			UserConfigStub.WatchList w = (UserConfigStub.WatchList) i.next();
			if (w.name.equals(name)) return w;
		}
		return null;
	}

	@Test
	public void enterOnAnIndexChartsItAndTheKeysStepThroughTheList() throws Exception {
		TreeView t = tree();
		TreeItem indices = ctx.treeModel.findByName("Indices");
		t.setSelectedNode(child(indices, "DJ 30"));
		Logger.messages.removeAllElements();
		key(t, KeyEvent.VK_ENTER);
		requested("$INDU");

		Logger.messages.removeAllElements();
		key(t, KeyEvent.VK_DOWN); // the next index of the list
		requested(t.getSelectedNode().key);
		assertSame(indices, t.getSelectedNode().parent);
		assertFalse("$INDU".equals(t.getSelectedNode().key));

		Logger.messages.removeAllElements();
		press((java.awt.Button) field(cc.chartFrame.sideToolPanel, "backButton")); // and back, by the list's < button
		requested("$INDU");
		assertEquals("$INDU", t.getSelectedNode().key);
	}

	@Test
	public void leftCollapsesAnExpandedNodeAndRightExpandsIt() throws Exception {
		TreeView t = tree();
		t.setSelectedNode(ctx.treeModel.findByName("Indices"));
		key(t, KeyEvent.VK_RIGHT);
		int open = ((Integer) field(t, "visibleCount")).intValue();
		key(t, KeyEvent.VK_LEFT);
		assertTrue(((Integer) field(t, "visibleCount")).intValue() < open);
		key(t, KeyEvent.VK_RIGHT);
		assertEquals(open, ((Integer) field(t, "visibleCount")).intValue());
	}

	@Test
	public void studyAndStyleItemsApplyThemselves() throws Exception {
		TreeView t = tree();
		StudySetDialog d = cc.getStudySetDialog();
		java.awt.Button removeAll = (java.awt.Button) field(d, "removeAllButton");
		press(removeAll);
		t.setSelectedNode(ctx.treeModel.findByKey("MOM", null));
		key(t, KeyEvent.VK_ENTER);
		assertEquals(1, cc.currentStudySet.studies.size());
		assertSame(Skill.findByName("MOM"), ((StudyRef) cc.currentStudySet.studies.elementAt(0)).study);

		assertTrue(ctx.saveStyle("Two Years", "durCode=2y"));
		t.setSelectedNode(ctx.treeModel.findByName("Two Years", ctx.myStylesNode));
		key(t, KeyEvent.VK_ENTER);
		assertEquals("Two Years", ctx.currentStyleName);
		assertEquals("2y", cc.chartFrame.getDurationCode());
	}

	@Test
	public void watchListsAreCreatedFilledTaggedMovedAndDeleted() throws Exception {
		Thread w = answer(new Object[] {""}, new Dialog[1]); // no name: no list
		menu("Create New Watch List...");
		w.join();
		assertEquals(0, ctx.favorites.size());
		w = answer(new Object[] {"Tech"}, new Dialog[1]);
		menu("Create New Watch List...");
		w.join();
		w = answer(new Object[] {"Food"}, new Dialog[1]);
		menu("Create New Watch List...");
		w.join();
		assertNotNull(list("Tech"));
		assertNotNull(list("Food"));
		TreeItem food = ctx.treeModel.findByName("Food"), tech = ctx.treeModel.findByName("Tech");
		assertSame(tech, food.right); // kept in order

		w = answer(new Object[] {"Tech"}, new Dialog[1]); // which list: Tech
		menu("Add Symbol to List...");
		w.join();
		assertEquals("IBM", list("Tech").items.get(0)[0]);
		TreeItem ibm = child(tech, "IBM");
		assertTrue(ibm.taggable); // an added item's right-click menu offers Tag, as a loaded one's

		TreeView t = tree();
		t.setSelectedNode(ibm);
		t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "AddTag"));
		assertEquals("true", list("Tech").items.get(0)[1]);
		assertTrue(ibm.marked);
		t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "Quote"));
		assertEquals("http://www.quotes.example/quotes/detailed_quotes.jsp?&symbol=IBM", host.shown.lastElement());

		w = answer(new Object[] {"Tech"}, new Dialog[1]); // moved into its own list: it stays
		onEdt(() -> t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "MoveSym")));
		w.join();
		assertSame(ibm, child(tech, "IBM"));
		assertEquals(1, list("Tech").items.size());
		w = answer(new Object[] {"Food"}, new Dialog[1]); // copied: in both lists
		onEdt(() -> t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "CopySym")));
		w.join();
		w = answer(new Object[] {"Food"}, new Dialog[1]); // moved into another list that holds it: it leaves this one
		onEdt(() -> t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "MoveSym")));
		w.join();
		assertTrue(list("Tech").items.isEmpty());
		assertEquals(1, list("Food").items.size());
		assertNull(child(tech, "IBM"));
		t.setSelectedNode(child(food, "IBM"));
		w = answer(new Object[] {"Tech"}, new Dialog[1]); // moved into a list without it
		onEdt(() -> t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "MoveSym")));
		w.join();
		assertTrue(list("Food").items.isEmpty());
		assertEquals("IBM", list("Tech").items.get(0)[0]);
		assertNull(child(food, "IBM"));
		t.setSelectedNode(child(tech, "IBM"));
		t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "DelSym"));
		assertTrue(list("Tech").items.isEmpty());
		assertNull(child(tech, "IBM"));

		w = answer(new Object[] {"Food", Boolean.TRUE}, new Dialog[2]);
		menu("Delete Watch List...");
		w.join();
		assertNull(list("Food"));
		assertNull(ctx.treeModel.findByName("Food"));
		assertEquals(1, ctx.favorites.size());

		menu("View By Symbol");
		assertEquals("true", demo().prefs.get("watchListsBySymbol"));
	}
}
