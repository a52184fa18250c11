/*
 * Tests both share paths. In an article browser opened on the first today's-news item, the
 * header's right button opens a list sheet offering one platform. Choosing it fails until the
 * target package is installed, after which an activity is started for that package with the
 * article's link. The second test drives ShareDialog directly: copy puts the link on the clipboard
 * and closes the dialog, and the platform buttons report through a ShareCallback whose latest
 * result Outcome records. installWeChat registers the package on the shadow package manager, and
 * openSheet returns the list of the latest dialog.
 */
package com.android.gztelecom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;
import com.youku.libumeng.THIRD_TYPE;
import com.youku.libumeng.share.ShareCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareDialogTest extends ServerTest {

	@Test
	public void articleShareOffersWeChatAndReportsTheOutcome() throws Exception {
		String token = signIn("18900000001");
		ResultNewsArticle list = new Gson().fromJson(RestApiNews.getTodayNewsList(token, 1), ResultNewsArticle.class);
		// The activity gets the whole parsed page plus index 0, so it shows the first row;
		// ResultNewsArticle goes in as a Parcelable extra.
		Intent intent = new Intent().putExtra(ArticleBrowserActivity.EXTRA_PARAMS_NEWS_INDEX, 0)
				.putExtra(ArticleBrowserActivity.EXTRA_PARAMS_NEWS_ARRAYS, list);
		ArticleBrowserActivity activity = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();

		ListView platforms = openSheet(activity);
		assertEquals(1, platforms.getAdapter().getCount());
		assertEquals("微信", platforms.getAdapter().getItem(0));
		// performItemClick with a null view still reaches the list's item listener for position 0.
		platforms.performItemClick(null, 0, 0);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no WeChat on the phone

		installWeChat(activity);
		openSheet(activity).performItemClick(null, 0, 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		// The shared text ends with the row's viewPath, tying the link to the article that was
		// opened.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(list.rows.get(0).viewPath));
	}

	@Test
	public void shareDialogCopiesTheLinkAndReportsEachPlatform() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Outcome outcome = new Outcome();
		// The same Outcome collects every result, so last holds only the most recent one.
		ShareDialog dialog = ShareDialog.show(activity, "标题", "描述", null, "http://example.invalid/page/1", outcome);
		dialog.findViewById(R.id.ucenter_share_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://example.invalid/page/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		// Copying closes the dialog, which is why each platform below is tried on a newly shown
		// one.
		assertFalse(dialog.isShowing());

		ShareDialog.show(activity, "标题", "描述", null, "http://example.invalid/page/1", outcome).findViewById(R.id.ucenter_share_qq).performClick();
		// With no such package installed, this button answers with a toast.
		assertEquals("您没有安装QQ", ShadowToast.getTextOfLatestToast());
		ShareDialog.show(activity, "标题", "描述", null, "http://example.invalid/page/1", outcome).findViewById(R.id.ucenter_share_sina).performClick();
		assertEquals("error WEIBO", outcome.last); // the app configures no Weibo key
		installWeChat(activity);
		// Installed only after the previous check, the package lets this button report success
		// with type WEIXIN.
		ShareDialog.show(activity, "标题", "描述", null, "http://example.invalid/page/1", outcome).findViewById(R.id.ucenter_share_wx).performClick();
		assertEquals("success WEIXIN", outcome.last);
	}

	private static ListView openSheet(ArticleBrowserActivity activity) {
		activity.findViewById(R.id.common_head_btn_right).performClick();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private static void installWeChat(Activity activity) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
	}

	/**
	 * Keeps the latest outcome as text such as "success WEIXIN"; onShare records nothing.
	 */
	private static class Outcome extends ShareCallback {
		String last;

		@Override
		public void onShare(THIRD_TYPE type) {
		}

		@Override
		public void onSuccess(THIRD_TYPE type) {
			last = "success " + type;
		}

		@Override
		public void onError(THIRD_TYPE type) {
			last = "error " + type;
		}

		@Override
		public void onCancel() {
			last = "cancel";
		}
	}
}
