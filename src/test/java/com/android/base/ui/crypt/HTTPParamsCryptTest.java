package com.android.base.ui.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The native mgcrypt library is not here: a shadow stands in for its MD5 call and records what reaches it.
 * Its own sandbox would start a second stand-in server and move api.server for the other tests, so this
 * test, which needs no server, does not extend ServerTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HTTPParamsCryptTest.ShadowMiugoCrypt.class, instrumentedPackages = "com.android.base.ui.crypt")
public class HTTPParamsCryptTest {

	@Implements(MiugoCrypt.class)
	public static class ShadowMiugoCrypt {
		static String signed;

		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		public static String Md5Sign(String data) {
			signed = data;
			return "md5";
		}
	}

	@Test
	public void paramsAreSortedAndJoinedForTheSign() {
		HTTPParamsCrypt.REQUEST_MERNO = "m1";
		assertEquals(Arrays.asList("a=1", "b=2", "c=3"), HTTPParamsCrypt.splitUrlParams("http://h/p?c=3&a=1&b=2&d="));

		String url = HTTPParamsCrypt.signUrl("http://h/p?reqId=r1&b=2&reqTime=20240101000000&a=1");
		assertEquals("a=1|b=2|merNo=m1|reqId=r1|reqTime=20240101000000", ShadowMiugoCrypt.signed);
		assertTrue(url, url.endsWith("&merNo=m1&signMsg=md5"));

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("z", "9");
		params.put("reqTime", "20240101000000");
		params.put("reqId", "r2");
		assertEquals("md5", HTTPParamsCrypt.signParams(params).get("signMsg"));
		assertEquals("merNo=m1|reqId=r2|reqTime=20240101000000|z=9", ShadowMiugoCrypt.signed);
	}
}
