/*
 * Hosts the tabbed main screen and acts as the hub for app-wide events: handlers registered
 * through ObservableRX add or remove the search fragment and start PlayerActivity whenever a video
 * is to be played, and tapped push notifications feed that same play event. onCreate applies the
 * saved locale before inflating the layout, then builds the tabs, registers the handlers, sets up
 * notifications and asks for storage and audio permissions. onResume reapplies the locale,
 * initialises MongoDBHelper with the country code, turns a search keyword passed in the intent
 * into a search event and may offer an update. The floating button and the back key drive a rating
 * prompt whose answers persist in preferences. Overlay fragments sit on the back stack, tagged by
 * their class name.
 */
package zaltefen.karaokeonline.screen.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.FloatingActionButton;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.onesignal.OneSignal;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import zaltefen.helper.AppStoreHelper;
import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.layout.tablayout.TabLayout;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.viewpager.adapter.NavigationTabItemAdapter;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.helper.MongoDBHelper;
import zaltefen.karaokeonline.database.model.Video;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;
import zaltefen.karaokeonline.screen.fragment.main.RecordFragment;
import zaltefen.karaokeonline.screen.fragment.sub.SearchViewFragment;

/**
 * The activity is its own dialog click listener so that the "later" button of the back-key rating
 * dialog can dismiss it and exit in one step.
 */
