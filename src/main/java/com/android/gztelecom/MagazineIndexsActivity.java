/*
 * Shows one magazine as a swipeable ViewPager: a cover, a table of contents, one web page per
 * article page, and a back cover. onCreate reads the Magazine from the intent. The onPreExecute,
 * loadMagazineDetails and onPostExecute chain then loads the full details from a disk cache or the
 * REST API off the UI thread. It flattens every channel's pages into magazinePageList, which
 * BrowserAdapter uses to size and fill the pager. A middle pager position p shows
 * magazinePageList[p-1], and the bottom-bar actions, share, comments and replies use the same
 * minus-one mapping to find the current page. The title bar and bottom bar slide in and out, each
 * storing its shown state in its view tag, and page selection, taps and fullscreen video switch
 * them.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.requestservice.util.SystemUtil;
import com.android.base.ui.BaseFragment;
import com.android.base.ui.FragmentCallback;
import com.android.base.ui.ToastHelper;
import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.base.webview.CustomerWebView;
import com.android.base.webview.interaction.VideoEnabledWebChromeClient;
import com.android.base.webview.interaction.views.WebViewWrapper;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.MagazineBackCoverHandler;
import com.android.gztelecom.controller.MagazineCoverHandler;
import com.android.gztelecom.controller.MagazineIndexsHandler;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.controller.WebBrowserClient;
import com.android.gztelecom.db.Magazine;
import com.android.gztelecom.db.MagazineChannel;
import com.android.gztelecom.db.MagazinePage;
import com.android.gztelecom.webview.GZTelecomWebViewMagazine;
import com.android.gztelecom.widget.FontPopupMenu;
import com.android.gztelecom.widget.WrapperViewPager;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.android.restapi.httpclient.api.RestApiMagazine;
import com.google.gson.Gson;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MagazineIndexsActivity extends BaseToolsActivity implements FragmentCallback {

    /**
     * Intent extra key whose value must be a Parcelable Magazine; if it is absent or unreadable,
     * onCreate shows an error toast and finishes.
     */
    public static final String EXTRA_PARAMS_MAGAZINE_ARTICLE = "EXTRA_PARAMS_MAGAZINE_ARTICLE";
    protected static float content_text_size = 20;

    private LayoutInflater layoutInflater;

    private BrowserAdapter browserAdapter;// 整个界面的视图切换界面

    @ViewById
    WrapperViewPager magazine_vpager_layout;// 杂志视图的页面列表

    private int currentIndex = 0;

    private Magazine magazine;
    /**
     * Flat list of every page of every channel in reading order, including the inserted cover and
     * back cover pages once onPostExecute runs. It is empty until then, so the pager has a count
     * of one and shows only the cover. Each load assigns a new list rather than clearing this one.
     */
    private List<MagazinePage> magazinePageList = new ArrayList<MagazinePage>();

    /**
     * Pixel sizes read in onCreate. The head height is how far the title bar slides up, the fade
     * height adds the fade image's own height so the image leaves with the bar, and the toolbar
     * height is how far the bottom bar slides down.
     */
    private int common_head_height;
    private int common_head_fade_height;
    private int common_toolbar_height;


    /**
     * Called by the web page's chrome client when a video enters or leaves fullscreen. It hides or
     * shows both bars, sets or clears the fullscreen and keep-screen-on window flags, and switches
     * between landscape and portrait.
     */
    private VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback = new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
        @Override
        public void toggledFullscreen(boolean fullscreen) {
            // Swiping is turned off while a video is fullscreen, so a horizontal drag over the
            // video does not change the page.
            magazine_vpager_layout.setSlide(!fullscreen);
            if (fullscreen) {
                showActionBar(false, false);
                toggleBottomLayout(false, false);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                // setSystemUiVisibility and its flags exist only from ICE_CREAM_SANDWICH, so older
                // devices skip this step and keep only the window flags.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                showActionBar(true, true);
                toggleBottomLayout(true, true);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTransAnimation = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        layoutInflater = LayoutInflater.from(this);

        setContentView(R.layout.activity_magazine_indexs_layout);
        setWhiteTheme();

        // A missing or unreadable extra, including a null extras bundle, is caught here and leaves
        // magazine null, which the next check turns into an error exit.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey(EXTRA_PARAMS_MAGAZINE_ARTICLE)) {
                magazine = bundle.getParcelable(EXTRA_PARAMS_MAGAZINE_ARTICLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (magazine == null) {
            Toast.makeText(this, "抱歉，加载杂志失败!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setTitle(magazine.magazineTitle);

        common_head_height = getResources().getDimensionPixelSize(R.dimen.common_head_height);
        common_toolbar_height = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        // The fade image sits below the title bar, so it must move by both heights to leave the
        // screen; with a 48 px head and a 20 px fade, the image moves 68 px.
        common_head_fade_height = common_head_height + getResources().getDimensionPixelSize(R.dimen.magazine_main_fade_height);

        browserAdapter = new BrowserAdapter();
        magazine_vpager_layout.setAdapter(browserAdapter);
        magazine_vpager_layout.setPageMarginDrawable(R.drawable.base_bottom_fade);
        // The listener moves the bars, refreshes the bottom bar's counts per page, and closes the
        // activity when the user pulls past the first page.
        magazine_vpager_layout.addOnPageChangeListener(onPageChangeListener);

        // 通过反射取得ViewPager的左右边缘效果，用于判断是否已滑到首页或末页
        try {
            Field leftEdgeField = ViewPager.class.getDeclaredField("mLeftEdge");
            Field rightEdgeField = ViewPager.class.getDeclaredField("mRightEdge");
            // getDeclaredField throws instead of returning null, so a missing field goes to the
            // catch and leaves both edges null; onPageScrolled then skips its first-page and
            // last-page checks.
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(magazine_vpager_layout);
                rightEdge = (EdgeEffect) rightEdgeField.get(magazine_vpager_layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both bars start hidden, with no animation, because the cover at position 0 shows no
        // bars; these calls also set the view tags that the toggles read later.
        showActionBar(false, false);
        toggleBottomLayout(false, false);

        onPreExecute();
    }

    /**
     * Runs on the UI thread 300 ms after onCreate calls it. It shows the index page's loading view
     * if that page exists, then starts the background load.
     */
    @UiThread(delay = 300)
    void onPreExecute() {
        // The loading view is shown only when the pager already has a primary view and the index
        // handler at position 1 has been created.
        if (browserAdapter.getCurrentView() != null) {
            if (browserAdapter.magazineIndexHandler != null) {
                browserAdapter.magazineIndexHandler.showLoadingLayout();
            }
        }

        loadMagazineDetails();
    }

    /**
     * Runs on a background thread. It first tries the disk cache, then the network, and hands the
     * result to onPostExecute on the UI thread.
     */
    @Background
    void loadMagazineDetails() {
        boolean postFlag = false;
        try {
            // The cache key includes the magazine id, so each magazine's detail JSON is stored
            // under its own entry.
            String localCache = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("magazineDetails_" + magazine.mgid);
            if (!StringUtil.isNull(localCache)) {
                Magazine detail = new Gson().fromJson(localCache, Magazine.class);
                // A cached copy is used only if it parses and has channels; in that case the
                // network request is skipped entirely.
                if (detail != null && !StringUtil.isNull(detail.channels)) {
                    magazine = detail;
                    postFlag = true;
                    onPostExecute();
                    return;
                }
            }

            String response = RestApiMagazine.getMagazineDetails(TelecomApplication.getInstance().getSessionToken(), magazine.mgid);
            // The response is cached only when it differs from what was read, so an unchanged
            // reply costs no disk write. An unchanged reply is also not parsed; this happens only
            // when the cached copy had no usable channels, and the fallback below then runs.
            if (!StringUtil.isNull(response) && !response.equals(localCache)) {
                TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(response, "magazineDetails_" + magazine.mgid);
                Magazine detail = new Gson().fromJson(response, Magazine.class);
                if (detail != null && !StringUtil.isNull(detail.channels)) {
                    magazine = detail;
                    postFlag = true;
                    onPostExecute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // postFlag makes onPostExecute run exactly once per load: after an empty response, a
        // failed parse or an exception, it still runs with the magazine that came in the intent.
        if (!postFlag) {
            onPostExecute();
        }
    }

    /**
     * Rebuilds the flat page list from magazine.channels, refreshes the cover and index handlers,
     * and tells the adapter that the page count changed.
     */
    @UiThread
    void onPostExecute() {
        // If the pager has no primary view yet, nothing is rebuilt and the list keeps its previous
        // contents.
        if (browserAdapter.getCurrentView() != null) {
            magazinePageList = new ArrayList<MagazinePage>();
            if (magazine != null && !StringUtil.isNull(magazine.channels)) {

                // The first and last channels are matched by name, and a cover or back-cover
                // channel is added only if it is missing, so a second run on the same magazine
                // does not add them again.
                if (!"封面".equals(magazine.channels.get(0).channelName)) {
                    MagazineChannel magazineChannel = new MagazineChannel("封面", "#cd0a23");
                    magazineChannel.addPage(new MagazinePage(magazine.frontCoverdiagram));
                    magazine.channels.add(0, magazineChannel);
                }

                if (!"封底".equals(magazine.channels.get(magazine.channels.size() - 1).channelName)) {
                    MagazineChannel magazineChannel = new MagazineChannel("封底", "#e37d3d");
                    magazineChannel.addPage(new MagazinePage(magazine.backCoverdiagram));
                    magazine.channels.add(magazineChannel);
                }

                if (browserAdapter.magazineIndexHandler != null) {
                    // The index page's handler receives the same channel list, including the added
                    // cover and back-cover channels, so its entries line up with the pager.
                    browserAdapter.magazineIndexHandler.setIndexsDatas(magazine.channels);
                }

                // Pages are appended channel by channel. For example, channels of 1, 2 and 1 pages
                // give 4 entries, and getCount returns 5: position 0 is the cover, 1 is the index,
                // 2 and 3 show list entries 1 and 2, and 4 is the back cover.
                for (int i = 0; i < magazine.channels.size(); i++) {
                    MagazineChannel magaChannel = magazine.channels.get(i);
                    List<MagazinePage> magazinePages = new ArrayList<>(magaChannel.contents);
                    magazinePageList.addAll(magazinePages);
                }

                if (browserAdapter.magazineCoverHandler != null) {
                    // Reloads the cover page's layout with the full details, in case position 0
                    // was created from the thinner intent copy.
                    browserAdapter.magazineCoverHandler.loadLayout(magazine);
                }

                // Sends a refresh broadcast with these fixed extras to any receiver registered for
                // this action.
                Intent intent = new Intent("ACTION_FRESH_CHANNEL");
                intent.putExtra("EXTRA_READ_COUNT", 100);
                intent.putExtra("EXTRA_CHANNEL_NAME", "magazineUnReadTotal");
                sendBroadcast(intent);

                // The pager re-reads getCount after this call, which grows it from one page to the
                // full magazine.
                browserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds each pager position on demand: position 0 is the cover, 1 is the index, the last
     * position is the back cover, and every other position is a web view for one magazine page.
     */
    public class BrowserAdapter extends PagerAdapter {

        /**
         * The view the pager last reported as primary. Lifecycle, back-key and load code use it to
         * reach the page on screen.
         */
        private View mCurrentView;
        /**
         * Handlers for positions 0 and 1, kept so onPostExecute can refresh them. They are set to
         * null when their page is destroyed, so later loads skip detached pages.
         */
        private MagazineCoverHandler magazineCoverHandler;
        private MagazineIndexsHandler magazineIndexHandler;

        public View getCurrentView() {
            return mCurrentView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            Logger.d("PagerAdapter. destroyItem: " + position);
            // Web pages release their browser view before removal. The cover and index only drop
            // their handler references, and the order of the checks means a web page never clears
            // a handler.
            if (object != null && object instanceof WebViewWrapper) {
                ((WebViewWrapper) object).releaseBrowserView();
            } else if (position == 0 && magazineCoverHandler != null) {
                magazineCoverHandler = null;
            } else if (position == 1 && magazineIndexHandler != null) {
                magazineIndexHandler = null;
            }
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // One more than the page list: the cover handler takes position 0, the index takes 1,
            // and position p shows list[p-1] up to the last position, which shows the back cover
            // instead of list[size-1].
            return magazinePageList.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            boolean result = true;
            Logger.w("isViewFromObject: " + view + " obj: " + obj);
            // OutlineContainer wraps each page view in a container, so the page object is compared
            // with the container's first child rather than with the container itself.
            if (view instanceof OutlineContainer) {
                result = ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                result = (view == obj);
            }
            return result;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            System.err.println("setPrimaryItem ViewGroup: " + position);
            // Only a change of primary view triggers work. The newly visible web page does its
            // first load and resumes at that point, so pages created off-screen do not load until
            // they are shown.
            if (mCurrentView != object) {
                mCurrentView = (View) object;

                if (MagazineIndexsActivity.this.browserAdapter.mCurrentView != null
                        && MagazineIndexsActivity.this.browserAdapter.mCurrentView instanceof WebViewWrapper) {
                    ((WebViewWrapper) MagazineIndexsActivity.this.browserAdapter.mCurrentView).firstLoadView();
                    ((WebViewWrapper) MagazineIndexsActivity.this.browserAdapter.mCurrentView).onResume();
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                View convertView = null;
                // Positions are checked in order, so position 0 or 1 wins even when the list is
                // empty and getCount()-1 is also 0.
                if (position == 0) {
                    magazineCoverHandler = new MagazineCoverHandler(MagazineIndexsActivity.this);
                    convertView = magazineCoverHandler.loadLayout(magazine);
                    convertView.setOnClickListener(MagazineIndexsActivity.this);
                } else if (position == 1) {
                    magazineIndexHandler = new MagazineIndexsHandler(MagazineIndexsActivity.this);
                    magazineIndexHandler.setOnIndexClickListiner(onIndexClickListiner);
                    // The index page reads magazine.channels at creation time; onPostExecute later
                    // pushes the completed list through setIndexsDatas.
                    convertView = magazineIndexHandler.loadLayout(magazine.channels);
                } else if (position == getCount() - 1) {
                    convertView = new MagazineBackCoverHandler(MagazineIndexsActivity.this, magazine).loadLayout(null);
                } else {
                    // Content position p maps to list index p-1. Here p is at least 2, so list[0],
                    // the inserted cover page, is never shown as a web page.
                    MagazinePage magaPage = magazinePageList.get(position - 1);

                    System.err.println("BrowserAdaper.instantiateItem: " + position + " position: " + convertView);
                    GZTelecomWebViewMagazine webViewWrapper = new GZTelecomWebViewMagazine(MagazineIndexsActivity.this);
                    webViewWrapper.setFullscreenCallback(toggledFullscreenCallback);
                    webViewWrapper.loadMagazine(magaPage);
                    // The saved font size is read from preferences, with 20 as the default, which
                    // is also the medium size in the font menu.
                    webViewWrapper.setContentFontSize(PreferencesUtil.getInt("SHARED_KEY_FONT_SIZE", 20));
                    convertView = webViewWrapper;
                    convertView.setOnClickListener(MagazineIndexsActivity.this);
                }
                container.addView(convertView);
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception, no view is added and null is returned to the pager as the page
            // object.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            Logger.d("PagerAdapter. startUpdate: " + container);
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            Logger.d("PagerAdapter. finishUpdate:  " + container);
            super.finishUpdate(container);
        }

    }

    /**
     * Finds a page's index by linear search on cPid. It returns -1 for null or for no match, and
     * callers add one to get the pager position.
     */
    private int getIndexFromPageList(MagazinePage magazinePage) {
        if (magazinePage != null) {
            for (int i = 0; i < magazinePageList.size(); i++) {
                if (magazinePageList.get(i).cPid == magazinePage.cPid) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityOprate(String what, BaseFragment baseFragment,
                                 @SuppressWarnings("rawtypes") Map data) {

    }

    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        }
        // Resumes only the visible web page; off-screen pages are resumed when setPrimaryItem
        // makes them current.
        try {
            if (browserAdapter != null && browserAdapter.mCurrentView != null
                    && browserAdapter.mCurrentView instanceof WebViewWrapper) {
                ((WebViewWrapper) browserAdapter.mCurrentView).onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Pauses the visible web page, then saves interaction and read state; any error in
            // either step is caught so onStop still completes.
            if (browserAdapter != null && browserAdapter.mCurrentView != null
                    && browserAdapter.mCurrentView instanceof WebViewWrapper) {
                ((WebViewWrapper) browserAdapter.mCurrentView).onPause();
            }

            saveInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on a web page toggle both bars together, after the base class has handled the
        // click.
        if (R.id.browser_webview == v.getId()) {
            toggleActionBar();
            toggleBottomBar();
        }
    }

    /**
     * A null tag counts as shown; toggleBottomLayout sets the tag on its first call, and onCreate
     * makes that call.
     */
    private boolean isBottomBarShow() {
        return bottom_navigation_layout.getTag() == null || (boolean) bottom_navigation_layout.getTag();
    }

    private void toggleBottomBar() {
        // The bar is shown only when its tag is explicitly false; a null or true tag hides it.
        if (bottom_navigation_layout.getTag() != null && !(boolean) bottom_navigation_layout.getTag()) {
            toggleBottomLayout(true, true);
        } else {
            toggleBottomLayout(false, true);
        }
    }

    /**
     * Hiding moves the bar down by the toolbar height with translationY and leaves it VISIBLE.
     * Work happens only when the tag is null or differs from show, so a repeat call with the same
     * state does nothing. Without animation the duration is 10 ms; otherwise ObjectAnimator's
     * default duration applies.
     */
    private void toggleBottomLayout(boolean show, boolean animation) {
        if (show) {
            bottom_navigation_layout.setVisibility(View.VISIBLE);
        }
        if (bottom_navigation_layout.getTag() == null || (boolean) bottom_navigation_layout.getTag() != show) {
            if (show) {
                bottom_navigation_layout.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(bottom_navigation_layout, "translationY", 0);
                if (!animation) {
                    anim.setDuration(10);
                }
                anim.start();
            } else {
                bottom_navigation_layout.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(bottom_navigation_layout, "translationY", common_toolbar_height);
                if (!animation) {
                    anim.setDuration(10);
                }
                anim.start();
            }
            // The tag records the state just requested, so isBottomBarShow and toggleBottomBar
            // read the new state before the slide finishes.
            bottom_navigation_layout.setTag(show);
        }
    }

    private void toggleActionBar() {
        if (common_head_titlebar.getTag() != null && !(boolean) common_head_titlebar.getTag()) {
            showActionBar(true, true);
        } else {
            showActionBar(false, true);
        }
    }

    /**
     * Slides the title bar and the fade image together, for 400 ms when animated or 10 ms
     * otherwise. Like the bottom bar, it acts only when the tag is null or differs from show.
     */
    private void showActionBar(boolean show, boolean animation) {
        Logger.w("toggleActionBarLayout: " + show);
        if (show) {
            common_head_titlebar.setVisibility(View.VISIBLE);
        }
        if (common_head_titlebar.getTag() == null || (boolean) common_head_titlebar.getTag() != show) {
            if (show) {
                TranslateAnimation animation1 = new TranslateAnimation(0, 0, -common_head_height, 0);
                animation1.setDuration(animation ? 400 : 10);
                // setFillAfter keeps the view drawn at the animation's end offset. The layout
                // position does not change, so a hidden title bar is only drawn off-screen.
                animation1.setFillAfter(true);
                common_head_titlebar.startAnimation(animation1);

                animation1 = new TranslateAnimation(0, 0, -common_head_fade_height, 0);
                animation1.setDuration(!animation ? 10 : 400);
                animation1.setFillAfter(true);
                magazine_top_fade_image.startAnimation(animation1);
            } else {
                TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, -common_head_height);
                animation1.setDuration(animation ? 400 : 10);
                animation1.setFillAfter(true);
                common_head_titlebar.startAnimation(animation1);

                animation1 = new TranslateAnimation(0, 0, 0, -common_head_fade_height);
                animation1.setDuration(!animation ? 10 : 400);
                animation1.setFillAfter(true);
                magazine_top_fade_image.startAnimation(animation1);
            }
            // The tag is the single record of the title bar's state; toggleActionBar and the touch
            // handling read it.
            common_head_titlebar.setTag(show);

        }
    }

    FontPopupMenu basePopupWindow;

    /**
     * Handles the bottom bar's buttons. The page actions work only while the bar is shown, and
     * they use the current pager position minus one to find the page.
     */
    @Click({R.id.browser_btn_reply, R.id.browser_bottom_btn_hide, R.id.browser_action_indexs,
            R.id.browser_action_praise, R.id.browser_action_favorite, R.id.browser_action_commit,
            R.id.browser_action_more})
    public void viewClick(View v) {
        if (R.id.browser_btn_reply == v.getId()) {
            // An empty reply shows a prompt and posts nothing.
            if (StringUtil.isNull(browser_edittext_reply.getText().toString())) {
                Toast.makeText(this, "说点什么吧", Toast.LENGTH_LONG).show();
            } else {
                String message = browser_edittext_reply.getText().toString();
                // The page and the text are passed in the order PostReplyTask.doInBackground
                // expects: the MagazinePage first, then the message.
                new PostReplyTask().execute(magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1), message);
            }
        } else if (R.id.browser_bottom_btn_hide == v.getId()) {
            SystemUtil.hiddenSoftInput(this, getCurrentFocus());
            commit_bottom_comment.setVisibility(View.GONE);
        } else if (R.id.browser_action_praise == v.getId() && isBottomBarShow()) {
            MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
            if (!InteractiveManager.getInstance().isMagazinePagePraised(magazinePage.cPid)) {
                InteractiveManager.getInstance().praiseMagazinePage(magazinePage);
                ((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
                magazinePage.praiseCount++;
                ((TextView) ((ViewGroup) v).getChildAt(1)).setText("" + magazinePage.praiseCount);
                Toast.makeText(this, "点赞成功:)", Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.browser_action_favorite == v.getId() && isBottomBarShow()) {
            MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
            // Adds the page to favourites only once; the icon switches to the pressed image.
            if (!InteractiveManager.getInstance().isMagazinePageFavorite(magazinePage.cPid)) {
                InteractiveManager.getInstance().addToMagazinePageFavorite(magazinePage);
                ((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_collect_small_pressed);
                Toast.makeText(this, "收藏成功:)", Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.browser_action_commit == v.getId() && isBottomBarShow()) {
            // Opens the comment list for the page. The request code is matched in onActivityResult
            // to bump the comment count.
            MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
            Intent intent = new Intent();
            intent.setClass(MagazineIndexsActivity.this, CommentActivity.class);
            intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE_ID", magazinePage.cPid);
            intent.putExtra("EXTRA_PARAMS_ARTICLE_TITLE", magazinePage.title + "的评论");
            intent.putExtra("EXTRA_PARAMS_ARTICLE_TYPE", 1);
            startActivityForResult(intent, 36873);
        } else if (R.id.browser_action_indexs == v.getId() && isBottomBarShow()) {
            // Jumps to the table of contents, which is always position 1.
            magazine_vpager_layout.setCurrentItem(1, true);
        } else if (R.id.browser_action_more == v.getId() && magazine_vpager_layout.getCurrentItem() > 1 && isBottomBarShow()) {
            if (basePopupWindow == null) {
                int height = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
                basePopupWindow = new FontPopupMenu(this, FULL_SCREEN_WIDTH, height);
                basePopupWindow.setOnCheckedChangeListener(onCheckedChangeListener);
            }
            basePopupWindow.showAsDropDown(bottom_navigation_layout, 0, 0, Gravity.TOP);
        }
    }

    @ViewById
    View bottom_navigation_layout;
    @ViewById
    View magazine_bottom_actionbar;
    @ViewById
    View magazine_top_fade_image;
    @ViewById
    View commit_bottom_comment;
    @ViewById
    View browser_btn_reply;
    @ViewById
    View browser_bottom_btn_hide;
    @ViewById
    TextView browser_edittext_reply;
    @ViewById
    ViewGroup browser_action_favorite;
    @ViewById
    View browser_action_commit;
    @ViewById
    TextView browser_action_commit_text_tips;
    @ViewById
    ViewGroup browser_action_praise;
    @ViewById
    View browser_action_indexs;

    /**
     * The argument is a font size, taken from onCheckedChanged. Pager children that are web pages,
     * or whose tag is a WebBrowserClient, are updated.
     */
    private void changeFontSize(int viewIndex) {
        // Only the children the pager currently holds are visited; pages created later take their
        // size from the stored preference in instantiateItem.
        for (int i = 0; i < magazine_vpager_layout.getChildCount(); i++) {
            View view = magazine_vpager_layout.getChildAt(i);
            if (view != null && view.getTag() != null && view.getTag() instanceof WebBrowserClient) {
                WebBrowserClient webBrowserClient = (WebBrowserClient) view.getTag();
                webBrowserClient.setContentFontSize(viewIndex);
            } else if (view instanceof WebViewWrapper) {
                ((WebViewWrapper) view).setContentFontSize(viewIndex);
            }

        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Logger.w("onCheckChange: " + group + " id: " + checkedId);
            int fontSize = 0;
            // The small, medium and large radios map to sizes 15, 20 and 30. Any other id passes 0.
            if (checkedId == R.id.font_item_one) {
                fontSize = 15;
            } else if (checkedId == R.id.font_item_two) {
                fontSize = 20;
            } else if (checkedId == R.id.font_item_three) {
                fontSize = 30;
            }
            changeFontSize(fontSize);
        }
    };

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {

        }

    };

    /**
     * Keeps the bars and the bottom bar's counts in step with the selected page, and watches the
     * edge effects to detect pulls past the first or last page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // The last-page toast; when non-null it has already been shown since the last page
        // selection, which limits it to once per page.
        Toast toast;

        @Override
        public void onPageSelected(int currentItemIndex) {
            System.err.println("onPageSelected: " + currentItemIndex);
            toast = null;
            // Clears the share menu icon; only content pages set it again below.
            setMenuDrawableResource(0);
            if (currentItemIndex == 0) {
                handHideActionbar = false;
                showActionBar(false, false);
                toggleBottomLayout(false, false);
            } else if (currentItemIndex == 1) {
                handHideActionbar = false;
                showActionBar(true, true);
                toggleBottomLayout(false, true);
            } else if (currentItemIndex < browserAdapter.getCount() - 1) {
                setMenuDrawableResource(R.drawable.btn_action_share_selector);
                // If the user hid the bars by tapping, moving to another content page keeps them
                // hidden.
                if (!handHideActionbar) {
                    showActionBar(true, true);
                    toggleBottomLayout(true, true);
                }
                // One bottom bar serves every page, so its comment count, praise state and
                // favourite state are refreshed from the page now shown.
                MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
                browser_action_commit_text_tips.setText("" + magazinePage.reViewCount);

                if (InteractiveManager.getInstance().isMagazinePagePraised(magazinePage.cPid)) {
                    browser_action_praise.setEnabled(false);
                    ((ViewGroup) browser_action_praise).getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
                } else {
                    browser_action_praise.setEnabled(true);
                    ((ViewGroup) browser_action_praise).getChildAt(0).setBackgroundResource(R.drawable.btn_yule_like_selector);
                }
                ((TextView) ((ViewGroup) browser_action_praise).getChildAt(1)).setText("" + magazinePage.praiseCount);

                if (InteractiveManager.getInstance().isMagazinePageFavorite(magazinePage.cPid)) {
                    browser_action_favorite.setEnabled(false);
                    ((ViewGroup) browser_action_favorite).getChildAt(0).setBackgroundResource(R.drawable.ico_collect_small_pressed);
                } else {
                    browser_action_favorite.setEnabled(true);
                    ((ViewGroup) browser_action_favorite).getChildAt(0).setBackgroundResource(R.drawable.btn_yule_favorite_selector);
                }
            } else {
                // Back cover: both bars slide away, and the tap flag is reset like it is on the
                // cover and index.
                handHideActionbar = false;
                showActionBar(false, true);
                toggleBottomLayout(false, true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int arg2) {
            Logger.w("Magazine.onPageScrolled: " + positionOffset + " float: " + positionOffset + " arg2: " + arg2);
            // An unfinished left edge effect means the user pulled past position 0, which closes
            // the activity.
            if (leftEdge != null && !leftEdge.isFinished()) {
                finish();
            } else if (rightEdge != null && !rightEdge.isFinished() && toast == null) {
                toast = Toast.makeText(MagazineIndexsActivity.this, "已经是最后一页了!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Handles taps on the table of contents. The tapped view's tag decides the target: a channel
     * tag or a page tag.
     */
    private MagazineIndexsHandler.OnIndexClickListiner onIndexClickListiner = new MagazineIndexsHandler.OnIndexClickListiner() {

        @Override
        public void onRetryClick() {

        }

        @Override
        public void onIndexClick(View v, int position) {
            if (v.getTag() != null) {
                // Only the cover and back-cover channels navigate; tapping any other channel does
                // nothing.
                if (v.getTag() instanceof MagazineChannel) {
                    MagazineChannel magazineChannel = (MagazineChannel) v.getTag();
                    if ("封面".equals(magazineChannel.channelName)) {
                        magazine_vpager_layout.setCurrentItem(0, true);
                    } else if ("封底".equals(magazineChannel.channelName)) {
                        // Position size+2 is past the last position, which is size; ViewPager
                        // clamps it to the back cover and jumps there without animation.
                        magazine_vpager_layout.setCurrentItem(magazinePageList.size() + 2, false);
                    }
                } else if (v.getTag() instanceof MagazinePage) {
                    MagazinePage magazinePage = (MagazinePage) v.getTag();
                    int index = getIndexFromPageList(magazinePage);
                    if (index >= 0) {
                        // A list index becomes a pager position by adding one. For example, list
                        // entry 2 opens position 3.
                        magazine_vpager_layout.setCurrentItem(index + 1, true);
                    }
                }
            }
        }
    };

    /**
     * Set true when a tap toggles the bars. While it is true, selecting a content page leaves the
     * bars as they are, and the cover, index and back cover reset it.
     */
    private boolean handHideActionbar = false;

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        private float initY;
        private float initX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                initX = event.getX();
                initY = event.getY();
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                if (initY == 0) {
                    initY = event.getY();
                }
                if (initX == 0) {
                    initX = event.getX();
                }
                int distance = (int) (initY - event.getY());
                int distanceX = (int) (initX - event.getX());
                float mLastY = v.getScrollY();
                System.err.println("distance: " + distance + " initY : " + initY + " currY: " + event.getY() + " scrollY: "
                        + v.getScrollY() + " less: " + (distance >= (common_head_height / 2)) + "  layout_height: "
                        + (-common_head_height) + " mLastY: " + mLastY);

                if (v.getScrollY() > 0 && distance >= 20 && (boolean) common_head_titlebar.getTag()
                        || distance > -20 && mLastY < v.getHeight() - common_head_height && !(boolean) common_head_titlebar.getTag()) {
                }
                if (distanceX > 50
                        && islastPageTipsTime < System.currentTimeMillis() - 3000
                        && magazine_vpager_layout.getCurrentItem() == browserAdapter.getCount() - 1) {
                    islastPageTipsTime = System.currentTimeMillis();
                    Toast.makeText(MagazineIndexsActivity.this, "已经是最后一页了!", Toast.LENGTH_SHORT).show();
                }
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                if (Math.abs(initY - event.getY()) < 10 && Math.abs(initX - event.getX()) < 10) {
                    handHideActionbar = true;
                    toggleActionBar();
                    toggleBottomBar();
                }
            }
            return false;
        }

    };

    /**
     * Posts a reply for one page. It expects a MagazinePage and a String as the two execute
     * arguments, and shows a wait dialog while the request runs.
     */
    private class PostReplyTask extends AsyncTask<Object, Integer, Boolean> {
        private MagazinePage replyPage;

        @Override
        protected void onPreExecute() {
            // The reply button stays disabled until the task finishes or is cancelled, which
            // blocks a second submit.
            browser_btn_reply.setEnabled(false);
            SystemUtil.hiddenSoftInput(MagazineIndexsActivity.this, getCurrentFocus());
            getWaitDialog().setMessage("提交回复中...").show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                MagazinePage magazinePage = (MagazinePage) params[0];
                replyPage = magazinePage;
                String result = RestApiInteractive.createComment(TelecomApplication.getInstance().getSessionToken(), magazinePage.cPid, 0L, (String) params[1]);
                // Success is judged by the response text containing the success word. Any other
                // text, an empty response or an exception returns null, which onPostExecute treats
                // as failure.
                if (!StringUtil.isNull(result) && result.indexOf("成功") >= 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                // Only the local count is raised; the number on the bottom bar updates the next
                // time this page is selected.
                replyPage.reViewCount++;
                getWaitDialog().setMessage("回复成功").show();
            } else {
                getWaitDialog().setMessage("抱歉，回复失败").show();
            }

            browser_btn_reply.setEnabled(true);

            // The result message stays visible for 500 ms before the dialog is dismissed.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWaitDialog().dismiss();
                }
            }, 500);
        }

        @Override
        protected void onCancelled() {
            browser_btn_reply.setEnabled(true);
            getWaitDialog().dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.w("onActivityResult.requestCode: " + requestCode + " resultCode:  " + resultCode + " rows: " + data);
        // This request code is the one viewClick passes when opening CommentActivity. On
        // RESULT_OK, the current page's comment count goes up by one on screen.
        if (requestCode == 36873 && resultCode == Activity.RESULT_OK) {
            MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
            magazinePage.reViewCount++;
            browser_action_commit_text_tips.setText("" + magazinePage.reViewCount);
        }
    }

    CustomerWebView.TBListener tbListener = new CustomerWebView.TBListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handHideActionbar = true;
            toggleActionBar();
            toggleBottomBar();
            return false;
        }

        @Override
        public void reachWebViewEnd(CustomerWebView webView) {
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private long islastPageTipsTime = 0;// 上次提示已经是最后一页的时间

    @Override
    public void onHomeClick(View v) {
        finish();
    }

    /**
     * Writes interaction and read state on a new thread so onStop does not wait on disk I/O; each
     * call starts its own thread.
     */
    private void saveInstance() {
        try {
            new Thread() {
                public void run() {
                    DiskLruCacheManager diskLruCacheManager = TelecomApplication.getInstance().getDiskLruCacheManager();
                    InteractiveManager.getInstance().storeToCache(diskLruCacheManager);
                    ReadArticleManager.getInstance().saveToCache(diskLruCacheManager);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuClick(View v) {
        // Sharing applies only to content pages, positions 2 and up, and only when the page has a
        // view URL.
        if (magazine_vpager_layout.getCurrentItem() >= 2) {
            MagazinePage magazinePage = magazinePageList.get(magazine_vpager_layout.getCurrentItem() - 1);
            if (magazinePage != null && !StringUtil.isNull(magazinePage.viewUrl)) {
                UMWeb web = new UMWeb(magazinePage.viewUrl);
                web.setTitle(magazinePage.title);
                web.setDescription("我分享了一篇文章给你，快来看看吧");

                // Shares the page as a web link with a fixed text, offering WeChat as the only
                // target; the callback shows a centred tip on success or error.
                new ShareAction(this).withMedia(web).withText("我分享了一篇文章给你，快来看看吧").setDisplayList(SHARE_MEDIA.WEIXIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastHelper.showCenterTips(MagazineIndexsActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastHelper.showCenterTips(MagazineIndexsActivity.this, "分享失败");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).open();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the visible web page's history; the default back action runs
        // only when that page cannot go back.
        if (browserAdapter != null && browserAdapter.mCurrentView != null
                && browserAdapter.mCurrentView instanceof WebViewWrapper
                && ((WebViewWrapper) browserAdapter.mCurrentView).canGoBack()) {
            ((WebViewWrapper) browserAdapter.mCurrentView).goBack();
        } else {
            super.onBackPressed();
        }
    }

}
