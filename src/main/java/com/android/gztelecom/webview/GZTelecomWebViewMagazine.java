/*
 * Web view wrapper for one magazine page. It supplies the magazine layout, its web view and
 * loading bar, and reads the page address from the stored MagazinePage.
 */
package com.android.gztelecom.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.base.webview.interaction.VideoEnableBridegWebView;
import com.android.gztelecom.R;
import com.android.gztelecom.db.MagazinePage;

public class GZTelecomWebViewMagazine extends GZTelecomWebviewWrapper {

    private MagazinePage magazinePage;

    public GZTelecomWebViewMagazine(Context context) {
        super(context);
    }

    public GZTelecomWebViewMagazine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getUrl() {
        // Returns null until a page has been set, so there is no address to load before
        // loadMagazine is called.
        return magazinePage != null ? magazinePage.viewUrl : null;
    }

    /**
     * Stores the page only; nothing is fetched here.
     */
    public void loadMagazine(MagazinePage magazine) {
        this.magazinePage = magazine;
    }

    @Override
    protected int getWebViewLayout() {
        return R.layout.magazine_web_browser_layout;
    }

    @Override
    public VideoEnableBridegWebView getWebView() {
        return (VideoEnableBridegWebView) findViewById(R.id.browser_webview);
    }

    @Override
    protected ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.common_layout_loading);
    }
}
