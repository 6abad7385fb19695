/*
 * Base for fragments. A subclass sets mLayoutId before the view is created, onCreateView inflates
 * and binds it, and onViewCreated runs initVariable, initViewComponent and initEvent in that
 * order. onViewCreated then calls loadAd for non-premium users. initEvent registers
 * onPremiumUpgrade for premium-upgrade events.
 */
package zaltefen.karaokeonline.screen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.reactive.ObservableRX;

public abstract class BaseFragment extends Fragment
{
	//#region Accessor(s)
	protected int mLayoutId;
	protected String mScreenName = "";

	public String getScreenName()
	{
		return this.mScreenName;
	}
	//#endregion Accessor(s)

	//#region Override Method(s)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// mLayoutId must hold a valid layout id before this runs; its default of zero makes
		// inflation fail.
		View view = inflater.inflate(this.mLayoutId, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Does not call super, so nothing is written to outState here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.initialize();
		// loadAd is an empty hook in this class; only subclasses that override it load anything.
		if (!Global.isPremium)
		{
			this.loadAd();
		}
	}
	//#endregion Override Method(s)

	//#region Method(s)
	public void loadAd()
	{

	}

	protected void initialize()
	{
		this.initVariable();
		this.initViewComponent();
		this.initEvent();
	}

	protected void initEvent()
	{
		// Every emission on this id calls onPremiumUpgrade, whether or not the upgrade succeeded.
		ObservableRX.addObservable(R.id.on_upgrade_premium, new io.reactivex.functions.Consumer<Boolean>()
		{
			@Override
			public void accept(Boolean isUpgradeSuccess)
			{
				onPremiumUpgrade();
			}
		}, false);
	}

	protected abstract void initVariable();
	protected abstract void initViewComponent();
	protected abstract void onPremiumUpgrade();
	//#endregion Method(s)
}
