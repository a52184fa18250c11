/*
 * Hosts a bridge-enabled WebView inside a swipe-refresh layout, together with a progress bar and
 * full-screen video container from the inflated layout and an error container added in code. As
 * the WebViewProxy handed to its clients, it handles page start and finish by toggling the
 * progress bar, showing the WebView and recording the finished URL in its own history list. That
 * list lets canGoBack and goBack step back by reloading earlier URLs when the WebView's own back
 * stack is empty. The firstLoaded flag decides whether firstLoadView loads and whether onResume
 * resumes the WebView.
 */
package com.android.base.webview.interaction.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.base.ui.R;
import com.android.base.ui.widget.CompatSwipeRefreshLayout;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.base.webview.interaction.BridgeWebChromeClient;
import com.android.base.webview.interaction.BridgeWebView;
import com.android.base.webview.interaction.BridgeWebViewClient;
import com.android.base.webview.interaction.VideoEnableBridegWebView;
import com.android.base.webview.interaction.VideoEnabledWebChromeClient;
import com.android.base.webview.interaction.interfaces.WebViewProxy;
import com.android.base.webview.interaction.utils.WebViewUtils;
import com.android.base.webview.protocol.IProtocolHandler;
import com.youku.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebViewWrapper extends CompatSwipeRefreshLayout implements WebViewProxy, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "WebViewWrapper";

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    protected VideoEnableBridegWebView mWebView;
    private ProgressBar mProgressBar;
    private FrameLayout mErrorContainer;
    private String schemeExtra;

    /**
     * Set by loadUrl, reload and firstLoadView and cleared by releaseBrowserView; onResume resumes
     * the WebView only while it is true, and firstLoadView loads only while it is false.
     */
    protected boolean firstLoaded = false;
    /**
     * Replaced by an empty list on every loadUrl, appended in onPageFinished and trimmed by
     * goBack; its last entry is the most recently finished URL, so goBack's fallback never steps
     * back past the last explicit load.
     */
    protected List<String> urlHistories;

    public WebViewWrapper(Context context) {
        super(context);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected int getWebViewLayout() {
        return R.layout.widget_webview;
    }

    protected BridgeWebView getBridgeWebView() {
        return (BridgeWebView) findViewById(R.id.webView);
    }

    protected RelativeLayout getFullViewLayout() {
        return (RelativeLayout) findViewById(R.id.fullVideoLayout);
    }

    protected ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Each call adds a new full-size, hidden FrameLayout child and returns it; init calls it once
     * and keeps the result in mErrorContainer.
     */
    protected FrameLayout getErrorContainer() {
        FrameLayout mErrorContainer = new FrameLayout(getContext());
        addView(mErrorContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mErrorContainer.setVisibility(View.GONE);
        return mErrorContainer;
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true puts the layout's views under this layout, and the
        // findViewById lookups below depend on that, so this must come first.
        inflater.inflate(getWebViewLayout(), this, true);

        mWebView = getWebView();
        mProgressBar = getProgressBar();
        mErrorContainer = getErrorContainer();
        mProgressBar.setVisibility(GONE);

        setOnRefreshListener(this);
        initWebView();
    }

    private void initWebView() {
        // The chrome client gets this wrapper, the WebView and the full-video layout, and is kept
        // in a field so a fullscreen callback can be attached later.
        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, mWebView, getFullViewLayout());

        // 初始化webview设置
        setWebViewClient(new BridgeWebViewClient(this));
        setWebChromeClient(videoEnabledWebChromeClient);

        //获取焦点
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Below API level 17 the WebView draws in a software layer; newer levels keep the default
        // layer type.
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSetting = mWebView.getSettings();
        WebViewUtils.initSettings(getContext(), webSetting);
    }

    public void setFullscreenCallback(VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback) {
        if (videoEnabledWebChromeClient != null) {
            videoEnabledWebChromeClient.setOnToggledFullscreen(toggledFullscreenCallback);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout only starts a pull when its child cannot scroll up, so returning true
        // keeps the pull gesture from starting a refresh.
        return true;
    }

    // 重新加载ｗｅｂｖｉｅｗ的内容
    @Override
    public void onRefresh() {
        getWebView().reload();
        // The spinner is cleared at once rather than when the page finishes; load progress shows
        // on the progress bar instead.
        setRefreshing(false);
    }

    public void ensureView(View view) {
        Logger.w("ensureView: " + view);
        ensureView(mWebView, view);
        ensureView(mErrorContainer, view);
    }

    private void ensureView(View view, View toShow) {
        if (view != null) {
            // Shows the view only if it is the one asked for, so ensureView(x) leaves at most one
            // of the WebView and error container visible, and neither if x is some other view.
            view.setVisibility(view == toShow ? VISIBLE : GONE);
        }
    }

    /******************************************
     * -----|||||--- Getter && Setter---|||||----------
     ***********************************************************/

    public VideoEnableBridegWebView getWebView() {
        // Looks the WebView up once and caches it, so init can call this right after inflating.
        if (mWebView == null) {
            mWebView = (VideoEnableBridegWebView) findViewById(R.id.webView);
        }
        return mWebView;
    }

    public void setErrorView(View view) {
        if (mErrorContainer != null) {
            mErrorContainer.removeAllViews();
            mErrorContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        mWebView.setWebViewClient(webViewClient);
    }

    public void setWebChromeClient(BridgeWebChromeClient webChromeClient) {
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * 加载指定的URL
     *
     * @param url 要跳转的URL
     */
    @Override
    public void loadUrl(String url) {
        Logger.w("loadUrl: " + url);
        urlHistories = new ArrayList<>();
        mWebView.loadUrl(url);
        firstLoaded = true;
    }

    /**
     * 重新加载当前页面
     */
    @Override
    public void reload() {
        mWebView.reload();
        firstLoaded = true;
    }

    @Override
    public String execJS(String js) {
        // The script runs as a javascript: URL, so its value is not captured and this always
        // returns null.
        mWebView.loadUrl(js);
        return null;
    }

    @Override
    public void setCookie(String url, String cookie) {
        WebViewUtils.setCookie(getContext(), url, cookie);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void setUserAgent(String userAgent) {
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public String getUserAgent() {
        return mWebView.getSettings().getUserAgentString();
    }

    @Override
    public void onPageStarted(String url) {
        toggleLoading(true);
    }

    @Override
    public void onPageFinished(String url) {
        toggleLoading(false);
        // A finished page brings the WebView into view and hides the error container.
        ensureView(mWebView);
        recordHistory(url);

        mWebView.onPageFinish(url);
    }

    private void recordHistory(String url) {
        // Consecutive duplicates are skipped, so a reload, or goBack reloading the new last URL,
        // does not record it twice.
        if (!StringUtil.isNull(urlHistories)) {
            if (!StringUtil.equals(url, getLastHisotryUrl())) {
                urlHistories.add(url);
            }
        } else {
            // When StringUtil.isNull treats the list as empty, the WebView's current URL is
            // recorded instead of the url argument.
            urlHistories.add(mWebView.getUrl());
        }
    }

    @Override
    public void toggleLoading(boolean toggle) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(toggle ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoadingPercent(int percent) {
        mProgressBar.setProgress(percent);
    }

    @Override
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return mWebView != null ? mWebView.getSettings().getJavaScriptEnabled() : false;
    }

    public String getSchemeExtra() {
        return schemeExtra;
    }

    public void setSchemeExtra(String extra) {
        this.schemeExtra = extra;
    }

    public void addProtocols(IProtocolHandler iProtocol) {
        mWebView.registerProtocols(iProtocol);
    }

    public void removeProtocols(IProtocolHandler iProtocol) {
        mWebView.unRegisterProtocols(iProtocol);
    }

    public boolean canGoBack() {
        boolean isCanGoBack = false;
        if (mWebView != null) {
            isCanGoBack = mWebView.canGoBack();
            // Falls back to the wrapper's own history: with two or more recorded URLs, goBack can
            // still reload the previous one.
            if (!isCanGoBack && urlHistories.size() > 1) {
                isCanGoBack = true;
            }
        }
        return isCanGoBack;
    }

    public void goBack() {
        try {
            if (mWebView != null) {
                // Example: history [A, B, C]. If the WebView can go back it navigates natively and
                // C is dropped, leaving [A, B]. Otherwise C is dropped and B is loaded; when B
                // finishes, recordHistory sees B already last and skips it. With one entry and no
                // native back stack nothing happens.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!urlHistories.isEmpty()) {
                        urlHistories.remove(urlHistories.size() - 1);
                    }
                } else if (urlHistories.size() > 1) {
                    urlHistories.remove(urlHistories.size() - 1);
                    String url = urlHistories.get(urlHistories.size() - 1);
                    mWebView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLastHisotryUrl() {
        return StringUtil.isNull(urlHistories) ? null : urlHistories.get(urlHistories.size() - 1);
    }

    public void setContentFontSize(int fontSize) {
        // The size is stored first; 15, 20 and 30 map to text zoom 85, 100 and 120 percent, and
        // any other value is stored but leaves the zoom unchanged.
        PreferencesUtil.putValue("SHARED_KEY_FONT_SIZE", fontSize);
        if (fontSize == 15) {
            mWebView.getSettings().setTextZoom(85);
        } else if (fontSize == 20) {
            mWebView.getSettings().setTextZoom(100);
        } else if (fontSize == 30) {
            mWebView.getSettings().setTextZoom(120);
        }
    }

    public void firstLoadView() {
        if (!firstLoaded) {
            // Only the first call after creation or release loads, by passing the WebView's
            // current URL to loadUrl, which also resets the history; timers are resumed on every
            // call.
            loadUrl(getUrl());
            firstLoaded = true;
        }
        mWebView.resumeTimers();
    }

    public void onResume() {
        if (firstLoaded) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    public void onPause() {
        // In Android's WebView pauseTimers is process-wide, pausing JavaScript timers and layout
        // for every WebView, not just this one.
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    public void onDestroy() {
        releaseBrowserView();
    }

    public void releaseBrowserView() {
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.destroy();
            firstLoaded = false;
        }
    }

    /**
     * Passes each download the WebView reports to WebViewUtils.shouldDownload along with the
     * wrapper's context.
     */
    public static class DownloadListener implements android.webkit.DownloadListener{
        private WebViewWrapper mWrapper;

        public DownloadListener(WebViewWrapper wrapper) {
            this.mWrapper = wrapper;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            WebViewUtils.shouldDownload(mWrapper.getContext(), url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
