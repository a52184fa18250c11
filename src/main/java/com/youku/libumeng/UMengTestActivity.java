/*
 * Test screen whose buttons start login or share actions; only the QQ button runs a real flow,
 * authorizing through ThirdOauthApi and reporting the outcome with log lines and toasts. onCreate
 * registers app keys for WeChat, Sina Weibo and QQ with PlatformConfig, and onActivityResult hands
 * returned results to the current ThirdOauthApi.
 */
package com.youku.libumeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.SocializeUtils;
import com.youku.libumeng.vo.UserOauth;

import java.util.Map;

public class UMengTestActivity extends Activity implements View.OnClickListener{

	private ThirdOauthApi mShareApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umeng_test);
		
		initView();
		
		//初始化微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	
	private void initView() {
		findViewById(R.id.btn_youku_login).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_qq_login).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
		findViewById(R.id.btn_weibo).setOnClickListener(this);
	}
	
	private void doShare(){
		// Reads the app key the SDK resolves for this context and only logs it.
		String key = SocializeUtils.getAppkey(this);
		Log.e("DD", "----------------key="+key);
	}
	
	private void doYoukuLogin(){
	}

	private void doQQLogin(){
		Log.e("DD", "to qq login");


		// A new ThirdOauthApi is made on each QQ click and stored in mShareApi, replacing any
		// earlier one, so onActivityResult forwards to the most recent flow.
		mShareApi = new ThirdOauthApi(this);
		mShareApi.oauth(THIRD_TYPE.QQ,new ThirdOauthApi.OnOauthCallback() {
			
			@Override
			public void onSuccess(THIRD_TYPE type, Map<String, String> map) {
				Log.e("DD", "qq login success");
				parserUserData(map);
				
				Toast.makeText(UMengTestActivity.this, "授权QQ成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(THIRD_TYPE type) {
				Log.e("DD", "qq login error");
				Toast.makeText(UMengTestActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel(THIRD_TYPE type) {
				Log.e("DD", "qq login cancel");
				Toast.makeText(UMengTestActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});


	}
	
	private void doWeixin(){
		
	}
	
	private void doWeibo(){
		
	}
	
	/**
	 * 从授权返回的 map 中读取 uid、access_token、expires_in、openid
	 */
	private UserOauth parserUserData(Map<String, String> map){
		// Copies four entries out of the SDK's result map; a key the platform did not return
		// becomes null in the matching field.
		UserOauth data = new UserOauth();
		data.access_token = map.get("access_token");
		data.uid = map.get("uid");
		data.expires_in = map.get("expires_in");
		data.openid = map.get("openid");
		return data;
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id; a click from any other view does nothing.
		if (v.getId() == R.id.btn_share) {
			doShare();
		} else if (v.getId() == R.id.btn_qq_login) {
			doQQLogin();
		} else if (v.getId() == R.id.btn_weixin) {
			doWeixin();
		} else if (v.getId() == R.id.btn_weibo) {
			doWeibo();
		} else if (v.getId() == R.id.btn_youku_login) {
			doYoukuLogin();
		} 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("DD", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// mShareApi stays null until the QQ button has been pressed, so results arriving before
		// that are not forwarded.
		if (mShareApi != null) {
			mShareApi.onActivityResult(requestCode, resultCode, data);
		}
	}
}
