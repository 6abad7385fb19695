/*
 * Settings screen fragment: it sets its screen name and layout id, binds its rows after the base
 * class builds the root view, then fills them in initViewComponent. Choosing a language stores the
 * new value under "language" in the "settings" preferences and relaunches the app. The version row
 * shows the package versionName or hides itself. For non-premium users, one extra row per
 * UIConfig.getSettingAds entry is inserted, each opening a store page for its package_id. The
 * language listener writes through mSharedPreferences, so initVariable must have run before a
 * language change.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.internal.LinkedTreeMap;

import zaltefen.helper.AppStoreHelper;
import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.setting.BasicSetting;
import zaltefen.karaokeonline.custom.ui.setting.LanguageSelectSetting;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;
import zaltefen.ratingview.RateAppView;

public class SettingFragment extends BaseFragment {

	@BindView(R.id.view_language_setting) protected LanguageSelectSetting mLanguageSetting;

	@BindView(R.id.view_privacy) protected BasicSetting mPrivacy;

	@BindView(R.id.view_setting_like_us) protected BasicSetting mViewLikeUs;

	@BindView(R.id.view_version_setting) protected BasicSetting mVersionSetting;

	@BindView(R.id.view_rating_view) protected RateAppView mRatingView;

	private SharedPreferences mSharedPreferences;

	/**
	 * Key names for the "settings" preference file; this class reads or writes only
	 * SHARED_PREFS_NAME and SHARED_PREFS_LANGUAGE, and the others are public for use elsewhere.
	 */
	public static final String SHARED_PREFS_PRESS_OK = "pressOK";
	public static final String SHARED_PREFS_IS_CLICK_GIFT_ICON = "isClickGiftIcon";
	public static final String SHARED_PREFS_PRESS_RATING = "pressRating";
	public static final String SHARED_PREFS_PRESS_SHOW_AD = "allowShowAd";
	public static final String SHARED_PREFS_DONT_SHOW_RATING_DIALOG = "dontShowRatingDialog";
	public static final String SHARED_PREFS_LANGUAGE = "language";
	public static final String SHARED_PREFS_LOCALE = "locale";
	public static final String SHARED_PREFS_DEVICE_LOCATION = "deviceLocation";
	public static final String SHARED_PREFS_NAME = "settings";

	private Handler mHandleAnimation = new Handler();
	private Runnable mRunnableAnimation;
	private int mStar = -1;
	private int mDirection = 1;

	public SettingFragment() {
		mScreenName = "Setting";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLayoutId is assigned before super.onCreateView runs, so any use of it there sees this
		// layout.
		mLayoutId = R.layout.fragment_setting;
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Binding needs the inflated root; every @BindView field is dereferenced later in
		// initViewComponent without a null check.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	protected void initVariable() {
		// MODE_PRIVATE limits the file to this app; the same instance is used by the language
		// listener.
		mSharedPreferences = getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	protected void initViewComponent() {
		mPrivacy.setOnClickListener(view -> {
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example")));
		});

		if (!UIConfig.isShowRateBanner()) {
			mRatingView.setVisibility(View.GONE);
		}

		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the value is stored before restartApp relaunches.
		mLanguageSetting.setLanguageChangeListener((oldLanguage, newLanguage) -> {
			//save to shared preference
			mSharedPreferences.edit().putString(SettingFragment.SHARED_PREFS_LANGUAGE, newLanguage).apply();
			restartApp();
		});

		//get application version
		if (getContext() != null) {
			// If the own package cannot be found, the version row is hidden instead of left blank;
			// with no context it is hidden too.
			try {
				String appVersionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
				mVersionSetting.setSummary(appVersionName);
			}
			catch (PackageManager.NameNotFoundException e) {
				mVersionSetting.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		else {
			mVersionSetting.setVisibility(View.GONE);
		}

		// Each row is inserted at index 2 of the root's first child, so later rows land in front
		// of earlier ones: ads A then B give B, A from index 2. Each row gets a top margin of 20
		// dp rounded to pixels, and each map must hold both "title" and "package_id", since
		// toString is called on both values.
		if (!IAPService.isPremium()) {
			for (LinkedTreeMap adSetting : UIConfig.getSettingAds()) {
				String title = adSetting.get("title").toString();
				String packageName = adSetting.get("package_id").toString();
				BasicSetting basicSetting = new BasicSetting(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, Math.round(CommonHelper.dpToPx(20, getContext())), 0, 0);
				basicSetting.setLayoutParams(params);
				Log.w("SettingAd", title);
				basicSetting.setTitle(title);
				basicSetting.setOnClickListener(v -> AppStoreHelper.openStore(getContext(), packageName));
				//add at index 2
				((ViewGroup)((ViewGroup) getView()).getChildAt(0)).addView(basicSetting, 2);
			}
		}
	}

	/**
	 * Nothing on this screen changes on a premium upgrade; ad rows already added stay until the
	 * view is built again.
	 */
	@Override
	protected void onPremiumUpgrade() {
	}

	/**
	 * Finishes the current activity, then starts this package's launch intent with
	 * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance of the target in
	 * the task.
	 */
	private void restartApp() {
		getActivity().finish();
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns early without a context. When the package lookup succeeds, the app-scheme page URI
	 * is opened; if the lookup throws because the package is absent, or starting that intent
	 * throws, the web URL is opened instead.
	 */
	protected void openFacebookPage() {
		if (getContext() == null) {
			return;
		}
		final String rootUrl = "https://www.facebook.com/";
		final String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";
		final String standardUrl = rootUrl + facebookPageId;
		final String newWayUrl = "fb://page/" + facebookPageId;

		try {
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if (packageInfo.versionCode >= 3002850) { //newer versions of fb app
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newWayUrl)));
			} else { //older versions of fb app
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newWayUrl)));
			}
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(standardUrl)));
		}
	}

}
