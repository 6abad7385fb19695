/*
 * Shows a full-screen YouTube player for the id passed in the "videoId" intent extra. Player setup
 * finishes asynchronously, so the initialized flag and the videoId field let whichever runs
 * second, loadVideo or the success callback, start playback.
 */
package cyrivik.sponsorcontent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cyrivik.sponsorcontent.R;
import cyrivik.sponsorcontent.SponsorContentService;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlaybackActivity extends YouTubeBaseActivity {
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;
    private String playerUrl = "https://storage.googleapis.com/staging.youtubeapis-1183.appspot.com/youtube_player.html";
    private boolean initialized = false;
    private String videoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playback);
        // initPlayer runs before loadVideo. If initialization has not finished by then, loadVideo
        // only stores the id, and the success callback loads it later.
        initPlayer();
        loadVideo();
    }

    private void initPlayer(){
        playerView = findViewById(R.id.view_youtube_player);
        playerView.initialize(SponsorContentService.getApiKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player is not stored in youTubePlayer, but this callback still loads
                // through its own player argument.
                if (!wasRestored) {
                    youTubePlayer = player;
                }
                initialized = true;
                // An empty videoId means loadVideo has not run yet. When it does run, it loads the
                // video itself because initialized is now true.
                if(!videoId.equals("")){
                    player.loadVideo(videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                Log.e("YoutubePlayerView", "InitializeFailure");
                // Setting this to false keeps loadVideo from calling into a player that failed to
                // set up.
                initialized = false;
            }
        });
    }

    private void loadVideo(){
        videoId = getIntent().getStringExtra("videoId");
        if(initialized){
            youTubePlayer.loadVideo(videoId);
        }
    }

}
