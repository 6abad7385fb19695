package zaltefen.karaokeonline.database.model;

import java.util.Date;

import io.realm.RealmObject;

/**
 * One stored YouTube video, shared by the playlists and the recorded files. Field names are the sort keys.
 */
public class Video extends RealmObject {

    private String Id;
    private String Title;
    private String Duration;
    private String Author;
    private String ThumbnailUrl;
    /** When the video was last played (recent playlist order). */
    private Date LatestListen;
    /** When the video was last added to favourites (favourites order). */
    private Date UpdatedAt;

    public Video(String id) {
        Id = id;
    }

    public String getId() { return Id; }
    public String getTitle() { return Title; }
    public String getDuration() { return Duration; }
    public String getAuthor() { return Author; }
    public String getThumbnailUrl() { return ThumbnailUrl; }

    public void setTitle(String title) { Title = title; }
    public void setDuration(String duration) { Duration = duration; }
    public void setAuthor(String author) { Author = author; }
    public void setThumbnailUrl(String thumbnailUrl) { ThumbnailUrl = thumbnailUrl; }
    public void setLatestListen(Date latestListen) { LatestListen = latestListen; }
    public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; }
}
