package zaltefen.karaokeonline.database.model;

import java.util.Date;
import java.util.UUID;

import io.realm.RealmObject;

/**
 * A saved take: the audio file and the video it was sung to.
 */
public class RecordedFile extends RealmObject {

    private String Id = UUID.randomUUID().toString();
    private String Path;
    private Date RecordedDate = new Date();
    private Video Video;

    public RecordedFile(String path) {
        Path = path;
    }

    public String getId() { return Id; }
    public String getPath() { return Path; }
    public Date getRecordedDate() { return RecordedDate; }
    public Video getVideo() { return Video; }

    public void setVideo(Video video) { Video = video; }
}
