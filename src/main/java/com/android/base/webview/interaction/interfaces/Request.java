package com.android.base.webview.interaction.interfaces;

import com.android.base.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Request {

    private transient String host;
    private transient String path;
    private transient String ref;

    private transient String urlStr;

    private Map<String, String> querys = new HashMap<String, String>();

    public Request(String schema, String urlStr) throws MalformedURLException {
        this.urlStr = urlStr;
        URL url = null;
        if (!StringUtil.isNull(schema)) {
            url = new URL(urlStr.replaceFirst(Pattern.quote(schema), "http://"));
        } else {
            url = new URL(urlStr);
        }
        this.host = url.getHost();
        this.path = url.getPath();
        this.ref = url.getRef();

        UrlQueryExtractor sanitizer = new UrlQueryExtractor(url.toString());
        List<UrlQueryExtractor.ParameterValuePair> parameterValuePairs = sanitizer.getParameterList();
        if (parameterValuePairs != null && parameterValuePairs.size() > 0) {
            for (UrlQueryExtractor.ParameterValuePair param : parameterValuePairs) {
                // If a parameter name appears more than once in the list, the later pair
                // overwrites the earlier one.
                querys.put(param.mParameter, param.mValue);
            }
        }
    }

    public Request(String urlStr) throws MalformedURLException {
        this(null, urlStr);
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public Map<String, String> getQuery() {
        return this.querys;
    }

    public String getParam(String key) {
        return this.querys.get(key);
    }

    public boolean hasParam(String key) {
        return !StringUtil.isNull(querys.get(key));
    }

    public int getParamInt(String key) {
        // Throws NumberFormatException when the parameter is absent or is not an integer.
        return Integer.parseInt(querys.get(key));
    }

    public int getParamInt(String key, int defaut) {
        // Falls back to the default when the parameter is missing, empty by StringUtil.isNull, or
        // unparseable. For example, "12" gives 12 and "abc" gives the default.
        if (hasParam(key)) {
            try {
                defaut = Integer.parseInt(querys.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaut;
    }

    public long getParamLong(String key) {
        return Long.parseLong(querys.get(key));
    }

    public long getParamLong(String key, long defaut) {
        if (hasParam(key)) {
            try {
                defaut = Long.parseLong(querys.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaut;
    }

    public String getRef() {
        return this.ref;
    }

    public String getUrlStr() {
        return urlStr;
    }

    @Override
    public String toString() {
        return urlStr;
    }
}
