/*
 * Plays a chosen YouTube video in an embedded player and lets the user record a take over it, with
 * tabbed pages below and a bottom sheet to play back, keep or delete the take. onCreate goes
 * fullscreen and binds views, then waits for the in-app purchase service to answer before
 * initialize sets up variables, the recent-list entry, the views and the video-switch event, in
 * that order. The player reference and isYoutubeInitialized are shared by the callbacks: calls
 * that cue, play, pause or restyle check both, and both are reset whenever the player is released.
 * The recording helper's isRecording state drives the button icon, tint, pulsing animation and
 * player style through onRecordingStateChange.
 */
package zaltefen.karaokeonline.screen.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.util.Locale;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.layout.tablayout.TabLayout;
import zaltefen.karaokeonline.custom.ui.AnimatedFloatingActionButton;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.other.slidingplayback.SlidingPlaybackPanel;
import zaltefen.karaokeonline.custom.viewpager.adapter.NavigationTabItemAdapter;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.helper.MongoDBHelper;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.helper.record.RecordingHelper;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.fragment.player.RelatedFragment;

public class PlayerActivity extends AppCompatActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    public static final String KEY_VIDEO_ID = "videoId";
    /**
     * Intent extra key whose value initVariable reads as a serialized YoutubeVideoModel.
     */
    public static final String KEY_VIDEO = "video";
    //Action button to handle record action
    @BindView(R.id.button_action)
    protected AnimatedFloatingActionButton mActionButton;
    @BindView(R.id.view_sliding_layout)
    protected SlidingUpPanelLayout mSlidingPanelLayout;
    @BindView(R.id.view_sliding_playback_panel)
    protected SlidingPlaybackPanel mSlidingPlaybackPanel;
    @BindView(R.id.view_navigation)
    protected ViewPager mViewPager;
    @BindView(R.id.view_toolbar)
    protected TabLayout mToolBar;
    @BindView(R.id.action_play)
    protected LinearLayout mActionPlay;
    @BindView(R.id.action_close_and_save)
    protected LinearLayout mActionCloseAndSave;
    @BindView(R.id.action_delete)
    protected LinearLayout mActionDelete;
    @BindView(R.id.card_view)
    protected View cardView;
    @BindView(R.id.overlay)
    protected View overlay;

    //Youtube player
    protected YouTubePlayerSupportFragment mPlayerView;
    /**
     * Set only in onInitializationSuccess and nulled each time the player is released, so it is
     * null before the first callback and after onStop.
     */
    private YouTubePlayer mYoutubePlayer;

    //Video data
    private YoutubeVideoModel mVideo;
    private NavigationTabItemAdapter mTabItemAdapter;
    //Recording file helper
    private RecordingHelper mRecordingHelper;
    private ObjectAnimator mAnimation;
    //FAB layout
    private com.gordonwong.materialsheetfab.MaterialSheetFab<AnimatedFloatingActionButton> materialSheetFab;
    /**
     * Length in ms of one fade of the recording pulse; with REVERSE and INFINITE repeat, the icon
     * fades out over 500 ms, back in over 500 ms, and so on until cancelled.
     */
    private int mOneLoopTimer = 500;
    private int mDelay = 10;
    private int mAlphaD = mOneLoopTimer / mDelay;
    private int mDirection = 1;
    private int mCounter = mAlphaD - 2;
    /**
     * Kept in step by onFullscreen, so a back press leaves fullscreen instead of closing the
     * screen.
     */
    private boolean isFullscreen = false;
    /**
     * True between onStop and the next onResume; player init callbacks that arrive then are
     * ignored, so a released player is not picked up again.
     */
    private boolean isStopped = false;
    private boolean isYoutubeInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Window flag set before the layout is bound and cleared again in onDestroy.
        requestFullscreen(true);
        ButterKnife.bind(this);

        //Init in app purchase
        String deviceLocation = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry());
        // The subscription id is looked up by lowercase country code, e.g. a stored or default
        // "US" becomes "us".
        deviceLocation = deviceLocation.toLowerCase();

        // Everything else is set up only when billing answers, so until then mRecordingHelper and
        // mVideo are null; onBackPressed and onPause check for that.
        IAPService.init(getApplicationContext(), UIConfig.getAvailableSubscriptionId(deviceLocation))
                .done(result -> {
                    initialize();
                });
    }

    private void initialize() {
        // Order matters: mVideo must exist before process records it, mAnimation before any state
        // change, and the fab sheet before initActionButton registers its listener.
        initVariable();
        process();
        initViewComponent();
        initEvent();
    }

    /**
     * Init variables and containers here
     */
    private void initVariable() {
        reInitHelper();
        mVideo = (YoutubeVideoModel) getIntent().getExtras().getSerializable(KEY_VIDEO);
        mRecordingHelper = new RecordingHelper();
        // Fades the button drawable's alpha to 0; the target is set again in
        // onRecordingStateChange because setImageResource replaces the drawable.
        mAnimation = ObjectAnimator.ofInt(mActionButton.getDrawable(), "alpha", 0);
        mAnimation.setDuration(mOneLoopTimer);
        mAnimation.setRepeatMode(ValueAnimator.REVERSE);
        mAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void reInitHelper() {
        //Re-init common helper
        CommonHelper.initHelper(getApplicationContext());
    }

    private void initFabSheet() {
        //Init fab sheet
        int sheetColor = android.support.v4.content.ContextCompat.getColor(getBaseContext(), R.color.background_main_color);
        int fabColor = android.support.v4.content.ContextCompat.getColor(getBaseContext(), R.color.primary_color);

        // Morphs the action button into cardView, which holds the play, save and delete actions,
        // with overlay behind it.
        materialSheetFab = new com.gordonwong.materialsheetfab.MaterialSheetFab<>(mActionButton, cardView, overlay, sheetColor, fabColor);
    }

    private void initViewComponent() {
        initNavigationBar();
        initYoutubePlayer();
        initFabSheet();
        initActionButton();
    }


    private void initEvent() {
        // Another screen part publishes a picked video under this id; it becomes the current
        // video, is added to recent, and is cued right away if the player is ready, otherwise
        // onInitializationSuccess cues mVideo later.
        ObservableRX.addObservable(R.id.on_click_video_on_player, (YoutubeVideoModel parsedVideo) -> {
            mVideo = parsedVideo;

            if (UIConfig.isShowTopTrack()) {
                MongoDBHelper.increaseTopTrackCount(parsedVideo);
            }

            process();
            if (mYoutubePlayer != null && isYoutubeInitialized) {
                mYoutubePlayer.cueVideo(parsedVideo.getVideoId());
            }
        });
    }

    private void initNavigationBar() {
        //View pagerAdapter class
        mTabItemAdapter = new NavigationTabItemAdapter(getSupportFragmentManager())
                .setContext(getBaseContext())
                .init(R.array.player_fragment_class, null, R.array.player_fragment_title);
        //Config view pager
        mViewPager.setAdapter(mTabItemAdapter);
        // A limit equal to the page count keeps every tab's page alive while the others are shown.
        mViewPager.setOffscreenPageLimit(mTabItemAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);

                //Reload related video.
                if (position == 1) {
                    final RelatedFragment currentFragment = (RelatedFragment) mTabItemAdapter.getItem(position);
                    if (!currentFragment.isLoading()) {
                        currentFragment.reload();
                    }
                }
            }
        });

        //Add support tablayout
        mToolBar.addOnTabSelectedListener(new android.support.design.widget.TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(final android.support.design.widget.TabLayout.Tab tab) {
                final int position = tab.getPosition();

                //Reload related video.
                if (position == 1) {
                    final RelatedFragment currentFragment = (RelatedFragment) mTabItemAdapter.getItem(position);
                    if (!currentFragment.isLoading()) {
                        currentFragment.reload();
                    }
                }
            }
        });

        // Links the custom tab layout to the pager only after both listeners are in place.
        mToolBar.setViewPager(mViewPager);
        mToolBar.init();
    }

    private void initYoutubePlayer() {
        mPlayerView = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.view_youtube_player);
        if (mPlayerView != null) {
            // Initialization is asynchronous and reports back through onInitializationSuccess or
            // onInitializationFailure; nothing happens if the fragment is not in the layout.
            mPlayerView.initialize(UIConfig.getApiKey(), this);
        }
    }

    private void initActionButton() {
        //Init action button handle
        mActionButton.setOnClickListener(v -> {
            //Recording can't start while headphones are plugged in; a running take can still stop
            if (isHeadphonesPlugged() && !mRecordingHelper.isRecording()) {
                Toast.makeText(this, "We don't support recording when headphone plugged in", Toast.LENGTH_SHORT).show();
                return;
            }

            //Check if user reached their limit
            if (DatabaseHelper.isReachLimitOfRecording(UIConfig.getLimitRecordingFiles()) && !IAPService.isPremium()) {
                return;
            }

            //If app not recording start recording immidiately
            if (!mRecordingHelper.isRecording()) {
                try {
                    // Hides the playback panel and stops any earlier take before a new session
                    // begins.
                    mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    mSlidingPlaybackPanel.stop();

                    // The session is named from the slugged video title, then recording starts; an
                    // IOException is only logged.
                    mRecordingHelper.startSession(CommonHelper.toSlug(mVideo.getVideoTitle()));
                    mRecordingHelper.recording();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Stopping opens the sheet so the take can be played, kept or deleted, and pauses
                // the video.
                mRecordingHelper.stopRecording();
                materialSheetFab.showSheet();
                if (mYoutubePlayer != null && isYoutubeInitialized) {
                    mYoutubePlayer.pause();
                }
            }
            // Runs after both branches, so the button always matches isRecording, including after a
            // failed start.
            onRecordingStateChange();
        });

        mActionPlay.setOnClickListener(v -> {
            try {
                // Collapsed is the panel's visible state; it then plays the file of the latest
                // take.
                mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mSlidingPlaybackPanel.play(mRecordingHelper.getRecordedFilePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Only hides the sheet; the save itself happens in onSheetHidden.
        mActionCloseAndSave.setOnClickListener(view -> materialSheetFab.hideSheet());
        mActionDelete.setOnClickListener(view -> {
            // delete returns false on failure, which keeps the sheet open and shows an error toast
            // instead.
            if (mRecordingHelper.delete()) {
                materialSheetFab.hideSheet();
            } else {
                //Toast error
                Toast.makeText(this, R.string.text_cannot_delete_recorded_file, Toast.LENGTH_SHORT).show();
            }
        });

        //Listen FAB event
        materialSheetFab.setEventListener(
                new com.gordonwong.materialsheetfab.MaterialSheetFabEventListener() {
                    @Override
                    public void onSheetHidden() {
                        super.onSheetHidden();
                        // Both closing and a successful delete hide the sheet, but only a take
                        // that was not deleted is written to the database with the current video's
                        // id.
                        if (!mRecordingHelper.isDeleted()) {
                            DatabaseHelper.updateRecordedFile(mRecordingHelper.getRecordedFilePath(), mVideo.getVideoId());
                            //Toast success save
                            Toast.makeText(PlayerActivity.this, R.string.text_save_record_file_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        //Listen button click from sliding panel
        mSlidingPlaybackPanel.setButtonClickListener(new SlidingPlaybackPanel.OnButtonClickListener() {

            @Override
            public void onCloseClick() {
                mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }

            @Override
            public void onPlayStateClick(boolean isPlaying) {
            }
        });
    }

    /**
     * Runs on setup and again on each video switch, so each video played is added to the recent
     * list.
     */
    private void process() {
        //Add video to recent
        DatabaseHelper.addVideoToRecentList(mVideo);
    }

    private void onRecordingStateChange() {
        // Red recording tint and record icon while recording, start-record tint and mic icon
        // otherwise.
        int primaryColor = mRecordingHelper.isRecording() ? R.color.button_recording_color : R.color.button_start_record_color;
        int buttonIcon = mRecordingHelper.isRecording() ? R.drawable.ic_fiber_manual_record_white_24dp : R.drawable.ic_mic_white_24dp;
        mActionButton.setImageResource(buttonIcon);
        mActionButton.setBackgroundTintList(android.support.v4.content.ContextCompat.getColorStateList(getBaseContext(), primaryColor));

        //Change youtube player layout
        YouTubePlayer.PlayerStyle uiVisibility = mRecordingHelper.isRecording() ? YouTubePlayer.PlayerStyle.MINIMAL : YouTubePlayer.PlayerStyle.DEFAULT;
        if (mYoutubePlayer != null && isYoutubeInitialized) {
            mYoutubePlayer.setPlayerStyle(uiVisibility);
        }

        if (mRecordingHelper.isRecording()) {
            mActionButton.setImageResource(R.drawable.ic_fiber_manual_record_white_24dp);
            // Points the animator at the drawable just set, since the old target is no longer
            // shown.
            mAnimation.setTarget(mActionButton.getDrawable());
            mAnimation.start();
        } else {
            mActionButton.setImageResource(R.drawable.ic_mic_white_24dp);
            mAnimation.cancel();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Ignores a late callback after onStop released the player.
        if (isStopped) return;
        // On a restore while a player is already held, that reference is kept.
        if (!wasRestored || this.mYoutubePlayer == null) {
            this.mYoutubePlayer = player;
        }

        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);
        // Only cues; playback starts in onLoaded once the video has loaded.
        if (mVideo != null && mVideo.getVideoId() != null) {
            player.cueVideo(mVideo.getVideoId());
        }

        isYoutubeInitialized = true;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Retries initialization straight away unless the screen is stopped.
        if (isStopped) return;
        isYoutubeInitialized = false;
        initYoutubePlayer();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String videoId) {
        // Makes every cued video, first or switched, start playing once loaded.
        if (mYoutubePlayer != null && isYoutubeInitialized) {
            mYoutubePlayer.play();
        }
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Releases the player when state is saved; onResume sees the null reference and
        // initializes a new one.
        if (mYoutubePlayer != null) {
            mYoutubePlayer.release();
            mYoutubePlayer = null;
            isYoutubeInitialized = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while a take is running so it cannot be left mid-recording.
        if (mRecordingHelper != null && mRecordingHelper.isRecording()) {
            Toast.makeText(this, R.string.text_you_cannot_back_when_recording, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isFullscreen) {
            if (mYoutubePlayer != null && isYoutubeInitialized) {
                mYoutubePlayer.setFullscreen(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs when a take is still recording or a file exists and was not deleted: recording is
        // stopped, the path saved for the current video and the button reset.
        if (mRecordingHelper != null && !mRecordingHelper.isDeleted() && (mRecordingHelper.isRecording() || mRecordingHelper.getRecordingFile() != null)) {
            mRecordingHelper.stopRecording();
            DatabaseHelper.updateRecordedFile(mRecordingHelper.getRecordedFilePath(), mVideo.getVideoId());
            onRecordingStateChange();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a player released in onSaveInstanceState or onStop.
        if (mYoutubePlayer == null || !isYoutubeInitialized) {
            initYoutubePlayer();
        }
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mYoutubePlayer != null) {
            mYoutubePlayer.release();
            mYoutubePlayer = null;
            isYoutubeInitialized = false;
        }
        isStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mYoutubePlayer != null) {
            mYoutubePlayer.release();
            mYoutubePlayer = null;
            isYoutubeInitialized = false;
        }
        // Undoes the fullscreen flag set in onCreate.
        requestFullscreen(false);
    }

    private void requestFullscreen(boolean state) {
        if (state) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isHeadphonesPlugged() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only a wired headset counts; if no AudioManager is returned, recording is allowed.
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    private void launchPurchase() {
    }
}
