package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.restapi.httpclient.api.RestApiBBS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class YuleSingleChannelActivityTest extends ServerTest {

	@Test
	public void mySellPostsCallAndFinish() throws Exception {
		String token = signIn("13300000004");
		// as MineFragment's 我要卖的 opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuleSingleChannelActivity.class)
				.putExtra("EXTRA_PARAMS_CHANNEL_TYPE", 3).putExtra("EXTRA_PARAMS_TRANS_FILTER", 2)
				.putExtra("EXTRA_PARAMS_CHANNEL_ID", 0).putExtra("EXTRA_PARAMS_CHANNEL_TITLE", "我要卖的");
		YuleSingleChannelActivity mine = Robolectric.buildActivity(YuleSingleChannelActivity.class, intent).setup().get();
		waitFor(() -> mine.findViewById(R.id.yule_item_text_title) != null);
		assertEquals("我要卖的", text(mine, R.id.common_head_textview_title));
		assertEquals("出售办公椅", text(mine, R.id.yule_item_text_title));
		assertEquals("我", text(mine, R.id.yule_item_text_author));

		mine.findViewById(R.id.trade_item_text_phone).performClick(); // a confirm, then the dialer
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13300000004", dial.getDataString());

		mine.findViewById(R.id.trade_item_text_complete).performClick();
		assertEquals("交易结束", text(mine, R.id.trade_item_text_complete));
		waitFor(() -> RestApiBBS.getExchangeDetails(token, 2013).contains("\"tranStatus\":1"));
	}

	private static String text(YuleSingleChannelActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
