/*
 * Shows the signed-in user's profile header and a menu of account actions, and sends each menu tap
 * to another screen, to sign-out or to an update check. onCreateView rebuilds the menu rows in
 * listItems, and which rows appear depends on TelecomApplication.PUBLIC_PLATFORM. onResume then
 * reads the current user, fills in the header and the row subtitles, and binds the adapter again.
 * When the avatar is a local file URI, a background task uploads it and rewrites the cached user
 * record with the URL the server returns. A tap is matched to its action by the row's title text,
 * not by its position.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.requestservice.util.SystemUtil;
import com.android.base.ui.BaseFragment;
import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.FavoriteActivity;
import com.android.gztelecom.FeedBackActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.StartActivity;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.UserInfoActivity;
import com.android.gztelecom.YiBeanHistoryActivity;
import com.android.gztelecom.YiBeanRankingActivity;
import com.android.gztelecom.YuleSingleChannelActivity;
import com.android.gztelecom.db.UserInfo;
import com.android.restapi.httpclient.api.RestApiUsers;
import com.dou361.update.UpdateHelper;
import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The click attribute names viewClick, the private handler below, so the injecting framework
	 * looks that method up by name.
	 */
	@ViewInject(id = R.id.usercenter_user_thumbs, click = "viewClick")
	private ImageView usercenter_user_thumbs;

	@ViewInject(id = R.id.usercenter_user_name)
	private TextView usercenter_user_name;

	@ViewInject(id = R.id.usercenter_user_unit)
	private TextView usercenter_user_unit;

	@ViewInject(id = R.id.usercenter_user_phone)
	private TextView usercenter_user_phone;

	@ViewInject(id = R.id.usercenter_listview)
	private ListView usercenter_listview;

	/**
	 * Index 0 is always the nickname row. When PUBLIC_PLATFORM is false, index 1 is the 翼豆 row,
	 * and initUserInfo writes subtitles by these indexes.
	 */
	private List<ItemData> listItems = new ArrayList<ItemData>();

	private LayoutInflater layoutInflater;

	private UserInfo userInfo;

	private SyncUserInfoTask syncUserInfoTask;

	/**
	 * getView inflates a new row on every call and ignores convertView. It stores the ItemData as
	 * the row's tag because getItem returns null and getItemId returns 0, so onItemClick can only
	 * find the row's data through that tag.
	 */
	private BaseAdapter usercenterAapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemData item = listItems.get(position);
			// layoutInflater is set in onActivityCreated, which runs before onResume binds this
			// adapter to the list.
			View usercenter_list_item = layoutInflater.inflate(
					R.layout.usercenter_list_item, null);
			((TextView) usercenter_list_item
					.findViewById(R.id.usercenter_item_title))
					.setText(item.title);
			((TextView) usercenter_list_item
					.findViewById(R.id.usercenter_item_subtitle))
					.setText(item.subtitle);
			usercenter_list_item.setTag(item);
			return usercenter_list_item;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}
	};

	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same head drawable is shown while loading, for an empty URI and on failure. RGB_565
		// uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_head_bigger)
				.showImageForEmptyUri(R.drawable.icon_head_bigger)
				.showImageOnFail(R.drawable.icon_head_bigger)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
		// Clearing first keeps rows from doubling when the view is created again for the same
		// fragment instance.
		listItems.clear();
		listItems.add(new ItemData("昵称", null));
		if (TelecomApplication.PUBLIC_PLATFORM) {
			listItems.add(new ItemData("我要卖的", null));
		} else {
			listItems.add(new ItemData("翼豆", null));
			listItems.add(new ItemData("翼豆排行榜", null));
		}
		listItems.add(new ItemData("我的收藏", null));
		listItems.add(new ItemData("切换/注销", null));
		listItems.add(new ItemData("我要反馈", null));
		// The update row's subtitle is the fixed prefix followed by the version name that
		// SystemUtil reports.
		listItems.add(new ItemData("软件升级", "当前版本V"
				+ SystemUtil.getAppVersionName(getActivity())));
		return inflater.inflate(R.layout.fragment_mine_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutInflater = LayoutInflater.from(getActivity());

	}

	private void viewClick(View v) {

		if (R.id.usercenter_user_thumbs == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initUserInfo();
	}

	private void initUserInfo() {

		// With no current user the header views are left unchanged and a toast is shown, but the
		// list is still bound, so the menu stays usable.
		userInfo = TelecomApplication.getInstance().getCurrentUser();
		if (userInfo != null) {
			listItems.get(0).subtitle = userInfo.nickName;
			// 加载用户头像
			if (!StringUtil.isNull(userInfo.headPortrait)) {
				ImageLoader.getInstance().displayImage(userInfo.headPortrait,
						usercenter_user_thumbs, options);
				
				// 本地头像尚未上传时，后台同步到服务器
				if (userInfo.headPortrait.startsWith("file://")) {
					// A new upload starts only when no task is held or the held task was
					// cancelled. onPostExecute and onCancelled clear the field, so resuming while
					// an upload runs does not start a second one.
					if (syncUserInfoTask == null || syncUserInfoTask.isCancelled()) {
						syncUserInfoTask = new SyncUserInfoTask();
						syncUserInfoTask.execute();
					}
				}
			}
			// 登录用户姓名
			usercenter_user_name.setText(userInfo.fullName);
			usercenter_user_unit.setText(userInfo.unitName);
			usercenter_user_phone.setText(userInfo.phoneNumber);
			// 翼豆
			if (!TelecomApplication.PUBLIC_PLATFORM) {
				// Index 1 is the 翼豆 row only in the non-public layout; in the public layout it is
				// 我要卖的, which is why the same flag guards this write.
				listItems.get(1).subtitle = userInfo.integral;
			}
		} else {
			Toast.makeText(getActivity(), "抱歉，获取用户信息失败", Toast.LENGTH_LONG)
					.show();
		}
		// Setting the adapter again on each resume makes the list read the subtitles just written
		// above.
		usercenter_listview.setAdapter(usercenterAapter);
		usercenter_listview.setOnItemClickListener(this);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each title compared here must equal, character for character, a string added in
		// onCreateView; a title with no match does nothing.
		ItemData item = (ItemData) view.getTag();
		if ("昵称".equals(item.title)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
		} else if ("翼豆".equals(item.title)) {
			Intent intent = new Intent(getActivity(), YiBeanHistoryActivity.class);
			startActivity(intent);
		} else if ("翼豆排行榜".equals(item.title)) {
			Intent intent = new Intent(getActivity(), YiBeanRankingActivity.class);
			startActivity(intent);
		} else if ("我的收藏".equals(item.title)) {
			Intent intent = new Intent(getActivity(), FavoriteActivity.class);
			startActivity(intent);
		} else if ("我要卖的".equals(item.title)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), YuleSingleChannelActivity.class);
			// The channel type, filter and id are fixed values, and the row's own title is passed
			// as the channel title.
			intent.putExtra("EXTRA_PARAMS_CHANNEL_TYPE", 3);
			intent.putExtra("EXTRA_PARAMS_TRANS_FILTER", 2);
			intent.putExtra("EXTRA_PARAMS_CHANNEL_ID", 0);
			intent.putExtra("EXTRA_PARAMS_CHANNEL_TITLE",
					item.title);
			startActivity(intent);
		} else if ("切换/注销".equals(item.title)) {
			// Sign-out clears the in-memory token and user, then the stored token, before opening
			// StartActivity and finishing the host activity.
			TelecomApplication.getInstance().setSessionToken("");
			TelecomApplication.getInstance().setCurrentUser(null);
	        PreferencesUtil.putValue("SHARED_KEY_SESSION_TOKEN", "");
	        
			Intent intent = new Intent();
			intent.setClass(getActivity(), StartActivity.class);
			startActivity(intent);
			Toast.makeText(getActivity(), "已退出，请重新登录!", Toast.LENGTH_LONG)
					.show();
			getActivity().finish();
		} else if ("我要反馈".equals(item.title)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
		} else if ("软件升级".equals(item.title)) {
			// Both update listeners only log. The force listener finishes the host only when the
			// update is mandatory, and the getActivity check covers a fragment already detached
			// when the callback runs.
			UpdateHelper.getInstance().setUpdateListener(new UpdateListener() {
				@Override
				public void noUpdate() {
					Logger.d("UPDATE","noUpdate");
				}

				@Override
				public void onCheckError(int code, String errorMsg) {
					Logger.d("UPDATE","onCheckError: " + code + " reason: " + errorMsg);
				}
			})
			.setForceListener(new ForceListener() {
				@Override
				public void onUserCancel(boolean mustUpdate) {
					if (mustUpdate && getActivity() != null) {
						// 强制升级，用户取消升级按钮点击则退出
						getActivity().finish();
					}
				}
			}).check(getActivity());
		}
	}

	@Override
	public void onClick(View v) {

		if (R.id.layout_loading_empty == v.getId()) {

		}

	}

	/** item 数据 */
	private class ItemData {
		public String title;

		public String subtitle;

		public ItemData(String title, String subTitle) {
			this.title = title;
			subtitle = subTitle;
		}

	}

	/** 上传本地头像并更新缓存的用户信息 */
	private class SyncUserInfoTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				File userHeadFile  = new File(userInfo.headPortrait.substring(7));
				if (userHeadFile.exists()) {
					// If the file is missing or the reply has no headPortraitUrl, userInfo keeps
					// the file URI, so the next resume tries the upload again.
					ObjectNode jsonNode = RestApiUsers.uploadUserHead(TelecomApplication.getInstance().getSessionToken(), userHeadFile);
					if (jsonNode != null && jsonNode.has("headPortraitUrl")) {
						// The shared userInfo object is changed on the background thread, then
						// serialized with Gson and written under "CACHE_KEY_USERINFO". Any
						// exception is printed and swallowed, and the result is 0 in every case.
						userInfo.headPortrait = jsonNode.get("headPortraitUrl").asText();
						TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(new Gson().toJson(userInfo), "CACHE_KEY_USERINFO");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Clearing the field lets a later resume start a new upload if the avatar is still a
			// local file.
			syncUserInfoTask = null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			syncUserInfoTask = null;
		}
	}
}
