package zaltefen.karaokeonline.screen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import io.b.e_2;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.a.b.c;
import org.a.b.e;
import org.a.f;

import zaltefen.helper.AppStoreHelper;
import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.AppUIConfig;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.admanager.AdManager;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.helper.promise.PromiseHelper;

public class SplashScreenActivity extends AppCompatActivity
{
	/**
	 * Passed as milliseconds to the timer in init(); 0 means initAd() is not held back by a splash
	 * delay.
	 */
	private static final int			TIME_OF_SPLASH_SCREEN	= 0;

	//#region Variable(s)
	private io.b.b.b_2					mDisposable;
	private ProgressBar					mProgressBar;
	private io.b.b.b_2					mProgressBarRunningDisposable;
	/**
	 * Cleared in onPause/onStop when the pending init() timer is cancelled; the ad callbacks only
	 * open MainActivity while this is still true.
	 */
	private boolean						isOpenedApp				= true;
	private boolean						isAllowShowAd			= true;
	private boolean						isInitIAPServicesDone	= false;
	//#endregion Variable(s)

	//#region Override Method(s)
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The network state is read once here and also passed to both config inits below.
		boolean isNetworkAvailable = CommonHelper.isNetworkAvailable();

		// Must run before setLocalization(), which reads the saved "language" and "locale"
		// preferences.
		PreferencesHelper.init(getApplicationContext());

		this.setLocalization();

		this.setContentView(R.layout.activity_splash_screen);

		this.mProgressBar = findViewById(R.id.progressLoading);
		// Tick values are written straight into the bar; startMainActivity() sets it to this same
		// 400 to show it as full.
		this.mProgressBar.setMax(400);
		if (!isNetworkAvailable)
		{
			((TextView) this.findViewById(R.id.view_text_status)).setText(R.string.text_no_network);
			// With no network the splash only shows the status text; no config, ads or navigation
			// follow.
			return;
		}

		boolean hasDeviceLocation = PreferencesHelper.contains("deviceLocation");
		final SplashScreenActivity context = this;

		//#region Start Progress bar loading
		this.mProgressBarRunningDisposable = e_2.a(10L, TimeUnit.MILLISECONDS, io.b.h.a_2.b()).a(io.b.a.b.a_2.a()).a((io.b.d.d<Long>) (tick) ->
		{
			context.mProgressBar.setProgress(tick.intValue());
		}).a(390L).b();
		//#endregion

		// Only ask for the device location when none has been saved yet
		CommonHelper.getDeviceLocation(!hasDeviceLocation).a(location ->
		{
			// A null location is not saved, so the next launch asks for the location again.
			if (location != null)
			{
				PreferencesHelper.set("deviceLocation", location);
			}
			return PromiseHelper.parallel(
					UIConfig.init(context.getPackageName(), context.getApplicationContext(), isNetworkAvailable),
					AppUIConfig.init(context.getPackageName(), context.getApplicationContext(), isNetworkAvailable)
			);
		}).a((f<e>) error ->
		{
			Toast.makeText(context.getApplicationContext(), "Network error. Please try again after some time", Toast.LENGTH_SHORT).show();
		}).a((org.a.d<c>) result ->
		{
			CommonHelper.initHelper(context.getApplicationContext());
		}).a((state, resolved, rejected) ->
		{
			// The change-app prompt takes precedence over a forced update; the app only continues
			// when neither is set.
			if (UIConfig.isEnableChangeApp())
			{
				new AlertDialog.Builder(context).setMessage(context.getString(R.string.text_change_app_description, UIConfig.getTargetAppName(), context.getString(R.string.app_name))).setPositiveButton(android.R.string.ok, (dialogInterface, i) ->
				{
					// With an empty target package id, OK closes the dialog but leaves this
					// activity open.
					if (!UIConfig.getTargetAppPackageId().equals(""))
					{
						AppStoreHelper.openStore(context.getBaseContext(), UIConfig.getTargetAppPackageId());
						context.finish();
					}
				}).setNegativeButton(android.R.string.cancel, (dialogInterface, i) ->
				{
					dialogInterface.dismiss();
					context.finish();
				}).show();
			}
			else if (UIConfig.isForceUpdateApp())
			{
				// This dialog has no cancel button, and OK opens the store without finishing this
				// activity.
				context.showUpdateAppDialog();
			}
			else
			{
				context.setLocalization();
				context.init();
			}
		});
	}
	//#endregion Override Method(s)

	//#region Method(s)
	private void init()
	{
		final SplashScreenActivity _this = this;
		mDisposable = e_2.a(0).b(TIME_OF_SPLASH_SCREEN, TimeUnit.MILLISECONDS).a(io.b.a.b.a_2.a()).b(io.b.h.a_2.c()).b(ignored -> _this.initAd());
	}

	private void initAd()
	{
		AdManager.setInterstitialAdUnitId(UIConfig.getAdInterstitialUnitId(), UIConfig.getAdMOGInterstitialUnitId());
		AdManager.setAdEvent(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);
				if (isOpenedApp)
				{
					startMainActivity();
				}
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				if (isOpenedApp)
				{
					startMainActivity();
					// MainActivity is started before showAd() is called.
					AdManager.showAd();
				}
			}
		});

		// Below API 26 and for non-premium users, navigation waits for the ad listener; otherwise
		// MainActivity opens at once.
		if ((Build.VERSION.SDK_INT < 26) && (!IAPService.isPremium()))
		{
			AdManager.showAd();
		}
		else
		{
			startMainActivity();
		}
	}

	private void showUpdateAppDialog()
	{
		final SplashScreenActivity context = this;
		new AlertDialog.Builder(this).setTitle(R.string.text_have_new_version_title).setPositiveButton(android.R.string.ok, (dialogInterface, which) ->
		{
			AppStoreHelper.openStore(context.getBaseContext(), context.getBaseContext().getPackageName());
			dialogInterface.dismiss();
		}).create().show();
	}

	private void startMainActivity()
	{
		// Progress ticks are stopped only if still running; the bar then jumps to its full 400.
		if (!this.mProgressBarRunningDisposable.a())
		{
			this.mProgressBarRunningDisposable.b();
			this.mProgressBar.setProgress(400);
		}
		this.startActivity(new Intent(this, MainActivity.class));
		this.finish();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (this.mDisposable != null)
		{
			if (!this.mDisposable.a())
			{
				this.mDisposable.b();
				// The flag is cleared only when the timer had not finished yet.
				this.isOpenedApp = false;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (this.mDisposable != null)
		{
			if (!this.mDisposable.a())
			{
				this.mDisposable.b();
				this.isOpenedApp = false;
			}
		}
	}

	private void setLocalization()
	{
		String language = getLanguage();
		String countryCode = getCountryCode();
		Locale myLocale = new Locale(language, countryCode);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();

		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}

	private String getLanguage()
	{
		// A saved "language" preference overrides the device language, e.g. a saved "vi" wins over
		// a device "en".
		return PreferencesHelper.get("language", this.getResources().getConfiguration().locale.getLanguage().toLowerCase());
	}

	private String getCountryCode()
	{
		// The "locale" key holds a country code, not a full locale.
		return PreferencesHelper.get("locale", this.getResources().getConfiguration().locale.getCountry().toLowerCase());
	}
	//#endregion Method(s)
}
