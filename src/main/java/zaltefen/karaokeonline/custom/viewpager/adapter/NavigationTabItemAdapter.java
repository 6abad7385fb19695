package zaltefen.karaokeonline.custom.viewpager.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.screen.fragment.main.HomeFragment;
import zaltefen.karaokeonline.screen.fragment.main.RecordFragment;
import zaltefen.karaokeonline.screen.fragment.main.SettingFragment;

/**
 * Pager adapter holding one fragment instance per tab; getItem returns that same live instance.
 */
public class NavigationTabItemAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public NavigationTabItemAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public NavigationTabItemAdapter setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * The main screen tabs: Home, Record, Setting.
     */
    public NavigationTabItemAdapter init() {
        addTab(new HomeFragment(), mContext.getString(R.string.text_home));
        addTab(new RecordFragment(), mContext.getString(R.string.text_record));
        addTab(new SettingFragment(), mContext.getString(R.string.text_setting));
        return this;
    }

    /**
     * Tabs from a string array of fragment class names and a string array of titles of the same
     * length; arguments (may be null) are given to every fragment.
     */
    public NavigationTabItemAdapter init(int classNamesArrayRes, Bundle arguments, int titlesArrayRes) {
        String[] classNames = mContext.getResources().getStringArray(classNamesArrayRes);
        String[] titles = mContext.getResources().getStringArray(titlesArrayRes);
        for (int i = 0; i < classNames.length; i++) {
            addTab(Fragment.instantiate(mContext, classNames[i], arguments == null ? null : new Bundle(arguments)), titles[i]);
        }
        return this;
    }

    private void addTab(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * A fragment restored by the FragmentManager is shown instead of the cached one, so it
     * replaces it in the cache.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