public class MainActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    @BindView(R.id.view_main_tab_layout)
    protected TabLayout mMainToolBar;

    @BindView(R.id.view_main_view_pager)
    protected ViewPager mMainViewPager;

    @BindView(R.id.button_rate_app)
    protected FloatingActionButton mButtonRate;

    private FragmentManager mFragmentManager;

    /**
     * True while the search fragment is added; the back key then only posts wait_animation_stop
     * instead of popping anything.
     */
    private boolean isSearchViewNeedTranslate = false;
    /**
     * Loaded from the "pressOK" preference; when true, the back key skips the rating dialog and
     * goes to double-back exit.
     */
    private boolean isPressOK = false;
    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to
     * checkPermission.
     */
    private static final int REQUEST_PERMISSION_READ_AND_WRITE_FILE = 100;
    /**
     * Set once the user picked review or feedback, and persisted as "pressRating"; it decides
     * whether the floating rate button stays visible on non-recording tabs.
     */
    boolean isPressRating = false;
    /**
     * True for one second after a first back press on the root screen; a second press in that
     * window exits.
     */
    private boolean isPressBackOneTimes = false;
    NavigationTabItemAdapter mTabItemAdapter;
    /**
     * Country code from the "deviceLocation" preference, falling back to the device locale's
     * country; onResume passes it to MongoDBHelper.init.
     */
    private String langCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        langCode = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry());
        // The locale must be set before setContentView so that the inflated layout picks up
        // strings for the chosen language.
        setLocalization();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initialize();
    }

    /**
     * Order matters: initVariable loads isPressRating, which initEvent reads to decide on the rate
     * button, and ObservableRX.init runs before initEvent registers its handlers.
     */
    private void initialize() {
        initVariable();
        initNavigationTab();
        initObservableRX();
        initEvent();
        initOneSignalNotification();
        checkPermission();
    }

    private void initVariable() {
        mFragmentManager = getSupportFragmentManager();
        CommonHelper.initHelper(getApplicationContext());
        isPressOK = PreferencesHelper.get("pressOK", false);
        isPressRating = PreferencesHelper.get("pressRating", false);
    }

    private void initNavigationTab() {
        mTabItemAdapter = new NavigationTabItemAdapter(getSupportFragmentManager())
                .setContext(getBaseContext())
                .init();

        mMainViewPager.setAdapter(mTabItemAdapter);
        // With the offscreen limit equal to the tab count, every tab page stays alive and
        // switching tabs never recreates a fragment.
        mMainViewPager.setOffscreenPageLimit(mTabItemAdapter.getCount());
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                             @Override
                             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                             }

                             @Override
                             public void onPageSelected(int position) {
                                 // The recording tab is recognised by comparing its screen name
                                 // with that of a fresh RecordFragment; there the floating button
                                 // becomes an open-folder button.
                                 BaseFragment fragment = (BaseFragment) mTabItemAdapter.getItem(position);
                                 String compareString = (new RecordFragment()).getScreenName();
                                 if (fragment.getScreenName().equals(compareString)) {
                                     mButtonRate.show();
                                     mButtonRate.setImageResource(R.drawable.ic_folder_open_white_24dp);
                                     mButtonRate.setOnClickListener(view -> openFolder());
                                 } else {
                                     // Leaving the recording tab restores the star icon and rating
                                     // dialog, and hides the button only if the user has already
                                     // rated.
                                     if (isPressRating) {
                                         mButtonRate.hide();
                                     }
                                     mButtonRate.setImageResource(R.drawable.ic_star_white_24dp);
                                     mButtonRate.setOnClickListener(view -> showFloatingLikeDialog());
                                 }

                             }

                             @Override
                             public void onPageScrollStateChanged(int state) {

                             }
                         }

        );

        // The tab layout is bound to the pager before init so its tabs follow the pager's pages.
        mMainToolBar.setViewPager(mMainViewPager);
        mMainToolBar.init();
    }

    private void initObservableRX() {
        ObservableRX.init();
    }

    private void initEvent() {
        // Enter and exit of 0 mean addFragment applies no fade, so the search fragment appears at
        // once.
        ObservableRX.addObservable(R.id.on_show_search_view, (Fragment fragment) -> {
            addFragment(fragment, 0, 0);
            isSearchViewNeedTranslate = true;
        });

        ObservableRX.addObservable(R.id.on_hide_search_view, (Fragment fragment) -> {
            removeFragment(fragment, 0, 0);
            isSearchViewNeedTranslate = false;
            // Pending transactions are flushed so the fragment is really gone before
            // on_search_view_removed is sent to observers.
            mFragmentManager.executePendingTransactions();
            ObservableRX.notify(R.id.on_search_view_removed, false);
        });

        // Plays a chosen video: its top-track count is raised only when top tracks are shown, and
        // the model goes to PlayerActivity as the serializable extra "video".
        ObservableRX.addObservable(R.id.on_play_video, (YoutubeVideoModel video) -> {
            Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
            if (UIConfig.isShowTopTrack()) {
                MongoDBHelper.increaseTopTrackCount(video);
            }
            Bundle b = new Bundle();
            b.putSerializable("video", video);
            intent.putExtras(b);
            startActivity(intent);
        });

        // Users who have already rated never see the rate button at launch.
        if (!isPressRating) {
            mButtonRate.setOnClickListener(view -> {
                showFloatingLikeDialog();
            });
        } else {
            mButtonRate.hide();
        }
    }


    private void initOneSignalNotification() {

        // Notification channels exist only from Android O; the channel id is the package name plus
        // ".KaraokeOnline".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

// The id of the channel.
            String id = getPackageName() + ".KaraokeOnline";
// The user-visible name of the channel.
            CharSequence name = "KaraokeOnline";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Notifications show even while the app is in front, and the device is unsubscribed when
        // notifications are turned off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).setNotificationOpenedHandler(notificationResult -> {
            Handler handler = new Handler(getMainLooper());
            // A tap is handled 100 ms later on the main looper; a videoId in the payload's
            // additional data is looked up in the local database first and fetched from YouTube
            // only when missing, and both paths end in on_play_video.
            handler.postDelayed(() -> {
                JSONObject payload = notificationResult.notification.payload.additionalData;

                try {
                    if (payload.has("videoId")) {
                        String videoId = payload.getString("videoId");
                        Video video = DatabaseHelper.getVideoById(videoId, null);
                        if (video == null) {
                            YoutubeHelper.getVideoById(videoId, (youtubeVideo, status) -> ObservableRX.notify(R.id.on_play_video, new YoutubeVideoModel().init(youtubeVideo)));
                        } else {
                            ObservableRX.notify(R.id.on_play_video, new YoutubeVideoModel().init(video));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, 100);
        }).init();
    }

    /**
     * Both enter and exit must be non-zero for the fade; the class name serves as tag and
     * back-stack name, which is what getCurrentFragment relies on to find the fragment again.
     */
    private void addFragment(Fragment fragment, int enter, int exit) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (enter != 0 && exit != 0) {
            transaction = transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.add(R.id.main_activity, fragment, fragment.getClass().toString()).addToBackStack(fragment.getClass().toString()).commit();
    }

    /**
     * The fragment is removed and its back-stack entry popped as well, so the entry count drops
     * along with it.
     */
    private void removeFragment(Fragment fragment, int enter, int exit) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (enter != 0 && exit != 0) {
            transaction = transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.remove(fragment).commit();
        mFragmentManager.popBackStack();
    }

    /**
     * Both animation ids are non-zero, so this path applies the fade transition; the ids
     * themselves are used only as that switch.
     */
    private void removeFragment() {
        removeFragment(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void removeFragment(int enter, int exit) {
        removeFragment(getCurrentFragment(), enter, exit);
    }

    /**
     * The newest back-stack entry's name is looked up as a fragment tag; this works only because
     * addFragment uses the same string for both, and it gives null when the stack is empty or the
     * manager is not set yet.
     */
    private Fragment getCurrentFragment() {
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() != 0) {
            String lastFragmentTag = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
            return mFragmentManager.findFragmentByTag(lastFragmentTag);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (isSearchViewNeedTranslate) {
            ObservableRX.notify(R.id.wait_animation_stop, false);
            return;
        }

        // With nothing on the back stack the key means leave the app; otherwise it falls through
        // and removes the top fragment.
        if (mFragmentManager == null || mFragmentManager.getBackStackEntryCount() <= 0) {
            // The rating dialog replaces double-back exit only while the rating feature is on,
            // "pressOK" is unset and "don't show again" was never chosen.
            if (!UIConfig.isEnableRateAppFunction() || isPressOK || PreferencesHelper.get("dontShowRatingDialog", false)) {
                if (isPressBackOneTimes) {
                    super.onBackPressed();
                } else {
                    // The flag is reset on a new thread after one second and set back on the main
                    // thread, so a second press within that second reaches super.onBackPressed.
                    isPressBackOneTimes = true;
                    Toast.makeText(getBaseContext(), R.string.text_press_back_to_exit, Toast.LENGTH_SHORT).show();

                    // Reset the double-back flag after one second
                    Observable.just(true)
                            .delay(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(show ->
                                    isPressBackOneTimes = false)
                            .subscribe();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.text_review_and_rating)
                        .setMessage(R.string.text_review_and_rating_description)
                        .setNegativeButton(R.string.text_dont_show_again, (dialog, which) -> {
                            // "Don't show again" also opens the store page, and saving the
                            // preference means later back presses go straight to double-back exit.
                            AppStoreHelper.openStore(getBaseContext(), getBaseContext().getPackageName());
                            PreferencesHelper.set("dontShowRatingDialog", true);
                        })
                        .setNeutralButton(R.string.text_later, this)
                        .create()
                        .show();
            }
            return;
        }

        removeFragment();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex is installed after the base context is attached, since it needs that context.
        MultiDex.install(this);
    }

    private void checkPermission() {
        String[] listPermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };

        // All four permissions are requested together whenever any one of them is missing.
        if (!checkListPermission(listPermission)) {
            ActivityCompat.requestPermissions(this, listPermission, REQUEST_PERMISSION_READ_AND_WRITE_FILE);
        }
    }

    public boolean checkListPermission(String[] listPermission) {
        // Below Android M permissions are granted at install, so the check passes; a null list
        // also counts as granted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }

        if (listPermission == null) {
            return true;
        }

        for (String s : listPermission) {

            if (ActivityCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The intent is taken from getIntent only the first time; after that onNewIntent supplies
        // it, so searches from a fresh launch intent are handled.
        if (this.mCurrentIntent == null) {
            this.mCurrentIntent = getIntent();
        }

        // Reapplying the locale on every resume picks up language changes made on other screens.
        setLocalization();

        MongoDBHelper.init(langCode);

        Bundle data = this.mCurrentIntent.getBundleExtra("data");

        if (data != null && data.containsKey("searchKeyWord")) {
            // The keyword is copied into a final local before the bundle is cleared, because the
            // delayed runnable below reads it a second later.
            final String searchKey = data.getString("searchKeyWord");
            this.mCurrentIntent.getBundleExtra("data").clear();

            Fragment currentFragment = this.getCurrentFragment();

            // If the search fragment is already on top it gets the type_2 event at once; otherwise
            // on_search_from_other_app is sent after one second.
            if (currentFragment != null && currentFragment.getClass() == SearchViewFragment.class) {
                ObservableRX.notify(R.id.on_search_from_other_app_type_2, searchKey);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObservableRX.notify(R.id.on_search_from_other_app, searchKey);
                    }
                }, 1000);
            }
        }

        // Runs on every resume, so the update prompt reappears each time the screen returns while
        // the installed build is older.
        showUpdateAppDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_READ_AND_WRITE_FILE:

                // Only proceeds when the first entry, storage write, was granted; if it was
                // refused the user is not asked again here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Request any permissions from the list that are still missing, unless one was
                    // denied for good: that request would be denied at once, again and again
                    for (int i = 0; i < grantResults.length; i++) {
                        // Example: results granted then denied with the rationale still allowed,
                        // so checkPermission runs and asks for the denied one again; with the
                        // rationale false the loop returns instead.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            return;
                        }
                    }
                    checkPermission();
                }
                break;
        }
    }

    /**
     * Language and country come from the "language" and "locale" preferences, each defaulting to
     * the current configuration's value in lower case, so with neither set the locale stays as it
     * is.
     */
    private void setLocalization() {
        // Get lang code from config
        String language = getLanguage();

        // Get country code from config
        String country = getCountryCode();

        // Set locale for app
        Locale locale = new Locale(language, country);

        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The configuration context's settings go to the activity's own resources
            getResources().updateConfiguration(createConfigurationContext(configuration).getResources().getConfiguration(),
                    getResources().getDisplayMetrics());
        } else {
            // Before JELLY_BEAN_MR1 the edited configuration is applied directly.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    private String getLanguage() {
        return PreferencesHelper.get("language", getResources().getConfiguration().locale.getLanguage().toLowerCase());
    }

    private String getCountryCode() {
        return PreferencesHelper.get("locale", getResources().getConfiguration().locale.getCountry().toLowerCase());
    }

    /**
     * Starts the two-branch rating flow: "like" leads to the review dialog, "don't like" to the
     * apology dialog, and each branch's positive button opens the store page and records
     * pressRating.
     */
    final void showFloatingLikeDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.text_floating_like_dialog_title)
                .setMessage(R.string.text_floating_what_do_you_think_about_it)
                .setPositiveButton(R.string.text_like_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showThankfulDialog();
                    }
                })
                .setNegativeButton(R.string.text_dont_like_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showApologizeDialog();
                    }
                })
                .create()
                .show();
    }

    private void showThankfulDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.text_great_thank_you)
                .setMessage(R.string.text_would_you_like_to_leave_us_a_review)
                .setPositiveButton(R.string.text_leave_review, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The floating button is not hidden here; onPageSelected hides it on the
                        // next switch to a non-recording tab, and initEvent hides it on the next
                        // launch.
                        isPressRating = true;
                        PreferencesHelper.set("pressRating", true);
                        AppStoreHelper.openStore(MainActivity.this.getBaseContext(), MainActivity.this.getBaseContext().getPackageName());
                    }
                })
                .setNegativeButton(R.string.text_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showApologizeDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.text_were_sorry)
                .setMessage(R.string.text_we_would_be_very_grateful)
                .setPositiveButton(R.string.text_send_feedback, (dialog, whichButton) -> {
                    dialog.dismiss();
                    // Choosing feedback counts as rated as well, so the user is not asked again.
                    isPressRating = true;
                    PreferencesHelper.set("pressRating", true);
                    AppStoreHelper.openStore(getBaseContext(), getBaseContext().getPackageName());
                })
                .setNegativeButton(R.string.text_later, (dialog, whichButton) -> dialog.dismiss())
                .create()
                .show();
    }

    private void showUpdateAppDialog() {
        int currentBuildNumber = CommonHelper.getAppBuildNumber(getBaseContext());
        // The dialog appears only when the installed build number is below the one in UIConfig.
        if (currentBuildNumber < UIConfig.getBuildNumber()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.text_have_new_version_title)
                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                        AppStoreHelper.openStore(getBaseContext(), getBaseContext().getPackageName());
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.text_close, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    /**
     * Bound to the "later" button of the back-key rating dialog: it exits directly, skipping the
     * double-back toast.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Intent whose "data" bundle onResume reads; it is kept apart from getIntent so that
     * onNewIntent can replace it.
     */
    private Intent mCurrentIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume follows onNewIntent, so a keyword in the new intent is searched right away.
        mCurrentIntent = intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9909) {
        } else if (requestCode == MaterialSearchView.REQUEST_VOICE) {
            // Voice-search results come back to the activity; they are passed on only when the
            // search fragment is on top and dropped otherwise.
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof SearchViewFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Opens the recordings folder in one fixed file manager package, and offers that app's store
     * page when it is not installed.
     */
    final void openFolder() {
        String fileManagerPackage = "com.free.apps.filemanager";
        PackageManager pm = getBaseContext().getPackageManager();


        Intent launchIntent = pm.getLaunchIntentForPackage(fileManagerPackage);
        if (launchIntent != null) {
            launchIntent.setAction(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(Environment.getExternalStorageDirectory(), "Recording");
            launchIntent.setDataAndType(Uri.parse("content://" + file.getPath()), "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(launchIntent);
        } else {
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(R.string.text_file_manager_not_found)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fileManagerPackage)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

}
