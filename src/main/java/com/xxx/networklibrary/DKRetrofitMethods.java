package com.xxx.networklibrary;

import com.xxx.networklibrary.response.AlbumCategoryListInfo;
import com.xxx.networklibrary.response.AlbumInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.UserPhotosInfo;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.q.e;
import retrofit2.q.s;

/**
 * Paths start with "api/", not "v1/". getHotList and getAlbumPhotos share names with
 * RetrofitMethods but take a string map instead of a MessageBean.
 */
public interface DKRetrofitMethods {

    @e("api/menu")
    io.reactivex.e<BaseResponse<AlbumCategoryListInfo>> getAlbumCategoryList();

    @e("api/albumlist")
    io.reactivex.e<BaseResponse<ArrayList<AlbumInfo>>> getHotList(@s HashMap<String, String> params);

    @e("api/imagelist")
    io.reactivex.e<BaseResponse<UserPhotosInfo>> getAlbumPhotos(@s HashMap<String, String> params);
}
