package zaltefen.karaokeonline.config;

import android.content.Context;

import org.jdeferred.Promise;

import java.util.Map;

/**
 * Ad settings from the remote config document "config/&lt;packageName&gt;.app.json" on the api server.
 * Before the document is loaded every getter returns a safe default (false, "").
 */
public class AppUIConfig
{
	private static Map<String, Object> mConfig;

	public static Promise<Boolean, Exception, Void> init(String packageName, Context ctx, boolean isNetworkAvailable)
	{
		return UIConfig.load(ctx, packageName + ".app.json", isNetworkAvailable, doc -> mConfig = doc);
	}

	public static boolean isEnabledAds()
	{
		return UIConfig.bool(mConfig, "enabled_ads");
	}

	public static String getInternalAdDescription(String countryCode)
	{
		return UIConfig.keyed(mConfig, "internal_ad_description", countryCode);
	}

	public static String getInternalAdPackageId(String countryCode)
	{
		return UIConfig.keyed(mConfig, "internal_ad_package_id", countryCode);
	}
}
