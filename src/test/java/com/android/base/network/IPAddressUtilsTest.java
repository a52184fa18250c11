package com.android.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.gztelecom.ServerTest;

import org.junit.Test;

import java.util.Collections;

import stubserver.StubServer;

public class IPAddressUtilsTest extends ServerTest {

	@Test
	public void theLookUpsAndThePostAskTheSetServer() {
		String area = IPAddressUtils.ipGetAreaInfo("202.98.192.68").toString();
		assertTrue(area, area.startsWith("AreaInfo[code=0, ip=202.98.192.68, 中国 西南 贵州省 贵阳市"));
		area = IPAddressUtils.ipGetAreaInfo("113.108.81.189").toString();
		assertTrue(area, area.startsWith("AreaInfo[code=0, ip=113.108.81.189, 中国 华南 广东省 广州市"));
		area = IPAddressUtils.ipGetAreaInfo("8.8.8.8").toString(); // not in the table: the failure code and no area
		assertTrue(area, area.startsWith("AreaInfo[code=1, ip=null, null null null"));
		assertNull(IPAddressUtils.ipGetAreaInfo(""));
		// the public address is read out of the page that the service shows
		assertEquals("127.0.0.1", IPAddressUtils.getNetWorkIpAddress());

		// HttpClientUtil posts the pairs in the query string
		String answer = HttpClientUtil.getHttpClientUtil().getData(System.getProperty("api.server") + "/appLogin/smsCode",
				Collections.singletonMap("phoneNum", "18912345678"));
		assertTrue(answer, answer.contains("发送成功"));
		assertNotNull(StubServer.lastSmsCode("18912345678"));

		boolean shown = NetWorkDisplay.getDisplay();
		NetWorkDisplay.setDisplay();
		assertFalse(shown == NetWorkDisplay.getDisplay());
	}
}
