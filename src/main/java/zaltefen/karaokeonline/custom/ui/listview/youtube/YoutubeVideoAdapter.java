/*
 * Binds a list of YouTube video models to rows, optionally with one native ad row at the top.
 * getItemCount, getItemViewType and onBindViewHolder share one rule: with isShowAdOnList set and
 * at least one video, adapter position 0 is the ad and every later position is shifted down by one
 * before the superclass handles it. Video rows are filled in onBindAdvanceViewHolder, which picks
 * between a premium-upgrade layout and a normal video layout with duration, thumbnail, touch
 * handling, now-playing tint and a popup menu. Menu items and flags are read at bind time, so a
 * change shows on the next bind.
 */
package zaltefen.karaokeonline.custom.ui.listview.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import zaltefen.helper.AppStoreHelper;
import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.advance.AdvanceItemTouchListener;
import zaltefen.karaokeonline.custom.ui.listview.advance.AdvanceListItemAdapter;
import zaltefen.karaokeonline.custom.ui.popupmenu.MoreActionPopupMenu;
import zaltefen.karaokeonline.custom.ui.popupmenu.PopupMenuItem;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.admanager.AdManager;
import zaltefen.karaokeonline.helper.admanager.adview.NativeAdView;
import zaltefen.karaokeonline.reactive.ObservableRX;

public class YoutubeVideoAdapter extends AdvanceListItemAdapter<YoutubeVideoModel, YoutubeVideoViewHolder> {

    /**
     * View type returned for the single ad row; onBindViewHolder tells the ad row apart from video
     * rows by this value.
     */
    private static final int LAYOUT_AD_ITEM = 3;

    private static final int LAYOUT_ITEM_AD_FROM_CONFIG = 4;

    //default = false
    private boolean isFocusNowPlaying = false;

    /**
     * Extra popup entries added through addMenuItem; each bound video row appends all of them, in
     * insertion order, after the default like/unlike entry.
     */
    private List<PopupMenuItem> mListMenuItem = new ArrayList<PopupMenuItem>();

    //default = true
    private boolean isShowDefaultActionMenuItem = true;

    /**
     * When true, one native ad row is inserted before the videos, moving every video one adapter
     * position down.
     */
    private boolean isShowAdOnList = false;

    /**
     * Attached to the buy-premium button on rows whose model is an upgrade-to-premium placeholder;
     * while null the button gets no click handler.
     */
    private View.OnClickListener mOnPremiumButtonClick;

    @Override
    public int getLayoutResId() {
        return YoutubeVideoViewHolder.mViewItemLayoutResId;
    }

