/*
 * Plays one audio file at a time through a MediaPlayer, with a play/pause button, a close button
 * and a seek bar in a custom layout. play loads and starts a file, a Handler re-posts a runnable
 * each second to copy the playback position into the seek bar, and user drags on the bar seek the
 * player. stop, reached from the close button or when the view detaches, releases the player and
 * sets it to null; resume then calls play again with the last file. Button presses are reported to
 * an optional OnButtonClickListener after the panel has acted.
 */
package zaltefen.karaokeonline.custom.ui.other.slidingplayback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.helper.record.RecordingHelper;

public class SlidingPlaybackPanel extends LinearLayout implements MediaPlayer.OnCompletionListener {

    @BindView(R.id.button_playback_play)
    protected ImageView mActionPlayButton;

    @BindView(R.id.button_playback_close)
    protected ImageView mActionCloseButton;

    @BindView(R.id.view_playback_seek_bar)
    protected AppCompatSeekBar mSeekBar;

    private OnButtonClickListener mButtonClickListener;

    private RecordingHelper.OnUpdateSeekBar mUpdateSeekbarListener;

    /**
     * Created during construction, so updates run on that thread's looper; the same Handler is
     * used to cancel them.
     */
    private Handler mDurationHandler = new Handler();

    /**
     * Self-reposting task that copies the player position into the seek bar once per second while
     * a player exists.
     */
    private Runnable mUpdateSeekbar;

    private MediaPlayer mPlayer;

    /**
     * Last file passed to play; resume replays it after stop has released the player.
     */
    private String currentFileUrl = "";

    public SlidingPlaybackPanel(Context context) {
        super(context);
        initialize();
    }

    public SlidingPlaybackPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SlidingPlaybackPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.layout_sliding_playback_panel, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before initView, which attaches listeners to the seek bar and
        // buttons.
        ButterKnife.bind(getRootView());
        initView();
    }

    private void initView() {
        initVariable();
        initViewComponent();
    }

    private void initVariable() {
        // A player exists from the start without a data source, so the first play takes the reset
        // branch.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mUpdateSeekbar = new Runnable() {
            @Override
            public void run() {
                // Once stop has set the player to null, the task no longer re-posts itself, ending
                // the loop.
                if (mPlayer != null) {
                    mSeekBar.setProgress(mPlayer.getCurrentPosition());
                    startUpdateSeekbar();
                }
            }
        };
    }

    private void initViewComponent() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the update task arrives with fromUser
                // false, so it is not fed back into the player.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mActionPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After stop there is no player, and resume replays the last file.
                if (mPlayer != null && mPlayer.isPlaying()) pause();
                else resume();
                // The listener gets the negation of the state after the toggle, so right after a
                // pause it receives true.
                if(mButtonClickListener != null && mPlayer != null){
                    mButtonClickListener.onPlayStateClick(!mPlayer.isPlaying());
                }
            }
        });

        mActionCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer != null){
                    stop();
                }
                if(mButtonClickListener != null){
                    mButtonClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * Prepares synchronously, so it blocks until the source is ready and passes an IOException
     * from setDataSource or prepare to the caller. Seek bar units are milliseconds: its max is the
     * track duration, e.g. 180000 for a three minute file.
     */
    public void play(String fileUrl) throws IOException {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        else{
            // reset returns a used player to the idle state so a new data source can be set, and
            // the bar goes back to 0.
            mPlayer.reset();
            mSeekBar.setProgress(0);
        }
        currentFileUrl = fileUrl;
        mPlayer.setDataSource(fileUrl);
        mPlayer.prepare();
        mPlayer.setOnCompletionListener(this);
        mSeekBar.setMax(mPlayer.getDuration());
        resume();
        startUpdateSeekbar();
    }

    private void startUpdateSeekbar() {
        // The 1000 ms delay gives one seek bar update per second.
        mDurationHandler.postDelayed(mUpdateSeekbar, 1000);
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.start();
            mActionPlayButton.setImageResource(R.drawable.ic_pause_black_24dp);
        }
        else{
            // No player means stop ran; play builds a new one for the last file, and an
            // IOException is only printed.
            try {
                play(currentFileUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            mActionPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    public void stop() {
        if (mPlayer != null){
            mPlayer.stop();
            // A stopped player can't start again: it is released, and play or resume makes a new one.
            mPlayer.release();
            mPlayer = null;
            // Cancels the pending update so the loop ends at once.
            mDurationHandler.removeCallbacks(mUpdateSeekbar);
            mActionPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This keeps the pending update from touching the seek bar after the view leaves the
        // window, and stop releases the player.
        mDurationHandler.removeCallbacks(mUpdateSeekbar);
        stop();
    }

    public void setUpdateSeekbarListener(RecordingHelper.OnUpdateSeekBar updateSeekbarListener) {
        this.mUpdateSeekbarListener = updateSeekbarListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the track the bar rewinds to 0 and the button shows play; the player keeps
        // its source, so resume starts it again.
        mSeekBar.setProgress(0);
        pause();
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener){
        mButtonClickListener = buttonClickListener;
    }

    /**
     * Callbacks for the panel's two buttons, fired after the panel has already changed playback.
     */
    public interface OnButtonClickListener {
        void onPlayStateClick(boolean isPlay);
        void onCloseClick();
    }

}
