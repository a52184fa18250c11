/*
 * Wraps an ExoPlayerImpl behind the IPlayerDelegate interface and owns a FrameLayout that stacks a
 * SurfaceView, a cover image and a controller view. The play and setDataSource calls store the
 * URI, cover, title and start position in fields, then go through startPlay to preparePlayer,
 * which builds or reuses the player and sets the controller's state. The player reports back
 * through onStateChanged and onError. A private Handler polls the position every second to keep
 * the progress field current, hide the cover and fire a one-time statistics event. onPause, onStop
 * and onResume save the position, rebuild the surface and then re-prepare or resume; releasePlayer
 * nulls player and playerControl, so many methods check them for null.
 */
package com.android.gztelecom.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.gztelecom.R;
import com.android.gztelecom.player.controller.VideoControllerView;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.controller.ExoPlayerImpl;
import com.google.android.exoplayer.controller.ExtractorRendererBuilder;
import com.google.android.exoplayer.controller.HlsRendererBuilder;
import com.google.android.exoplayer.controller.SmoothStreamingRendererBuilder;
import com.google.android.exoplayer.drm.SmoothStreamingTestMediaDrmCallback;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.logger.EventLogger;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.youku.base.db.NotNull;
import com.youku.base.observer.ObserverManager;
import com.youku.base.util.Logger;
import com.youku.base.util.NetUtil;
import com.youku.base.util.StringUtil;
import com.youku.player.IPlayerDelegate;
import com.youku.player.controller.IControllerView;
import com.youku.player.util.VideoUtils;
import com.youku.widget.CoverImageView;

import java.net.URLEncoder;
import java.util.List;

/**
 * Acts as its own surface callback and player listener: the player's state, error and ID3 events,
 * and the surface's lifecycle, all arrive here and update the shared fields below.
 */
