/*
 * Contract between a menu and the object that builds its views: a presenter is bound to a
 * MenuBuilder through initForMenu. It is then asked to refresh views, react to submenu selection
 * and closing, flag action items, expand or collapse action views, and save or restore state as a
 * Parcelable.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;

public interface MenuPresenter {
    void initForMenu(Context context, MenuBuilder menu);

    void updateMenuView(boolean cleared);

    void setCallback(MenuPresenter.Callback callback);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean flagActionItems();

    boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item);

    boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item);

    int getId();

    Parcelable onSaveInstanceState();

    void onRestoreInstanceState(Parcelable state);

    /**
     * Lets the presenter's owner hear when menus close and when a submenu opens.
     */
    public interface Callback {
        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

        boolean onOpenSubMenu(MenuBuilder subMenu);
    }
}
