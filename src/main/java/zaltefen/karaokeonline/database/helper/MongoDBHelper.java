package zaltefen.karaokeonline.database.helper;

import com.mongodb.MongoException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.Updates;

import org.bson.Document;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.helper.CommonHelper;

/**
 * Top tracks of the week: one document per (language, week, video) in the collection "top_tracks", holding the
 * play count and what is needed to rebuild the YoutubeVideoModel. Every call runs in order on one background
 * thread, and waits there until init has connected.
 */
public class MongoDBHelper {

    public interface OnTopTrackReceivedListener {
        void onReceived(List<YoutubeVideoModel> listTrack);
    }

    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MongoDBHelper");
        thread.setDaemon(true);
        return thread;
    });
    private static final CountDownLatch mConnected = new CountDownLatch(1);
    private static MongoCollection<Document> mCollection;
    private static volatile String mLangCode;

    /** Connects once (setting R.string.mongodb_uri); langCode selects the tracks counted and listed from now on. */
    public static synchronized void init(String langCode) {
        mLangCode = langCode;
        if (mCollection == null) {
            MongoClient client = MongoClients.create(CommonHelper.getAppContext().getString(R.string.mongodb_uri));
            mCollection = client.getDatabase("karaoke").getCollection("top_tracks");
            mConnected.countDown();
        }
    }

    /** Counts one play of the video in the current week. */
    public static void increaseTopTrackCount(YoutubeVideoModel video) {
        run(() -> mCollection.updateOne(currentWeek().append("videoId", video.getVideoId()),
                Updates.combine(Updates.inc("count", 1),
                        Updates.set("title", video.getVideoTitle()),
                        Updates.set("duration", video.getDuration()),
                        Updates.set("author", video.getVideoAuthor()),
                        Updates.set("thumbnailUrl", video.getVideoThumbnailURI())),
                new UpdateOptions().upsert(true)));
    }

    /**
     * The current week's tracks, most played first; limit -1 = all. The listener is called on the background
     * thread (with an empty list when the server cannot be read).
     */
    public static void getTopTrackOfWeek(int limit, OnTopTrackReceivedListener listener) {
        run(() -> {
            List<YoutubeVideoModel> listTrack = new ArrayList<>();
            try {
                for (Document track : mCollection.find(currentWeek()).sort(Sorts.descending("count")).limit(Math.max(limit, 0))) {
                    listTrack.add(new YoutubeVideoModel(track.getString("videoId"), track.getString("title"),
                            track.getString("duration"), track.getString("author"), track.getString("thumbnailUrl")));
                }
            } catch (MongoException e) {
                e.printStackTrace();
            }
            listener.onReceived(listTrack);
        });
    }

    private static Document currentWeek() {
        Calendar calendar = Calendar.getInstance();
        return new Document("lang", mLangCode)
                .append("week", calendar.getWeekYear() + "-W" + calendar.get(Calendar.WEEK_OF_YEAR));
    }

    private static void run(Runnable task) {
        mExecutor.execute(() -> {
            try {
                mConnected.await();
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.run();
            } catch (MongoException e) {
                e.printStackTrace();
            }
        });
    }
}