public class ExoPlayerDelegate implements IPlayerDelegate, SurfaceHolder.Callback,
    View.OnClickListener, ExoPlayerImpl.Listener, ExoPlayerImpl.Id3MetadataListener {
	
	private static final String TAG = "ExoPlayerDelegate";
	
	
	protected Context mContext;
	
	/**
	 * The URI requested by the caller. playerUri holds the URI the live player was built from, and
	 * preparePlayer compares the two to decide whether to rebuild.
	 */
	protected String videoUri;
	protected String cover;
	protected String title;
	protected String password;
	/**
	 * Playback position in milliseconds. preparePlayer seeks to it, the handler overwrites it
	 * every second, onPause saves it, and reset sets it to 0.
	 */
	protected long progress;
    protected int videoHeight;
    protected int videoWidth;
    protected long totalSec;   //播放时长
  
    private ExoPlayerImpl player;
    private String playerUri;
    /**
     * Set when a new player is built or after onError, and cleared right after prepare() is
     * called; isPrepared reports its inverse.
     */
    private boolean playerNeedsPrepare;
    private SurfaceView mSurfaceView;
    private EventLogger eventLogger;
    private PlayerControl playerControl;
    protected IControllerView mediaControllerView;
    private CoverImageView coverImageView;
    private ViewGroup mInnerPlayerContainerView;
    private MessageHandler uiHandler;
    /**
     * Becomes true the first time progress passes 10000 ms and is never cleared in this class, so
     * the statistics event fires at most once per delegate instance.
     */
    private boolean isPlayStatistics = false;
    /**
     * Set when playback reaches its end state and cleared only when preparePlayer starts with
     * autoplay. onResume reads it to avoid replaying a finished video.
     */
    private boolean isComplete;
    
	/**
	 * The Handler is created first, so it binds to the looper of the constructing thread. The
	 * views are built before any parent is known, and a null container leaves them detached until
	 * attachPlayerView is called.
	 */
	public ExoPlayerDelegate(@NotNull Context context, @NotNull ViewGroup containerView) {
		this.mContext = context;
		uiHandler = new MessageHandler();
	    
		coverImageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		initPlayerView();
		if(containerView!=null){
			attachPlayerView(containerView);
		}
		
	}
	public ExoPlayerDelegate(@NotNull Context context) {
		this(context,null);
	}
	
	/**
	 * Child order matters: the surface sits at index 0 (bottom), the cover covers it, and the
	 * controller is anchored to the same container and shown at once.
	 */
	private void initPlayerView(){
		if(mInnerPlayerContainerView==null){
			mInnerPlayerContainerView = new FrameLayout(mContext);
		}
		
		reCreateSurfaceView();
		
		coverImageView = new CoverImageView(mContext);
		mInnerPlayerContainerView.addView(coverImageView,new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		mediaControllerView = new VideoControllerView(mContext);
        mediaControllerView.setAnchorView(mInnerPlayerContainerView);
        mediaControllerView.setPlayListener(playPauseListener);
        mediaControllerView.show(0);
	}
	
	/**
	 * An existing surface is removed and the method recurses once. Because mSurfaceView is null on
	 * the second pass, the new SurfaceView gets a fresh holder callback and goes back to index 0
	 * beneath the cover.
	 */
	private void reCreateSurfaceView(){
		if(mSurfaceView==null){
			mSurfaceView = new SurfaceView(mContext);
	        mSurfaceView.setZOrderOnTop(false);
	        mSurfaceView.getHolder().addCallback(this);
	        mInnerPlayerContainerView.addView(mSurfaceView,0,new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		}else{
			mInnerPlayerContainerView.removeView(mSurfaceView);
			mSurfaceView = null;
			reCreateSurfaceView();
		}
	}
	
	@Override
	public boolean attachPlayerView(ViewGroup parentView) {
		return attachPlayerView(parentView,0);
	}

	/**
	 * Returns false and does nothing if the view is already inside this parent. Otherwise stop()
	 * releases the player and zeroes progress before the view moves, so moving the view always
	 * ends the current playback.
	 */
	public boolean attachPlayerView(ViewGroup parentView, int index){
		boolean attach = false;
		if ((mInnerPlayerContainerView.getParent() != null && mInnerPlayerContainerView.getParent().equals(parentView))) {
			attach = false;
		} else {
			stop();
			detachPlayerView();
			parentView.addView(mInnerPlayerContainerView, index);
			if (mediaControllerView != null) {
				mediaControllerView.reset();
			}
			attach = true;
		}
		return attach;
	}
		
	@Override
	public void detachPlayerView() {
		// Does nothing when the container has no parent.
		if ((mInnerPlayerContainerView.getParent() != null && mInnerPlayerContainerView.getParent() instanceof ViewGroup)) {
			ViewGroup viewGroup = (ViewGroup) mInnerPlayerContainerView.getParent();
			viewGroup.removeView(mInnerPlayerContainerView);
		}
	}

	@Override
	public void setAutoPlay(boolean isAutoPlay) {
	}

	@Override
	public boolean handConfigurationChanged(Configuration newConfig) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handBackPressed() {
		return false;
	}
	
	/**
	 * Starts a load only for a non-empty cover URL that the view does not already carry. In every
	 * other case, including a null cover, it just shows whatever cover the view already holds.
	 */
	private void loadingCoverImage(){
		if(coverImageView!=null){  
				if(!StringUtil.isNull(cover)  
						&& !coverImageView.hasCoverTag(cover)){
					coverImageView.loadingCoverImage(cover);
				}else{
					coverImageView.toggleCoverImage(true);
				}
		}
	}
	
	@Override
	public void loadingCoverImage(String imageUrl, final boolean useAnimation) {
		if(coverImageView!=null){  
			coverImageView.loadingCoverImage(imageUrl, useAnimation);
		}
	}
	
	/**
	 * Builds the player only when none exists for the current URI, then seeks, prepares once and
	 * attaches the surface. With an empty videoUri it skips all player work but still updates the
	 * controller and schedules the progress poll.
	 */
	private void preparePlayer(boolean playWhenReady) {
		if(!StringUtil.isNull(videoUri)){
			// A changed URI releases the old player so that the block below builds a new one.
			if (player != null && !StringUtil.equals(playerUri, videoUri)) {
				releasePlayer();
			}
			if (player == null) {
					
				// Only the part after the last '/' is percent-encoded; the '/' itself is kept. If
				// the URI has no '/', the whole URI is encoded, and on any exception the catch
				// falls back to the raw URI.
				String parseUri = videoUri;
				if(StringUtil.isContainsChinese(parseUri)){
					try {
						int lastSperator = parseUri.lastIndexOf("/");
						String subStr = parseUri.substring(lastSperator + 1);//url中包含的中文
						String encode = URLEncoder.encode(subStr,"utf-8");
						parseUri = parseUri.substring(0, lastSperator + 1) + encode;
					} catch (Exception e) {
						
						e.printStackTrace();
						parseUri = videoUri;
					}
				}
				
				// The first attempt uses the encoded URI. If building the renderer builder throws,
				// including the IllegalStateException for an unsupported content type, a second
				// attempt uses the raw URI. If both fail, the player stays null and SHOW_ERROR is
				// posted.
				try {
					player = new ExoPlayerImpl(getRendererBuilder(Uri.parse(parseUri)));
				} catch (Exception e) {
					e.printStackTrace();
					
					//如果转码组合后的URL无法识别，就用原URL播放
					try {
						player = new ExoPlayerImpl(getRendererBuilder(Uri.parse(videoUri)));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (player == null) {
					uiHandler.sendEmptyMessage(MessageHandler.SHOW_ERROR);
					return;
				}
				// Records the raw videoUri, not the encoded one, so the equality check above
				// matches on the next call with the same URI.
				playerUri = videoUri;
				player.addListener(this);
				player.setMetadataListener(this);
				playerNeedsPrepare = true;
				
				// The same control object goes to the controller view, so the controller's play
				// and pause buttons drive this player directly.
				playerControl = (PlayerControl) player.getPlayerControl();
	
				mediaControllerView.setMediaPlayer(playerControl);
				
				eventLogger = new EventLogger();
				eventLogger.startSession();
				player.addListener(eventLogger);
				player.setInfoListener(eventLogger);
				player.setInternalErrorListener(eventLogger);
	
				// Warns about mobile data only when playback is about to start on a connection
				// that is not Wi-Fi.
				if(playWhenReady && NetUtil.hasInternet(mContext) && !NetUtil.isWifi(mContext)){
					Toast.makeText(mContext, "当前为移动网络，播放将消耗流量", Toast.LENGTH_SHORT).show();
				}
			}
			// The seek runs on reused players too. For example, after onPause has saved 42000, a
			// later call resumes from 42 s. prepare() runs only on the first pass after
			// construction or an error.
			player.seekTo(progress);
			if (playerNeedsPrepare) {
		      player.prepare();
		      playerNeedsPrepare = false;
		    }
			// The surface is set on every call because reCreateSurfaceView may have replaced the
			// SurfaceView since the player was built.
			player.setSurface(mSurfaceView.getHolder().getSurface());
		    player.setPlayWhenReady(playWhenReady);
		}
		
		// The poll is scheduled even without a player; the handler simply stops re-posting when
		// player is null.
		uiHandler.sendEmptyMessageDelayed(MessageHandler.SHOW_PROGRESS, 1000);
		mediaControllerView.show(0);
		// When autoplaying, error and complete views are hidden and seeking is disabled until the
		// ready state re-enables it in onStateChanged.
		if(playWhenReady){
			isComplete = false;	
			
			mediaControllerView.hideErrorView();
			mediaControllerView.hideCompleteView();
			mediaControllerView.enableDrag(false);
			mediaControllerView.togglePlayPause(false);
			mediaControllerView.toggleLoading(true);
			
		}else {
			// When preparing without autoplay, playback is paused and the play button is shown,
			// unless the video has already finished.
			if(playerControl!=null){
				playerControl.pause();
			}
			Logger.d(TAG, "preparePlayer: "+isComplete());
			if(!isComplete()){
				togglePlayPause(true);
			}
		}
	}
	
	  /**
	   * Chooses a renderer builder from the content type that the URI's last path segment implies.
	   * Type 1 gives smooth streaming with a DRM callback, type 2 gives HLS, type 3 gives the
	   * extractor builder, and any other value throws, which preparePlayer catches.
	   */
	  private ExoPlayerImpl.RendererBuilder getRendererBuilder(Uri videoUri)  {
		    String userAgent = Util.getUserAgent(mContext, "YOUKUPLAYER");
		    int contentType = inferContentType(videoUri,null);
		    ExoPlayerImpl.RendererBuilder builder = null;
		    switch (contentType) {
		      case 1:
		        builder = new SmoothStreamingRendererBuilder(mContext, userAgent , videoUri
		            .toString(), new SmoothStreamingTestMediaDrmCallback());
		        break;
		      case 2:
		        builder = new HlsRendererBuilder(mContext, userAgent , videoUri.toString());
		        break;
		      case 3:
		        builder = new ExtractorRendererBuilder(mContext, userAgent , videoUri);
		        break;
		      default:
		        throw new IllegalStateException("Unsupported type: " + contentType);
		    }
		    return builder;
		  }
	  
	  /**
	   * An explicit extension wins over the URI. The only caller passes null, so the last path
	   * segment is always used; for example, ".../index.m3u8" is passed on as "index.m3u8".
	   */
	  private static int inferContentType(Uri uri, String fileExtension) {
		    String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
		        : uri.getLastPathSegment();
		    return  Util.inferContentType(lastPathSegment);
		  }
	
	@Override
	public void replay() {
		progress = 0;
		startPlay(true);
	}
	
	/**
	 * An empty URI only logs and shows a toast; nothing is prepared. Otherwise the cover is shown
	 * before preparing, so it stays on screen until the handler sees the position move.
	 */
	protected void startPlay(boolean playWhenReady) {
		if(StringUtil.isNull(videoUri)){
			Logger.e("FATAL: 参数错误,缺少必要的播放对象!");
			Toast.makeText(mContext, "抱歉，找不到播放地址，请稍后再试", Toast.LENGTH_SHORT).show();	
		}else{
			Logger.d(TAG, "startPlay.playWhenReady: "+playWhenReady+" videoUri: "+videoUri);
			if (checkVideoPath(videoUri)) {
				
				loadingCoverImage();
				
				VideoUtils.stopOtherMusic(mContext);

				preparePlayer(playWhenReady);
				
			}
		}	
	}
	private boolean checkVideoPath(String videoPath) {
		boolean canPlay = false;
		if (StringUtil.isNull(videoPath)) {
			canPlay = false;
			Toast.makeText(mContext, "抱歉，找不到播放地址，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			canPlay = true;
		}
		return canPlay;
	}
	@Override
	public void release() {
		releasePlayer();
	}
	
	@Override
	public void onDestroy() {
		releasePlayer();
	}
	@Override
	public boolean isComplete() {
		return isComplete;
	}
	@Override
	public long getCurrentPosition() {
		// Returns 0 when no player exists, for example after release or before the first prepare.
		return player!=null?player.getCurrentPosition():0;
	}
	@Override
	public long getDuration() {
		return player.getDuration();
	}
	
	/**
	 * Resumes only if the user paused playback; a pause that did not come from the user is left
	 * alone.
	 */
	@Override
	public void start() {
		if(player!=null && playerControl.isUserPause()){
			player.getPlayerControl().start();
			if(mediaControllerView!=null){
				mediaControllerView.togglePausePlay(false);
			}
        }
	}
	
	/**
	 * Always restarts from position 0, discarding any saved progress.
	 */
	@Override
	public void play() {
		progress = 0;
		startPlay(true);
	}
	
	@Override
	public void play(String vid, String title) {
		play(vid, title, null,null,null,0);
	}

	@Override
	public void setDataSource(String vid, String title, String cover) {
		setDataSource(vid, title, cover, 0);
	}
	
	@Override
	public void setDataSource(String vid, String title, String cover,
			long sec) {
		// A new source clears the user-pause flag so the new video is not treated as paused by the
		// user, and starts it from position 0. Reloading the same URI keeps both.
		if (!StringUtil.equals(videoUri , vid) && playerControl != null) {
			playerControl.setUserPause(false);
			progress = 0;
		}
		videoUri = vid;
		this.cover = cover;
		this.title = title;
		totalSec = sec;
		// Prepares without autoplay, so the video waits paused with the cover and play button
		// shown.
		startPlay(false);
	}
	
	@Override
	public void play(String vid, String title, String cover) {
		play(vid, title, null, cover, null, 0);
	}
	@Override
	public void play(String videoUri, String title, String password, String cover,
			String href, long totalMs) {
		play(videoUri, title, password, cover,href,totalMs,0);
	}
	/**
	 * If vid is empty, localUrl is played instead. The progress argument becomes the seek target,
	 * and playback starts at once.
	 */
	@Override
	public void play(String vid, String title, String password, String cover, String localUrl, long sec,
			long progress) {
		videoUri = vid;
		this.password = password;
		this.cover = cover;
	    this.title = title;
	    
	    if(StringUtil.isNull(videoUri)){
	    	videoUri = localUrl;
	    }
	    
	    this.progress = progress;
	    this.totalSec = sec;
	    startPlay(true);
	}
	
	/**
	 * Keeps the player, its position and prepared state; stop() instead releases everything.
	 */
	@Override
	public void pause() {
		if(player!=null){
			player.setPlayWhenReady(false);
		}
	}
	
	@Override
	public void stop() {
		Logger.w(TAG,"call STOP: "+title);
		reset();
	}
	
	@Override
	public boolean isPlaying() {
		return playerControl!=null?playerControl.isPlaying():false;
	}
	
	/**
	 * Releases the player, zeroes the saved position, resets the controller, and both cancels the
	 * pending progress polls and clears the handler's stored previous position.
	 */
	@Override
	public void reset() {
		releasePlayer();
        progress = 0;
        mediaControllerView.reset();
        uiHandler.resetProgress();
	}
	
	@Override
	public void onNotifyFullScreen() {
		if(mediaControllerView != null) {
			mediaControllerView.toggleFullScreen(true);
		}
		
	}
	
	@Override
	public void onNotifySmallScreen() {
		if(mediaControllerView != null) {
			mediaControllerView.toggleFullScreen(false);
		}
		
	}
	
	@Override
	public void setBackListener(View.OnClickListener mBackListener) {
		if(mediaControllerView != null) {
			mediaControllerView.setBackListener(mBackListener);
		}
		
	}
	
	@Override
	public void setPrevNextListeners(View.OnClickListener nextListener,
			View.OnClickListener previousListener) {
		
	}
	
	@Override
	public void setReplayListener(View.OnClickListener replayListener) {
		if(mediaControllerView != null) {
			mediaControllerView.setReplayListner(replayListener);
		}
		
	}
	
	//*************************************UI 逻辑部分************************************************************************//
	private class MessageHandler extends Handler {
		
		public static final int START_PLAY = 51;
		public static final int MSG_SHOW_ERROR_TIPS = 52;
		public static final int SHOW_ERROR = 53;
		
		public static final int SHOW_PROGRESS = 34;
		
		private long prevousPosition = 0;
		private int statusCount = 0;
		
		public void resetProgress(){
			removeMessages(SHOW_PROGRESS);
			prevousPosition = 0;
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SHOW_PROGRESS:
				
				// When the player is null the message is not re-posted, so releasing the player
				// ends the polling chain.
				if(mediaControllerView!=null && player!=null){
					long pos =  player.getCurrentPosition();
					Logger.i("ExoPlayerDelegate","SHOW_PROGRESS: "+pos+" progress: "+progress+" isPlayStatistics: "+isPlayStatistics);
					// Only a position change counts. The first change after prepare hides the
					// cover without animation. For example, a tick that reads 11500 after a
					// previous 10500 stores 11500, and because that exceeds 10000 with the flag
					// unset, it dispatches the statistics event once.
					if(progress!=pos){
					
						progress = pos;
						if(coverImageView.isCoverImageShow()){
							setCoverDrawable(null, false);
						}
						
						//播放超过10秒,发送统计消息
						if(progress>10 * 1000 && !isPlayStatistics){
							isPlayStatistics = true;
							ObserverManager.getInstance().dispatchEvent("EVENT_PLAYER_ISTATIC", null);
						}
					}
					
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
				}
				
				break;
				
			// Clears any pending error or restart messages before restarting with autoplay, so
			// only one restart runs.
			case START_PLAY:
					removeMessages(SHOW_ERROR);
					removeMessages(START_PLAY);
					if(mContext!=null){
						startPlay(true);
					}
				break;
			// Shows an error toast, resets the controller with the play button visible, and stop()
			// releases the player and zeroes progress.
			case SHOW_ERROR:
				if(mediaControllerView!=null){
		    		Toast.makeText(mContext, "抱歉，该视频暂时无法播放,请稍后尝试!", Toast.LENGTH_LONG).show();
		    		mediaControllerView.reset();
		    		mediaControllerView.togglePausePlay(true);
				}
				stop();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void setDisplayListener(IControllerView.DisplayListener listener) {
		if(mediaControllerView!=null){
			mediaControllerView.setDisplayListener(listener);
		}
	}
	

	private DisplayImageOptions coverImageOptions;
	/**
	 * Loads the cover bitmap asynchronously and fades it in on success. Failure and cancellation
	 * leave the view as it is.
	 */
	private void setLoadingDrawable(String coverUrl){
		ImageLoaderManager.getInstance().loadImage(coverUrl,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if(coverImageView!=null){
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setCoverDrawable(loadedImage,true);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private ValueAnimator alphaAnimator;
	/**
	 * A non-null bitmap is set and faded in from alpha 0 to 255 over 200 ms. A null bitmap fades
	 * out from 255 to 0 over 300 ms and then hides the view. A new animation starts only when none
	 * is running: a bitmap set during a running animation appears without a fade, and a null
	 * passed during one hides the view at once.
	 */
	private void setCoverDrawable(Bitmap drawable,boolean useAnimation){
		if(coverImageView!=null){
			Logger.d(TAG,"setCoverDrawable:  "+useAnimation+" drawable: "+drawable+" this: "+this);
			if(drawable!=null){
				coverImageView.setImageBitmap(drawable);
                if(useAnimation && (alphaAnimator==null || !alphaAnimator.isRunning())){
                		alphaAnimator = ValueAnimator.ofInt(0, 255).setDuration(200);
                		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                			
                			@Override
                			public void onAnimationUpdate(ValueAnimator animation) {
                				if(coverImageView!=null){
                					// ofInt makes the animated value an Integer in 0 to 255, which
                					// matches the range of setImageAlpha.
                					coverImageView.setImageAlpha((Integer) animation.getAnimatedValue());
                				}
                			}
                		});
                		alphaAnimator.start();
                }
            }else{
            	if(useAnimation && (alphaAnimator==null || !alphaAnimator.isRunning())){
                		alphaAnimator = ValueAnimator.ofInt(255, 0).setDuration(300);
                		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                			
                			@Override
                			public void onAnimationUpdate(ValueAnimator animation) {
                				if(coverImageView!=null){
                					coverImageView.setImageAlpha((Integer) animation.getAnimatedValue());
                				}
                			}
                		});
                		alphaAnimator.addListener(new Animator.AnimatorListener() {
							
							@Override
							public void onAnimationStart(Animator animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animator animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								if(coverImageView!=null){
									// Alpha goes back to 255 before hiding, so the next cover set
									// without animation is not invisible.
									coverImageView.setImageAlpha(255);
								}
                				coverImageView.setVisibility(View.GONE);
							}
							
							@Override
							public void onAnimationCancel(Animator animation) {
								
							}
						});
                		alphaAnimator.start();
            	}else{
            		coverImageView.setVisibility(View.GONE);
            	}
            }
		}
	}
	//*********************************功能/逻辑部分*****************************************************************************//
	@Override
	public void onPause() {
		// Saves the current position so that onResume and preparePlayer resume there. A true
		// completion flag from the control is latched and not overwritten, and playback is paused
		// only if it was playing.
		if(playerControl!=null && player!=null){
			progress = player.getCurrentPosition();
			if(!isComplete){
				isComplete =  playerControl.isComplete();
			}
			//播放器操作
			if(playerControl.isPlaying()){
				pause();
			}
		}
		
		if(mediaControllerView!=null){
			mediaControllerView.onPause();
		}
	    if (Util.SDK_INT <= 23){
	    }
	}
	
	/**
	 * Stops the progress poll and hides the surface; onResume creates a fresh SurfaceView.
	 */
	@Override
	public void onStop() {
	    if (Util.SDK_INT > 23) {
	    }
	    if(uiHandler!=null){
			uiHandler.removeMessages(MessageHandler.SHOW_PROGRESS);
		}
	    mSurfaceView.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		// Autoplay on resume happens only if the video has not finished and was not paused by the
		// user. With no playerControl, isUserPause is false, so a released player resumes playing
		// unless complete.
		boolean isPlayWhenReady = !isComplete() && !isUserPause();
		if(mediaControllerView!=null){
			mediaControllerView.toggleLoading(isPlayWhenReady);
		}

		// A released player is rebuilt through preparePlayer, which seeks to the progress saved in
		// onPause. A live player gets a new surface through surfaceCreated, and its play state is
		// restored after a 300 ms delay.
		if(player==null){
			reCreateSurfaceView();
			loadingCoverImage();
			preparePlayer(isPlayWhenReady);
		}else{
			reCreateSurfaceView();
			final boolean playWhenReady = isPlayWhenReady;
			uiHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					player.setPlayWhenReady(playWhenReady);
				}
			}, 300);
		}
	}
	
	/**
	 * Nulls player and playerControl, so isPlaying and isUserPause return false and the next
	 * preparePlayer builds a new player. Progress is kept, so release and onDestroy do not lose
	 * the position; reset is what zeroes it.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.setPlayWhenReady(false);
			player.release();
			player = null;
			playerControl = null;
			eventLogger.endSession();
			eventLogger = null;
		}
		if(uiHandler!=null){
			uiHandler.removeMessages(MessageHandler.SHOW_PROGRESS);
		}
	}
	
	private void showControls() {
		mediaControllerView.show(0);
	}
	
	//*********************************监听器部分**********************************************************************************//
	
	 private IControllerView.PlayPauseListener playPauseListener = new IControllerView.PlayPauseListener() {

		// Shows the mobile-data warning when play is pressed at position 0 on a finished-free
		// video over a non-Wi-Fi connection. It always returns false.
		@Override
		public boolean doPlayPause(boolean isDoPause) {
			if(!isDoPause && !isComplete() && getCurrentPosition()==0 
					&& NetUtil.hasInternet(mContext) && !NetUtil.isWifi(mContext)){
				Toast.makeText(mContext, "当前为移动网络，播放将消耗流量", Toast.LENGTH_LONG).show();
			}
			return false;
		 }
	 };
    
	@Override
	public void onId3Metadata(List<Id3Frame> id3Frames) {
		// Each frame is logged with the fields of its known subtype; any other frame type is
		// logged by id only.
		for (Id3Frame id3Frame : id3Frames) {
			if (id3Frame instanceof TxxxFrame) {
				TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
		        Log.i("ExoPlayerDelegate", String.format("ID3 TimedMetadata %s: description=%s, value=%s",
		            txxxFrame.id, txxxFrame.description, txxxFrame.value));
			} else if (id3Frame instanceof PrivFrame) {
				PrivFrame privFrame = (PrivFrame) id3Frame;
		        Log.i("ExoPlayerDelegate", String.format("ID3 TimedMetadata %s: owner=%s",
		            privFrame.id, privFrame.owner));
		    } else if (id3Frame instanceof GeobFrame) {
		    	GeobFrame geobFrame = (GeobFrame) id3Frame;
		    	Log.i("ExoPlayerDelegate", String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
		    			geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
		    } else {
		    	Log.i("ExoPlayerDelegate", String.format("ID3 TimedMetadata %s", id3Frame.id));
		    }
		}
	}
	
	//状态改变回调
	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
      Logger.e(TAG,"onStateChanged: "+playWhenReady+" playbackState: "+playbackState);
		// Clearing the user pause and setting isComplete makes onResume skip autoplay. The poll
		// stops, and the cover, if present, fades back in over the last frame.
		if(playbackState==5){//播放结束
			playerControl.setUserPause(false);
			isComplete = true;
			mediaControllerView.show(0);
			mediaControllerView.showCompleteView();
			uiHandler.resetProgress();
			if(!StringUtil.isNull(cover)){
				setLoadingDrawable(cover);
			}
		}else if(playbackState==3){//缓冲中
			if(playWhenReady){
				//显示loading菊花
				mediaControllerView.toggleLoading(true);
			}
		}else if(playbackState==4){//播放器准备完毕
			
			// Readiness cancels pending error and restart messages and re-enables the seeking that
			// preparePlayer disabled.
			if(playWhenReady){
				uiHandler.removeMessages(MessageHandler.SHOW_ERROR);
				uiHandler.removeMessages(MessageHandler.START_PLAY);
				//可以拖动
				mediaControllerView.enableDrag(true);
				//隐藏loading菊花
				mediaControllerView.toggleLoading(false);
			}
		}else if(playbackState==1){
			//判断网络状态  是否是网络问题
			if(!NetUtil.hasInternet(mContext)){
				
			}
		}
		
	}
	
	@Override
	public void onError(Exception e) {
		Logger.d(TAG,"onError: "+e);
	    String errorString = null;
	    if (e instanceof UnsupportedDrmException) {
	      // Special case DRM failures.
	      UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
	      errorString = mContext.getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
	          : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
	          ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
	    } else if (e instanceof ExoPlaybackException
	        && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
	      // Special case for decoder initialization failures.
	      MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
	          (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
	      if (decoderInitializationException.decoderName == null) {
	        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
	          errorString = mContext.getString(R.string.error_querying_decoders);
	        } else if (decoderInitializationException.secureDecoderRequired) {
	          errorString = mContext.getString(R.string.error_no_secure_decoder,
	              decoderInitializationException.mimeType);
	        } else {
	          errorString = mContext.getString(R.string.error_no_decoder,
	              decoderInitializationException.mimeType);
	        }
	      } else {
	        errorString = mContext.getString(R.string.error_instantiating_decoder,
	            decoderInitializationException.decoderName);
	      }
	    }else if(e instanceof ExoPlaybackException && e.getCause()
	    		  instanceof HttpDataSource.HttpDataSourceException){
	    	  
	    	  if(mediaControllerView!=null){
	    		  release();
	    		  mediaControllerView.hide();
	    		  mediaControllerView.showErrorView();
	    	  }
	      }

	    if (errorString != null) {
	      Toast.makeText(mContext, errorString, Toast.LENGTH_LONG).show();
	    }
	    // Forces prepare() on the next preparePlayer if the same player is reused, and makes
	    // isPrepared return false.
	    playerNeedsPrepare = true;
	    showControls();
	}
	
	
	@Override
	public void onVideoSizeChanged(int width, int height,
			int unappliedRotationDegrees, float pixelWidthAspectRatio) {
		Logger.w(TAG,"onVideoSizeChanged: "+width+" height: "+height+" unappliedRotationDegrees: "+unappliedRotationDegrees+" pixelWidthAspectRatio: "+pixelWidthAspectRatio);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.w(TAG,"surfaceCreated: "+holder);
		// Reattaches the player to a newly created surface, for example the one rebuilt in
		// onResume.
		if (player != null) {
			player.setSurface(holder.getSurface());
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.w(TAG,"surfaceChanged: "+holder+" format: "+format+" width: "+width+" height: "+height);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.w(TAG,"surfaceDestroyed: "+holder);
		// Clears the player's surface, blocking until it is done, before the SurfaceView's surface
		// goes away.
		if (player != null) {
			player.blockingClearSurface();
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void setFullScreenListener(View.OnClickListener fullScreenListener) {
		if(mediaControllerView != null) {
			mediaControllerView.setFullScreenListener(fullScreenListener);
		}
	}
	@Override
	public void togglePlayPause(boolean show) {
		if(mediaControllerView!=null ){
			Logger.d(TAG,"togglePlayPause: "+show);
			mediaControllerView.togglePlayPause(show);
		}
	}
	@Override
	public boolean isPrepared() {
		// True only when a player exists and prepare() has run since it was built or since the
		// last error.
		return player!=null && !playerNeedsPrepare;
	}
	@Override
	public boolean isUserPause() {
		// Returns false when no player control exists.
		return playerControl!=null?playerControl.isUserPause():false;
	}

}
