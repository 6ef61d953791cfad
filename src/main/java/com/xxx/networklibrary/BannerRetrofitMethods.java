package com.xxx.networklibrary;

import com.xxx.networklibrary.response.BannerInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.dk.SHEntity;

import io.reactivex.e;

import java.util.ArrayList;

import retrofit2.q.m;

/**
 * getChannelsList returns SHEntity bare, not inside BaseResponse like getBannerList.
 */
public interface BannerRetrofitMethods {
    @m("api/banner")
    e<BaseResponse<ArrayList<BannerInfo>>> getBannerList();

    @retrofit2.q.e("api/channel")
    e<SHEntity> getChannelsList();
}
