/*
 * Shows the current user's profile, taken from the application, and lets the user change the
 * avatar and nickname. Tapping the avatar offers camera or gallery. Either choice goes through a
 * square crop activity, and the cropped bitmap is saved to the cache directory and shown. Tapping
 * the nickname opens an edit screen; the new value is shown at once and sent to the server by
 * SyncUserInfoTask, which on success updates userInfo and its disk-cache JSON and on failure puts
 * the old nickname back. userInfo, tmpuri and syncUserInfoTask carry state between the click
 * handlers, onActivityResult and the task.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.BitmapUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.db.UserInfo;
import com.android.gztelecom.widget.MMAlert;
import com.android.restapi.httpclient.api.RestApi;
import com.android.restapi.httpclient.api.RestApiUsers;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人信息详情界面
 */
public class UserInfoActivity extends BaseToolsActivity {

	/**
	 * The views below are bound by id through the annotation, and the two that name viewClick send
	 * their taps to that method.
	 */
	@ViewInject(id = R.id.user_info_item_text_name)
	private TextView user_info_item_text_name ;
	@ViewInject(click = "viewClick",id = R.id.user_info_item_text_nick)
	private TextView user_info_item_text_nick ;
	@ViewInject(id = R.id.user_info_item_text_unit)
	private TextView user_info_item_text_unit ;
	@ViewInject(id = R.id.user_info_item_text_phone)
	private TextView user_info_item_text_phone ;
	@ViewInject(id = R.id.user_info_item_text_part)
	private TextView user_info_item_text_part ;
	@ViewInject(click = "viewClick",id = R.id.user_info_item_image_thumbs)
	private ImageView user_info_item_image_thumbs ;
	
	/**
	 * The same rounded, cached options are used for the first load and for showing the cropped
	 * avatar, so both look alike.
	 */
	protected DisplayImageOptions options;
	
