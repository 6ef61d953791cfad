package com.xxx.networklibrary;

import com.xxx.networklibrary.response.AlbumCategoryListInfo;
import com.xxx.networklibrary.response.AlbumInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.UserPhotosInfo;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Paths start with "api/", not "v1/". getHotList and getAlbumPhotos share names with
 * ApiServices but take a string map instead of a MessageBean.
 */
public interface DKRetrofitMethods {

    @GET("api/menu")
    io.reactivex.Observable<BaseResponse<AlbumCategoryListInfo>> getAlbumCategoryList();

    @GET("api/albumlist")
    io.reactivex.Observable<BaseResponse<ArrayList<AlbumInfo>>> getHotList(@QueryMap HashMap<String, String> params);

    @GET("api/imagelist")
    io.reactivex.Observable<BaseResponse<UserPhotosInfo>> getAlbumPhotos(@QueryMap HashMap<String, String> params);
}
