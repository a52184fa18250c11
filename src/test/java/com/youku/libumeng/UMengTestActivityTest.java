/*
 * Checks the third-party login and share test screen while none of the third-party apps are
 * present. Its buttons are clicked, and a sign-in reports failure by toast. The login manager must
 * hand out the same authorizer for different activities; a WEIXIN authorization ends in onError, a
 * QZONE call with a null callback throws, and the authorizer is then cleared. WeiXinLoginManager
 * is set up with a dialog, asked for user info, and must show that dialog before it is reset.
 */
package com.youku.libumeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMengTestActivityTest extends ServerTest {

	@Test
	public void aSignInReportsFailureOnThePlainStandIn() {
		UMengTestActivity activity = Robolectric.buildActivity(UMengTestActivity.class).setup().get();
		// the first commit's R holds fixed ids: they name the same resources
		assertEquals("btn_qq_login", activity.getResources().getResourceEntryName(R.id.btn_qq_login));
		assertEquals("activity_umeng_test", activity.getResources().getResourceEntryName(R.layout.activity_umeng_test));
		activity.findViewById(R.id.btn_qq_login).performClick();
		// Idling lets the failed authorization reach its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_share).performClick();
		activity.findViewById(R.id.btn_weibo).performClick();

		// the login manager keeps one authorizer, which reports by THIRD_TYPE
		ThirdOauthApi api = UMengLoginManager.getInstance().getOauthApi(activity);
		// A second activity gets the same api object, so the manager holds one authorizer.
		assertSame(api, UMengLoginManager.getInstance().getOauthApi(Robolectric.buildActivity(UMengTestActivity.class).setup().get()));
		List<String> results = new ArrayList<String>();
		api.oauth(THIRD_TYPE.WEIXIN, new ThirdOauthApi.OnOauthCallback() {
			public void onSuccess(THIRD_TYPE type, Map<String, String> map) {
				results.add("success " + type);
			}

			public void onError(THIRD_TYPE type) {
				results.add("error " + type);
			}

			public void onCancel(THIRD_TYPE type) {
				results.add("cancel " + type);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[error WEIXIN]", results.toString());
		// A null callback with QZONE must throw a RuntimeException.
		assertThrows(RuntimeException.class, () -> api.oauth(THIRD_TYPE.QZONE, null));
		// Clearing here and resetting below keep these shared managers from carrying state into
		// other tests.
		UMengLoginManager.getInstance().clearOauth();

		Dialog progress = new Dialog(activity);
		WeiXinLoginManager.getInstance().initWeiXinLogin(activity, progress, null);
		WeiXinLoginManager.getInstance().getUserInfo("code");
		assertTrue(progress.isShowing());
		WeiXinLoginManager.getInstance().reset();
	}
}
