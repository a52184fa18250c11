/*
 * Checks the user info screen reached from the me tab: the profile fields, a nickname change made
 * through the edit screen, and a new avatar taken by the camera, cropped and uploaded.
 * openFromTheMeTab keeps the main page's controller in main, paused while the info screen is open.
 * This lets the avatar test resume it later and watch the upload finish there. Native graphics
 * mode is required because the test writes a real JPEG and reads pixel colours back from the
 * avatar.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.restapi.httpclient.api.RestApiUsers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded for real
public class UserInfoActivityTest extends ServerTest {

	/**
	 * Set by openFromTheMeTab and valid only after it has run in the same test.
	 */
	private ActivityController<MainPageActivity> main;

	@Test
	public void theNicknameIsChangedOnTheServerAndAnEmptyOneIsRefused() throws Exception {
		String token = signIn("15300000005");
		UserInfoActivity info = openFromTheMeTab();
		assertEquals("赵丽", text(info, R.id.user_info_item_text_name));
		assertEquals("网络运营部", text(info, R.id.user_info_item_text_unit));
		assertEquals("15300000005", text(info, R.id.user_info_item_text_phone));
		assertEquals("丽丽", text(info, R.id.user_info_item_text_nick));

		// The blank nickname goes first: trimmed it is empty, so the edit screen finishes with
		// RESULT_CANCELED and 丽丽 stays, which the next round's check of the edit field's starting
		// value confirms before 小丽 is sent with RESULT_OK.
		for (String nick : new String[] { " ", "小丽" }) {
			info.findViewById(R.id.user_info_item_text_nick).performClick();
			Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
			EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, open).setup().get();
			assertEquals("丽丽", text(edit, R.id.editprofile_text_value));
			((EditText) edit.findViewById(R.id.editprofile_text_value)).setText(nick);
			edit.findViewById(R.id.common_head_btn_right).performClick(); // 确定
			assertTrue(edit.isFinishing());
			assertEquals(nick.trim().isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(edit).getResultCode());
			// The result is handed back by hand because the two activities are built separately.
			shadowOf(info).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		}
		assertEquals("小丽", text(info, R.id.user_info_item_text_nick));
		// The label changes at once, but the user object is updated later, so the server is asked
		// only after the local user shows the new name.
		waitFor(() -> "小丽".equals(TelecomApplication.getInstance().getCurrentUser().nickName));
		assertEquals("小丽", new JSONObject(RestApiUsers.getUserInfo(token)).getString("nickName"));
	}

	@Test
	public void aShotCroppedForTheAvatarIsUploadedByTheMeTab() throws Exception {
		String token = signIn("18900000002");
		UserInfoActivity info = openFromTheMeTab();
		info.findViewById(R.id.user_info_item_image_thumbs).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
		// the camera writes its shot where it was asked to
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// A 300 by 200 picture of one solid green, the colour the final pixel check looks for.
		Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(20, 150, 50));
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written at the EXTRA_OUTPUT path before the result is delivered, as a camera
		// app would do.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// the system crop answers with the bitmap when asked for return-data
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
		assertTrue(crop.getBooleanExtra("return-data", false));
		// The crop result is a 200 by 200 square cut from x 50 of the shot, still all green.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(shot, 50, 0, 200, 200)));
		String local = TelecomApplication.getInstance().getCurrentUser().headPortrait;
		assertTrue(local, local.startsWith("file://") && new File(local.substring(7)).length() > 0);

		info.finish();
		// After the main page resumes, the test waits until headPortrait holds an http address and
		// compares it with what the server reports.
		main.resume(); // back on the me tab
		waitFor(() -> TelecomApplication.getInstance().getCurrentUser().headPortrait.startsWith("http"));
		assertEquals(TelecomApplication.getInstance().getCurrentUser().headPortrait,
				new JSONObject(RestApiUsers.getUserInfo(token)).getString("headPortrait"));
		ImageView avatar = main.get().findViewById(R.id.usercenter_user_thumbs);
		// A green above 120 and a red below 60 accept rgb(20, 150, 50) after JPEG loss and
		// scaling.
		waitFor(() -> Color.green(centre(avatar.getDrawable())) > 120 && Color.red(centre(avatar.getDrawable())) < 60); // the shot's green
	}

	private UserInfoActivity openFromTheMeTab() {
		main = Robolectric.buildActivity(MainPageActivity.class).setup();
		// The tab is found by the plain id 4, not a resource id, so this depends on the ids the
		// main page gives its tab buttons.
		main.get().findViewById(4).performClick(); // 我
		main.get().findViewById(R.id.usercenter_user_thumbs).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		// The main page is paused as it would be when another screen covers it; the avatar test
		// resumes it later.
		main.pause();
		return Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
