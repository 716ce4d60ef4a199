/*
 * Pages through the activity's fixed pages array of ImageViews. Each page's view is added to the
 * ViewPager when it is instantiated and removed by index when it is destroyed, and the view itself
 * serves as the page key.
 */
package com.velravik.ipc;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class HelpPagerAdapter extends PagerAdapter {
    final HelpActivity activity;

    HelpPagerAdapter(HelpActivity activity2) {
        this.activity = activity2;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(this.activity.pages[position]);
    }

    public final int getCount() {
        return this.activity.pages.length;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        ImageView page = this.activity.pages[position];
        ((ViewPager) container).addView(page);
        return page;
    }

    public final boolean isViewFromObject(View arg0, Object arg1) {
        // This identity check works because instantiateItem returns the ImageView itself as the
        // key object.
        return arg0 == arg1;
    }
}
