/*
 * Sends the three list requests of RestApiCommon asynchronously. Each method copies the shared
 * static form map, adds the paging fields from getCommonPageMap, and enqueues the Retrofit call so
 * the callback runs when it finishes.
 */
package com.android.gztelecom.server;

import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.recycleview.PageInfo;
import com.youku.libumeng.api.response.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class IndexDataSource extends AbsDataSource {

    private RestApiCommon restApiCommon;

    /**
     * Package-private; ApiServiceManager builds it with the Retrofit-generated RestApiCommon.
     */
    IndexDataSource(RestApiCommon restApiCommon){
        this.restApiCommon = restApiCommon;
    }

    /**
     * 获取动态新闻列表
     * @param pageInfo  分页信息
     * @param callback  回调函数
     */
    public void getDynamicNewsList(PageInfo pageInfo, Callback<ApiResponse<List<NewsArticle>>> callback){
        Map<String, Object> map = ApiServiceManager.getStaticFormMap();
        // Paging keys are merged last, so they win over a static key of the same name; working on
        // the copy keeps them out of the shared map.
        map.putAll(getCommonPageMap(pageInfo));
        Call<ApiResponse<List<NewsArticle>>> call = restApiCommon.getDynamicNewsList(map);
        // enqueue returns at once; results and failures both arrive through callback.
        call.enqueue(callback);
    }

    /**
     * 获取文娱动态新闻列表
     * @param pageInfo  分页信息
     * @param callback  回调函数
     */
    public void getYuleNewsList(PageInfo pageInfo, Callback<ApiResponse<List<NewsArticle>>> callback){
        Map<String, Object> map = ApiServiceManager.getStaticFormMap();
        map.putAll(getCommonPageMap(pageInfo));
        Call<ApiResponse<List<NewsArticle>>> call = restApiCommon.getYuleNewsList(map);
        call.enqueue(callback);
    }

    /**
     * 获取视频资讯列表
     * @param pageInfo  分页信息
     * @param callback  回调函数
     */
    public void getVideoList(PageInfo pageInfo, Callback<ApiResponse<List<VideoArticle>>> callback){
        Map<String, Object> map = ApiServiceManager.getStaticFormMap();
        map.putAll(getCommonPageMap(pageInfo));
        Call<ApiResponse<List<VideoArticle>>> call = restApiCommon.getVideoList(map);
        call.enqueue(callback);
    }

}