	/*选择头像*/
	private int usercenter_thumbs_integer_size ;
	/**
	 * Request codes that onActivityResult uses to tell the four sub-activities apart: camera and
	 * gallery share the path into cropping, while crop and edit each have their own branch.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x100;
	public static final int REQUEST_CODE_CAMERA = 0x200;
	/**
	 * File Uri the camera is told to write to; it is set just before the camera is launched and
	 * read back in the camera result, which does not use the returned intent.
	 */
	Uri tmpuri ;
	public static final int REQUEST_CODE_CUT_PHOTO = 0x300;
	public static final int REQUEST_CODE_EDIT = 0x400;
	/**
	 * Current user from the application, which may be null; the crop and nickname branches write
	 * new values into it.
	 */
	private UserInfo userInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		usercenter_thumbs_integer_size = getResources().getInteger(R.integer.usercenter_thumbs_integer_size) ;
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.user_info_corner)))
		.showStubImage(R.drawable.icon_default_head)
		.showImageForEmptyUri(R.drawable.icon_default_head) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_default_head) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
		setContentView(R.layout.activity_userinfo_layout);
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		// 初始化标题
		setTitle("个人信息") ;
		// When there is no current user, the fields keep their layout text and only a toast is
		// shown.
		userInfo = TelecomApplication.getInstance().getCurrentUser() ;
		if(userInfo!=null){
			// The avatar is loaded only when a portrait URL is present; otherwise the image view
			// keeps its layout image.
			if(!StringUtil.isEmpty(userInfo.headPortrait))ImageLoader.getInstance().displayImage(userInfo.headPortrait, user_info_item_image_thumbs, options);
			user_info_item_text_name.setText(userInfo.fullName);
			user_info_item_text_nick.setText(userInfo.nickName);
			user_info_item_text_unit.setText(userInfo.unitName);
			user_info_item_text_phone.setText(userInfo.phoneNumber);
		}else{
			Toast.makeText(this, "抱歉，获取用户信息失败", Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void viewClick(View v){
		if(R.id.user_info_item_image_thumbs == v.getId()){
			pickHeadThumbs();
		}else if(R.id.user_info_item_text_nick == v.getId()){
			Intent intent = new Intent() ;
			intent.putExtra("EXTRA_PARAMS_TITLE", "修改我的昵称");
			intent.putExtra("EXTRA_PARAMS_EDIT_LABLE", "昵称");
			intent.putExtra("EXTRA_PARAMS_EDIT_MAX_LENGTH", 8);
			// Passes the current nickname, or null when there is no user, and limits the edit to 8
			// characters; the result comes back under REQUEST_CODE_EDIT.
			intent.putExtra("EXTRA_PARAMS_EDIT_VALUE", userInfo != null ? userInfo.nickName : null);
			intent.setClass(this, EditProfileActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EDIT) ;
		}
	}
	
	private void pickHeadThumbs(){
		// Index 0 is the camera, index 1 is the gallery, and any other index does nothing.
		MMAlert.showAlert(this,null ,new String[]{"拍照","从手机相册里选择"}, null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int button_index) {
				try{
					if(button_index == 0){
						// 拍照
						tmpuri = Uri.fromFile(new File(TelecomApplication.getExternalRootDirectory(), System.currentTimeMillis() + ".jpg")) ;
						tmpuri = Uri.fromFile(new File(TelecomApplication.getExternalRootDirectory(), System.currentTimeMillis() + ".jpg")) ;
						UserInfoActivity.this.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tmpuri),REQUEST_CODE_CAMERA);
					}else if(button_index == 1){
						// 相册
						Intent intent ;
						// Below API 19 a GET_CONTENT request filtered to image types is used; from
						// 19 up, ACTION_PICK on the external images table is used.
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
					    } else {
					        intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					    }

						Intent wrapperIntent = Intent.createChooser(intent, null);
						UserInfoActivity.this.startActivityForResult(wrapperIntent, REQUEST_CODE_GALLERY);
					}
					
				}catch(Exception e){
					// A failure to launch is only printed, and the user sees nothing.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.err.println("onActivityResult: "+requestCode+" resultCode: "+resultCode);
		try{
			if(requestCode==REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_CAMERA){
				if(resultCode == Activity.RESULT_OK){
					Uri uri = null;
					if(requestCode ==REQUEST_CODE_GALLERY){
						// 相册
						uri = intent.getData();
                        Cursor cursor = this.getContentResolver().query(uri,
                        		null, null, null, null);
                                 
                        // When the query returns no cursor, the original content Uri is passed to
                        // the crop step unchanged.
                        if (cursor != null) {
                        		             	
	                		cursor.moveToFirst();
	                        		
	                		String path;
	                        		
	                		try {
	                		int idx = cursor .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	                        path= cursor.getString(idx);
	                		} finally {
	                
	                		// Closed in finally, so the cursor is released even if reading the
	                		// column throws.
	                		cursor.close();
	                		}
	                        		
	                        // A null path or the literal text "null" ends here with a toast,
	                        // before any crop is started.
	                        if (path == null || path.equals("null")) {
	                			Toast.makeText(this, "找不到图片",
	                				Toast.LENGTH_SHORT).show();
	                				return;
	                		}					 
	                		File file2= new File(path);
	                		uri = Uri.fromFile(file2);               		
	                		                          		
                        }
						
					}else{
						// 拍照
						uri = tmpuri ;
					}
					
					if(uri!=null){
	            		// 将选取的图片发送去一个剪切的Activity里面去
						Intent intent2 = new Intent("com.android.camera.action.CROP");
			            intent2.setDataAndType(uri,"image/*");
			            intent2.putExtra("crop", "true");
			            intent2.putExtra("aspectX", 1);
			            intent2.putExtra("aspectY", 1);
			            intent2.putExtra("outputX", usercenter_thumbs_integer_size);
			            intent2.putExtra("outputY", usercenter_thumbs_integer_size);
			            intent2.putExtra("return-data", true);
			            startActivityForResult(intent2, REQUEST_CODE_CUT_PHOTO);
			            
	            	}else{
	            		Toast.makeText(this, "抱歉，选取图片失败，请选择另一种方式", Toast.LENGTH_LONG).show();
	            	}
				}
			}else if(requestCode ==  REQUEST_CODE_CUT_PHOTO){
				if(resultCode == Activity.RESULT_OK){
					if(intent!=null){
						Bitmap bm = (Bitmap)intent.getParcelableExtra("data") ;
						String local_path = this.getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg" ;
						BitmapUtil.saveBitmapToFile(bm, local_path);
						userInfo.headPortrait = "file://" + local_path;
						bm.recycle(); ;
						ImageLoader.getInstance().displayImage(userInfo.headPortrait, user_info_item_image_thumbs, options);
					}
				}
			}else if(requestCode == REQUEST_CODE_EDIT){
				if(resultCode == Activity.RESULT_OK){
					if(intent!=null){
						// The edit screen returns the new nickname under "rows"; empty values are
						// ignored.
						String data = intent.getExtras().getString("rows") ;
						if(!StringUtil.isNull(data)){
							// Shown before the server confirms it; onPostExecute reverts the text
							// on failure.
							user_info_item_text_nick.setText(data);
							// Only one update runs at a time, so an edit made while a task is
							// still in flight is shown but not sent.
							if(syncUserInfoTask==null || syncUserInfoTask.isCancelled()){
								syncUserInfoTask = new SyncUserInfoTask() ;
								syncUserInfoTask.execute(data) ;
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception in this method, including one on the nickname path, ends with the
			// image-selection failure toast.
			e.printStackTrace() ;
			Toast.makeText(this, "抱歉，选取图片失败，请选择另一种方式", Toast.LENGTH_LONG).show();
		}
	}

	
	/*异步提交修改后的昵称*/
	SyncUserInfoTask syncUserInfoTask ;
	/**
	 * Sends the nickname from params[0] with the session token and reports whether the server
	 * accepted it.
	 */
	private class SyncUserInfoTask extends AsyncTask<Object, Integer, Boolean>{
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try{
				ObjectNode objectNode = RestApi.createEmptyObjectNode() ;
				objectNode.put("nickName", (String)params[0]) ;
				String result = RestApiUsers.editUserInfo(TelecomApplication.getInstance().getSessionToken(), objectNode);
				// Success requires a non-empty response containing the success text. Only then are
				// the in-memory user and its JSON copy under CACHE_KEY_USERINFO updated.
				if(!StringUtil.isNull(result) && result.contains("修改成功")){
					userInfo.nickName = (String)params[0] ;
					TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(new Gson().toJson(userInfo), "CACHE_KEY_USERINFO");
					return true ;
				}
			}catch(Exception e){
				e.printStackTrace() ;
			}
			// Reached on any other response or on an exception, which makes onPostExecute revert
			// the nickname.
			return false ;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Cleared so that the next edit can start a new task.
			syncUserInfoTask = null ;
			if(!result){
				Toast.makeText(UserInfoActivity.this, "抱歉，修改昵称失败", Toast.LENGTH_LONG).show();
				// userInfo still holds the old nickname, because it changes only on success.
				if(userInfo != null) user_info_item_text_nick.setText(userInfo.nickName);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation also clears the field, which otherwise would block later updates.
			syncUserInfoTask = null ;
		}
		
	}

	/*获取Handler消息*/
	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here.
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}
}
