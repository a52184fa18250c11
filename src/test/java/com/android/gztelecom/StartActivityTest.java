package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

public class StartActivityTest extends ServerTest {

	@Test
	public void smsLoginLandsOnTheMainPage() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		((EditText) start.findViewById(R.id.login_edit_phone)).setText("18900000001");
		start.findViewById(R.id.login_button_validate).performClick();
		waitFor(() -> StubServer.lastSmsCode("18900000001") != null);
		((EditText) start.findViewById(R.id.login_edit_code)).setText(StubServer.lastSmsCode("18900000001"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a person types the code
		start.findViewById(R.id.login_button_login).performClick();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
