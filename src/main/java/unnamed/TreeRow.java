package unnamed;

// state of a node contained in a tree

final class TreeRow {

	private TreeItem owner = null; // owner of this node, defined in constructor
	private int position = -1; // position in the whole table
	private boolean expanded = false; // true while the children of the owner are shown
	private boolean dirty = false;

	public TreeRow(TreeItem owner, int type) {
		super();
		this.owner = owner;
		position = 0;
	} // TreeRow()

	/**
	 * Expands the node if its owner has children
	 */
	public final void expand() {
		if (owner.hasChildren()) {
			expanded = true;
		}
	} // expand()

	public final void toggle() {
		if (expanded) {
			expanded = false;
		} else {
			if (owner.hasChildren()) expand();
		}
	} // toggle()

	public final TreeItem getOwner() {
		return owner;
	} // getOwner()

	public static final String describe(TreeRow node) {
		if (node == null) return "<null.null>";
		return "<" + (node != null && node.owner != null ? node.owner.name : "null/" + node) + ">";
	} 

	// accessors used by other classes of the package
	static final TreeItem ownerOf(TreeRow node) { return node.owner; };
	static final boolean setDirty(TreeRow node, boolean value) {
		node.dirty = value;
		return value;
	}
	static final boolean isDirty(TreeRow node) { return node.dirty; };
	static final int setPosition(TreeRow node, int value) {
		node.position = value;
		return value;
	}
	static final boolean isExpanded(TreeRow node) { return node.expanded; };
	static final int getPosition(TreeRow node) { return node.position; };

} // class TreeRow
