package com.android.gztelecom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.util.PreferencesUtil;
import com.android.restapi.httpclient.api.RestApiUsers;
import com.youku.base.util.YoukuUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the jobs' tests share: the stand-in server on a free port with the app pointed at it
 * (the api.server setting), signing in as a user would, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// Robolectric gives each configuration its own class loader, and so its own server: the
		// setting must name this one again.
		System.setProperty("api.server", server.baseUrl());
	}

	/** Robolectric turns the looper clock back for each test; the app's double-click guard must forget the last one. */
	@Before
	public void forgetLastClick() throws Exception {
		Field last = YoukuUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/**
	 * Runs the main looper, 100 ms of the looper's clock at a time, letting background threads
	 * finish, until the condition holds (30 s at most).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in with the SMS code the server sent, stores the token as the login does, and loads the user's data. */
	protected static String signIn(String phone) throws Exception {
		RestApiUsers.requestSmsCode(phone);
		String token = new JSONObject(RestApiUsers.loginUser(phone, StubServer.lastSmsCode(phone))).getString("token");
		PreferencesUtil.putValue(TelecomApplication.getInstance(), "SHARED_KEY_SESSION_TOKEN", token);
		TelecomApplication.getInstance().setSessionToken(token);
		TelecomApplication.getInstance().syncLoadInitData(true);
		return token;
	}

	/** The colour at the middle of a drawn picture, or 0 while no picture is drawn. */
	protected static int centre(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The first view of this type under root, root included, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first text view under root, root included, that shows exactly this text, or null. */
	protected static View find(View root, String text) {
		TextView view = root instanceof TextView ? (TextView) root : null;
		if (view != null && text.equals(view.getText().toString())) {
			return view;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
