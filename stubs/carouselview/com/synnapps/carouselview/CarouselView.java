// Stand-in for CarouselView's com.synnapps.carouselview.CarouselView (library not served): a
// swipeable page view on the support ViewPager, its first and only child, whose pages come from the ViewListener.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {

    private final ViewPager mViewPager;
    private int mPageCount;
    private ViewListener mViewListener;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        mViewPager.setAdapter(new PageAdapter());
    }

    public void setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
        mViewPager.setAdapter(new PageAdapter());
    }

    /** Asks the listener for each page; there are no pages until both count and listener are set. */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewListener == null ? 0 : mPageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mViewListener.setViewForPosition(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
