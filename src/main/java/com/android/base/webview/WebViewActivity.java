/*
 * An activity that hosts a WebViewWrapper and loads the URL and title passed in its launching
 * Intent. onCreate calls the steps in a set order: handleIntent reads the extras, setContentView
 * inflates the layout, initComponent builds the wrapper, upload controller and bridge clients, and
 * loadWebView starts loading. Finished pages and received titles both pass through setTitle. It
 * shows the site's title only when the extra allows it and the title is not part of the current
 * URL; otherwise it shows the Intent title. Lifecycle callbacks pause, resume and destroy the
 * WebView through WebViewUtils, and the Back key steps back through WebView history first.
 */
package com.android.base.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.base.ui.BaseActivity;
import com.android.base.ui.R;
import com.android.base.ui.widget.AlwaysMarqueeTextView;
import com.android.base.util.Logger;
import com.android.base.webview.interaction.BridgeWebChromeClient;
import com.android.base.webview.interaction.BridgeWebViewClient;
import com.android.base.webview.interaction.interfaces.WebViewBrowser;
import com.android.base.webview.interaction.utils.UploadController;
import com.android.base.webview.interaction.utils.UploadHandler;
import com.android.base.webview.interaction.utils.WebViewUtils;
import com.android.base.webview.interaction.views.WebViewWrapper;
import com.android.base.webview.protocol.IProtocolHandler;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements WebViewBrowser {
    private static final String TAG = "WebViewActivity";
    /**
     * Request code passed to UploadController together with the chooser title below.
     */
    public static final int UPLOAD_FILE_REQUEST_CODE = 0x2015;
    public static final String UPLOAD_FILE_CHOOSE_TITLE = "上传文件";
    public static final String KEY_EXTRA_URL = "KEY_EXTRA_URL";
    public static final String KEY_EXTRA_TITLE = "KEY_EXTRA_TITLE";
    public static final String KEY_EXTRA_SHARE_CONTENT = "KEY_EXTRA_SHARE_CONTENT";
    public static final String KEY_EXTRA_MODULE = "KEY_EXTRA_MODULE";
    public static final String KEY_EXTRA_SET_TITLE_FROM_SITE = "KEY_EXTRA_SET_TITLE_FROM_SITE";

    protected String url;
    protected String title;
    protected String fromModule;
    protected boolean isSetTitleFromSite;

    protected RelativeLayout mWebViewContainer;
    protected Map<String, String> header = new HashMap<>();
    protected IProtocolHandler iProtocolHandler;
    protected WebViewWrapper mWebViewWrapper;
    protected UploadController mUploadController;
    protected BridgeWebViewClient mWebViewClient;
    protected BridgeWebChromeClient mWebChromeClient;
    protected AlwaysMarqueeTextView webview_title_txt;

    protected void initComponent() {
        webview_title_txt = (AlwaysMarqueeTextView) findViewById(R.id.webview_title_txt);
        mWebViewWrapper = new WebViewWrapper(this);

        mWebViewContainer = (RelativeLayout) findViewById(
                R.id.webview_container);
        // -1 is MATCH_PARENT, so the wrapper fills the container in both directions.
        mWebViewContainer.addView(mWebViewWrapper, -1, -1);

        //reset WebView
        WebViewUtils.resetWebView(mWebViewWrapper.getWebView());
        // A controller that already exists is reset rather than replaced when initComponent runs
        // again.
        if (mUploadController == null) {
            mUploadController = new UploadController(this, UPLOAD_FILE_REQUEST_CODE, UPLOAD_FILE_CHOOSE_TITLE);
        } else {
            mUploadController.reset();
        }
        mWebViewClient = new BridgeWebViewClient(mWebViewWrapper) {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.w("onPageFinished: " + view + " url: " + url);
                super.onPageFinished(view, url);
                // When loading finishes, the title is chosen again from the page title and the
                // refresh indicator is cleared.
                setTitle(view.getTitle());
                toggleRefresh(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of calling super; the refresh indicator
                // is stopped so it does not spin forever.
                handler.cancel();
                toggleRefresh(false);
            }
        };
        mWebChromeClient = new BridgeWebChromeClient(mWebViewWrapper) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            // This method has no @Override. It takes the same upload path as the three-argument
            // form but has no capture value.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadController.openFileChooser(uploadFile, UploadHandler.generateParams(acceptType));
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                        String capture) {
                mUploadController.openFileChooser(uploadFile, UploadHandler.generateParams(acceptType, capture));
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadController.openFileChooser(filePathCallback, UploadHandler.generateParams(fileChooserParams));
                // Returning true tells WebView that the result will be delivered through
                // filePathCallback, which UploadController now holds.
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When the page asks to close its window, the whole activity finishes.
                finish();
            }
        };
        mWebViewWrapper.setWebViewClient(mWebViewClient);
        mWebViewWrapper.setWebChromeClient(mWebChromeClient);
    }

    protected void loadWebView() {
        // A null or empty url skips loading, but the Intent title is still applied.
        if (!TextUtils.isEmpty(url)) {
            Logger.e(TAG, "load url: " + url);
            mWebViewWrapper.loadUrl(url);
        } else {
            Logger.e(TAG, "url is empty!!!");
        }
        setTitle(title);
    }

    protected void setTitle(String title) {
        // The fallback this.title is the Intent title, which handleIntent turns into "" when it is
        // absent.
        if (isSetTitleFromSite && isValidTitle(title)) {
            webview_title_txt.setText(title);
        } else {
            webview_title_txt.setText(this.title);
        }
    }

    protected boolean isValidTitle(String title) {
        String url = null;

        WebBackForwardList list = null;
        try {
            // Any exception from copying the history is logged and treated as having no current
            // URL.
            list = mWebViewWrapper.getWebView().copyBackForwardList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && list.getCurrentItem() != null && list.getSize() > 0) {
            url = list.getCurrentItem().getUrl();
        }
        // Rejects a missing URL or empty title, and any title found inside the URL when both are
        // lowercased. For example, a URL ending in "/help" with the title "Help" is rejected, so
        // the Intent title is shown instead.
        return !(url == null || TextUtils.isEmpty(title))
                && !url.toLowerCase().contains(title.toLowerCase());
    }

    protected int getContentLayout() {
        return R.layout.activity_webview_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // The order matters: the fields must be read before initComponent, initComponent needs the
        // inflated views from findViewById, and loadWebView needs the wrapper it creates.
        setContentView(getContentLayout());
        initComponent();
        loadWebView();
    }

    protected void handleIntent(Intent intent) {
        url = intent.getStringExtra(KEY_EXTRA_URL);
        fromModule = intent.getStringExtra(KEY_EXTRA_MODULE);
        // Defaults to true, so site titles are shown unless the caller turns this off.
        isSetTitleFromSite = intent.getBooleanExtra(KEY_EXTRA_SET_TITLE_FROM_SITE, true);
        title = intent.getStringExtra(KEY_EXTRA_TITLE);
        title = (title == null) ? "" : title;
    }

    void goBackWithStatics(String para) {
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.webview_setting_back) {
            onBackPressed();
        }
    }

    @Override
    public void setBrowserTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showMore() {
    }

    @Override
    public void hideMore() {
        // Hides the more button; showMore leaves it unchanged.
        findViewById(R.id.webview_setting_more).setVisibility(View.GONE);
    }

    @Override
    public void browser() {
    }

    @Override
    public void toggleRefresh(boolean toggle) {
        // true shows the indicator and reloads the page; false only hides the indicator.
        if (toggle) {
            mWebViewWrapper.setRefreshing(true);
            mWebViewWrapper.reload();
        } else {
            mWebViewWrapper.setRefreshing(false);
        }
    }

    @Override
    public String copyLink() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setUserAgent(String userAgent) {
        mWebViewWrapper.setUserAgent(userAgent);
    }

    @Override
    protected void onResume() {
        // The WebView is resumed before super.onResume, and in onPause it is paused before
        // super.onPause.
        WebViewUtils.resumeWebView(mWebViewWrapper.getWebView());
        super.onResume();
    }

    @Override
    protected void onPause() {
        WebViewUtils.pauseWebView(mWebViewWrapper.getWebView());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wrapper is destroyed after the superclass has finished its own teardown.
        WebViewUtils.destroyWebView(mWebViewWrapper);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first press with history (repeat count 0), Back goes back one page and consumes
        // the key. Held repeats, or no history, call goBackWithStatics("2") and then the
        // superclass handling.
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The null check keeps a key press from failing before initComponent has created
                // the wrapper.
                if (mWebViewWrapper != null && this.mWebViewWrapper.getWebView().canGoBackOrForward(-1)) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (event.getRepeatCount() == 0) {
                            this.mWebViewWrapper.getWebView().goBackOrForward(-1);
                            returnValue = true;
                            break;
                        }
                    }
                }
                goBackWithStatics("2");
                // falls through to the default handling
            default:
                returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Back presses reach goBackWithStatics with "1", while the key path above uses "2"; the
        // method body is empty here.
        goBackWithStatics("1");
        super.onBackPressed();
    }

}
