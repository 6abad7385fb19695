/*
 * Static utilities sharing the application context set by initHelper: network and country lookups,
 * a country-to-language table, slug and duration formatting, background image loading and dp
 * conversion. initHelper must run before isNetworkAvailable, getDeviceLocation or any caller of
 * getAppContext.
 */
package zaltefen.karaokeonline.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.io.InputStream;
import java.net.URL;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class CommonHelper {

    /**
     * Each unit group is optional, so "PT" alone matches and formats as "0:00"; durations with
     * days such as "P1DT2H" do not match.
     */
    private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");
    /**
     * Keys are lower-case country codes, the form getDeviceLocation gives.
     */
    private static final Map<String, String> LANG_BY_COUNTRY = new HashMap<>();

    static {
        LANG_BY_COUNTRY.put("vn", "vi");
        LANG_BY_COUNTRY.put("us", "en");
        LANG_BY_COUNTRY.put("gb", "en");
        LANG_BY_COUNTRY.put("jp", "ja");
        LANG_BY_COUNTRY.put("kr", "ko");
    }

    private static Context mContext;

    /** Keeps the application context for helpers that get no Context. */
    public static void initHelper(Context context) {
        // The application context lives as long as the process, so keeping it statically holds no
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, reported as false.
        return network != null && network.isConnected();
    }

    /**
     * Resolves the device's lower-case country code (network, then SIM, then the default locale) when
     * askForLocation, else null.
     */
    public static Promise<String, Void, Void> getDeviceLocation(boolean askForLocation) {
        String country = null;
        if (askForLocation) {
            TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            country = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getSimCountryIso();
            }
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry();
            }
            // Locale.US keeps the lowering independent of the device language, so the code matches
            // the lower-case keys of LANG_BY_COUNTRY.
            country = country.toLowerCase(Locale.US);
        }
        // The promise is resolved before it is returned, so callbacks attached to it run at once;
        // without askForLocation it resolves with null.
        return new DeferredObject<String, Void, Void>().resolve(country).promise();
    }

    public static int getAppBuildNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives build number 0.
            return 0;
        }
    }

    /** "Hát Karaoke Đêm nay!" → "hat-karaoke-dem-nay" */
    public static String toSlug(String title) {
        // NFD splits accented letters into base letter plus combining marks, which \p{M} strips; đ
        // has no such split, so it is mapped to d first.
        String plain = Normalizer.normalize(title.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Runs of anything but a-z and 0-9 become one hyphen, and edge hyphens are trimmed: "Rock
        // & Roll!" gives "rock-roll".
        return plain.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** ISO-8601 duration to clock text: "PT3M20S" → "3:20", "PT1H2M3S" → "1:02:03"; other text is returned as is. */
    public static String parseDuration(String rawDuration) {
        Matcher matcher = ISO_DURATION.matcher(rawDuration);
        if (!matcher.matches()) {
            return rawDuration;
        }
        int[] parts = new int[3];
        for (int i = 0; i < 3; i++) {
            String part = matcher.group(i + 1);
            // Missing groups count as zero: "PT45S" gives [0, 0, 45] and formats as "0:45". Values
            // are not carried over, so "PT75M" gives "75:00".
            parts[i] = part == null ? 0 : Integer.parseInt(part);
        }
        return parts[0] > 0
                ? String.format(Locale.US, "%d:%02d:%02d", parts[0], parts[1], parts[2])
                : String.format(Locale.US, "%d:%02d", parts[1], parts[2]);
    }

    /**
     * Fetches the image off the main thread and sets it on the main thread, unless the view was given
     * another url meanwhile. Failures leave the view as is.
     */
    public static void loadImage(Context context, String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag records the latest url asked for this view; the posted check compares against
        // it, so a slower earlier download cannot overwrite a newer image.
        target.setTag(url);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // One new thread per call keeps the network read off the main thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data that is not an image, and then nothing is
                // posted.
                if (bitmap != null) {
                    mainHandler.post(() -> {
                        if (url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    });
                }
            } catch (Exception ignored) {
                // The view keeps its current image.
            }
        }).start();
    }

    public static String getLangCodeByCountryCode(String countryCode) {
        String langCode = LANG_BY_COUNTRY.get(countryCode);
        // Unknown or null country codes fall back to "en": "fr" gives "en", "jp" gives "ja".
        return langCode == null ? "en" : langCode;
    }

    public static float dpToPx(int dp, Context context) {
        // 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
