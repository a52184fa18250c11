/*
 * Shows a web page in a WebView screen built on a base web-view activity, and adds a JavaScript
 * bridge, a custom URL-scheme handler and a bottom "more" menu for opening the page in a browser,
 * copying the link or refreshing. The static launch overloads pack the URL, title, module,
 * title-from-site flag and optional cookie into an Intent for the base class to read in
 * handleIntent. initComponent registers the bridge interfaces and scheme actions on the shared
 * mWebViewWrapper, and the lifecycle callbacks resume, pause and destroy that same WebView. The
 * back key steps through WebView history before leaving the screen.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.base.ui.ToastHelper;
import com.android.base.webview.interaction.interfaces.jsbridge.ApiBridge;
import com.android.base.webview.interaction.interfaces.jsbridge.JsBridgeBrowser;
import com.android.base.webview.interaction.utils.WebViewUtils;
import com.android.base.webview.protocol.JSBProtocolHandler;
import com.android.base.webview.protocol.SchemaProtocolHandler;
import com.android.gztelecom.utils.WanjuUtils;
import com.android.gztelecom.view.DialogFacotry;
import com.android.gztelecom.webview.GZTelecomJSBProtocolHandler;
import com.android.gztelecom.webview.GZTelecomSchemaProtocolHandler;
import com.android.gztelecom.webview.api.JsBridgeSNS;
import com.android.gztelecom.webview.api.WebAction;
import com.youku.base.db.NotNull;
import com.youku.base.util.StringUtil;
import com.youku.libumeng.THIRD_TYPE;
import com.youku.libumeng.share.ShareCallback;

import java.util.HashMap;
import java.util.Map;

public class InteractionWebViewActivity extends com.android.base.webview.WebViewActivity  {
    public static final String KEY_EXTRA_SHARE_CONTENT = "KEY_EXTRA_SHARE_CONTENT";
    public static final String KEY_EXTRA_COOKIE = "KEY_EXTRA_COOKIE";
    private static final String TAG = "InteractionWebViewActivity";
    protected Map<String, String> header = new HashMap<String, String>();

    /**
     * Set in onCreate and used by copyLink, so copyLink needs onCreate to have run first.
     */
    protected ClipboardManager myClipboard;
    protected ClipData myClip;

    /**
     * Holds the most recently shown bottom dialog so that the menu actions can dismiss it; it
     * stays null until showMoreDialog first runs.
     */
    private Dialog moreDialog;

    /**
     * These convenience overloads pass no title and no module, and take the title from the site.
     */
    public static void launch(Context activity, @NotNull String url){
        launch(activity, url, null, null, true,null);
    }
    public static void launch(Context activity, @NotNull String url, @Nullable String cookie){
        launch(activity, url, null, null, true,cookie);
    }
    public static void launch(Activity activity, @NotNull String url, @Nullable String title){
        launch(activity, url, title, null, true,null);
    }
    /**
     * A module or cookie that StringUtil.isNull rejects is left out of the Intent, so the receiver
     * sees no extra rather than an empty one.
     */
    public static void launch(Context context, @NotNull String url, @Nullable String title, String fromModule, boolean setTitleFromSite, @Nullable String cookie){
        Intent intent = new Intent(context, InteractionWebViewActivity.class);
        intent.putExtra("KEY_EXTRA_URL", url);
        intent.putExtra("KEY_EXTRA_TITLE", title);
        if(!StringUtil.isNull(fromModule)){
            intent.putExtra("KEY_EXTRA_MODULE", fromModule);
        }
        intent.putExtra("KEY_EXTRA_SET_TITLE_FROM_SITE", setTitleFromSite);
        if(!StringUtil.isNull(cookie)){
            intent.putExtra(KEY_EXTRA_COOKIE, cookie);
        }
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android refuses to start it.
        if(!(context instanceof  Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_webview_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        setUserAgent(WebViewUtils.getInteractionUserAgent(this," iwanju/"));
        // Calls from page script are dispatched to the three registered bridge interfaces, while
        // scheme URLs go to WebAction; both handlers are added to the same wrapper.
        JSBProtocolHandler jsbHandler = new GZTelecomJSBProtocolHandler(mWebViewWrapper);
        jsbHandler.registerInterface(new ApiBridge());
        jsbHandler.registerInterface(new JsBridgeSNS(this));
        jsbHandler.registerInterface(new JsBridgeBrowser(this));
        mWebViewWrapper.addProtocols(jsbHandler);
        SchemaProtocolHandler wjHandler = new GZTelecomSchemaProtocolHandler();
        wjHandler.registerAction(new WebAction(this));
        mWebViewWrapper.addProtocols(wjHandler);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if(intent.hasExtra(KEY_EXTRA_COOKIE)){
            intent.getStringExtra(KEY_EXTRA_COOKIE);
        }
    }


    /**
     * Each call inflates a fresh view and overwrites moreDialog, so only the latest dialog can
     * later be dismissed by closeMoreDialog.
     */
    public void showMoreDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.webview_more_item_dialog, null);
        moreDialog = DialogFacotry.createBottomDialog(this, view);
        moreDialog.show();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.webview_setting_more:
                showMoreDialog();
                break;
            case R.id.webview_setting_back:
                onBackPressed();
                break;
            case R.id.webview_more_browser:
                browser();
                break;
            case R.id.webview_more_copy:
                copyLink();
                closeMoreDialog();
                break;
            case R.id.webview_more_refresh:
                // The refresh indicator is switched on, and the dialog closed, before the reload
                // starts.
                toggleRefresh(true);
                mWebViewWrapper.reload();
                break;
        }
    }

    private void closeMoreDialog() {
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }


    @Override
    public void showMore() {
        closeMoreDialog();
        findViewById(R.id.webview_setting_more).setVisibility(View.VISIBLE);
    }

    /**
     * 设置刷新
     */
    @Override
    public void toggleRefresh(boolean flag) {
        if (flag) {
            mWebViewWrapper.setRefreshing(true);
        } else {
            mWebViewWrapper.setRefreshing(false);
        }
        closeMoreDialog();
    }

    @Override
    public void hideMore() {
        closeMoreDialog();
        findViewById(R.id.webview_setting_more).setVisibility(View.GONE);
    }

    /**
     * 在浏览器中打开
     */
    @Override
    public void browser() {
        // When the current URL is empty nothing is opened, but the dialog is still closed.
        if (!StringUtil.isEmpty(mWebViewWrapper.getWebView().getUrl())) {
            WanjuUtils.jumpToBrowser(this, mWebViewWrapper.getWebView().getUrl());
        }
        closeMoreDialog();
    }

    /**
     * 复制链接
     */
    @Override
    public String copyLink() {
        // The current URL is put on the clipboard as plain text labelled "text", a toast confirms
        // it, and the URL is also returned to the caller.
        String strUrl = mWebViewWrapper.getWebView().getUrl();

        myClip = ClipData.newPlainText("text", strUrl);
        myClipboard.setPrimaryClip(myClip);
        ToastHelper.showCenterTips(getBaseContext(), "链接复制成功");
        return strUrl;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The WebView is resumed before the base onResume runs and, in onPause, paused before the
        // base onPause runs.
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
        // The wrapper is destroyed only after the base class has finished its own teardown.
        WebViewUtils.destroyWebView(mWebViewWrapper);
    }

    /**
     * Request code that marks results coming back from the login screen.
     */
    private static final int REQUEST_LOGIN_CODE = 1400;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * Login results are not passed on to the upload controller.
         */
        if (requestCode == REQUEST_LOGIN_CODE) {

        } else {
            // Any other result is forwarded only when the base class has an upload controller set.
            if (mUploadController != null) {
                mUploadController.onResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a back press with page history and a repeat count of 0 goes back one
                // page and is consumed. If the key is held (repeat count above 0) or there is no
                // history, control falls through into default and the base class handles the key.
                if (mWebViewWrapper != null && mWebViewWrapper.getWebView().canGoBackOrForward(-1)) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        mWebViewWrapper.getWebView().goBackOrForward(-1);
                        isConsume = true;
                        break;
                    }
                }
            default:
                isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    public void onBackPressed() {
        // This ignores WebView history and leaves the screen through WanjuUtils.goBackActivity.
        goBackWithStatics("1");
    }

    private void goBackWithStatics(String percent) {
        WanjuUtils.goBackActivity(this);
    }

    /**
     * Gives feedback on a share with a centered toast on success, error or cancel; onShare shows
     * nothing.
     */
    protected class H5ShareCallBack extends ShareCallback {

        @Override
        public void onShare(THIRD_TYPE type) {

        }

        @Override
        public void onSuccess(THIRD_TYPE type) {
            ToastHelper.showCenterTips(InteractionWebViewActivity.this.getBaseContext(), "分享成功");
        }

        @Override
        public void onError(THIRD_TYPE type) {
            ToastHelper.showCenterTips(InteractionWebViewActivity.this.getBaseContext(), "分享失败");
        }

        @Override
        public void onCancel() {
            ToastHelper.showCenterTips(InteractionWebViewActivity.this.getBaseContext(), "取消分享");
        }
    }
}
