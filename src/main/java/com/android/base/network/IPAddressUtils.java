/*
 * Gathers IP address information three ways: region details for a given address from a JSON web
 * service, the device's own IPv4 address from its network interfaces, and the public address
 * scraped out of an HTML page. The region lookup fetches its text through requestURL, while the
 * public-address path has its own HttpURLConnection reader and hands the page to parseIpAddress.
 * Network and parsing failures are logged and yield null or an empty string rather than an
 * exception reaching the caller.
 */
package com.android.base.network;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取IP地址相关的工具类
 * <br>
 *
 */
public class IPAddressUtils {
	
	/**
	 * 日志方法调用的类对象
	 */
	private static final String LOG_TAG = IPAddressUtils.class.getName();
	
	/**
	 * <p>通过 IP 地址获取地域信息。
	 * 		<ul>
	 * 		<li>URL地址: http://ip.taobao.com/service/getIpInfo.php
	 * 		<li>参数: ip：要查询的IP
	 * 		<li>返回数据: JSON格式
	 * 		</ul>
	 * </p>
	 * <p> 读取的返回参数
	 * 		<ul>
	 * 		<li>code，返回码
	 * 		<li>data，返回的数据集合
	 * 		<li>country，国家名称
	 * 		<li>area，地区名称
	 * 		<li>region，省份名称
	 * 		<li>city，城市名称
	 * 		<li>county，县区名称
	 * 		<li>isp，运营商
	 * 		<li>country_id，国家ID
	 * 		<li>area_id，地区ID
	 * 		<li>region_id，省份ID
	 * 		<li>city_id，城市ID
	 * 		<li>county_id，县ID
	 * 		<li>isp_id，运营商ID
	 * 		<li>ip，查询的IP地址
	 * 		</ul>
	 * </p>
	 *
	 * @return 返回地区信息
	 */
	public static AreaInfo ipGetAreaInfo(String ip) {
		// Stays null when ip is empty or the service returns nothing; once a response arrives the
		// object is returned even if some or all of its fields could not be parsed.
		AreaInfo areaInfo = null;
		if(!StringUtil.isEmpty(ip)) {
			// The host can be overridden with the "api.server" system property;
			// getNetWorkIpAddress reads the same property with a different default, so setting it
			// redirects both lookups.
			String responseInfo = requestURL(System.getProperty("api.server", "http://ip.taobao.com") + "/service/getIpInfo.php?ip=" + StringUtil.toString(ip));
			if(!StringUtil.isEmpty(responseInfo)) {
				areaInfo = new AreaInfo();
				try {
					// If the whole response is not valid JSON, the outer catch logs it and an
					// AreaInfo with no fields set is returned.
					JSONObject jsonObject_Result = new JSONObject(responseInfo);
					try {
						// Each field sits in its own try block, so a missing or mistyped key
						// leaves only that field unset and parsing carries on with the next one.
						areaInfo.setCode(jsonObject_Result.getInt("code"));
					} catch (JSONException e) {
						Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[code]异常...", e);
					}
					try {
						JSONObject jsonObject_IPAddress = jsonObject_Result.getJSONObject("data");
						if(jsonObject_IPAddress == null) {
							return areaInfo;
						}
						try {
							// All data fields, including the ids, are read as strings.
							areaInfo.setIpAddress(jsonObject_IPAddress.getString("ip"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[ip]异常...", e);
						}
						try {
							areaInfo.setCountryName(jsonObject_IPAddress.getString("country"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[country]异常...", e);
						}
						try {
							areaInfo.setAreaName(jsonObject_IPAddress.getString("area"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[area]异常...", e);
						}
						try {
							areaInfo.setRegionName(jsonObject_IPAddress.getString("region"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[region]异常...", e);
						}
						try {
							areaInfo.setCityName(jsonObject_IPAddress.getString("city"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[city]异常...", e);
						}
						try {
							areaInfo.setCountyName(jsonObject_IPAddress.getString("county"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[county]异常...", e);
						}
						try {
							areaInfo.setIspName(jsonObject_IPAddress.getString("isp"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[isp]异常...", e);
						}
						try {
							areaInfo.setCountryId(jsonObject_IPAddress.getString("country_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[country_id]异常...", e);
						}
						try {
							areaInfo.setAreaId(jsonObject_IPAddress.getString("area_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[area_id]异常...", e);
						}
						try {
							areaInfo.setRegionId(jsonObject_IPAddress.getString("region_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[region_id]异常...", e);
						}
						try {
							areaInfo.setCityId(jsonObject_IPAddress.getString("city_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[city_id]异常...", e);
						}
						try {
							areaInfo.setCountyId(jsonObject_IPAddress.getString("county_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[county_id]异常...", e);
						}
						try {
							areaInfo.setIspId(jsonObject_IPAddress.getString("isp_id"));
						} catch (JSONException e) {
							Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[isp_id]异常...", e);
						}
					} catch (JSONException e) {
						Logger.e(LOG_TAG, "解析通过IP地址获取地区信息[data]异常...", e);
					}
				} catch (JSONException e) {
					Logger.e(LOG_TAG, "解析通过IP地址获取地区信息发生异常...", e);
				}
			}
		}
		return areaInfo;
	}

	/**
	 * 获取本地IP地址
	 * 
	 * @return 本地IP地址
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback addresses are skipped so the first address of a real interface is
					// used.
					if (!inetAddress.isLoopbackAddress()) {
						String ipStr = StringUtil.toString(inetAddress
								.getHostAddress());
						if (!StringUtil.isEmpty(ipStr)
								&& (ipStr.indexOf(".") > 0)) {
							String[] ipSegments = ipStr.split("\\.");
							if ((ipSegments != null) && (ipSegments.length == 4)) {
								return ipStr;
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
			// Used only when listing interfaces throws SocketException: a TCP connection is opened
			// to a public host on port 80 and the local end's address is returned as text with "/"
			// removed; the socket is closed in the finally block.
			try {
				Socket s = new Socket("www.baidu.com", 80);
				try {
					return StringUtil.toString(s.getLocalAddress()).replace("/",
							"");
				} finally {
					s.close();
				}
			} catch (Exception e) {
				Logger.e(LOG_TAG, "获取IP地址异常...", e);
			}
		}
		// Reached when no interface has a matching IPv4 address, or when the fallback socket also
		// fails.
		return null;
	}

	/**
	 * 获取外网IP地址
	 * 
	 * @return 外网IP地址，获取失败时为空串
	 */
	public static String getNetWorkIpAddress() {
		String ipAddress = "";
		try {
			URL infoUrl = new URL(System.getProperty("api.server", "http://iframe.ip138.com") + "/ic.asp");
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			try {
				// Any status other than 200 leaves the result as the empty string without reading
				// the body.
				int responseCode = httpConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inStream = httpConnection.getInputStream();
					StringBuilder strber = new StringBuilder();
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inStream, "utf-8"));
						String line = null;
						while ((line = reader.readLine()) != null) {
							// Newlines are kept so that addresses on adjacent lines cannot run
							// together before the regex scan.
							strber.append(line + "\n");
						}
					} finally {
						inStream.close();
					}
					ipAddress = parseIpAddress(strber.toString());
					Logger.debug(LOG_TAG, "获取的IP地址[" + ipAddress + "," + strber
							+ "]");
				}
			} finally {
				// The connection is disconnected on every path once it has been opened, including
				// when reading the body fails.
				httpConnection.disconnect();
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "获取IP地址异常...", e);
		}
		return ipAddress;
	}

	/**
	 * 解析IP地址。
	 * 
	 * @param htmlStr html页面的串
	 * @return IP地址
	 */
	private static String parseIpAddress(String htmlStr) {
		String ipAddress = "";
		if (!StringUtil.isEmpty(htmlStr)) {
			Pattern pattern = Pattern
					.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
			Matcher matcher = pattern.matcher(htmlStr);
			List<String> ipAddressList = new ArrayList<String>();
			while (matcher.find()) {
				String srcStr = StringUtil.toString(matcher.group());
				if (!StringUtil.isEmpty(srcStr)) {
					ipAddressList.add(srcStr);
				}
			}
			// All matches are collected but only the first one found in the page is returned; no
			// match gives the empty string.
			ipAddress = ipAddressList.size() > 0 ? ipAddressList.get(0) : "";
		}
		return ipAddress;
	}

	/**
	 * 获取指定URL上面的数据。
	 * 
	 * @param urlStr 指定的URL地址
	 * @return 返回该指定URL上面的数据。
	 */
	public static String requestURL(String urlStr) {
		// Null means either an empty urlStr or a failed request; an empty body gives an empty
		// string instead.
		String returnStr = null;
		if (!StringUtil.isEmpty(urlStr)) {
			BufferedReader reader = null;
			try {
				StringBuffer buffer = new StringBuffer();
				URL url = new URL(StringUtil.toString(urlStr));
				Logger.debug(LOG_TAG, "请求地址::->" + url);
				String line = null;
				// The body is decoded as UTF-8 whatever charset the server declares.
				reader = new BufferedReader(new InputStreamReader(url
						.openStream(), "UTF-8"));
				while ((line = reader.readLine()) != null) {
					// Lines are appended without separators, so a JSON body split across lines is
					// still parsed as one document.
					buffer.append(line);
				}
				returnStr = StringUtil.toString(buffer);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(LOG_TAG, "获取地址[" + urlStr + "]下的数据发生异常.", e);
			} finally {
				// The reader is closed in finally on success or failure; a failure while closing
				// is only printed.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return returnStr;
	}

}
