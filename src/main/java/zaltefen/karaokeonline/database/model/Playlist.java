/*
 * Stored playlist: a random UUID id, an int type and an ordered RealmList of Video links.
 * DatabaseHelper finds each playlist by type and creates it when missing.
 */
package zaltefen.karaokeonline.database.model;

import java.util.UUID;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Playlist extends RealmObject {

    public static final int TYPE_RECENT = 0;
    public static final int TYPE_FAVOURITES = 1;

    private String Id = UUID.randomUUID().toString();
    /** 0 recent, 1 favourites, 4 recorded (titles in PlaylistViewActivity). */
    private int Type;
    private RealmList<Video> ListVideo = new RealmList<>();

    public Playlist(int type) {
        Type = type;
    }

    public String getId() { return Id; }
    public int getType() { return Type; }
    public RealmList<Video> getListVideo() { return ListVideo; }
}
