package cyrivik.sponsorcontent;

/**
 * Sponsor content settings.
 */
public class SponsorContentService {
    // Placeholder key: the player stand-in ignores keys.
    private static final String API_KEY = "SPONSOR_CONTENT_API_KEY";

    public static String getApiKey() {
        return API_KEY;
    }
}
