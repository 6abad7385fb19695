/*
 * Looks up the views of one video row once, when the holder is made, so binding can reach them
 * through its public fields.
 */
package zaltefen.karaokeonline.custom.ui.listview.youtube;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zaltefen.karaokeonline.R;

/**
 * Holder of one video row (layout_youtube_video_item).
 */
public class YoutubeVideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static, so one value is shared by every holder; the constructor does not read it.
     */
    public static int mViewItemLayoutResId = R.layout.layout_youtube_video_item;

    public TextView mVideoTitle;
    public ImageView mVideoImage;
    public TextView mVideoDuration;
    public TextView mVideoAuthor;
    public View mButtonMore;
    public View mButtonBuyPremium;

    public YoutubeVideoViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, which leaves that field
        // null.
        mVideoTitle = itemView.findViewById(R.id.view_video_title);
        mVideoImage = itemView.findViewById(R.id.view_video_image);
        mVideoDuration = itemView.findViewById(R.id.view_video_duration);
        mVideoAuthor = itemView.findViewById(R.id.view_video_author);
        mButtonMore = itemView.findViewById(R.id.button_video_more);
        mButtonBuyPremium = itemView.findViewById(R.id.button_video_buy_premium);
    }
}
