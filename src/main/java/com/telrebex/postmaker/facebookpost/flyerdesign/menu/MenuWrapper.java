package com.telrebex.postmaker.facebookpost.flyerdesign.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import com.telrebex.postmaker.facebookpost.flyerdesign.collection.ArrayMap;
import com.telrebex.postmaker.facebookpost.flyerdesign.supportmenu.SupportMenuItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.supportmenu.SupportSubMenu;

/**
 * Keeps one wrapper per support menu item or sub menu, so repeated lookups of the same source
 * object return the same wrapper. Both caches are created on first use.
 */
public abstract class MenuWrapper {
    public final Context context;
    public ArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public ArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    // Returns a cached wrapper for support menu items, creating it on first use
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new ArrayMap<>();
            }
            MenuItem menuItem2 = this.menuItemCache.get(supportMenuItem);
            if (menuItem2 == null) {
                MenuItem menuItemWrapper = new MenuItemWrapper(this.context, supportMenuItem);
                this.menuItemCache.put(supportMenuItem, menuItemWrapper);
                return menuItemWrapper;
            }
            return menuItem2;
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
            SubMenu subMenu2 = this.subMenuCache.get(supportSubMenu);
            if (subMenu2 == null) {
                SubMenu subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuCache.put(supportSubMenu, subMenuWrapper);
                return subMenuWrapper;
            }
            return subMenu2;
        }
        return subMenu;
    }

    /**
     * Empties the maps but keeps them allocated. Caches that were never created are skipped.
     */
    public final void clearCache() {
        ArrayMap<SupportMenuItem, MenuItem> arrayMap = this.menuItemCache;
        if (arrayMap != null) {
            arrayMap.clear();
        }
        ArrayMap<SupportSubMenu, SubMenu> arrayMap2 = this.subMenuCache;
        if (arrayMap2 != null) {
            arrayMap2.clear();
        }
    }

    /**
     * Removes only the first cached wrapper with this item id. Later matches stay cached.
     */
    public final void removeItemById(int i) {
        if (this.menuItemCache == null) {
            return;
        }
        int i2 = 0;
        while (true) {
            if (i2 >= this.menuItemCache.size()) {
                return;
            }
            if (this.menuItemCache.valueAt(i2).getItemId() == i) {
                this.menuItemCache.removeAt(i2);
                return;
            }
            i2++;
        }
    }

    /**
     * Removes every cached wrapper whose group id matches. Does nothing if the cache was never
     * created.
     */
    public final void removeItemsByGroup(int i) {
        if (this.menuItemCache == null) {
            return;
        }
        int i2 = 0;
        while (i2 < this.menuItemCache.size()) {
            if (this.menuItemCache.valueAt(i2).getGroupId() == i) {
                this.menuItemCache.removeAt(i2);
                // removeAt shifts later entries down by one, so the index steps back to recheck
                // the slot that now holds the next entry.
                i2--;
            }
            i2++;
        }
    }
}
