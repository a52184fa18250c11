package com.android.base.webview.interaction.interfaces;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits the query of a URL into its parameters, in order, decoded as UTF-8. A parameter without
 * "=" has an empty value.
 */
public class UrlQueryExtractor {

	public static class ParameterValuePair {
		public String mParameter;
		public String mValue;

		public ParameterValuePair(String parameter, String value) {
			mParameter = parameter;
			mValue = value;
		}
	}

	private final List<ParameterValuePair> parameterList = new ArrayList<ParameterValuePair>();

	public UrlQueryExtractor(String url) {
		if (url == null) {
			return;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return;
		}
		int end = url.indexOf('#', start);
		String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
		for (String entry : query.split("&")) {
			if (entry.length() == 0) {
				continue;
			}
			int equals = entry.indexOf('=');
			String parameter = equals < 0 ? entry : entry.substring(0, equals);
			String value = equals < 0 ? "" : entry.substring(equals + 1);
			parameterList.add(new ParameterValuePair(decode(parameter), decode(value)));
		}
	}

	public List<ParameterValuePair> getParameterList() {
		return parameterList;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
