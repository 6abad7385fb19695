/*
 * Lists the user's recorded takes from Realm, newest first, plays a tapped take in a sliding
 * bottom panel and offers delete and record actions per row. initVariable builds the live query,
 * the adapter, its menu and the panel listeners, and initViewComponent attaches the adapter and
 * fills it. Every change to the recorded files refills the rows and re-checks whether the
 * upgrade-to-premium button shows. Rows are built in query order, so a row position is used
 * directly as an index into mDataRecordedFiles. The change listener is removed in onDestroyView.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoViewHolder;
import zaltefen.karaokeonline.custom.ui.other.slidingplayback.SlidingPlaybackPanel;
import zaltefen.karaokeonline.custom.ui.popupmenu.PopupMenuItem;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.model.RecordedFile;
import zaltefen.karaokeonline.helper.admanager.AdManager;
import zaltefen.karaokeonline.helper.admanager.adview.BannerAdView;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.activity.BuyPremiumActivity;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;

/**
 * Fragment for show recorded files
 */

public class RecordFragment extends BaseFragment {
    @BindView(R.id.view_list_recored_item) protected LoadingRecyclerView mViewListRecordedFiles;
    @BindView(R.id.view_banner_ad) protected BannerAdView mBannerAd;
    @BindView(R.id.view_main_layout) protected SlidingUpPanelLayout mSlidingLayout;
    @BindView(R.id.view_layout_sliding) protected SlidingPlaybackPanel mSlidingPanel;
    @BindView(R.id.view_button_upgrade_to_premium) protected AppCompatButton mButtonUpgradeToPremium;

    private YoutubeVideoAdapter mAdapter;
    private RealmResults<RecordedFile> mDataRecordedFiles;
    /**
     * Formats each take's recorded date as 24-hour time followed by day/month/year.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm dd/MM/yyyy");

    public RecordFragment() {
        mScreenName = "Record";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before super.onCreateView inflates it, and the views are bound
        // right after, so the @BindView fields refer to this view.
        mLayoutId = R.layout.fragment_record;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initVariable() {
        // Sorted newest first. reload iterates these same results, so adapter positions and query
        // indexes match.
        mDataRecordedFiles = DatabaseHelper.getListRecordedFile().sort("RecordedDate", Sort.DESCENDING);
        mDataRecordedFiles.addChangeListener(collection -> {
            updateLimitRecordingButton();
            reload();
        });
        mAdapter = new YoutubeVideoAdapter(){
            @Override
            public void onClick(YoutubeVideoModel data, int pos) {
                // Collapses the panel and plays the file at the tapped position. Any exception,
                // such as a failed lookup or playback, is printed and ignored, so the list keeps
                // working.
                try {
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    mSlidingPanel.play(mDataRecordedFiles.get(pos).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBindAdvanceViewHolder(YoutubeVideoViewHolder holder, YoutubeVideoModel data, int pos, int viewWidth) {
                super.onBindAdvanceViewHolder(holder, data, pos, viewWidth);
                holder.mVideoTitle.setMaxLines(2);
                holder.mVideoTitle.setEllipsize(TextUtils.TruncateAt.END);

                // pos, the row being bound, picks the RecordedFile that supplies the recorded-date
                // text.
                RecordedFile file = mDataRecordedFiles.get(pos);
                holder.mVideoAuthor.setVisibility(View.VISIBLE);
                holder.mVideoAuthor.setText(simpleDate.format(file.getRecordedDate()));
                holder.mVideoDuration.setVisibility(View.GONE);
            }
        };

        mAdapter.setShowDefaultActionMenuItem(false);
        // Deletes by the id of the take at this position; the list refreshes through the change
        // listener on mDataRecordedFiles.
        mAdapter.addMenuItem(new PopupMenuItem(R.string.text_remove, R.id.menu_remove, (data, pos)-> {
            DatabaseHelper.deleteRecordedFile(mDataRecordedFiles.get(pos).getId());
            Toast.makeText(getContext(), R.string.text_delete_recorded_file, Toast.LENGTH_SHORT).show();
        }));
        mAdapter.addMenuItem(new PopupMenuItem(R.string.text_record, R.id.main_menu, new PopupMenuItem.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(YoutubeVideoModel data, int pos) {
                // Pauses panel playback before publishing the row's video on on_play_video, so the
                // two do not play at once.
                mSlidingPanel.pause();
                ObservableRX.notify(R.id.on_play_video, data);
            }
        }));
        mAdapter.setShowNoItemLayout(true);

        mSlidingPanel.setButtonClickListener(new SlidingPlaybackPanel.OnButtonClickListener() {
            @Override
            public void onCloseClick() {
                // Closing hides the panel entirely rather than collapsing it.
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }

            @Override
            public void onPlayStateClick(boolean playing) {

            }
        });

        mButtonUpgradeToPremium.setOnClickListener(v -> startActivity(new Intent(getContext(), BuyPremiumActivity.class)));
        // Starts hidden; updateLimitRecordingButton decides the real visibility once views are set
        // up and after each change.
        mButtonUpgradeToPremium.setVisibility(View.GONE);
    }

    private void updateLimitRecordingButton() {
        // Shown only to a non-premium user who has reached the limit of takes (as the player checks).
        boolean isLimited = !IAPService.isPremium() && DatabaseHelper.isReachLimitOfRecording(UIConfig.getLimitRecordingFiles());
        mButtonUpgradeToPremium.setVisibility(isLimited ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViewComponent() {
        updateLimitRecordingButton();
        mViewListRecordedFiles.setDivider(new SimpleDividerItemDecoration(getContext()));
        mViewListRecordedFiles.setAdapter(mAdapter);
        mViewListRecordedFiles.setNestedScrollView(false);
        reload();
        initAd();
    }

    /**
     * Clears and refills the adapter with one model per recorded file, built from that file's
     * video, in query order.
     */
    private void reload(){
        mAdapter.clearAll(false);
        for (RecordedFile file : mDataRecordedFiles){
            mAdapter.addItem(new YoutubeVideoModel().init(file.getVideo()));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAd() {
        mBannerAd.setAdUnitId(UIConfig.getAdBannerUnitId());
    }

    @Override
    public void loadAd() {
        if (!mBannerAd.isAdLoaded() && !IAPService.isPremium()){
            AdManager.loadAdRequest(mBannerAd.getAdView());
        }
    }

    @Override
    protected void onPremiumUpgrade() {
        mBannerAd.setVisibility(View.GONE);
        updateLimitRecordingButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataRecordedFiles.removeAllChangeListeners();
    }
}
