package unnamed;

import java.util.Observable;
import java.util.Vector;

public final class TreeModel extends Observable {
	
	private TreeItem head = null;
	private Vector nodes = new Vector();
	private boolean suspended = false; // if true notify observers will have no effect
	private TreeItem selection = null;

	public final synchronized void clear() {
		head = null;
		nodes.removeAllElements();
	} // clear()

	public final synchronized TreeItem getHead() { return head; }

	public final synchronized int size() { return nodes.size(); }

	public final synchronized TreeItem getSelection() { return selection; }

	public final synchronized void select(TreeItem node) { selection = node; }

	public final synchronized TreeItem findByName(String symbol) {
		return findByName(symbol, (TreeItem)null); 
	} // findByName()
	
	public final synchronized TreeItem findByName(String symbol, TreeItem parent) {
		if (symbol == null) return null;
		for (int i = 0; i < nodes.size(); i++) {
			TreeItem node = (TreeItem)nodes.elementAt(i);
			if (node.name != null && node.name.equals(symbol)) {
				if (parent == null) return node;
				if (node.parent == parent) return node;
			}
		}
		return null;
	} // findByName()

	public final synchronized TreeItem findByKey(String key, TreeItem parent) {
		if (key == null) return null;
		for (int i = 0; i < nodes.size(); i++) {
			TreeItem node = (TreeItem)nodes.elementAt(i);
			if (node.key != null && node.key.equals(key)) {
				if (parent == null) return node;
				if (node.parent == parent) return node;
			}
		}
		return null;	
	} // findByKey()

	/**
	 * Adds node to tree, links to top level of tree
	 * @param node
	 */
	public final synchronized void add(TreeItem node) {
		insertHead(node, true);
	} // add()

	private synchronized void insertHead(TreeItem node, boolean notifyObservers) {
		if (head == null) head = node;
		else linkNode(node, head, true);
		notifyChange(true);
	} // insertHead()

	public final synchronized void insertSorted(TreeItem node) {
		if (head == null) head = node;
		else {
			TreeItem lastNode = findPredecessor(node, head, true);
			if (lastNode == null) {
				node.right = head;
				head = node;
			} else {
				node.right = lastNode.right;
				lastNode.right = node;
			}
		}
		notifyChange(true);
	} // insertSorted()
	
	/**
	 * Adds node to tree, links to child of owner node 
	 * @param node
	 * @param owner
	 */
	public final synchronized void addChild(TreeItem node, TreeItem owner) {
		if (owner.firstChild == null) {
			owner.firstChild = node;
			node.parent = owner;
		} else linkNode(node, owner.firstChild, true);
		notifyChange(true);
	} // addChild()

	public final synchronized void addChildSorted(TreeItem node, TreeItem owner) {
		if (owner.firstChild == null) {
			addChild(node, owner);
			return;
		}
		node.parent = owner;
		TreeItem predecessor = findPredecessor(node, owner.firstChild, false);
		if (predecessor == null) {
			TreeItem oldFirst = owner.firstChild;
			owner.firstChild = node;
			node.right = oldFirst;			
		} else {
			node.right = predecessor.right;
			predecessor.right = node;
		}
		notifyChange(true);
	} // addChildSorted()	

	private static void linkNode(TreeItem node, TreeItem parent, boolean like) {
		// if like - append at the end of the sibling list, otherwise insert right after the given node
		if (like) {
			TreeItem lastNode = parent;
			while (lastNode.right != null) lastNode = lastNode.right;
			lastNode.right = node;
		} else {
			node.right = parent.right;
			parent.right = node;
		}
		node.parent = parent.parent;
	} // linkNode()

	// symbol of the child and symbol of its parent
	public final synchronized void moveNode(String symbol, String parentSymbol) {
		TreeItem parent = findByName(parentSymbol);
		TreeItem sub = findByName(symbol, parent);
		if (sub == null) return; // if sub doesn't exist there's nothing to move
		if (parent == null) {
			return;
		}
		unlinkFrom(sub, parent);
	} // moveNode()

	private synchronized void unlinkFrom(TreeItem node, TreeItem parent) {
		if (parent != null && parent.firstChild == node) { // node was first child
			parent.firstChild = node.right;
		} else {
			// walk the children up to the one preceding the node or the last one
			TreeItem p;
			for (p = parent.firstChild; p != null && p.right != null && !p.right.name.equals(node.name); p = p.right) {}
			if (p != null) p.right = node.right;
		}
		notifyChange(true);
	} // unlinkFrom()

	public final synchronized void remove(TreeItem node) {
		if (head == null) return;
		if (head == node) head = node.right;
		else {
			TreeItem p;
			for (p = head; p != null && p.right != null && !p.right.name.equals(node.name); p = p.right) {}
			if (p != null) p.right = node.right;
		}
		notifyChange(true);
	} // remove()

	// last node whose symbol sorts before the given node's symbol
	private static TreeItem findPredecessor(TreeItem node, TreeItem head, boolean watchListsOnly) {
		
		if (head == null || node == null) return null;
	
		TreeItem p = head;
		TreeItem last = null;
	
		while (p != null) {
			if ((p.watchList || !watchListsOnly)
					&& (p.name.toLowerCase().compareTo(node.name.toLowerCase())) < 0) last = p;
			else break;
			p = p.right;
		}

		return last;
		
	} // findPredecessor()

	public final synchronized void setSuspended(boolean value) {
		suspended = value;
		if (!value) notifyChange(true);
	} // setSuspended()

	public final void notifyChange(boolean rebuild) {
		if (suspended) return;
		// rebuild list of nodes
		if (rebuild) {
			nodes = new Vector();
			if (head != null) collectNodes(head);
		}
		setChanged();
		notifyObservers(null);
	} // notifyChange()

	private final void collectNodes(TreeItem node) {
		while (true) {
			nodes.addElement(node);
			if (node.firstChild != null) collectNodes(node.firstChild);
			if (node.right == null) break;
			node = node.right;
		}
	} // collectNodes()

	public final void detachFrom(TreeItem watchlist, String key) {
		try {
			TreeItem node = findByKey(key, watchlist);
			if (node != null && watchlist != null) unlinkFrom(node, watchlist);
		} catch (Exception ex) {
			Logger.error("TV.02: " + watchlist.name + " " + key, ex);
		}
	} // detachFrom()

} // class TreeModel
