/*
 * Maps support menu items and sub menus to platform wrappers, keeping one wrapper per support
 * object so repeated lookups return the same instance. Both caches are created on the first wrap
 * call that needs them and stay null until then, so each method that reads a cache checks it for
 * null first. Callers can drop single entries by item id or by group id, or empty both caches,
 * when the wrapped items change.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import com.telrebex.postmaker.facebookpost.flyerdesign.collection.ArrayMap;
import com.telrebex.postmaker.facebookpost.flyerdesign.supportmenu.SupportMenuItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.supportmenu.SupportSubMenu;

public abstract class MenuWrapper {
    public final Context context;
    /**
     * Keyed by the support item and stays null until wrapMenuItem first receives a
     * SupportMenuItem; subMenuCache follows the same rule for sub menus.
     */
    public ArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public ArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    // Returns a cached wrapper for support menu items, creating it on first use
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Anything that is not a SupportMenuItem, including null, is returned as it is and never
        // cached.
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new ArrayMap<>();
            }
            MenuItem cachedMenuItem = this.menuItemCache.get(supportMenuItem);
            if (cachedMenuItem == null) {
                MenuItem menuItemWrapper = new MenuItemWrapper(this.context, supportMenuItem);
                this.menuItemCache.put(supportMenuItem, menuItemWrapper);
                return menuItemWrapper;
            }
            return cachedMenuItem;
        }
        return menuItem;
    }

    // Returns a cached wrapper for support sub menus, creating it on first use
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new ArrayMap<>();
            }
            SubMenu cachedSubMenu = this.subMenuCache.get(supportSubMenu);
            if (cachedSubMenu == null) {
                SubMenu subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuCache.put(supportSubMenu, subMenuWrapper);
                return subMenuWrapper;
            }
            return cachedSubMenu;
        }
        return subMenu;
    }

    /**
     * Empties both caches but keeps the map objects, so later wraps reuse them; a cache that was
     * never created stays null.
     */
    public final void clearCache() {
        ArrayMap<SupportMenuItem, MenuItem> menuItems = this.menuItemCache;
        if (menuItems != null) {
            menuItems.clear();
        }
        ArrayMap<SupportSubMenu, SubMenu> subMenus = this.subMenuCache;
        if (subMenus != null) {
            subMenus.clear();
        }
    }

    /**
     * Scans in map order and removes only the first wrapper whose item id matches, so a later
     * entry with the same id stays cached.
     */
    public final void removeItemById(int itemId) {
        if (this.menuItemCache == null) {
            return;
        }
        int index = 0;
        while (true) {
            if (index >= this.menuItemCache.size()) {
                return;
            }
            if (this.menuItemCache.valueAt(index).getItemId() == itemId) {
                this.menuItemCache.removeAt(index);
                return;
            }
            index++;
        }
    }

    public final void removeItemsByGroup(int groupId) {
        if (this.menuItemCache == null) {
            return;
        }
        int index = 0;
        while (index < this.menuItemCache.size()) {
            if (this.menuItemCache.valueAt(index).getGroupId() == groupId) {
                this.menuItemCache.removeAt(index);
                // removeAt shifts the next entry into this index, so stepping back before the
                // increment checks it again; with groups [5, 5, 7] and groupId 5, index stays 0
                // for two removals and the 7 is kept.
                index--;
            }
            index++;
        }
    }
}
