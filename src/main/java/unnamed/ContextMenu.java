/*
 * Wraps an AWT PopupMenu tied to a DrawingPanel's component so that callers can build context
 * menus from plain, check and nested items. Plain items send their command straight to the given
 * ActionListener. Check items route item events through an ItemToActionAdapter built from this
 * menu, the listener and the command. A top-level menu adds its popup to the host component when
 * it is built, and show then places it relative to that component. Submenus are created with the
 * label constructor and are nested inside the parent popup instead.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;

/**
  * Wraps the PopupMenu and its methods. Used to build context menus
  *
  */


public class ContextMenu {
    public void addItem(String label, String command, ActionListener aal) {
        MenuItem item = new MenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(aal);
        menu.add(item);
    }

    public void addCheckItem(String label, String command, boolean checked, ActionListener aal) {
        CheckboxMenuItem item = new CheckboxMenuItem(label, checked);
        item.setActionCommand(command);
        // Check items fire item events rather than action events, so the adapter is what links a
        // toggle to the caller's ActionListener.
        item.addItemListener(new ItemToActionAdapter(this, aal, command));
        menu.add(item);
    }

    public void addSeparator() {
        menu.addSeparator();
    }

    public ContextMenu addSubmenu(String label) {
        // The label constructor does not attach the popup to the host component, because the
        // parent popup owns it here.
        ContextMenu submenu = new ContextMenu(host, label);
        menu.add(submenu.menu);
        return submenu;
    }

    public int getItemCount() {
        return menu.getItemCount();
    }

    public void show(int x, int y) {
        menu.show(host.getComponent(), x, y);
    }

    public void removeSelf() {
        try {
            // If getPopupMenu yields null or an object that is not a ContextMenu, the exception is
            // swallowed and nothing is removed.
            ContextMenu currentMenu = (ContextMenu)host.getPopupMenu();
            host.getComponent().remove(currentMenu.menu);
        } catch (Exception exc) {
        }
    }

    public ContextMenu(DrawingPanel host) {
        this.host = host;
        menu = new PopupMenu();
        // AWT shows a popup only when it belongs to the origin component, so this add is what
        // makes show work.
        host.getComponent().add(menu);
        menu.setFont(AddNoteConstants.menuFont);
    }

    public ContextMenu(DrawingPanel host, String label) {
        this.host = host;
        menu = new PopupMenu(label);
        menu.setFont(AddNoteConstants.menuFont);
    }

    /**
      * The actual menu object
      *
      */


    public PopupMenu menu;

    /**
      * A reference to the menu host
      *
      */


    private final DrawingPanel host;
}
