/*
 * Drives a trade post from start to finish. The exchange screen's header button opens the editor,
 * and an empty send is refused with a toast. Then text, the 想卖 category, one picture returned from
 * ImageFilterActivity and a phone number with its switch are filled in, and the post is sent.
 * Last, the published post must head the exchange list with its phone and thumbnails. The editor
 * is built from the intent the exchange screen fired, so it gets the same extras the app passes.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class EditBBSArticleActivityTest extends ServerTest {

	@Test
	public void tradeWithPictureAndPhoneTopsTheSquare() throws Exception {
		signIn("18900000003");
		ExChangeMainActivity2 exchange = Robolectric.buildActivity(ExChangeMainActivity2.class).setup().get();
		// The title view exists only once the square shows a post, so this waits for the first
		// page to load before the header button is tapped.
		waitFor(() -> exchange.findViewById(R.id.yule_item_text_title) != null);
		exchange.findViewById(R.id.common_head_btn_right).performClick(); // +
		EditBBSArticleActivity edit = Robolectric.buildActivity(EditBBSArticleActivity.class, shadowOf(exchange).getNextStartedActivity()).setup().get();

		edit.findViewById(R.id.common_head_btn_right).performClick(); // 发送 with no text
		assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
		// The refused send must leave the editor open. A finishing activity here would mean the
		// empty post was accepted.
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.editprofile_text_value)).setText("出一张实木书桌");
		((LinearLayout) edit.findViewById(R.id.edit_category_gridview)).getChildAt(1).performClick(); // 想卖
		GridView pictures = (GridView) edit.findViewById(R.id.bbs_edit_thumbs_gridview);
		// With no picture chosen yet, position 0 of the thumbs grid is the add tile. Tapping it
		// must ask ImageFilterActivity for a result.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0); // +
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(ImageFilterActivity.class.getName(), pick.intent.getComponent().getClassName());
		// A real 40×30 JPEG is written to a temp file, so the path handed back points at a picture
		// that can be decoded. It goes under the "rows" extra.
		File picture = File.createTempFile("desk", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Handing back the recorded pick intent lets Robolectric match it to the request the
		// editor made.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("rows", picture.getAbsolutePath()));
		((EditText) edit.findViewById(R.id.edit_profile_trade_edittext_phone)).setText("18900000003");
		edit.findViewById(R.id.edit_profile_trade_switch).performClick();
		edit.findViewById(R.id.common_head_btn_right).performClick();

		// Success is reported in a dialog, not a toast. Its message view is polled until it shows
		// the success text, and then the editor must finish by itself.
		waitFor(() -> "恭喜，发布成功！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogMessge)).getText().toString()));
		waitFor(edit::isFinishing);
		// The exchange screen behind the editor reloads. Its first title turning into the new text
		// shows that the post now heads the square.
		waitFor(() -> "出一张实木书桌".equals(((TextView) exchange.findViewById(R.id.yule_item_text_title)).getText().toString()));
		// The title's parent is the post's row, so the phone and the thumbnail grid are read from
		// that same post and not from elsewhere on the screen.
		View top = (View) exchange.findViewById(R.id.yule_item_text_title).getParent();
		assertEquals("18900000003", ((TextView) top.findViewById(R.id.trade_item_text_phone)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.yule_item_thumbs_grid).getVisibility());
	}
}
