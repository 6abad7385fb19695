package zaltefen.karaokeonline.custom.ui.popupmenu;

import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;

/**
 * An extra entry of a video row's "more" menu: its title, its menu id and what a tap on it does.
 */
public class PopupMenuItem {

    private int mTextResId;
    private int mMenuId;
    private MenuItemClickListener mListener;

    public PopupMenuItem(int textResId, int menuId, MenuItemClickListener listener) {
        mTextResId = textResId;
        mMenuId = menuId;
        mListener = listener;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public MenuItemClickListener getListener() {
        return mListener;
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(YoutubeVideoModel data, int pos);
    }
}
