/*
 * Holds the fields of one video row. They are filled by the five-value constructor or by one of
 * two init methods, which copy from a stored video or a YouTube Data API video. Only the duration
 * is turned from null into ""; the other strings keep whatever the source gives. Apart from init,
 * setNowPlaying is the only way to change a model after it is built.
 */
package zaltefen.karaokeonline.custom.ui.listview.youtube;

import java.io.Serializable;

import zaltefen.karaokeonline.database.model.Video;

/**
 * One video row of the lists, built from a search result, a stored Video or an API video. It is
 * passed to the player inside an Intent, so it is Serializable.
 */
public class YoutubeVideoModel implements Serializable {
    /**
     * Empty defaults, so a model made with the no-argument constructor returns "" and false from
     * every getter.
     */
    private String mVideoId = "";
    private String mVideoTitle = "";
    private String mDuration = "";
    private String mVideoAuthor = "";
    private String mVideoThumbnailURI = "";
    private String mPackageId = "";
    private boolean isItemAd = false;
    private boolean isUpgradeToPremium = false;
    private boolean isNowPlaying = false;

    public YoutubeVideoModel() {
    }

    public YoutubeVideoModel(String videoId, String title, String duration, String author, String thumbnailUrl) {
        mVideoId = videoId;
        mVideoTitle = title;
        mDuration = duration == null ? "" : duration;
        mVideoAuthor = author;
        mVideoThumbnailURI = thumbnailUrl;
    }

    /**
     * Returns this so a model can be built and filled in one expression, e.g. new
     * YoutubeVideoModel().init(video).
     */
    public YoutubeVideoModel init(Video video) {
        mVideoId = video.getId();
        mVideoTitle = video.getTitle();
        mDuration = video.getDuration() == null ? "" : video.getDuration();
        mVideoAuthor = video.getAuthor();
        mVideoThumbnailURI = video.getThumbnailUrl();
        return this;
    }

    public YoutubeVideoModel init(com.google.api.services.youtube.model.Video video) {
        mVideoId = video.getId();
        mVideoTitle = video.getSnippet().getTitle();
        mVideoAuthor = video.getSnippet().getChannelTitle();
        // Needs a snippet with a medium thumbnail; the duration is the raw contentDetails string,
        // or "" when the response has no contentDetails.
        mVideoThumbnailURI = video.getSnippet().getThumbnails().getMedium().getUrl();
        mDuration = video.getContentDetails() == null || video.getContentDetails().getDuration() == null
                    ? "" : video.getContentDetails().getDuration();
        return this;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getVideoAuthor() {
        return mVideoAuthor;
    }

    public String getVideoThumbnailURI() {
        return mVideoThumbnailURI;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public boolean isItemAd() {
        return isItemAd;
    }

    public boolean isUpgradeToPremium() {
        return isUpgradeToPremium;
    }

    public boolean isNowPlaying() {
        return isNowPlaying;
    }

    public void setNowPlaying(boolean nowPlaying) {
        isNowPlaying = nowPlaying;
    }
}
