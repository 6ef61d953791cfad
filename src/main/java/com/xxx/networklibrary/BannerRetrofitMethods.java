/*
 * Retrofit declarations for the banner and channel lists; each Observable sends its request only
 * when subscribed.
 */
package com.xxx.networklibrary;

import com.xxx.networklibrary.response.BannerInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.dk.SHEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BannerRetrofitMethods {
    @POST("api/banner")
    Observable<BaseResponse<ArrayList<BannerInfo>>> getBannerList();

    /**
     * Unlike the banner call, this result is not wrapped in BaseResponse.
     */
    @GET("api/channel")
    Observable<SHEntity> getChannelsList();
}