    @Override
    public YoutubeVideoViewHolder onCreateAdvanceViewHolder(View itemView) {
        return new YoutubeVideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The ad row is counted only when there is at least one video, so an empty list shows no
        // lone ad: 5 videos give 6 rows, 0 videos give 0.
        int itemCount = super.getItemCount();
        if(isShowAdOnList && mListItem.size() > 0){
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With ads on, position 0 is the ad and later positions are shifted back by one before
        // asking the superclass, so adapter position 3 is typed as video index 2.
        if(isShowAdOnList){
            if(mListItem.size() > 0 && isReachPositionToShowAd(position)){
                return LAYOUT_AD_ITEM;
            }
            else{
                position -= 1;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * The ad is shown at position 0
     */
    public boolean isReachPositionToShowAd(int position){
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows build their ad view once; video rows go to the superclass with the adapter
        // position turned into a data index, so adapter position 1 becomes index 0.
        if(holder.getItemViewType() == LAYOUT_AD_ITEM){
            // A rebound ad row keeps the ad view it already holds.
            if (((ViewGroup) holder.itemView).getChildCount() > 0) {
                return;
            }
            // Fixed 340 by 100 ad size, stretched to the row width and centred, with 20 px of top
            // padding.
            NativeAdView adView = new NativeAdView(holder.itemView.getContext());
            int adWidth = 340;
            int adHeight = 100;
            adView.setAdSize(new AdSize(adWidth, adHeight));
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setGravity(Gravity.CENTER);
            adView.setPadding(0, 20, 0, 0);
            adView.setAdUnitId(UIConfig.getAdNativeSmallUnitId());
            ((ViewGroup) holder.itemView).addView(adView);
            // A native ad is requested only when the new view has none loaded yet.
            if(!adView.isAdLoaded()){
                AdManager.loadNativeAdvanceAd(adView.getNativeAd());
            }
        }
        else{
            if(holder.getItemViewType() == VIEW_TYPE_ITEM && isShowAdOnList && position > 0){
                position -= 1;
            }
            super.onBindViewHolder(holder, position);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindAdvanceViewHolder(YoutubeVideoViewHolder holder, YoutubeVideoModel item, int position, int viewType) {
        // Only plain item rows are filled here; other view types get no binding.
        if(viewType == VIEW_TYPE_ITEM) {
            // A premium placeholder hides every video view and shows only the buy button.
            if(item.isUpgradeToPremium()){
                holder.mVideoTitle.setVisibility(View.GONE);
                holder.mVideoImage.setVisibility(View.GONE);
                holder.mVideoDuration.setVisibility(View.GONE);
                holder.mVideoAuthor.setVisibility(View.GONE);
                holder.mButtonMore.setVisibility(View.GONE);
                holder.mButtonBuyPremium.setVisibility(View.VISIBLE);
                if(mOnPremiumButtonClick != null){
                    holder.mButtonBuyPremium.setOnClickListener(mOnPremiumButtonClick);
                }
            }
            else{
                // Rows are recycled, so a row that once showed the premium layout must hide the
                // buy button and show the video views again; the null check allows a layout
                // without that button.
                if(holder.mButtonBuyPremium != null) {
                    holder.mButtonBuyPremium.setVisibility(View.GONE);
                }
                holder.mVideoTitle.setVisibility(View.VISIBLE);
                holder.mVideoImage.setVisibility(View.VISIBLE);
                holder.mVideoDuration.setVisibility(View.VISIBLE);
                holder.mVideoAuthor.setVisibility(View.VISIBLE);
                holder.mButtonMore.setVisibility(View.VISIBLE);
                final Context context = holder.itemView.getContext();
                holder.mVideoTitle.setText(item.getVideoTitle());
                String duration = item.getDuration();
                // A non-empty duration without a colon is taken as a raw value and formatted by
                // CommonHelper.parseDuration; ad items skip this and show their duration text as
                // given.
                if (!duration.contains(":") && !duration.equals("")) {
                    duration = CommonHelper.parseDuration(item.getDuration());
                }
                if (item.isItemAd()) {
                    duration = item.getDuration();
                }
                // An empty duration hides the label instead of showing a blank.
                if (duration.equals("")) {
                    holder.mVideoDuration.setVisibility(View.GONE);
                } else {
                    holder.mVideoDuration.setVisibility(View.VISIBLE);
                }
                holder.mVideoDuration.setText(duration);
                CommonHelper.loadImage(context, item.getVideoThumbnailURI(), holder.mVideoImage);
                // The listener captures this item and position: ad items open the store page for
                // their package id, other items go through onClick.
                holder.itemView.setOnTouchListener(new AdvanceItemTouchListener() {
                    @Override
                    public void onClickListener() {
                        if (item.isItemAd()) {
                            AppStoreHelper.openStore(holder.itemView.getContext(), item.getPackageId());
                        } else {
                            YoutubeVideoAdapter.this.onClick(item, position);
                        }
                    }
                });

                // Liked state is read once per bind, so the menu label and the action both use
                // this snapshot; notifyDataSetChanged after a toggle rebinds rows so the label
                // flips.
                final boolean videoLiked = DatabaseHelper.isVideoLiked(item.getVideoId());
                // When focusing is off the background is not touched at all.
                if (isFocusNowPlaying) {
                    if (item.isNowPlaying()) {
                        // The now-playing row gets a faint black tint (alpha 10 of 255); other
                        // rows are set to white, which also clears a tint left on a recycled row.
                        holder.itemView.setBackgroundColor(Color.argb(10, 0, 0, 0));
                    } else {
                        holder.itemView.setBackgroundColor(Color.WHITE);
                    }
                }
                // A new popup menu is built on every bind for this row's more button, so its
                // entries match the current item and like state.
                final MoreActionPopupMenu popupMenu = MoreActionPopupMenu.with(context, holder.mButtonMore);
                if (isShowDefaultActionMenuItem) {
                    popupMenu.addMenuItem(videoLiked ? R.string.text_unlike : R.string.text_like, R.id.menu_like_unlike, menuItem -> {
                        if (videoLiked) {
                            DatabaseHelper.removeVideoFromFavourites(item.getVideoId());
                            Toast.makeText(context, R.string.text_unlike_video, Toast.LENGTH_SHORT).show();
                        } else {
                            DatabaseHelper.addVideoToFavouritesList(item);
                            Toast.makeText(context, R.string.text_like_video, Toast.LENGTH_SHORT).show();
                        }
                        YoutubeVideoAdapter.this.notifyDataSetChanged();
                        return false;
                    });
                }
                // Custom entries call their listener with the bound item and the data position
                // passed to this bind.
                for (PopupMenuItem popupMenuItem : mListMenuItem) {
                    popupMenu.addMenuItem(popupMenuItem.getTextResId(), popupMenuItem.getMenuId(), menuItem -> {
                        popupMenuItem.getListener().onMenuItemClick(item, position);
                        return false;
                    });
                }
                popupMenu.initMenu();
                holder.mButtonMore.setOnTouchListener(new AdvanceItemTouchListener() {
                    @Override
                    public void onClickListener() {
                        popupMenu.show();
                    }
                });
            }
        }
    }

    /**
     * Default play action: publishes the model under the on_play_video id through ObservableRX;
     * the position is not used here.
     */
    public void onClick(YoutubeVideoModel model, int position) {
        ObservableRX.notify(R.id.on_play_video, model);
    }

    public void addMenuItem(PopupMenuItem item) {
        mListMenuItem.add(item);
    }

    public void setFocusNowPlaying(boolean focusNowPlaying) {
        isFocusNowPlaying = focusNowPlaying;
    }

    /**
     * Returns the first video flagged as now playing, or null when none is.
     */
    public YoutubeVideoModel getNowPlayingVideo() {
        for (YoutubeVideoModel video : mListItem) {
            if (video.isNowPlaying()) {
                return video;
            }
        }
        return null;
    }

    /**
     * Linear search by exact video id; null when no video matches.
     */
    public YoutubeVideoModel getVideoById(String videoId) {
        for (YoutubeVideoModel video : mListItem) {
            if (video.getVideoId().equals(videoId)) {
                return video;
            }
        }
        return null;
    }

    public void setShowDefaultActionMenuItem(boolean showDefaultActionMenuItem) {
        isShowDefaultActionMenuItem = showDefaultActionMenuItem;
    }

    public void setShowAdOnList(boolean showAdOnList) {
        isShowAdOnList = showAdOnList;
    }

    /**
     * Counts videos only, without the ad row that getItemCount may add.
     */
    public int getListItemCount() {
        return mListItem.size();
    }

    /**
     * Takes a data index, not an adapter position: with the ad row on, adapter position 1 maps to
     * index 0.
     */
    public YoutubeVideoModel getItemByPosition(int position){
        return mListItem.get(position);
    }

    public void setOnPremiumButtonClick(View.OnClickListener onPremiumButtonClick) {
        mOnPremiumButtonClick = onPremiumButtonClick;
    }
}
