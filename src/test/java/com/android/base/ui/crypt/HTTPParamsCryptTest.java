package com.android.base.ui.crypt;

import static org.junit.Assert.assertEquals;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs through the real MiugoCrypt and the stand-in mgcrypt library (stubs/native). A JVM binds a native
 * library to one class loader, so only this test class loads MiugoCrypt. Its own sandbox would start a
 * second stand-in server and move api.server for the other tests, so this test, which needs no server,
 * does not extend ServerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPParamsCryptTest {

	private static String md5(String text) throws Exception {
		byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, sum));
	}

	@Test
	public void paramsAreSortedJoinedAndSigned() throws Exception {
		HTTPParamsCrypt.REQUEST_MERNO = "M0851";
		assertEquals(Arrays.asList("a=1", "b=2", "c=3"), HTTPParamsCrypt.splitUrlParams("http://h/p?c=3&a=1&b=2&d="));

		String url = "http://pay.example/order?uid=7&reqId=r1&reqTime=20240101000000&amount=12.50";
		assertEquals(url + "&merNo=M0851&signMsg=" + md5("amount=12.50|merNo=M0851|reqId=r1|reqTime=20240101000000|uid=7"),
				HTTPParamsCrypt.signUrl(url));

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("z", "9");
		params.put("reqTime", "20240101000000");
		params.put("reqId", "r2");
		assertEquals(md5("merNo=M0851|reqId=r2|reqTime=20240101000000|z=9"), HTTPParamsCrypt.signParams(params).get("signMsg"));

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", "张明"));
		pairs.add(new BasicNameValuePair("reqTime", "20240101000000"));
		pairs.add(new BasicNameValuePair("reqId", "r3"));
		NameValuePair sign = HTTPParamsCrypt.signParams(pairs).get(4);
		assertEquals("signMsg", sign.getName());
		assertEquals(md5("merNo=M0851|name=张明|reqId=r3|reqTime=20240101000000"), sign.getValue());
	}
}
