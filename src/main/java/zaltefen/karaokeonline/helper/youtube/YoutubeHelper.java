/*
 * Every request reads three static fields that init fills: the server URL, the HTTP transport and
 * a YouTube client whose root URL points at that server. getSearchResult and getRelatedVideo
 * differ only in the one filter they hand to search as a SearchParameter. search builds the shared
 * search.list request on a pooled worker thread and posts its outcome to the main looper.
 * getVideoById takes the same worker-then-main path but calls back only on a hit.
 * getSuggestionSearchQuery instead blocks its caller on a Future for at most
 * SUGGESTION_TIMEOUT_MS.
 */
package zaltefen.karaokeonline.helper.youtube;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.helper.CommonHelper;

/**
 * YouTube Data API v3 calls (search, related videos, video by id) and search suggestions, sent to
 * the server named by R.string.api_server_url. Requests run on a worker thread; callbacks run on
 * the main thread.
 */
public class YoutubeHelper {
    /**
     * Also names the worker threads and tags every log line.
     */
    private static final String TAG = "YoutubeHelper";
    /**
     * Page size: each search page asks for at most 10 results.
     */
    private static final long MAX_RESULTS = 10L;
    /**
     * Bounds only the caller's wait: a timed Future.get does not cancel the task, so a slow
     * request keeps running on its worker.
     */
    private static final long SUGGESTION_TIMEOUT_MS = 2000;

    /**
     * A cached pool creates threads on demand and reuses idle ones. Daemon threads keep pending
     * requests from holding the JVM open.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Null until init runs. An earlier request then fails inside its try block: searches deliver
     * an empty list, video lookups deliver nothing and suggestions return an empty list.
     */
    private static HttpTransport mTransport;
    private static YouTube mYoutube;
    /**
     * Concatenated directly with "complete/search", so the suggestion URL is well formed only when
     * the configured value ends with a slash.
     */
    private static String mServerUrl;

    /**
     * Must run before any request. Calling it again rebuilds the transport and client from the
     * current string resource.
     */
    public static void init() {
        mServerUrl = CommonHelper.getAppContext().getString(R.string.api_server_url);
        mTransport = new NetHttpTransport();
        // The null request initializer attaches no credentials; the API key is added to each
        // request through setKey instead.
        mYoutube = new YouTube.Builder(mTransport, GsonFactory.getDefaultInstance(), null)
                .setApplicationName("KaraokeOnline")
                .setRootUrl(mServerUrl)
                .build();
    }

    /**
     * A null or empty pageToken asks for the first page.
     */
    public static void getSearchResult(String query, String pageToken, YoutubeCallback<List<SearchResult>> callback) {
        search(pageToken, callback, list -> list.setQ(query));
    }

    /**
     * Same request as a free-text search, but filtered by relatedToVideoId instead of a query.
     */
    public static void getRelatedVideo(String videoId, String pageToken, YoutubeCallback<List<SearchResult>> callback) {
        search(pageToken, callback, list -> list.setRelatedToVideoId(videoId));
    }

    /** Calls back only when the video exists. */
    public static void getVideoById(String videoId, YoutubeCallback<Video> callback) {
        // The network call blocks, so it runs on a pool worker and never on the caller's thread.
        mExecutor.execute(() -> {
            try {
                // Asks for the snippet and contentDetails parts of exactly one id.
                VideoListResponse response = mYoutube.videos()
                                                     .list(Arrays.asList("snippet", "contentDetails"))
                                                     .setId(Collections.singletonList(videoId))
                                                     .setKey(UIConfig.getApiKey())
                                                     .execute();
                // An unknown id gives null or empty items. No callback is made then, so a caller
                // must not wait on one.
                if (response.getItems() != null && !response.getItems().isEmpty()) {
                    Video video = response.getItems().get(0);
                    // Posting to the main looper keeps the callback on the UI thread. No extras
                    // are passed here.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(video));
                }
            } catch (Exception e) {
                // A failure is only logged; the callback is never called.
                Log.e(TAG, "getVideoById " + videoId, e);
            }
        });
    }

    /**
     * Suggestions for the typed text. Called on the main thread, so the request runs on a worker
     * and is awaited for a short time; a failure or a timeout gives an empty list.
     */
    public static List<String> getSuggestionSearchQuery(String query) {
        // Runs on a worker. The body must be a JSON array of strings: ["abc","abd"] becomes a
        // two-element list. A body that does not parse throws, and get then rethrows it wrapped.
        Callable<List<String>> request = () -> {
            // put adds q as a query parameter, which GenericUrl encodes when building the URL.
            GenericUrl url = new GenericUrl(mServerUrl + "complete/search");
            url.put("q", query);
            String body = mTransport.createRequestFactory().buildGetRequest(url).execute().parseAsString();
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // to or remove from a successful result.
            return Arrays.asList(new Gson().fromJson(body, String[].class));
        };
        try {
            // Blocks the calling thread for up to 2000 ms. A timeout, an interrupt or an exception
            // from the request (as ExecutionException) all reach the catch.
            return mExecutor.submit(request).get(SUGGESTION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "getSuggestionSearchQuery " + query, e);
            // A new, mutable empty list on every failure.
            return new ArrayList<>();
        }
    }

    /**
     * Lets each public search variant add its single filter to the shared request. apply returns
     * the list so the call can chain into execute.
     */
    private interface SearchParameter {
        YouTube.Search.List apply(YouTube.Search.List list);
    }

    /**
     * Runs a search.list request for one page. The callback gets the results and, when there is a
     * further page, its token; a failed request gives an empty list without token.
     */
    private static void search(String pageToken, YoutubeCallback<List<SearchResult>> callback, SearchParameter parameter) {
        // The network work happens on a worker; only the callback returns to the main thread.
        mExecutor.execute(() -> {
            // These defaults are what the callback receives on failure: an empty list and no
            // token.
            List<SearchResult> items = new ArrayList<>();
            String nextPageToken = null;
            try {
                // Settings shared by both variants: the snippet part, videos only, MAX_RESULTS per
                // page and the API key.
                YouTube.Search.List list = mYoutube.search()
                                                   .list(Collections.singletonList("snippet"))
                                                   .setType(Collections.singletonList("video"))
                                                   .setMaxResults(MAX_RESULTS)
                                                   .setKey(UIConfig.getApiKey());
                if (pageToken != null && !pageToken.isEmpty()) {
                    list.setPageToken(pageToken);
                }
                // The variant's filter is applied last, on top of the shared settings. execute is
                // the blocking network call.
                SearchListResponse response = parameter.apply(list).execute();
                // Missing items keep the empty list, so the callback never receives null.
                if (response.getItems() != null) {
                    items = response.getItems();
                }
                // Null on the last page.
                nextPageToken = response.getNextPageToken();
            } catch (Exception e) {
                Log.e(TAG, "search", e);
            }
            // Copied into final locals because the posted lambda can capture only effectively
            // final variables, and both originals are reassigned.
            final List<SearchResult> result = items;
            final String token = nextPageToken;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The callback tells "more pages" from "no more" by the extras' length: one token
                // when a further page exists, none on the last page or after a failure.
                if (token != null) {
                    callback.onSuccess(result, token);
                } else {
                    callback.onSuccess(result);
                }
            });
        });
    }
}
