package zaltefen.karaokeonline.custom.ui.listview.youtube;

/**
 * Top tracks of the week (Home and TopTrackActivity): video rows with the usual play / like actions.
 */
public class YoutubeTopTrackAdapter extends YoutubeVideoAdapter {
}
