/*
 * Adds common request fields and an MD5 signature to outgoing HTTP parameters, given as a URL
 * query string, a Map or a list of NameValuePair. Each public sign method first fills in merNo,
 * reqId and reqTime where they are absent. It then sorts the parameters, joins them as key=value
 * with '|' and passes that text to the native MiugoCrypt.Md5Sign. The result is added as signMsg
 * after signing, so it is never part of the signed text. REQUEST_MERNO is the shared state that
 * every sign call reads.
 */
package com.android.base.ui.crypt;

import android.text.TextUtils;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求参数检验、签名工具类
 */
public final class HTTPParamsCrypt {

    /**
     * Merchant number injected as merNo and read at call time. While it is null, the URL gets the
     * text merNo=null, and the map and list overloads sign the value as null.
     */
    public static String REQUEST_MERNO=null;


    /**
     * 对URL参数进行拆分，并获取排序后的URL参数集合
     * 构建好可供签名的Url参数字符串形式
     * 
     * @param urlParams
     * @return
     */
    public static List<String> splitUrlParams(String urlParams){
        // Returned even when the URL has no query part, so callers get an empty list rather than
        // null.
        List<String> requestParams=new ArrayList<String>();
        
        /**
         * 将所有的请求参数格式化后存入集合
         */
        String strUrlParam = truncateUrlPage(urlParams);
        if(strUrlParam!=null){
            String[] arrSplit=strUrlParam.split("[&]");
            if(arrSplit.length>0){
                for(int i=0;i<arrSplit.length;i++){
                    // A limit of 2 splits only at the first '=' and keeps any later ones in the
                    // value: t=a=b gives t and a=b.
                    String[] arrSplitEqual= arrSplit[i].split("[=]", 2);
                    // Only pairs with a non-empty value are kept. Both x= and a bare x are
                    // dropped, so signUrl leaves them in the URL but outside the signed text.
                    if (arrSplitEqual.length > 1 && arrSplitEqual[1].length() > 0) {
                        // 正确解析
                        requestParams.add(arrSplitEqual[0]+"="+arrSplitEqual[1]);
                    } else {
                        if (!TextUtils.isEmpty(arrSplitEqual[0])) {
                            // 只有参数没有值，不加入
                        }
                    }
                }
                
            }
            /**
             * 将请求参数按照ACSII码排序
             */
            if(!StringUtil.isNull(requestParams)){
                // Compares the whole key=value strings with String.compareTo, so upper case sorts
                // before lower case: Z=1 comes before a=2.
                Collections.sort(requestParams,new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
            }
        }
        
        
        return requestParams;
    }
    
    /**
     * 移除URL接口部分，如www.baidu.com/register?param1=value1&param2=value2
     * 获取param1=value1&param2=value2剩余部分
     * @param strURL
     * @return
     */
    private static String truncateUrlPage(String strURL)
    {
        String strAllParam=null;
        // Takes the text between the first and second '?'. Split drops trailing empty pieces, so a
        // URL ending in '?' yields null, as does one with no '?' or of at most one character;
        // strURL must not be null.
        String[] arrSplit=strURL.split("[?]");
        if(strURL.length()>1)
        {
            if(arrSplit.length>1)
            {
                if(arrSplit[1]!=null)
                {
                    strAllParam=arrSplit[1];
                }
            }
        }
        return strAllParam;
    }
    
    /**
     * 为请求URL注入公共参数
     */
    private static String injectCommomParams(String url){
        // A field is added only when its name followed by '=' is absent. The separator is '?'
        // while the URL has none yet and '&' after that, so host/reg becomes
        // host/reg?merNo=...&reqId=...&reqTime=...
        if(!url.contains("merNo=")) {
            url+=(url.contains("?")?"&":"?")+"merNo="+REQUEST_MERNO;
        }
        if(!url.contains("reqId=")){
            url+=(url.contains("?")?"&":"?")+"reqId="+UUID.randomUUID();
        }
        if(!url.contains("reqTime=")){
            // Fourteen digits from year to second, in the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            url+=(url.contains("?")?"&":"?")+"reqTime="+df.format(new Date());// new Date()为获取当前系统时间
        }
        return url;
    }
    
    
    /**
     * 为请求的url进行签名
     * @param url 请求的路径
     * @return
     */
    public static String signUrl(String url){
        // Injection runs first, so the common fields end up both in the URL and in the signed
        // text. Because injection guarantees a '?', signMsg can always be joined with '&'.
        String s = injectCommomParams(url);
        List<String> params = splitUrlParams(s);
        if(!StringUtil.isEmpty(params)){
            StringBuilder signparam=new StringBuilder();
            for(int i=0;i<params.size();i++){
                // For a=1 and x=2 plus the injected fields, the text is
                // a=1|merNo=...|reqId=...|reqTime=...|x=2.
                signparam.append((i==0?"":"|")+params.get(i));
            }
            s+="&signMsg="+MiugoCrypt.Md5Sign(signparam.toString());
        }
        return s;
    }

    /**
     * 为请求的参数集合签名
     * @param paramMap 请求参数集合
     * @return
     */
    public static Map<String,String> signParams(Map<String,String> paramMap) {
        // Fields are added to the caller's own map, and that same map is returned; a null map
        // comes back as null and unsigned.
        Map map = injectCommomParams(paramMap);
        if(map!=null && map.size()>0){
            List<Map.Entry<String, String>> mappingList = null;

            //通过ArrayList构造函数把map.entrySet()转换成list
            mappingList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            //通过比较器实现比较排序
            Collections.sort(mappingList,new Comparator<Map.Entry<String,String>>(){
                public int compare(Map.Entry<String,String> mapping1,Map.Entry<String,String> mapping2){
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });

            StringBuilder signparam=new StringBuilder();
            for(int i=0;i<mappingList.size();i++){
                Map.Entry<String,String> entry=mappingList.get(i);
                // A null value is written as the text null.
                signparam.append((i==0?"":"|")+entry.getKey()+"="+entry.getValue());
            }

            // Logs the full text about to be signed, at debug level.
            Logger.d("signParams: "+signparam.toString());
            map.put("signMsg", MiugoCrypt.Md5Sign(signparam.toString()));
        }
        return map;
    }

    /**
     * Sorts the caller's list in place, adds to it, and returns that same list.
     */
    public static List<NameValuePair> signParams(List<NameValuePair> nameValuePairs) {
        List list = injectCommomParams(nameValuePairs);
        if(list!=null){

            //通过比较器实现比较排序
            Collections.sort(list,new Comparator<NameValuePair>(){
                public int compare(NameValuePair mapping1,NameValuePair mapping2){
                    return mapping1.getName().compareTo(mapping2.getName());
                }
            });

            StringBuilder signparam=new StringBuilder();
            for(int i=0;i<list.size();i++){
                NameValuePair nameValuePair = (NameValuePair) list.get(i);
                signparam.append((i==0?"":"|")+nameValuePair.getName()+"="+nameValuePair.getValue());
            }

            // Added after sorting and signing, so signMsg stays last and is not covered by the
            // signature.
            list.add(new BasicNameValuePair("signMsg",MiugoCrypt.Md5Sign(signparam.toString())));
        }
        return list;
    }
    
    /**
     * 为请求参数注入公共参数
     */
    private static Map<String, String> injectCommomParams(Map<String, String> paramMap){
        if (paramMap != null) {
            // A key mapped to null counts as missing and is overwritten.
            if(paramMap.get("reqId")==null){
                paramMap.put("reqId",""+UUID.randomUUID());
            }
            if(paramMap.get("merNo")==null) {
                paramMap.put("merNo",REQUEST_MERNO);
            }
            if (paramMap.get("reqTime") == null) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                paramMap.put("reqTime",df.format(new Date()));// new Date()为获取当前系统时间
            }
            
        }
        return paramMap;
    }

    private static List<NameValuePair> injectCommomParams(List<NameValuePair> nameValuePairs){
        if(!StringUtil.isNull(nameValuePairs)) {
            // Joins the names, each followed by '=', so a whole name can be found with indexOf:
            // names a and reqId give a=reqId=.
            StringBuilder paramKey=new StringBuilder();
            for(int i=0;i<nameValuePairs.size();i++){
                paramKey.append(nameValuePairs.get(i).getName()+"=");
            }
            if(paramKey.indexOf("reqId=")<0){
                nameValuePairs.add(new BasicNameValuePair("reqId",""+UUID.randomUUID()));
            }
            if(paramKey.indexOf("merNo=")<0) {
                nameValuePairs.add(new BasicNameValuePair("merNo",REQUEST_MERNO));
            }
            if(paramKey.indexOf("reqTime=")<0) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                nameValuePairs.add(new BasicNameValuePair("reqTime",df.format(new Date())));// new Date()为获取当前系统时间
            }
        }
        return nameValuePairs;
    }

}
