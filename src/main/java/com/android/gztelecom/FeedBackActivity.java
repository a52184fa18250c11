/*
 * Collects a feedback text and an optional phone number, sends them to the server as one string on
 * a background task, and closes the screen once the reply signals success.
 */
package com.android.gztelecom;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.base.util.StringUtil;
import com.android.gztelecom.db.UserInfo;
import com.android.restapi.httpclient.api.RestApiUsers;

public class FeedBackActivity extends BaseToolsActivity {

	private EditText feedback_edittext_description;
	private EditText feedback_edittext_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("反馈");
		setMenuTitle("   发送   ");
		feedback_edittext_description = (EditText) findViewById(R.id.feedback_edittext_description);
		feedback_edittext_phone = (EditText) findViewById(R.id.feedback_edittext_phone);
	}

	private int userFeedbackSno = -1;

	@Override
	public void onMenuClick(View v) {

		// An empty description only shows a prompt; nothing is sent.
		if (StringUtil.isNull(feedback_edittext_description.getText().toString())) {
			Toast.makeText(this, "请输入您要反馈的内容", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						feedback_edittext_description.getWindowToken(), 0);
			}
			getWaitDialog().setMessage("正在提交...").show();
			UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
			
			// Example with no logged-in user, phone 123 and text hi: "[],联系方式 : [123]反馈内容: [hi]".
			// The name brackets stay empty without a user, and nothing separates the phone part
			// from the description.
			StringBuffer stringBuffer = new StringBuffer("[");
			
			if (userInfo != null) {
				stringBuffer.append(userInfo.fullName);
			}
			stringBuffer.append("],");

			stringBuffer.append("联系方式 : ["
					+ feedback_edittext_phone.getText().toString() + "]");
			stringBuffer.append("反馈内容: [" + feedback_edittext_description.getText().toString() + "]");
			new PostFeedbackTask().execute(stringBuffer.toString());
		}
	}

	private class PostFeedbackTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread with the current session token; the wait dialog stays up
			// until onPostExecute dismisses it.
			return RestApiUsers.userFeedback(TelecomApplication.getInstance().getSessionToken(), params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			getWaitDialog().dismiss();
			// As with the other writes, the server's "1" result means the feedback was stored.
			if (!StringUtil.isNull(result) && result.indexOf("\"1\"") > 0) {
				Toast.makeText(FeedBackActivity.this, "反馈成功，谢谢您的意见!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FeedBackActivity.this, "抱歉，提交失败，请重试!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
