/*
 * Shows a splash screen that, when the network is up, animates a progress bar while it resolves
 * the device location, then loads two remote UI configs in parallel. After that it offers to
 * switch to another app, forces an update, or starts the ad flow that hands off to MainActivity.
 * The progress ticker and the delayed ad start are each held as disposables. startMainActivity
 * stops the ticker and fills the bar, while onPause and onStop cancel a pending ad start and clear
 * isOpenedApp so later ad callbacks no longer launch MainActivity.
 */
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

import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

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
	 * Delay in milliseconds before init calls initAd; at zero the call still happens
	 * asynchronously on the main thread rather than inline.
	 */
	private static final int			TIME_OF_SPLASH_SCREEN	= 0;

	//#region Variable(s)
	private io.reactivex.disposables.Disposable					mDisposable;
	private ProgressBar					mProgressBar;
	private io.reactivex.disposables.Disposable					mProgressBarRunningDisposable;
	/**
	 * Cleared by onPause/onStop only when they cancel a still-pending ad start; the ad callbacks
	 * read it before opening MainActivity.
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

		// Without a network the screen shows a status text and returns early, so no ticker, config
		// load or ad flow is ever started.
		boolean isNetworkAvailable = CommonHelper.isNetworkAvailable();

		// Preferences must be ready before setLocalization reads the stored language and locale.
		PreferencesHelper.init(getApplicationContext());

		this.setLocalization();

		this.setContentView(R.layout.activity_splash_screen);

		this.mProgressBar = findViewById(R.id.progressLoading);
		// The ticker below stops at 389 (ticks 0 to 389 from take(390)), about 3.9 seconds at 10
		// ms each, so the bar only reaches its max of 400 when startMainActivity sets it.
		this.mProgressBar.setMax(400);
		if (!isNetworkAvailable)
		{
			((TextView) this.findViewById(R.id.view_text_status)).setText(R.string.text_no_network);
			return;
		}

		boolean hasDeviceLocation = PreferencesHelper.contains("deviceLocation");

		//#region Start Progress bar loading
		this.mProgressBarRunningDisposable = Observable.interval(10L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(tick ->
		{
			this.mProgressBar.setProgress(tick.intValue());
		}).take(390L).subscribe();
		//#endregion

		// Only ask for the device location when none has been saved yet
		CommonHelper.getDeviceLocation(!hasDeviceLocation).then((org.jdeferred.DonePipe<String, MultipleResults, OneReject, org.jdeferred.multiple.MasterProgress>) location ->
		{
			// A null location leaves any previously stored value untouched.
			if (location != null)
			{
				PreferencesHelper.set("deviceLocation", location);
			}
			// The parallel promise replaces the location promise, so the fail, done and always
			// handlers below react to both config loads together.
			return PromiseHelper.parallel(
					UIConfig.init(this.getPackageName(), this.getApplicationContext(), isNetworkAvailable),
					AppUIConfig.init(this.getPackageName(), this.getApplicationContext(), isNetworkAvailable)
			);
		}).fail(error ->
		{
			// A failed load only shows a toast; the always handler below still decides what
			// happens next.
			Toast.makeText(this.getApplicationContext(), "Network error. Please try again after some time", Toast.LENGTH_SHORT).show();
		}).done(result ->
		{
			// Helpers are initialised only when both configs loaded.
			CommonHelper.initHelper(this.getApplicationContext());
		}).always((state, resolved, rejected) ->
		{
			// Runs on success and failure alike, so on failure it acts on whatever UIConfig
			// already holds; change-app wins over force-update, which wins over the normal start.
			if (UIConfig.isEnableChangeApp())
			{
				new AlertDialog.Builder(this).setMessage(this.getString(R.string.text_change_app_description, UIConfig.getTargetAppName(), this.getString(R.string.app_name))).setPositiveButton(android.R.string.ok, (dialogInterface, which) ->
				{
					// With an empty target package id, OK just closes the dialog and the splash
					// stays open.
					if (!UIConfig.getTargetAppPackageId().equals(""))
					{
						AppStoreHelper.openStore(this.getBaseContext(), UIConfig.getTargetAppPackageId());
						this.finish();
					}
				}).setNegativeButton(android.R.string.cancel, (dialogInterface, which) ->
				{
					dialogInterface.dismiss();
					this.finish();
				}).show();
			}
			else if (UIConfig.isForceUpdateApp())
			{
				// The update dialog only opens the store, so the app never proceeds past the
				// splash in this branch.
				this.showUpdateAppDialog();
			}
			else
			{
				this.setLocalization();
				this.init();
			}
		});
	}
	//#endregion Override Method(s)

	//#region Method(s)
	private void init()
	{
		// The subscription is stored so onPause/onStop can cancel the ad start before it fires.
		mDisposable = Observable.just(0).delay(TIME_OF_SPLASH_SCREEN, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(ignored -> this.initAd());
	}

	private void initAd()
	{
		AdManager.setInterstitialAdUnitId(UIConfig.getAdInterstitialUnitId(), UIConfig.getAdMOGInterstitialUnitId());
		// Both load outcomes lead to MainActivity while isOpenedApp holds; on a successful load
		// MainActivity is started first and the interstitial is shown afterwards.
		AdManager.setAdEvent(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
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
					AdManager.showAd();
				}
			}
		});

		// An interstitial is only requested below API 26 for non-premium users; on API 28, for
		// example, MainActivity starts at once.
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
		// There is no cancel button, so the only exit from this dialog is the store.
		new AlertDialog.Builder(this).setTitle(R.string.text_have_new_version_title).setPositiveButton(android.R.string.ok, (dialogInterface, which) ->
		{
			AppStoreHelper.openStore(this.getBaseContext(), this.getBaseContext().getPackageName());
			dialogInterface.dismiss();
		}).create().show();
	}

	private void startMainActivity()
	{
		// The ticker is disposed once and the bar set to its max; the field is only assigned on
		// the network path, which is the only path that reaches this method.
		if (!this.mProgressBarRunningDisposable.isDisposed())
		{
			this.mProgressBarRunningDisposable.dispose();
			this.mProgressBar.setProgress(400);
		}
		this.startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash so Back does not return to it.
		this.finish();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// onPause and onStop share this logic; whichever runs first while the start is pending
		// cancels it, and the other then finds it disposed.
		if (this.mDisposable != null)
		{
			if (!this.mDisposable.isDisposed())
			{
				this.mDisposable.dispose();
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
			if (!this.mDisposable.isDisposed())
			{
				this.mDisposable.dispose();
				this.isOpenedApp = false;
			}
		}
	}

	/**
	 * Builds a Locale from the stored language and country, falling back to the current
	 * configuration, and updates Resources in place so later string and layout lookups use it.
	 */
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
		// Falls back to the current configuration's language, lowercased.
		return PreferencesHelper.get("language", this.getResources().getConfiguration().locale.getLanguage().toLowerCase());
	}

	private String getCountryCode()
	{
		return PreferencesHelper.get("locale", this.getResources().getConfiguration().locale.getCountry().toLowerCase());
	}
	//#endregion Method(s)
}
