/*
 * Exercises RequestManager's signed GET and POST calls and its failure listener, ServerApi's
 * asynchronous callback, and the sign that CommonHttp appends to a URL, all against the server at
 * api.server. Each request test signs in first to get a token, while the sign test needs only the
 * static key. The key set by setEnscryptKey is static state shared across tests, so dropKey clears
 * it after each one.
 */
package com.android.base.requestservice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.base.requestservice.json.RData;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.db.UserInfo;
import com.google.gson.Gson;
import com.youku.base.net.HttpIntent;
import com.youku.base.net.HttpRequestManager;
import com.youku.base.net.IHttpRequest;
import com.youku.base.net.ServerApi;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

public class RequestManagerTest extends ServerTest {

	@After
	public void dropKey() {
		// Without this reset, a later test would still sign with "app-key" even if it never set a
		// key.
		RequestManager.setEnscryptKey(null);
	}

	@Test
	public void signedRequestsReachTheServerAndTheAnswersAreParsed() throws Exception {
		String token = signIn("18900000001");
		// initInstance is given the application before getInstance is called, in both request
		// tests.
		RequestManager.initInstance(RuntimeEnvironment.getApplication());
		RequestManager.setEnscryptKey("app-key");
		RequestManager manager = RequestManager.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>(Collections.singletonList(new BasicNameValuePair("token", token)));
		// The third argument turns the response body into the returned object: here Gson maps it
		// to UserInfo, and the call returns the result directly rather than through a listener.
		UserInfo user = (UserInfo) manager.requestGetHttp("/appUserDataCenter/currentUserInfo", params,
				data -> new Gson().fromJson(data, UserInfo.class));
		assertEquals("18900000001", user.phoneNumber);
		assertEquals("[token=" + token + "]", params.toString()); // the device pairs go in a copy

		// a refused request reaches the listener as RData with the status and the body
		AtomicReference<RData> failed = new AtomicReference<RData>();
		// This overload carries no token, so the server refuses it; the result arrives later
		// through the listener, not as a return value.
		manager.requestGetHttp("/appUserDataCenter/currentUserInfo", new RequestManager.HttpResponseListener() {
			public void httpResponseSucess(String data) {
			}

			public void httpResponseFail(RData data) {
				failed.set(data);
			}
		});
		// The failure is delivered asynchronously, so the assertions wait until the listener has
		// stored it.
		waitFor(() -> failed.get() != null);
		assertEquals(401, failed.get().getCode());
		assertTrue(failed.get().getMessage().contains("登录已失效"));

		// ServerApi sends a request and calls back on the main thread
		AtomicReference<String> answer = new AtomicReference<String>();
		// Both callbacks write to the same reference; if onFailed ran, the error string fails the
		// Gson parse below instead of passing silently.
		new ServerApi().request(new HttpIntent(System.getProperty("api.server") + "/appUserDataCenter/currentUserInfo"),
				Collections.singletonMap("token", token), new IHttpRequest.IHttpRequestCallBack() {
					public void onSuccess(HttpRequestManager response) {
						answer.set(response.getDataString());
					}

					public void onFailed(String errorStr) {
						answer.set(errorStr);
					}
				});
		waitFor(() -> answer.get() != null);
		assertEquals("18900000001", new Gson().fromJson(answer.get(), UserInfo.class).phoneNumber);
	}

	/** The library's posts carry their pairs form-encoded (under a JSON header), and the server reads them. */
	@Test
	public void postedPairsReachTheServer() throws Exception {
		RequestManager.initInstance(RuntimeEnvironment.getApplication());
		RequestManager manager = RequestManager.getInstance();
		// The identity converter returns the raw response body as a String.
		String sent = (String) manager.requestPostHttp("/appLogin/smsCode",
				new ArrayList<NameValuePair>(Collections.singletonList(new BasicNameValuePair("phoneNum", "17700000006"))), data -> data);
		assertTrue(sent, sent.contains("发送成功"));
		// The server recorded a six-digit code for that number, which shows the posted phoneNum
		// pair reached it.
		assertTrue(StubServer.lastSmsCode("17700000006").matches("\\d{6}"));
		String token = signIn("17700000006");
		// The token endpoint's JSON answer must carry the posted token back as access_token.
		String granted = (String) manager.requestPostHttp("/token",
				new ArrayList<NameValuePair>(Collections.singletonList(new BasicNameValuePair("token", token))), data -> data);
		assertEquals(token, new JSONObject(granted).getString("access_token"));
	}

	/** key first, then the pairs, then sign = Base64(SHA1("key=K&a=1&b=2&kek=" + hex(MD5(K) xor MD5(seed)))). */
	@Test
	public void theSignCoversAllThePairsAsJoined() throws Exception {
		RequestManager.setEnscryptKey("app-key");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("a", "1"));
		pairs.add(new BasicNameValuePair("b", "2"));
		// createHttpGet builds the signed URL, and parse reads the pairs back in their sent order,
		// so positions 0 to 2 and 3 can be checked separately.
		List<NameValuePair> sent = URLEncodedUtils.parse(new CommonHttp(SuperHttp.createHttpClient())
				.createHttpGet("http://127.0.0.1/p", pairs).getURI(), "UTF-8");
		assertEquals("[key=app-key, a=1, b=2]", sent.subList(0, 3).toString());
		// Each MD5 digest is 16 bytes; XORing them byte by byte and printing two lowercase hex
		// digits each gives a 32-character kek. The & 0xff stops negative bytes from
		// sign-extending, so a byte of -1 prints "ff", not "ffffffff".
		byte[] kek = digest("MD5", "app-key"), seed = digest("MD5", "YOUR_SIGNATURE_SEED");
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < kek.length; i++)
			hex.append(String.format("%02x", (kek[i] ^ seed[i]) & 0xff));
		// Key and pairs are joined with & in sent order, kek is appended, and the SHA-1 of that
		// text is Base64-encoded.
		String expected = Base64.getEncoder().encodeToString(digest("SHA-1", "key=app-key&a=1&b=2&kek=" + hex));
		assertEquals("sign=" + expected, sent.get(3).toString());
	}

	/**
	 * Digests the text's UTF-8 bytes with the named algorithm; an unknown name makes getInstance
	 * throw.
	 */
	private static byte[] digest(String algorithm, String text) throws Exception {
		return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
	}
}
