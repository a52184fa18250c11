package com.youku.player;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.youku.player.controller.IControllerView;

/**
 * 播放器代理接口
 *
 */
public interface IPlayerDelegate {
	
	/**
	 * 播放器event
	 */
	public static final String EVENT_PLAYER_ISTATIC = "EVENT_PLAYER_ISTATIC"; 
	
	/**
	 * 播放视频
	 * @param vid 视频id
	 * @param title 视频标题
	 * @param passwd 视频密码
	 */
	void play(String vid, String title, String passwd);

	/**
	 * 无密码播放视频
	 * @param vid 视频id
	 * @param title 视频标题
	 * */
	void play(String vid, String title);
	
	/**
	 * 开始播放视频；
	 * 
	 * @param vid 视频id
	 * @param title 视频标题
	 * @param password 播放视频密码
	 * @param showid 直播节目id
	 * @param realVid 真实视频id
	 * @param msec 播放位置
	 */
	void play(String vid, String title, String password, String showid, String realVid,
			long msec);	
	
	/**
	 * 开始播放视频；
	 * 
	 * @param vid 视频id
	 * @param title 视频标题;
	 * @param password 播放视频密码;
	 * @param showid 直播号;
	 * @param realVid 真实视频id
	 * @param msec 播放位置
	 * @param delayMsec 延迟时间；
	 */
	void play(String vid, String title, String password, String showid, String realVid,
			long msec, long delayMsec);
	
	/**
	 * 设置播放片源的显示文案（视频title）；
	 * 
	 * @param vid 视屏id
	 * @param title 视频标题
	 * @param passwd 视频密码
	 */
	void setDataSource(String vid, String title,String passwd);
		
	/**
	 * 设置播放片源的显示文案（视频title）；
	 * @param vid 视屏id
	 * @param title 视频标题
	 * @param passwd 视频密码
	 * @param msec 开始播放的时间点;
	 */
	void setDataSource(String vid, String title,String passwd, long msec);
	
	/**传入播放器外部的控件，用于点击播放播放*/
	void setPrevNextListeners(OnClickListener next, OnClickListener prev);
	
	/**返回播放是否已经准备完成，准备完成即设置片源*/
	boolean isPrepared();
	
	/**绑定播放器视图*/
	boolean attachPlayerView(ViewGroup contentView);
	
	/**解绑播放器视图*/
	void detachPlayerView();
	
	/**设置全屏的监听事件*/
	void setFullScreenListener(OnClickListener listener);
	
	/**
	 * 设置显示的接口的监听者
	 * @param listener
	 */
	void setDisplayListener(IControllerView.DisplayListener listener);
	
	/**设置返回键的点击事件*/
	void setBackListener(OnClickListener listener);
	
	/**设置重播的事件*/
	void setReplayListener(OnClickListener listener);
	
	/**返回播放是否结束*/
	boolean isComplete();
	
	/**播放器暂停*/
	void pause();
	
	/**播放器停止*/
	void stop();
	
	/**播放器开始播放*/
	void play();
	
	/**播放器开始*/
	void start();
	
	/**播放器重新播放*/
	void replay();
	
	/**返回是否正在播放*/
	boolean isPlaying();
	
	/**启动activity时调用*/
	void onResume();

	/**暂停When the activity is paused, make sure you pause your video.*/
	void onPause();
	
	/**停止Called when the activity is no longer visible to the user*/
	void onStop();
	
	/**Activity 销毁*/
	void onDestroy();
	
	/**
	 * 设置是否自动播放
	 * @param anto
	 */
	void setAutoPlay(boolean anto);
	
	/**释放播放器*/
	void release();
	
	//播放返回键点击事件
	boolean handBackPressed();
	
	/**播放器屏幕切换通知全屏显示，增加播放器全屏时候的逻辑*/
	void onNotifyFullScreen();
	
	/**	播放器屏幕切换通知小屏显示，增加播放器小屏时候的逻辑*/
	void onNotifySmallScreen();
	
	/**处理播放器配置信息是否改变，如屏幕大小，方向*/
	boolean handConfigurationChanged(Configuration newConfig);
	
	/**处理按键事件*/
	boolean onKeyDown(int keyCode, KeyEvent event);
	
	/**当window获得或者失去焦点的时候*/	
	void onWindowFocusChanged(boolean hasWindowFocus);
	
	/**暂停或者播放*/
	void togglePlayPause(boolean isShowBuffering);
	
	/**	获取播放位置*/
	long getCurrentPosition();
	
	/**获取视频总时间*/
	long getDuration();
	
	/**
	 * 判断用户是否手动暂停视频;
	 */
	boolean isUserPause();
	
	/**加载封面图片*/
    void loadingCoverImage(String imageUrl,boolean isWantShow);
    
    /**重置视频信息*/
	void reset();
}
