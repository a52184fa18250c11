/*
 * Plays one video in an EasyVideoPlayer view. The URL, title and start offset come first from
 * intent extras, then from the intent's data URI query for any still unset. onCreate parses these
 * before touching the player, then either closes with a toast when no URL was found or sets the
 * source and seeks. The player is paused whenever the activity pauses, and every player callback
 * is left empty.
 */
package com.afollestad.easyvideoplayer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.easyvideoplayer.R;
import com.android.base.ui.ToastHelper;
import com.android.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SimplePlayerActivity extends AppCompatActivity implements EasyVideoCallback {

    private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    private EasyVideoPlayer player;
    private String videoUrl;
    private String videoTitle;
    /**
     * Start offset passed to seekTo; stays 0 when neither extras nor URI supply a positive value.
     */
    private int range;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplayer);

        // Must run before the source is set, since the URL check below reads the fields it fills.
        parseArguments(getIntent());

        player = (EasyVideoPlayer) findViewById(R.id.player);
        player.setCallback(this);
        player.setAutoFullscreen(true);
        // With no URL the activity shows a centred toast and finishes instead of opening a player.
        if (StringUtil.isNull(videoUrl)) {
            ToastHelper.showCenterTips(this, "抱歉，播放参数错误");
            finish();
        } else {
            player.setSource(Uri.parse(videoUrl));
            // Bundle.getInt returns 0 for a missing key, so seeking happens only when a positive
            // offset was given.
            if (range > 0) {
                player.seekTo(range);
            }
        }
    }

    /**
     * Uses two separate try blocks, so a failure reading extras still lets URI parsing run, and
     * extras win over the URI for fields they already set.
     */
    protected void parseArguments(final Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                videoUrl = bundle.getString("videoUrl");
                videoTitle = bundle.getString("videoTitle");
                range = bundle.getInt("range");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parseUriData(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the fields still empty. URLDecoder.decode throws on a missing parameter and
     * Integer.parseInt rejects null or non-numeric text, so one bad parameter stops the remaining
     * ones; parseArguments catches it.
     */
    private void parseUriData(final Intent intent) throws UnsupportedEncodingException {
        Uri uri = intent.getData();
        if (uri != null) {
            if (StringUtil.isEmpty(videoUrl))
                videoUrl = URLDecoder.decode(uri.getQueryParameter("videoUrl"), "utf-8");
            if (StringUtil.isEmpty(videoTitle))
                videoTitle = URLDecoder.decode(uri.getQueryParameter("videoTitle"), "utf-8");
            if (range <= 0) {
                range = Integer.parseInt(uri.getQueryParameter("range"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground.
        player.pause();
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }

    @Override
    public void onStarted(EasyVideoPlayer easyVideoPlayer) {

    }

    @Override
    public void onPaused(EasyVideoPlayer easyVideoPlayer) {

    }

}
