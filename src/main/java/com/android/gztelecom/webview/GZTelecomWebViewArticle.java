/*
 * Web view wrapper that shows one news article. It pairs the article layout with its web view and
 * loading bar, and takes the page address from the stored NewsArticle.
 */
package com.android.gztelecom.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.base.webview.interaction.VideoEnableBridegWebView;
import com.android.gztelecom.R;
import com.android.gztelecom.db.NewsArticle;

public class GZTelecomWebViewArticle extends GZTelecomWebviewWrapper {

    private NewsArticle information;

    public GZTelecomWebViewArticle(Context context) {
        super(context);
    }

    public GZTelecomWebViewArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only stores the article; the page is not reloaded here, and getUrl reads the article later.
     */
    public void setArticle(NewsArticle information) {
        this.information = information;
    }

    @Override
    protected int getWebViewLayout() {
        return R.layout.article_web_browser_layout;
    }

    @Override
    public VideoEnableBridegWebView getWebView() {
        return (VideoEnableBridegWebView) findViewById(R.id.browser_webview);
    }

    @Override
    protected ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.common_layout_loading);
    }

    @Override
    public String getUrl() {
        // With no article set, a fixed fallback page address is used instead.
        return information != null ? information.getViewPath()
                : "https://www.meipian.cn/18rz8n1q?share_depth=1&from=singlemessage&isappinstalled=0";
    }
}
