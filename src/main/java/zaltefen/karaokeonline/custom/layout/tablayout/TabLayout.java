package zaltefen.karaokeonline.custom.layout.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab bar whose tabs are built from the pages of the set ViewPager.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    private ViewPager mViewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * One tab per page titled by the adapter's page title; tab and page selection follow each other.
     */
    public void init() {
        setupWithViewPager(mViewPager);
    }
}
