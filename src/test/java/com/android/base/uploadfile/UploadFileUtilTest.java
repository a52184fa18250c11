/*
 * Signs in through RestApiUsers with the code the server recorded, uploads a 20000-byte random
 * file as the user's head portrait, and compares it with the bytes fetched back from the
 * headPortrait URL. uploadFile returns false without a token and without a path.
 */
package com.android.base.uploadfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.gztelecom.ServerTest;
import com.android.restapi.httpclient.api.RestApiUsers;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import stubserver.StubServer;

public class UploadFileUtilTest extends ServerTest {

	@Test
	public void aFilePostedAsMultipartArrivesWhole() throws Exception {
		RestApiUsers.requestSmsCode("13300000004");
		String token = new JSONObject(RestApiUsers.loginUser("13300000004", StubServer.lastSmsCode("13300000004"))).getString("token");
		byte[] bytes = new byte[20000];
		// The fixed seed gives the same bytes each run, and random bytes cover every byte value,
		// not just text.
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("head", ".jpg");
		Files.write(file.toPath(), bytes);
		// The upload endpoint is on the server named by the api.server property.
		String url = System.getProperty("api.server") + "/appUserDataCenter/changeHeadPortrait";

		assertTrue(UploadFileUtil.uploadFile(file.getPath(), url, Collections.singletonMap("token", token)));
		// the server keeps it as the user's picture
		String head = new JSONObject(RestApiUsers.getUserInfo(token)).getString("headPortrait");
		try (InputStream in = new URL(head).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		// refused without a session, and nothing is sent without a file path
		assertFalse(UploadFileUtil.uploadFile(file.getPath(), url, null));
		assertFalse(UploadFileUtil.uploadFile("", url, null));
	}
}
