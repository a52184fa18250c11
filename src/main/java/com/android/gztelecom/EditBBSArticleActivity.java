/*
 * Lets the user write a forum post or trade post, pick one channel and attach up to six local
 * images, then uploads the images and submits the post in the background. onCreate reads the post
 * type and any passed article, builds the channel buttons and the thumbnail grid. Both the grid
 * and the upload task read the article's image list, which the picker result and the delete
 * buttons change. A tap on the menu checks the input and starts PostArticleTask. On success the
 * task finishes the screen after a delay, and finish broadcasts the success action.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.FileUtils;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.ExChannel;
import com.android.gztelecom.db.ImageAttachment;
import com.android.gztelecom.db.YuleChannel;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.utils.EmojiMapUtil;
import com.android.gztelecom.widget.FullGridView;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.leaking.slideswitch.SlideSwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class EditBBSArticleActivity extends BaseToolsActivity {

	public static final String EXTRA_PARAMS_ORDER 		= "EXTRA_PARAMS_ORDER";
	public static final String EXTRA_PARAMS_TYPE 		= "EXTRA_PARAMS_TYPE";
	public static final String ACTION_ADD_ARTICLE_SUCCESS 		= "ACTION_ADD_ARTICLE_SUCCESS";
	public static final int ARTICLE_TYPE_BBS 		= 1;
	public static final int ARTICLE_TYPE_TRADE 		= 2;

	
	@ViewInject(id=R.id.bbs_edit_thumbs_gridview)
	private FullGridView   thumbsGridView;
	
	@ViewInject(id=R.id.editprofile_text_value)
	private TextView editprofile_text_value;
	
	@ViewInject(id=R.id.edit_category_gridview)
	private LinearLayout   edit_category_gridview;
	
	@ViewInject(id=R.id.edit_profile_trade_layout)
	private View edit_profile_trade_layout;
	
	@ViewInject(id=R.id.edit_profile_trade_switch)
	private SlideSwitch edit_profile_trade_switch;
	
	@ViewInject(id=R.id.edit_profile_trade_edittext_phone)
	private EditText edit_profile_trade_edittext_phone;
	
	/**
	 * Holds the channels shown as buttons; onCreate fills it from getChannelList after editType is
	 * read.
	 */
	private List<YuleChannel> categories = new ArrayList<YuleChannel>();
	private BBSArticle bbsArticle;
	private ThumbsGridAdapger  thumbsGridAdapger;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private int thumbs_width = 0;
	private int thumbs_padding;
	private int yule_add_article_min_height;
	/**
	 * Any value other than 1, including the default 0 when the extra is missing, takes the trade
	 * path in getChannelList and in the upload task; only 2 shows the phone field.
	 */
	private int editType; //1：娱乐圈发帖，2：易物发帖
	private YuleChannel selectedChannel;
	/**
	 * Set only in onPostExecute on success, and read by finish to decide whether to broadcast.
	 */
	private boolean addArticleSuccess;  //标记发帖是否成功
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		layoutInflater = LayoutInflater.from(this);
		 options =  new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();//构建完成
		
		setContentView(R.layout.activity_editarticle_layout);
		setTitle("发帖");
		setMenuTitle("发送");
		setWhiteTheme();
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
	    // If reading the extras throws, finish() is called but onCreate still runs on, so the
	    // fields below must not depend on the extras having been read.
	    try {
	    	if(getIntent().hasExtra(EXTRA_PARAMS_TYPE)){
				editType    = getIntent().getExtras().getInt(EXTRA_PARAMS_TYPE);
			}
			if(getIntent().hasExtra(EXTRA_PARAMS_ORDER)){
				bbsArticle    = (BBSArticle) getIntent().getExtras().getParcelable(EXTRA_PARAMS_ORDER);
			}
			// Without a passed article an empty one is made, so the image list used by the grid
			// adapter exists from the first layout.
			if(bbsArticle == null){
				bbsArticle = new BBSArticle();
				bbsArticle.setPubUserName(TelecomApplication.getInstance().getCurrentUser().fullName);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"抱歉，参数错误!",  Toast.LENGTH_LONG).show();
			finish();
		}
	    categories = getChannelList();
	    if(editType == 2){//易物发帖，加入联系电话
	    	edit_profile_trade_layout.setVisibility(View.VISIBLE);
	    	edit_profile_trade_edittext_phone.setText(PreferencesUtil.getString("SHARED_KEY_USERPHONE"));
	    }
	    
	    yule_add_article_min_height = getResources().getDimensionPixelSize(R.dimen.yule_add_article_min_height);
	    thumbs_padding = getResources().getDimensionPixelSize(R.dimen.yule_add_article_thumbs_padding);
	    // Three thumbnails share the width with four gaps; for example, a width of 720 and padding
	    // of 12 give (720 - 48) / 3 = 224 pixels, also used as the cell height.
	    thumbs_width   = (FULL_SCREEN_WIDTH - thumbs_padding * 4)/3;
	    thumbsGridAdapger = new ThumbsGridAdapger();
	    thumbsGridView.setAdapter(thumbsGridAdapger);
	    thumbsGridView.setOnItemClickListener(onItemClickListener);
	    
	    // Each channel button gets an equal share of the row by weight 1, half the padding as side
	    // margins and the minimum height as its fixed height.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, yule_add_article_min_height);
	    params.weight               = 1.0f;
	  	params.leftMargin  		    = thumbs_padding/2;
	  	params.rightMargin  		= thumbs_padding/2;
	  	
	  	ChannelGridAdapter channelGridAdapter = new ChannelGridAdapter(categories);
	  	// The adapter is used only to build the views, which are added straight to a LinearLayout
	  	// rather than bound to a list view, so every channel is laid out at once.
	  	for (int i = 0; i < channelGridAdapter.getCount(); i++) {
	  		View v = channelGridAdapter.getView(i, null, null);
	  		v.setPadding(thumbs_padding, thumbs_padding/2,  thumbs_padding, thumbs_padding/2);
	  		v.setMinimumHeight(yule_add_article_min_height);
	  		edit_category_gridview.addView(v, params);
		}
	}
	
	/**
	 * Forum channels are kept only when YuleFragment.CHANNEL_COLOR_MAP has a colour for their
	 * name. Trade channels are kept only when cType is 3. The raw list holds whichever type the
	 * branch added.
	 */
	private List getChannelList() {
		List returnChannels = new ArrayList();
		if(editType == 1){//发圈圈
			List<YuleChannel> channels = TelecomApplication.getYuleChannelList();
			for (int i = 0; i < channels.size(); i++) {
				if(!TextUtils.isEmpty(YuleFragment.CHANNEL_COLOR_MAP.get(channels.get(i).channelName))){
					returnChannels.add(channels.get(i));
				}
			}
		}else{//发易物帖
			List<ExChannel> exChannels = TelecomApplication.exChangeCategories;
			for (int i = 0; i < exChannels.size(); i++) {
				if(3 == exChannels.get(i).cType){
					returnChannels.add(exChannels.get(i));
				}
			}
		}
		return returnChannels;
	}
	/**
	 * Builds one RadioButton per channel, with an empty button drawable so only the background
	 * selector shows state. The channel is stored as the tag, which the shared check listener
	 * reads back.
	 */
	private class ChannelGridAdapter extends BaseAdapter{
		
		List<YuleChannel> categories;
		LinearLayout.LayoutParams itemParams;
		public ChannelGridAdapter(List<YuleChannel> categories){
			this.categories   = categories;
			itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YuleChannel yuleChannel = categories.get(position);
			RadioButton checkBox = new RadioButton(getApplicationContext());
			checkBox.setButtonDrawable(new BitmapDrawable());
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setBackgroundResource(R.drawable.checkbox_bbs_category_selector);
			checkBox.setTextColor(getResources().getColorStateList(R.color.category_item_text_seletor));
			checkBox.setText(yuleChannel.channelName);
			checkBox.setTag(yuleChannel);
			checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
			checkBox.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 1));
			return checkBox;
		}
	}
	/**
	 * The buttons sit in a plain LinearLayout, not a RadioGroup, so this listener keeps the choice
	 * single. It remembers the last checked button and unchecks it when another is checked. The
	 * unchecking fires this listener again with isChecked false, which changes nothing.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener  = new CompoundButton.OnCheckedChangeListener() {
		private CompoundButton previousButton;
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				selectedChannel = (YuleChannel) buttonView.getTag();
				if(previousButton != null){
					previousButton.setChecked(false);
				}
				previousButton = buttonView;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker returns a local file path under the "rows" extra; a missing path adds
		// nothing.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE){
			try{
				String resultPath = data.getStringExtra("rows");
				if(resultPath != null){
					ImageAttachment imageAttachment = new ImageAttachment(resultPath);
					bbsArticle.getImageList().add(imageAttachment);
				    thumbsGridAdapger.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
  AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the trailing add cell has no tag, so taps on image cells do nothing here. With
			// six images the count is 7, which is above 6, so the toast shows; with five the count
			// is 6 and the picker opens.
			if(view.getTag() == null){
				if(thumbsGridAdapger.getCount() > 6){
					Toast.makeText(EditBBSArticleActivity.this, "抱歉，最多只能发6张图片!", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(EditBBSArticleActivity.this, ImageFilterActivity.class);
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				}
			}
		}
	};
	
	private static final int REQUEST_CODE_PICK_IMAGE = 1401;
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onMenuClick(View v) {
		// Posting needs non-empty text and a selected channel; each missing item shows its own
		// toast and nothing is sent.
		if (StringUtil.isNull( editprofile_text_value.getText().toString())) {
			Toast toast = Toast.makeText(EditBBSArticleActivity.this,
					"说点什么吧!", Toast.LENGTH_LONG);
			toast.show();
		}else if(selectedChannel == null){
			Toast toast = Toast.makeText(EditBBSArticleActivity.this,
					"请选择要发布的频道!", Toast.LENGTH_LONG);
			toast.show();
		} else {
			// The text and channel id are saved to preferences before sending, and emojis are
			// replaced in the text passed to the task.
			PreferencesUtil.putValue(EditBBSArticleActivity.this, "editprofile_text_value", editprofile_text_value.getText()
					.toString().trim());
			PreferencesUtil.putValue(EditBBSArticleActivity.this, "selectedChannel", Integer.valueOf(selectedChannel.cid));
			new PostArticleTask().execute(EmojiMapUtil.replaceUnicodeEmojis(editprofile_text_value.getText()
					.toString()));
		}
	}
	class PostArticleTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			getWaitDialog().setMessage("正在提交信息...");
			getWaitDialog().show();
		}

		@Override
		protected String doInBackground(String... params) {
			String returnStr = null;
			try {
				System.currentTimeMillis();
				//得到图片的ids
				StringBuffer ids = new StringBuffer("");
				if(!StringUtil.isNull((bbsArticle.getImageList()))){
					List<ImageAttachment> attaList = bbsArticle.getImageList();
					int size = attaList.size();
					for (int i = 0; i < size; i++) {
						ImageAttachment imageAttachment = attaList.get(i);
						if(imageAttachment.attPath.startsWith("/")){
							ObjectNode result = RestApiBBS.uploadImage(TelecomApplication.getInstance().getSessionToken(), new File(imageAttachment.attPath));
							if(result != null && result.has("attaIds")){
								ids.append((ids.length() > 0 ? "," : "") + result.get("attaIds").asText());
							}
						}
					}
				}

				//发送
				if(editType == 1){
					returnStr = RestApiBBS.editBBSArticle(TelecomApplication.getInstance().getSessionToken(),
							params[0], selectedChannel.cid, ids.toString());
				}else{
					returnStr = RestApiBBS.editExchangeArticle (TelecomApplication.getInstance().getSessionToken(),
							params[0], selectedChannel.cid, ids.toString(),edit_profile_trade_switch.isChecked() ? edit_profile_trade_edittext_phone.getText().toString():"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnStr;
		}
		@Override
		protected void onPostExecute(String result) {
			// Success means the response contains the quoted text "1" at an index above 0. The
			// dialog shows a success message, and two seconds later the result is set to OK and
			// the screen finishes.
			if (!TextUtils.isEmpty(result)
					&& result.indexOf("\"1\"") > 0) {
				addArticleSuccess = true;
				getWaitDialog().setMessage("恭喜，发布成功！");
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, 2000);
			} else {
				getWaitDialog().setMessage("抱歉，发送失败，请重试！");
			}
			getWaitDialog().cancelDelay();
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The delete icon's parent is the cell whose tag getView set to the attachment. The
			// file is removed from disk first, and a failed delete is only logged. The attachment
			// is then taken out of the list and the grid is refreshed.
			case R.id.edit_image_grid_item_delete:
				ViewGroup viewGroup = (ViewGroup) v.getParent();
				ImageAttachment attachment = (ImageAttachment) viewGroup.getTag();
				if(attachment != null){
					try {
						FileUtils.forceDelete(new File(attachment.attPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					bbsArticle.getImageList().remove(attachment);
					thumbsGridAdapger.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reports one cell more than there are images; the last cell is the add button. Views are
	 * inflated anew on every call, and each cell is thumbs_width tall.
	 */
	private class ThumbsGridAdapger extends BaseAdapter{
		@Override
		public int getCount() {
			return bbsArticle.getImageList().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return bbsArticle.getImageList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.edit_image_grid_item, null);
			ImageView edit_image_grid_item_image = (ImageView) viewGroup.findViewById(R.id.edit_image_grid_item_image);
			ImageView edit_image_grid_item_delete= (ImageView) viewGroup.findViewById(R.id.edit_image_grid_item_delete);
			// Image cells load the local file by a file URL, keep the attachment as their tag and
			// get a delete button. The add cell hides delete and keeps a null tag, which
			// onItemClick relies on.
			if(position < bbsArticle.getImageList().size()){
				imageLoader.displayImage("file:///" + bbsArticle.getImageList().get(position).attPath, edit_image_grid_item_image);
				viewGroup.setTag(bbsArticle.getImageList().get(position));
				edit_image_grid_item_delete.setOnClickListener(onClickListener);
			}else{
				edit_image_grid_item_delete.setVisibility(View.GONE);
				edit_image_grid_item_image.setBackgroundResource(R.drawable.btn_add);
				viewGroup.setBackgroundDrawable(new BitmapDrawable());
			}
		    
			viewGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, thumbs_width));
			return viewGroup;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	 @Override
	public void finish() {
		if(addArticleSuccess){
			Intent intent = new Intent(ACTION_ADD_ARTICLE_SUCCESS);
			sendBroadcast(intent);
		}
		super.finish();
	}
}
