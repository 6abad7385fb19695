/*
 * Loads a JSON settings document from the api server and answers typed questions about it. init
 * passes load the file name and a callback that stores the parsed map in mConfig; AppUIConfig
 * reuses load and the readers with its own map. load fetches on a new thread, then returns to the
 * main thread to store the map and settle the promise. Each getter passes mConfig and a key to one
 * of the readers. A missing key, a null document or a value of the wrong type becomes false, "", 0
 * or an empty list.
 */
package zaltefen.karaokeonline.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaltefen.karaokeonline.R;

/**
 * App settings from the remote config document "config/&lt;packageName&gt;.ui.json" on the api server.
 * Before the document is loaded every getter returns a safe default (false, "", 0, empty list).
 */
public class UIConfig
{
	/**
	 * Null until the first successful load, then replaced as a whole by each later one; a failed
	 * load leaves the previous map in place.
	 */
	private static Map<String, Object> mConfig;

	public static Promise<Boolean, Exception, Void> init(String packageName, Context ctx, boolean isNetworkAvailable)
	{
		return load(ctx, packageName + ".ui.json", isNetworkAvailable, doc -> mConfig = doc);
	}

	/**
	 * Fetches "config/&lt;document&gt;" off the main thread and parses it with Gson; the document is
	 * handed to onLoaded and the promise settled on the main thread.
	 */
	static Promise<Boolean, Exception, Void> load(Context ctx, String document, boolean isNetworkAvailable, DoneCallback<Map<String, Object>> onLoaded)
	{
		Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
		if (!isNetworkAvailable)
		{
			// Without network the promise comes back already rejected and no thread is started.
			return deferred.reject(new Exception("No network")).promise();
		}
		String url = ctx.getString(R.string.api_server_url) + "config/" + document;
		// Created on the calling thread but bound to the main looper, so the posts below run on
		// the main thread whichever thread called init.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() ->
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				Map<String, Object> doc;
				try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
				{
					// Gson reads JSON objects into LinkedTreeMap, arrays into lists and every
					// number into Double, which is why number() goes through Number.intValue and
					// string() of a number gives e.g. "5.0".
					doc = new Gson().fromJson(reader, Map.class);
				}
				finally
				{
					connection.disconnect();
				}
				mainHandler.post(() ->
				{
					// The map is stored before the promise resolves, so done callbacks already
					// read the new values.
					onLoaded.onDone(doc);
					deferred.resolve(true);
				});
			}
			catch (Exception e)
			{
				// A failure in the connection, the read or the parse rejects on the main thread
				// and leaves the stored map unchanged.
				mainHandler.post(() -> deferred.reject(e));
			}
		}).start();
		return deferred.promise();
	}

	//#region Document reading
	static boolean bool(Map<String, Object> doc, String key)
	{
		Object value = doc == null ? null : doc.get(key);
		// Only a real JSON true gives true; the string "true" or the number 1 gives false.
		return value instanceof Boolean && (Boolean) value;
	}

	static int number(Map<String, Object> doc, String key)
	{
		Object value = doc == null ? null : doc.get(key);
		// A fractional value is truncated, so 2.9 gives 2.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	static String string(Map<String, Object> doc, String key)
	{
		Object value = doc == null ? null : doc.get(key);
		// Any non-null value is turned into text, so a JSON number or array comes back in its
		// toString form rather than as "".
		return value == null ? "" : value.toString();
	}

	/** Value of a language/country-keyed object, falling back to its "default" entry. */
	@SuppressWarnings("unchecked")
	static String keyed(Map<String, Object> doc, String key, String code)
	{
		Object value = doc == null ? null : doc.get(key);
		if (!(value instanceof Map))
		{
			return "";
		}
		Map<String, Object> byCode = (Map<String, Object>) value;
		// Example: with {"vn":"A","default":"B"}, code "vn" gives "A" and "us" gives "B"; without
		// a "default" entry an unknown code gives "".
		return string(byCode, byCode.containsKey(code) ? code : "default");
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> list(Map<String, Object> doc, String key)
	{
		Object value = doc == null ? null : doc.get(key);
		// Returns the document's own list, not a copy; element types are not checked, so T is
		// whatever the caller assumes.
		return value instanceof List ? (List<T>) value : new ArrayList<>();
	}
	//#endregion Document reading

	public static boolean isEnableChangeApp()
	{
		return bool(mConfig, "enable_change_app");
	}

	public static String getTargetAppName()
	{
		return string(mConfig, "target_app_name");
	}

	public static String getTargetAppPackageId()
	{
		return string(mConfig, "target_app_package_id");
	}

	public static boolean isForceUpdateApp()
	{
		return bool(mConfig, "force_update_app");
	}

	public static int getBuildNumber()
	{
		return number(mConfig, "build_number");
	}

	public static String getAdInterstitialUnitId()
	{
		return string(mConfig, "ad_interstitial_unit_id");
	}

	public static String getAdMOGInterstitialUnitId()
	{
		return string(mConfig, "ad_mog_interstitial_unit_id");
	}

	public static String getAdNativeSmallUnitId()
	{
		return string(mConfig, "ad_native_small_unit_id");
	}

	public static String getAdBannerUnitId()
	{
		return string(mConfig, "ad_banner_unit_id");
	}

	public static boolean isShowTopTrack()
	{
		return bool(mConfig, "show_top_track");
	}

	public static boolean isEnableRateAppFunction()
	{
		return bool(mConfig, "enable_rate_app_function");
	}

	public static boolean isShowRateBanner()
	{
		return bool(mConfig, "show_rate_banner");
	}

	public static String getAvailableSubscriptionId(String countryCode)
	{
		return keyed(mConfig, "subscription_id", countryCode);
	}

	public static String getApiKey()
	{
		return string(mConfig, "api_key");
	}

	public static int getLimitRecordingFiles()
	{
		return number(mConfig, "limit_recording_files");
	}

	public static boolean isShowGetAppLayout()
	{
		return bool(mConfig, "show_get_app_layout");
	}

	public static String getSuggestionAppDescription(String langCode)
	{
		return keyed(mConfig, "suggestion_app_description", langCode);
	}

	public static String getSuggestionAppPackageId(String langCode)
	{
		return keyed(mConfig, "suggestion_app_package_id", langCode);
	}

	/** Rows with the keys "title" and "package_id". */
	public static List<LinkedTreeMap<String, Object>> getSettingAds()
	{
		return list(mConfig, "setting_ads");
	}

	public static List<String> getSearchSuggestion()
	{
		return list(mConfig, "search_suggestion");
	}

	public static int getMaxSearchResultNumber()
	{
		return number(mConfig, "max_search_result_number");
	}
}
