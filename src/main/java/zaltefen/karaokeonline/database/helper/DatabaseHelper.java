/*
 * Wraps one Realm instance opened by init, which must run before any other call. Playlists are
 * found by type and created on first use. saveVideo upserts a Video inside the caller's
 * transaction, so the recent list, the favourites and recorded takes all link the same stored
 * record. Reads use the static instance, while writes go through executeTransaction and query the
 * transaction's realm.
 */
package zaltefen.karaokeonline.database.helper;

import android.content.Context;

import java.io.File;
import java.util.Date;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.model.Playlist;
import zaltefen.karaokeonline.database.model.RecordedFile;
import zaltefen.karaokeonline.database.model.Video;

/**
 * Stored lists: recent and favourite videos, recorded takes. Every change runs in a write transaction, so the
 * lists' change listeners are told afterwards.
 */
public class DatabaseHelper {

    /**
     * Opened once by init; Realm instances are tied to the thread that opened them, so calls
     * belong on the thread that ran init.
     */
    private static Realm mRealm;

    public static void init(Context context) {
        Realm.init(context);
        mRealm = Realm.getDefaultInstance();
    }

    //#region Playlists
    public static Playlist getRecentPlaylist() {
        return getPlaylistByType(Playlist.TYPE_RECENT);
    }

    public static Playlist getFavouritesPlaylist() {
        return getPlaylistByType(Playlist.TYPE_FAVOURITES);
    }

    public static Playlist getPlaylistById(String id) {
        return mRealm.where(Playlist.class).equalTo("Id", id).findFirst();
    }

    private static Playlist getPlaylistByType(int type) {
        // findFirst gives null while no playlist of this type exists; the recursive call then
        // finds the one just committed, so it recurses at most once.
        Playlist playlist = mRealm.where(Playlist.class).equalTo("Type", type).findFirst();
        if (playlist == null) {
            mRealm.executeTransaction(realm -> realm.copyToRealm(new Playlist(type)));
            return getPlaylistByType(type);
        }
        return playlist;
    }

    /** Played video: stored (or updated) and moved to the top of the recent list. */
    public static void addVideoToRecentList(YoutubeVideoModel model) {
        RealmList<Video> list = getRecentPlaylist().getListVideo();
        mRealm.executeTransaction(realm -> {
            Video video = saveVideo(realm, model);
            video.setLatestListen(new Date());
            // Removing before adding keeps each video once in the list and puts it at the end; the
            // list fetched before the transaction is a managed list and sees the change.
            list.remove(video);
            list.add(video);
        });
    }

    public static void removeVideoFromRecent(String videoId) {
        removeVideo(getRecentPlaylist(), videoId);
    }

    public static void clearRecentPlaylist() {
        RealmList<Video> list = getRecentPlaylist().getListVideo();
        mRealm.executeTransaction(realm -> list.clear());
    }

    public static void addVideoToFavouritesList(YoutubeVideoModel model) {
        RealmList<Video> list = getFavouritesPlaylist().getListVideo();
        mRealm.executeTransaction(realm -> {
            Video video = saveVideo(realm, model);
            // UpdatedAt, not LatestListen, is set here, so the favourites order is kept apart from
            // play history.
            video.setUpdatedAt(new Date());
            list.remove(video);
            list.add(video);
        });
    }

    public static void removeVideoFromFavourites(String videoId) {
        removeVideo(getFavouritesPlaylist(), videoId);
    }

    public static boolean isVideoLiked(String videoId) {
        return getFavouritesPlaylist().getListVideo().contains(getVideoById(videoId, null));
    }

    private static void removeVideo(Playlist playlist, String videoId) {
        // Only the link is removed from this playlist; the stored Video stays and can still be in
        // the other playlist or linked from a take.
        Video video = getVideoById(videoId, null);
        mRealm.executeTransaction(realm -> playlist.getListVideo().remove(video));
    }
    //#endregion

    //#region Videos
    /** @param realm the store to read, or null for the default one */
    public static Video getVideoById(String videoId, Realm realm) {
        // Given the transaction's realm, lookups inside executeTransaction use that instance;
        // findFirst gives null for an unknown id.
        return (realm != null ? realm : mRealm).where(Video.class).equalTo("Id", videoId).findFirst();
    }

    private static Video saveVideo(Realm realm, YoutubeVideoModel model) {
        Video video = getVideoById(model.getVideoId(), realm);
        if (video == null) {
            // The Video is created only when its id is not stored; an existing one has its title,
            // duration, author and thumbnail overwritten with the model's values. Must be called
            // inside a write transaction on realm.
            video = realm.copyToRealm(new Video(model.getVideoId()));
        }
        video.setTitle(model.getVideoTitle());
        video.setDuration(model.getDuration());
        video.setAuthor(model.getVideoAuthor());
        video.setThumbnailUrl(model.getVideoThumbnailURI());
        return video;
    }
    //#endregion

    //#region Recorded files
    /** Links a new take at filePath to its video (dated now); a take already stored keeps its video. */
    public static void updateRecordedFile(String filePath, String videoId) {
        mRealm.executeTransaction(realm -> {
            // Keyed by path: a second call with the same path leaves one record and does not
            // relink its video.
            RecordedFile file = realm.where(RecordedFile.class).equalTo("Path", filePath).findFirst();
            if (file == null) {
                file = realm.copyToRealm(new RecordedFile(filePath));
                // When videoId is not stored, the link stays null.
                file.setVideo(getVideoById(videoId, realm));
            }
        });
    }

    public static RealmResults<RecordedFile> getListRecordedFile() {
        // A live RealmResults of every take, with no sort order set here.
        return mRealm.where(RecordedFile.class).findAll();
    }

    /** Removes the take and deletes its file. */
    public static void deleteRecordedFile(String id) {
        RecordedFile file = mRealm.where(RecordedFile.class).equalTo("Id", id).findFirst();
        // The record is removed whether or not the file delete succeeds.
        new File(file.getPath()).delete();
        mRealm.executeTransaction(realm -> file.deleteFromRealm());
    }

    public static boolean isReachLimitOfRecording(int limit) {
        // With limit 10 and 10 takes stored this gives true; a limit of 0 is always reached.
        return getListRecordedFile().size() >= limit;
    }
    //#endregion
}
