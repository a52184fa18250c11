/*
 * Builds a two-tab ranking screen: a row of navigation items sits above a ViewPager, and an
 * indicator view slides under the selected tab. initTabsNavigation runs from onActivityCreated. It
 * fills categories, adds one equally weighted navigation item per category and sizes the indicator
 * to one tab's width. It then swaps in a custom scroller and attaches the adapter and page
 * listener. Tapping a tab switches the pager page without smooth scrolling. The page listener then
 * animates the indicator from startLeft to the new tab's left edge and keeps that edge as the next
 * start. Each page is a list built by ArticleRankListAdapter from its category's index.
 */
package com.android.gztelecom.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.android.base.ui.BaseFragment;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.gztelecom.ActionBarController;
import com.android.gztelecom.R;
import com.android.gztelecom.adapter.ArticleRankListAdapter;
import com.android.gztelecom.model.Category;
import com.android.gztelecom.widget.NavigationItemLayout;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class TopicRankFragment extends BaseFragment implements ActionBarController {

    @ViewInject(id = R.id.rank_navigation_layout)
    private LinearLayout navigation_layout;

    @ViewInject(id = R.id.rank_tabpager_indicator)
    private View tabpager_indicator;

    @ViewInject(id = R.id.rank_vpager_layout)
    private ViewPager rank_vpager_layout;
    private RankPagerAdapter rankPagerAdapter;

    /**
     * Pixel width of one tab, used both as the indicator's width and as the distance the indicator
     * moves per page.
     */
    private int indicator_width;
    /**
     * Offset the indicator was last animated to; it starts at 0 and is the start point of the next
     * animation.
     */
    private int startLeft;
    /**
     * Read by the adapter's getCount and instantiateItem, so it is filled before setAdapter is
     * called.
     */
    private Category[] categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call appends another full set of navigation items to navigation_layout, so this
        // runs once per activity creation.
        initTabsNavigation();
    }

    @SuppressLint("ResourceAsColor")
    private void initTabsNavigation() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenW = metrics.widthPixels;
        categories = new Category[]{
                new Category(1, null, "单位排行榜", null),
                new Category(2, null, "个人排行榜", null),
        };
        int index;
        for (index = 0; index < categories.length; index++) {
            final Category channel = categories[index];

            final NavigationItemLayout navigationItemLayout = new NavigationItemLayout(getActivity(), R.layout.rank_navigation_item);

            navigationItemLayout.setTitle(channel.getTitle());
            navigationItemLayout.setCoverResource(0);
            navigationItemLayout.setId(index + 1);
            // The tag carries the page index that onNavItemClickListener reads back to choose the
            // pager page.
            navigationItemLayout.setTag(Integer.valueOf(index));
            navigationItemLayout.setOnClickListener(onNavItemClickListener);
            // Equal weights of 1.0 split the row's width evenly among the tabs.
            navigation_layout.addView(navigationItemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            if (index == 0) {
                // At this point the pager has no adapter and is at page 0, so the listener finds
                // the page already current and does not change it.
                navigationItemLayout.performClick();
            }
        }
        // Example: on a 1080-pixel-wide screen with two categories, each tab and the indicator are
        // 540 pixels wide.
        indicator_width = screenW / categories.length;
        tabpager_indicator.getLayoutParams().width = indicator_width;

        initViewPagerScroll();
        rankPagerAdapter = new RankPagerAdapter();
        rank_vpager_layout.setAdapter(rankPagerAdapter);
        rank_vpager_layout.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Both branches reduce to one rule: the page changes only when the tapped item's index differs
     * from the pager's current item.
     */
    private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {
        private View previousView;

        @Override
        public void onClick(final View currentView) {
            int currentItem = (Integer) currentView.getTag();
            boolean isChangePage = true;
            if (previousView != null && previousView == currentView && rank_vpager_layout.getCurrentItem() == currentItem) {
                isChangePage = false;
            } else {
                if (rank_vpager_layout.getCurrentItem() == currentItem) {
                    isChangePage = false;
                }
            }
            if (isChangePage) {
                // Passing false jumps straight to the page; onPageSelected still fires and moves
                // the indicator.
                rank_vpager_layout.setCurrentItem(currentItem, false);
            }
        }
    };

    /**
     * setFillAfter keeps the view at its end offset after the 200 ms run, but its laid-out
     * position never moves. Both coordinates are therefore offsets from that original spot, which
     * is why startLeft is tracked.
     */
    protected void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * Supplies one page per category, creating each page's view in instantiateItem; saveState
     * returns null, so the adapter contributes no saved state.
     */
    public class RankPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            Logger.d("RankPagerAdapter. destroyItem: " + position);
        }

        @Override
        public void finishUpdate(View container) {
            Logger.d("RankPagerAdapter. finishUpdate:  " + container);
        }

        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View layout = null;
            try {
                Logger.d("RankPagerAdapter.instantiateItem:  " + position + " pagerAdapter: ");

                // Builds the category's list view and inserts it at child index 0 of the pager.
                layout = new ArticleRankListAdapter(getActivity(), categories[position].index).loadXListView(null);
                ((ViewPager) container).addView(layout, 0);

            } catch (Exception e) {

                e.printStackTrace();
                // On any failure no page is added and null is returned as the page key.
                layout = null;

            }
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            Logger.d("RankPagerAdapter. isViewFromObject : " + view + " arg1: " + arg1);
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its view.
            return view == arg1;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            Logger.d("RankPagerAdapter. restoreState");
        }

        @Override
        public Parcelable saveState() {
            Logger.d("RankPagerAdapter. saveState");
            return null;
        }

        @Override
        public void startUpdate(View container) {
            Logger.d("RankPagerAdapter. startUpdate: " + container);
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        private Object[] previous_button = null;
        private int previous_page = -1;

        @Override
        public void onPageScrolled(int paramInt1, float paramFloat,
                                   int paramInt2) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger.d("onPageChangeListener.onPageSelected: " + position);
            // Example with 540-pixel tabs: moving from page 0 to page 1 animates from 0 to 540,
            // and startLeft becomes 540.
            moveFrontBg(tabpager_indicator, startLeft, indicator_width * position, 0, 0);
            startLeft = indicator_width * position;

            if (position == 1) {
                // Retains up to three pages on each side of the current one, which with two
                // categories keeps both pages alive.
                rank_vpager_layout.setOffscreenPageLimit(3);
            }

            previous_page = position;
        }

        @Override
        public void onPageScrollStateChanged(int paramInt) {
        }
    };

    /**
     * 设置ViewPager的滚动速度，控制切换卡片的效果
     */
    private void initViewPagerScroll() {
        // Replaces the pager's private mScroller field through reflection; if the field is missing
        // or cannot be set, the exception is ignored and the default scroller stays.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(rank_vpager_layout.getContext());
            mScroller.set(rank_vpager_layout, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onResume() {
        // Any exception from the superclass's onResume is printed and swallowed rather than
        // propagated.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public boolean onBackPressed() {
        System.err.println("TodayNewsFragment.onBackPressed");
        // Hands the back action to the host callbacks, and returning true marks the press as
        // handled.
        getCallbacks().onActivityOprate("back", this, null);
        return true;
    }

    @Override
    public void onHomeClick(View view) {

    }

    @Override
    public void onMenuClick(View view) {

    }

    @Override
    public void refreshActionBar() {
        // Nothing is done while the fragment is detached from an activity.
        if (getActivity() == null) {
            return;
        }

    }
}
