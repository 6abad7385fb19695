package zaltefen.karaokeonline.helper.youtube;

/**
 * Receives the result of a YoutubeHelper call on the main thread. extras[0], when present, is the
 * next page token.
 */
public interface YoutubeCallback<T> {
    void onSuccess(T result, String... extras);
}
