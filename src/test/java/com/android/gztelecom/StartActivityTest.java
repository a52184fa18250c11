/*
 * Covers the start screen: SMS login for two kinds of user, checks on the form's input, the splash
 * picture and the article it opens, the first-use guide, and a stored token that is expired or
 * still valid. Logins go through the screen's own buttons, with codes read back from the server.
 * The splash test signs in through the shared helper. It then has the server promote another
 * picture and article, and checks that the next start shows them.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.db.NewsArticle;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

public class StartActivityTest extends ServerTest {

	private static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static void login(StartActivity start, String phone, String code) {
		((EditText) start.findViewById(R.id.login_edit_phone)).setText(phone);
		((EditText) start.findViewById(R.id.login_edit_code)).setText(code);
		// Advancing the looper clock between calls spaces out repeated taps, as in the input
		// checks, under the app's double-click guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person types
		start.findViewById(R.id.login_button_login).performClick();
	}

	@Test
	public void smsLoginLandsOnTheHomeOfTheUsersKind() {
		StartActivity start = start();
		((EditText) start.findViewById(R.id.login_edit_phone)).setText("18900000001");
		// The validate button asks the server for a code. The wait then reads that code back from
		// the server.
		start.findViewById(R.id.login_button_validate).performClick();
		waitFor(() -> StubServer.lastSmsCode("18900000001") != null);
		login(start, "18900000001", StubServer.lastSmsCode("18900000001"));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login leaves the session token in the preferences.
		assertFalse(PreferencesUtil.getString(start, "SHARED_KEY_SESSION_TOKEN").isEmpty());

		StartActivity exchange = start();
		((EditText) exchange.findViewById(R.id.login_edit_phone)).setText("18900000003");
		exchange.findViewById(R.id.login_button_validate).performClick();
		waitFor(() -> StubServer.lastSmsCode("18900000003") != null);
		login(exchange, "18900000003", StubServer.lastSmsCode("18900000003"));
		waitFor(() -> shadowOf(exchange).peekNextStartedActivity() != null);
		// A user of the other kind lands on ExChangeMainActivity2 instead of the main page.
		assertEquals(ExChangeMainActivity2.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesMissingOrWrongInput() {
		StartActivity start = start();
		// Missing or malformed input raises its toast at once, before any request. Only the wrong
		// code needs a server round trip, which is why that case waits.
		login(start, "", "");
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		login(start, "12345", "");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login(start, "18900000002", "");
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		login(start, "18900000002", "000000");
		waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed login the button is enabled again and no screen is started.
		assertTrue(start.findViewById(R.id.login_button_login).isEnabled());
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the splash's pictures are decoded for real
	public void appStartLoadsTheSessionAndTheSplashOpensThePromotedArticle() throws Exception {
		signIn("18900000002");
		TelecomApplication app = TelecomApplication.getInstance();
		// The data load inside signIn sets the current user and both category lists, and it
		// initialises the image loader.
		assertEquals("李华", app.getCurrentUser().fullName);
		assertFalse(TelecomApplication.indexCategories.isEmpty());
		assertEquals("我", TelecomApplication.yuleCategories.get(TelecomApplication.yuleCategories.size() - 1).channelName);
		assertTrue(ImageLoader.getInstance().isInited());
		// The start page path is saved by background work, so the test waits until it is set.
		waitFor(() -> !PreferencesUtil.getString("startPagePath").isEmpty());

		StartActivity start = start();
		ImageView splash = start.findViewById(R.id.start_image_mask);
		// The splash picture is decoded in the background; a BitmapDrawable means it has been
		// drawn.
		waitFor(() -> splash.getDrawable() instanceof BitmapDrawable);
		splash.performClick();
		Intent article = shadowOf(start).getNextStartedActivity();
		assertEquals(ArticleBrowserActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1001, ((NewsArticle) article.getParcelableExtra("EXTRA_PARAMS_NEWS_ARTICLE")).cPid);
		// The centre colour of the first picture is kept so that a later match cannot come from
		// the old picture.
		int first = centre(splash.getDrawable());

		// the server promotes another picture and article: the next start shows them
		server.offerStartPage("/img/start_page2.png", "1002");
		// Reloading the initial data picks up the new offer and stores its picture URL.
		TelecomApplication.getInstance().syncLoadInitData(true);
		waitFor(() -> PreferencesUtil.getString("savedStartPagePicUrl").endsWith("/img/start_page2.png"));
		// The offered picture is decoded straight from its URL. Its pixel at (0, 0) is then
		// compared with the centre of what the next splash draws.
		int offered = BitmapFactory.decodeStream(new URL(PreferencesUtil.getString("savedStartPagePicUrl")).openStream()).getPixel(0, 0);
		StartActivity next = start();
		ImageView splash2 = next.findViewById(R.id.start_image_mask);
		waitFor(() -> near(offered, centre(splash2.getDrawable())));
		// The two pictures must differ for the match above to show that the new one is displayed.
		assertFalse(near(first, offered));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person looks
		splash2.performClick();
		assertEquals(1002, ((NewsArticle) shadowOf(next).getNextStartedActivity().getParcelableExtra("EXTRA_PARAMS_NEWS_ARTICLE")).cPid);
	}

	/** Within the loss of the splash's RGB_565 decoding. */
	private static boolean near(int a, int b) {
		// RGB_565 keeps 5 bits of red and blue and 6 of green. A step is therefore about 8 in red
		// or blue and about 4 in green, and the limits of 9 and 5 allow one step each.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 5 && Math.abs(Color.blue(a) - Color.blue(b)) < 9;
	}

	@Test
	public void theGuideShowsOnFirstUseOnly() {
		start();
		// On first use the guide appears as a dialog with its own pager.
		ViewPager guide = ShadowDialog.getLatestDialog().findViewById(R.id.guide_vpager_layout);
		assertNotNull(guide);
		// Paging to the last guide page closes the dialog. The second start then shows none, so
		// the first-use mark was kept.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		start();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aStoredTokenGoesHomeUnlessItHasExpired() throws Exception {
		signIn("18900000001");
		// Marking first use as done keeps the guide dialog away, so the stored-token path runs.
		PreferencesUtil.putValue(TelecomApplication.getInstance(), "app_first_use_sign_key", "OK");
		// A past expiry date raises the expiry toast and switches the view switcher to child 1,
		// the login form, instead of going home.
		PreferencesUtil.putValue(TelecomApplication.getInstance(), "SHARED_KEY_EXPIRES_DATE", "2000-01-01 00:00:00");
		StartActivity expired = start();
		assertEquals("令牌过期，请重新登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewSwitcher) expired.findViewById(R.id.start_viewswitcher)).getDisplayedChild());

		// A far-future expiry date lets the stored token go straight to the main page.
		PreferencesUtil.putValue(TelecomApplication.getInstance(), "SHARED_KEY_EXPIRES_DATE", "2099-12-31 23:59:59");
		StartActivity valid = start();
		waitFor(() -> shadowOf(valid).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(valid).getNextStartedActivity().getComponent().getClassName());
	}
}
