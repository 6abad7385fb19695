package zaltefen.karaokeonline.custom.ui.popupmenu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu anchored to a view. Items are collected with addMenuItem, put into the menu in that
 * order by initMenu, and a tap runs the listener given with the item.
 */
public class MoreActionPopupMenu {

    private final PopupMenu mPopupMenu;
    private final List<int[]> mItems = new ArrayList<int[]>();
    private final List<PopupMenu.OnMenuItemClickListener> mListeners = new ArrayList<PopupMenu.OnMenuItemClickListener>();

    private MoreActionPopupMenu(Context context, View anchor) {
        mPopupMenu = new PopupMenu(context, anchor);
    }

    public static MoreActionPopupMenu with(Context context, View anchor) {
        return new MoreActionPopupMenu(context, anchor);
    }

    public MoreActionPopupMenu addMenuItem(int titleRes, int itemId, PopupMenu.OnMenuItemClickListener listener) {
        mItems.add(new int[]{titleRes, itemId});
        mListeners.add(listener);
        return this;
    }

    /**
     * Each item's order is its index, which picks its listener on a tap.
     */
    public void initMenu() {
        Menu menu = mPopupMenu.getMenu();
        menu.clear();
        for (int i = 0; i < mItems.size(); i++) {
            menu.add(Menu.NONE, mItems.get(i)[1], i, mItems.get(i)[0]);
        }
        mPopupMenu.setOnMenuItemClickListener(menuItem -> mListeners.get(menuItem.getOrder()).onMenuItemClick(menuItem));
    }

    public void show() {
        mPopupMenu.show();
    }
}
