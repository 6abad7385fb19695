/*
 * Lists the week's top tracks. Once the in-app purchase service reports ready for the subscription
 * id chosen by country, it builds the adapter and toolbar, shows a loading indicator and fetches
 * tracks through MongoDBHelper. The fetched tracks are appended to the adapter on the main thread.
 */
package zaltefen.karaokeonline.screen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Locale;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeTopTrackAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.helper.MongoDBHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;

public class TopTrackActivity extends AppCompatActivity
{
	//#region Variable
	private YoutubeTopTrackAdapter mAdapter;
	//#endregion

	//#region BindView
	@BindView(R.id.list_view) protected LoadingRecyclerView mViewListVideo;
	@BindView(R.id.view_toolbar) protected Toolbar mViewToolbar;
	//#endregion

	//#region Override Method(s)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_top_track);
		ButterKnife.bind(this);

		// Uses the stored deviceLocation, falling back to the default locale's country, lowercased
		// for the subscription lookup.
		String countryCode = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry()).toLowerCase();
		// The screen is only built from done, so if IAP setup does not succeed, the toolbar and
		// list are never initialised.
		IAPService.init(getApplicationContext(), UIConfig.getAvailableSubscriptionId(countryCode)).done(isReady ->
		{
			this.initialize();
		});
	}
	//#endregion Override Method(s)

	//#region Method(s)
	private void initialize()
	{
		// The adapter must exist before initViewComponent attaches it, and the list must be set up
		// before load shows its indicator.
		this.initVariable();
		this.initViewComponent();
		this.load();
	}

	private void initVariable()
	{
		this.mAdapter = new YoutubeTopTrackAdapter();
		// Keeps the empty-state layout hidden while tracks are still loading.
		this.mAdapter.setShowNoItemLayout(false);
	}

	private void initViewComponent()
	{
		this.mViewToolbar.setTitle(R.string.text_top_tracks);
		this.mViewToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_inverted);
		this.mViewToolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		this.mViewListVideo.setDivider(new SimpleDividerItemDecoration(this));
		this.mViewListVideo.setAdapter(this.mAdapter);
	}

	private void load()
	{
		this.mViewListVideo.showIndicator();

		// The listener may be called off the main thread, so the UI update is posted to the main
		// looper.
		MongoDBHelper.getTopTrackOfWeek(-1, new MongoDBHelper.OnTopTrackReceivedListener()
		{
			@Override
			public void onReceived(final List<YoutubeVideoModel> listTrack)
			{
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						mViewListVideo.hideIndicator();
						// Tracks are appended to existing items rather than replacing them, then
						// the whole list is refreshed.
						mAdapter.addItems(listTrack);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
	//#endregion Method(s)
}
