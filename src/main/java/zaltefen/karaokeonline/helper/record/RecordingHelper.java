package zaltefen.karaokeonline.helper.record;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into external storage "Recording/", one file per take. A take is named from
 * the session name plus the start time, so every take gets its own file.
 */
public class RecordingHelper {
    public static final String FOLDER_NAME = "Recording";

    private MediaRecorder mRecorder;
    private File mRecordingFile;
    private boolean isRecording = false;
    private boolean isDeleted = false;

    /**
     * Prepares a new take. The file is created here, so the take exists on disk even where the
     * recorder writes nothing (for example under Robolectric).
     */
    public void startSession(String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        mRecordingFile = new File(folder, name + "_" + System.currentTimeMillis() + ".m4a");
        if (!mRecordingFile.createNewFile()) {
            throw new IOException("Cannot create file " + mRecordingFile);
        }
        isDeleted = false;

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // Nothing starts: no recorder and no take are left behind.
            mRecorder.release();
            mRecorder = null;
            mRecordingFile.delete();
            mRecordingFile = null;
            throw e;
        }
    }

    public void recording() throws IOException {
        if (mRecorder == null) {
            throw new IOException("No recording session started");
        }
        mRecorder.start();
        isRecording = true;
    }

    public void stopRecording() {
        if (mRecorder != null) {
            if (isRecording) {
                mRecorder.stop();
            }
            mRecorder.release();
            mRecorder = null;
        }
        isRecording = false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * The current take's file, or null before the first take.
     */
    public File getRecordingFile() {
        return mRecordingFile;
    }

    public String getRecordedFilePath() {
        return mRecordingFile == null ? null : mRecordingFile.getAbsolutePath();
    }

    /**
     * Deletes the current take's file; true when it is gone.
     */
    public boolean delete() {
        if (mRecordingFile == null || !mRecordingFile.delete()) {
            return false;
        }
        isDeleted = true;
        return true;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Seek bar updates for a playback view (SlidingPlaybackPanel keeps one).
     */
    public interface OnUpdateSeekBar {
    }
}
