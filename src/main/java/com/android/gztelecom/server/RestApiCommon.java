package com.android.gztelecom.server;

import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.db.VideoArticle;
import com.youku.libumeng.api.response.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 所有公共接口
 */
public interface RestApiCommon {

    /**
     * 动态新闻
     */
    @POST("newsDataCenter/thematicviews")
    Call<ApiResponse<List<NewsArticle>>> getDynamicNewsList(@Body Map<String, Object> map);

    /**
     * 文娱动态新闻
     */
    @POST("newsDataCenter/literaryfever")
    Call<ApiResponse<List<NewsArticle>>> getYuleNewsList(@Body Map<String, Object> map);


    /**
     * 获取视频资讯列表
     */
    @POST("/newsDataCenter/video")
    Call<ApiResponse<List<VideoArticle>>> getVideoList(@Body Map<String, Object> map);

}
