package zaltefen.karaokeonline.custom.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Locale;

import zaltefen.karaokeonline.screen.fragment.main.SettingFragment;

/**
 * Setting row showing the app language; a click opens a list of languages, and picking another one
 * tells the listener the old and new language codes (lower-case ISO 639, e.g. "en", "vi").
 */
public class LanguageSelectSetting extends BasicSetting {
    // The languages whose strings the app has (res/values, res/values-vi).
    private static final String[] LANGUAGE_CODES = {"en", "vi"};

    private OnLanguageChangeListener mLanguageChangeListener;
    private String mLanguage;

    public LanguageSelectSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The saved choice, else the language the app currently runs in (as SplashScreenActivity).
        mLanguage = context.getSharedPreferences(SettingFragment.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SettingFragment.SHARED_PREFS_LANGUAGE,
                        getResources().getConfiguration().locale.getLanguage().toLowerCase());
        setSummary(getLanguageName(mLanguage));
        setOnClickListener(view -> showLanguageDialog());
    }

    public void setLanguageChangeListener(OnLanguageChangeListener listener) {
        mLanguageChangeListener = listener;
    }

    private void showLanguageDialog() {
        String[] names = new String[LANGUAGE_CODES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getLanguageName(LANGUAGE_CODES[i]);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(mTextTitle.getText())
                .setSingleChoiceItems(names, Arrays.asList(LANGUAGE_CODES).indexOf(mLanguage), (dialog, which) -> {
                    dialog.dismiss();
                    String oldLanguage = mLanguage;
                    if (!LANGUAGE_CODES[which].equals(oldLanguage)) {
                        mLanguage = LANGUAGE_CODES[which];
                        setSummary(names[which]);
                        if (mLanguageChangeListener != null) {
                            mLanguageChangeListener.onChange(oldLanguage, mLanguage);
                        }
                    }
                })
                .show();
    }

    /**
     * The language's name in that language, e.g. "Tiếng Việt" for "vi".
     */
    private static String getLanguageName(String code) {
        Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale);
    }

    public interface OnLanguageChangeListener {
        void onChange(String oldLanguage, String newLanguage);
    }
}
