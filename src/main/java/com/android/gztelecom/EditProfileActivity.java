/*
 * Edits one text value for a calling screen, with the title, label, starting value and optional
 * maximum length passed as intent extras. onCreate fills the view from the extras and applies a
 * length filter when a maximum is given. The menu tap returns the text under "rows" with
 * RESULT_OK, or just closes when the text is empty.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class EditProfileActivity extends BaseToolsActivity {

	public static final String EXTRA_PARAMS_TITLE         = "EXTRA_PARAMS_TITLE";
	public static final String EXTRA_PARAMS_EDIT_TYPE     = "EXTRA_PARAMS_EDIT_TYPE";//输入模式
	public static final String EXTRA_PARAMS_EDIT_VALUE    = "EXTRA_PARAMS_EDIT_VALUE";//当前值
	public static final String EXTRA_PARAMS_EDIT_LABLE    = "EXTRA_PARAMS_EDIT_LABLE";//标签名
	public static final String EXTRA_PARAMS_EDIT_MAX_LENGTH    = "EXTRA_PARAMS_EDIT_MAX_LENGTH";//最大长度
	 
	@ViewInject(id=R.id.editprofile_text_value)
	private EditText editprofile_text_value;
	
	@ViewInject(id=R.id.editprofile_text_lable)
	private TextView editprofile_text_lable;
	
	/**
	 * 0 means no limit; only a positive value turns on the filter and the check in onMenuClick.
	 */
	int maxlen = 0;
	
	String lable = "字段名:";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableTransAnimation = false;
		setContentView(R.layout.activity_editprofile_layout);
		String title        = "修改";
		String defautValue  = "";
		setMenuTitle("确定");
		setWhiteTheme();
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		// A missing extras bundle makes containsKey throw, which shows a toast and finishes. The
		// defaults below are still applied to the view.
		try {
			Bundle paramsBundle = getIntent().getExtras();
			
			if(paramsBundle.containsKey(EXTRA_PARAMS_EDIT_LABLE)){
				lable    = paramsBundle.getString(EXTRA_PARAMS_EDIT_LABLE);
			}
			if(paramsBundle.containsKey(EXTRA_PARAMS_TITLE)){
				title    = paramsBundle.getString(EXTRA_PARAMS_TITLE);
			}
			if(paramsBundle.containsKey(EXTRA_PARAMS_EDIT_VALUE)){
				defautValue = paramsBundle.getString(EXTRA_PARAMS_EDIT_VALUE);
			}
			if(paramsBundle.containsKey(EXTRA_PARAMS_EDIT_MAX_LENGTH)){
				maxlen =  paramsBundle.getInt(EXTRA_PARAMS_EDIT_MAX_LENGTH);
			}
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"参数错误!",  Toast.LENGTH_LONG).show();
			finish();
		}
		setTitle(title);
		editprofile_text_value.setText(defautValue);
		editprofile_text_lable.setText(lable +"：");
		if(maxlen > 0){
			editprofile_text_value.setMaxEms(maxlen);
			InputFilter inputFilter = new InputFilter.LengthFilter(maxlen);
			editprofile_text_value.setFilters(new InputFilter[]{inputFilter});
		}
		
	}
	
	@Override
	public void onHomeClick(View v) {
		finish();
	}
	
	/**
	 * Empty text closes the screen without setting a result. Text whose trimmed length is over
	 * maxlen shows a toast and keeps the screen open. Otherwise the untrimmed text is returned, so
	 * spaces at either end reach the caller.
	 */
	@Override
	public void onMenuClick(View v) {
		if (!StringUtil.isNull( editprofile_text_value.getText().toString())) {
			if(maxlen > 0){
				if(editprofile_text_value.getText().toString().trim().length() > maxlen){
					Toast.makeText(EditProfileActivity.this,
							lable + "不能超过"+ maxlen +"个字",  Toast.LENGTH_LONG).show();
					return ;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("rows", editprofile_text_value.getText().toString());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
