/*
 * Shows the launch screen: a start-page image picked from saved preferences, an optional app
 * guide, and an SMS-code login form held in the view switcher. onResume picks the route: a stored
 * session token whose saved expiry is absent or not yet past schedules a JUMP_ACTIVITY message on
 * uiHandler that opens the main screen, while an expired or missing token shows the login form.
 * Requesting a code starts a countdown driven by MSG_WHAT_TIMER messages, with the remaining
 * seconds kept in the code button's tag. A successful UserLoginTask stores the token, phone and
 * expiry, then schedules the same jump.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.base.util.DateUtil;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.push.PushManager;
import com.android.gztelecom.utils.ValidationUtils;
import com.android.gztelecom.utils.WebViewUtils;
import com.android.gztelecom.widget.AppGuideView;
import com.android.restapi.httpclient.api.RestApiCommon;
import com.android.restapi.httpclient.api.RestApiUsers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.youku.base.util.YoukuUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** APP 启动欢迎页 */
public class StartActivity extends ConnectionActivity {

	/**
	 * Child 1 is the login form; onResume switches to it whenever the user must log in.
	 */
	@ViewInject(id = R.id.start_viewswitcher)
	private ViewSwitcher start_viewswitcher;
	
	@ViewInject(id = R.id.login_edit_phone)
	/**手机号码*/
	private EditText login_edit_phone;
	
	@ViewInject(id = R.id.login_edit_code)
	/**短信验证码*/
	private EditText login_edit_code;
	
	@ViewInject(click="viewClick",id =R.id.login_button_validate)
	/**获取短信验证码*/
	private Button login_button_validate;
	
	@ViewInject(click="viewClick",id =R.id.login_button_login)
	/**登录*/
	private Button login_button_login;

	
	/**
	 * Set true at the end of the first onResume that does not return early, so later resumes wait
	 * 50 ms before jumping instead of 3000 ms.
	 */
	private boolean firstStart = false;// 是否第一次启动
	/**
	 * Holds the value returned by AppGuideView.showAppGuideView; while true, a valid token shows
	 * the login form instead of jumping.
	 */
	private boolean isShowGuideTips = false;// 是否显示引导页
	
	@ViewInject(click="viewClick",id =R.id.start_image_mask)
	private ImageView start_image_mask;
	
	private DisplayImageOptions coverOptions;
	/**
	 * Five guide page layouts handed to AppGuideView in onCreate.
	 */
	private int[] guide_layouts=new int[]{R.layout.guide_item_layout0,R.layout.guide_item_layout1,R.layout.guide_item_layout2,R.layout.guide_item_layout3,R.layout.guide_item_layout4};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  coverOptions = new DisplayImageOptions.Builder()
	        .cacheOnDisc()
	        .cacheInMemory()
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .showImageForEmptyUri(R.drawable.star_bg)
	        .showImageOnFail(R.drawable.star_bg)
	        .showStubImage(R.drawable.star_bg)
	        .build();
		if(getSupportActionBar()!=null)
			getSupportActionBar().hide();
		setContentView(R.layout.activity_start);
		// Pre-fills the phone number saved by the last successful login.
		login_edit_phone.setText(PreferencesUtil.getString("SHARED_KEY_USERPHONE"));
		loadStartPage();
		isShowGuideTips = new AppGuideView(this, guide_layouts).showAppGuideView(true);// 显示应用引导页面
	}
		
	/**
	 * 加载启动页面
	 */
	private void loadStartPage() {
		// Stays false on every path that leaves the image unset, including any exception, so the
		// default star_bg drawable is shown.
		boolean loadSuccess = false;
		try {
			String startPagePath = PreferencesUtil.getString("savedStartPagePicUrl");
			String startDate = PreferencesUtil.getString("startPage_startDate");
			String endDate = PreferencesUtil.getString("startPage_endDate");
			Date today = Calendar.getInstance().getTime();
			// Falls back to the default when no picture is saved, the start date is later than
			// now, or the end date is earlier than now; an empty date leaves that side of the
			// window open.
			if(StringUtil.isNull(startPagePath) || ( !StringUtil.isNull(startDate)
	    			&& DateUtil.parse(startDate).after(today) )
	    			|| ( !StringUtil.isNull(endDate) && DateUtil.parse(endDate).before(today) )) {// 在生效日期之前或失效日期之后
				
			} else {
				Log.w("start", "load savedStartPagePicUrl: " + startPagePath);
				String startPid = PreferencesUtil.getString("cPid");
				// A saved cPid makes the image tappable: viewClick opens this article when
				// start_image_mask is clicked.
				if(!StringUtil.isNull(startPid)){
					String title = PreferencesUtil.getString("title");
					String viewPath = PreferencesUtil.getString("viewPath");
					newsArticle = new NewsArticle();
					newsArticle.cPid=Integer.parseInt(startPid);
					newsArticle.title=title;
					newsArticle.viewPath=viewPath;
				}
				if(startPagePath.startsWith("/")){
					startPagePath = "file://"+startPagePath;
				}
				ImageLoader.getInstance().displayImage(startPagePath,
		  	  			start_image_mask, coverOptions);
				loadSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!loadSuccess)
			start_image_mask.setImageResource(R.drawable.star_bg);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// First resume waits 3000 ms so the start image stays visible; later resumes use 50 ms.
		long timeDelay = 3000L;
		if(firstStart) {
			timeDelay = 50L;
		}
		
		if(!StringUtil.isNull(TelecomApplication.getInstance().getSessionToken())) {
			String expiresDate = PreferencesUtil.getString(this, "SHARED_KEY_EXPIRES_DATE");
			// The expiry is written by UserLoginTask from the server's tokenDate and parsed here
			// as "yyyy-MM-dd HH:mm:ss".
			if(!StringUtil.isNull(expiresDate) && DateUtil.parse(expiresDate, "yyyy-MM-dd HH:mm:ss").before(new Date())) {
				Toast.makeText(this, "令牌过期，请重新登录!", Toast.LENGTH_LONG).show();
				start_viewswitcher.setDisplayedChild(1);
				login_button_validate.requestFocus();
				// Returning here skips setting firstStart, so the next resume still uses the 3000
				// ms delay.
				return;
			}else if(!isShowGuideTips) {
				// The form is disabled while the delayed jump is pending.
				toggleForm(false);
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(JUMP_ACTIVITY), timeDelay);
			}else{
				start_viewswitcher.setDisplayedChild(1);
				login_button_validate.requestFocus();
			}
		}else{
			start_viewswitcher.setDisplayedChild(1);
			login_button_validate.requestFocus();
		}
		firstStart = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending jump so it does not fire while paused; onResume schedules it again.
		uiHandler.removeMessages(JUMP_ACTIVITY);
	}

	/**
	 * Filled by loadStartPage and read when the start image is clicked; null means the image does
	 * nothing.
	 */
	private NewsArticle newsArticle =null;
	@Override
	public void onMenuClick(View v) {
		
	}
	private void viewClick(View v) {
		// Nothing happens unless YoukuUtils.checkClickEvent() returns true.
		if(YoukuUtils.checkClickEvent()){
			if(R.id.start_image_mask == v.getId()){
				if(newsArticle!=null){
					Intent intent = new Intent();
					intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", newsArticle);
					intent.setClass(this, ArticleBrowserActivity.class);
					startActivity(intent);
				}
			}else if(v.getId()==R.id.login_button_validate){
				try {
					if (StringUtil.isNull(login_edit_phone.getText().toString())) {
						Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_LONG).show();
						return;
					}
					if (!ValidationUtils
							.isMobile(login_edit_phone.getText().toString())) {
						Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG)
								.show();
						return;
					}
					new RequestSmsCodeTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "获取验证码失败，请重新发送", Toast.LENGTH_LONG).show();
					return;
				}
				
			}
			if(v.getId()==R.id.login_button_login){
					//验证数据
				if (StringUtil.isNull(login_edit_phone.getText().toString())) {
					Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				if (!ValidationUtils.isMobile(login_edit_phone.getText().toString())) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				// A number that fails isTelecomMobile only gets a warning, and the empty-code
				// check is skipped, so UserLoginTask still runs.
				if (!ValidationUtils.isTelecomMobile(login_edit_phone.getText().toString())) {
					Toast.makeText(this, "警告:非电信号码将无法正常登录!", Toast.LENGTH_LONG).show();
				} else if (StringUtil.isNull(login_edit_code.getText().toString())) {
					Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_LONG).show();
					return;
				}
				new UserLoginTask().execute();
			}
		}

	}

	/**
	 * The button tag holds the seconds left. With tag 59 the button shows "59秒后重新获取" and the tag
	 * becomes 58; after the tick that shows 1 the tag is 0, so the next tick re-enables the
	 * button, clears the tag and removes queued timer messages.
	 */
	private void updateCodeButton(){
		if(login_button_validate.getTag()!=null){
			int remainTime = (Integer) login_button_validate.getTag();
			if(remainTime > 0){
				login_button_validate.setEnabled(false);
				login_button_validate.setText(remainTime + "秒后重新获取");
				login_button_validate.setTag(--remainTime);
				return;
			}
		}
		login_button_validate.setEnabled(true);
		login_button_validate.setText("获取验证码");
		login_button_validate.setTag(null);
		uiHandler.removeMessages(MSG_WHAT_TIMER);
	}
	
	@Override
	public void onHomeClick(View v) {

	}

	private void toggleForm(boolean canOperate){
		login_button_validate.setEnabled(canOperate);
		login_button_login.setEnabled(canOperate);
		login_edit_phone.setEnabled(canOperate);
		login_edit_code.setEnabled(canOperate);
	}
	
	/**
	 * Returns true on success, false when the server reply is empty, and null when any step
	 * throws.
	 */
	@SuppressWarnings("unused")
	private class UserLoginTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toggleForm(false);
			login_button_login.setText("正在登录");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String result = RestApiUsers.loginUser(
						login_edit_phone.getText().toString(), login_edit_code
								.getText().toString());
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					String token = null;
					if (jsonObject.has("token")) {
						token = jsonObject.getString("token");
					}else {
						// If neither "token" nor "Session-Token" is present, getString throws and
						// the task returns null.
						token = jsonObject.getString("Session-Token");
					}
					if (jsonObject.has("tokenDate")){
						PreferencesUtil.putValue(StartActivity.this, "SHARED_KEY_EXPIRES_DATE", jsonObject.getString("tokenDate"));
					}
					String phone = StringUtil.trim(login_edit_phone.getText().toString());
					PreferencesUtil.putValue("SHARED_KEY_USERPHONE", phone);
					PreferencesUtil.putValue(StartActivity.this, "SHARED_KEY_SESSION_TOKEN", token);
					
					// The token is also set as a Session-Token cookie for the food index URL, so
					// web pages opened there share the login.
					Map<String, String> cookieMap = new HashMap<String, String>();
					cookieMap.put("Session-Token", token);
					// 设置cookie 当前的sessiontoken
					WebViewUtils.setCookie(getApplicationContext(), RestApiCommon.getFoodIndexUrl(), cookieMap);
					
					TelecomApplication.getInstance().setSessionToken(token);
					TelecomApplication.getInstance().syncLoadInitData(true);
					PushManager.getInstance().registerPushAlias(phone);//注册当前手机号
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			System.err.println("result: " + result);
			try {
				// Unboxing a null result throws here; the catch shows the unknown-error toast and
				// the form is re-enabled below.
				if (result) {
					toggleForm(false);
					login_button_login.setText("登录成功");
					Toast.makeText(StartActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					uiHandler.sendMessageDelayed(
							uiHandler.obtainMessage(JUMP_ACTIVITY), 500L);
					// Returning skips re-enabling the form, which stays disabled until the jump
					// 500 ms later.
					return;
				} else {
					Toast.makeText(StartActivity.this, "登录失败，请重试", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(StartActivity.this, "登录发生未知错误，请重试", Toast.LENGTH_LONG)
						.show();
			}
			login_button_login.setText("登 录");
			toggleForm(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			toggleForm(true);
			login_button_login.setText("登 录");
		}

	}
	
	
	@Override
	public void onConnectionSuccess(Object result) {}

	@Override
	public void onConnectionFailed() {}
	
	/**
	 * Message codes used with uiHandler: JUMP_ACTIVITY opens the main screen, MSG_WHAT_TIMER
	 * advances the code countdown.
	 */
	private final int JUMP_ACTIVITY = 18;
	private final int MSG_WHAT_TIMER = 19;
	
	
	@Override
	public boolean handleMessage(Message msg) {
		if(MSG_WHAT_TIMER == msg.what){
			updateCodeButton();
			// The countdown reschedules itself every second until updateCodeButton clears the tag.
			if(login_button_validate.getTag()!=null){
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_WHAT_TIMER), 1000L);
			}
		}else if(msg.what==JUMP_ACTIVITY){
			jumpToMainActivity();
		}
		return false;
	}
	
	private void jumpToMainActivity(){
		// Skips the jump if the activity is already finishing.
		if (!isFinishing()) {
			Intent intent=null;
			if(TelecomApplication.PUBLIC_PLATFORM){
				intent = new Intent(this, ExChangeMainActivity2.class);
			}else{
				intent = new Intent(this, MainPageActivity.class);
			}
			startActivityWithOutAnim(intent);
			// Finishing removes the start screen, so back does not return to it.
			finish();
		}
	}
	
	private class RequestSmsCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			login_button_validate.setEnabled(false);
			// Starts the countdown at 59; the immediate timer message shows 59 at once, and the
			// button re-enables on the sixtieth tick, about 59 seconds later.
			login_button_validate.setTag(59);
			uiHandler.sendMessage(uiHandler.obtainMessage(MSG_WHAT_TIMER));
		}

		@Override
		protected String doInBackground(String... params) {
			return RestApiUsers.requestSmsCode(login_edit_phone.getText()
					.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			System.err.println("result: " + result);
			// An empty reply ends the countdown at once: clearing the tag makes updateCodeButton
			// re-enable the button and drop pending timer messages. A non-empty reply leaves the
			// countdown running.
			if (TextUtils.isEmpty(result)) {
				login_button_validate.setTag(null);
				updateCodeButton();
				Toast.makeText(StartActivity.this, "获取验证码失败，请重试", Toast.LENGTH_LONG)
						.show();
			}
		}

	}
	
	
}
