/*
 * Wraps three album endpoints, the category list, hot list and album photos, as Observables built
 * the same way as in BannerRetrofitManager. Each public method builds its query map on the calling
 * thread. After subscription it creates a fresh Retrofit client on the IO scheduler, issues the
 * call through DKRetrofitMethods and delivers the response on the Android main thread.
 * Subscriptions can be tracked with the add and remove methods inherited from BaseRetrofitManager.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.converter.CustomGsonConverterFactory
import com.xxx.networklibrary.response.AlbumCategoryListInfo
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserPhotosInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object DKRetrofitManager: BaseRetrofitManager() {
    private fun getInstance(context: Context): Retrofit = Instance.getRetrofit(context)

    private object Instance {
        // Runs once per request, so every call gets a new OkHttpClient with its own
        // HeaderInterceptor and the NetworkConfig timeouts, and OkHttp retries failed connections.
        internal fun getRetrofit(context: Context): Retrofit {
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(HeaderInterceptor(context))
            builder.retryOnConnectionFailure(true)
            builder.connectTimeout(NetworkConfig.TIME_OUT_CONNECT, TimeUnit.SECONDS)
            builder.writeTimeout(NetworkConfig.TIME_OUT_WRITE, TimeUnit.SECONDS)
            builder.readTimeout(NetworkConfig.TIME_OUT_READ, TimeUnit.SECONDS)
            return Retrofit.Builder()
                .baseUrl(NetworkLibrary.baseUrl("http://api.example/"))
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .build()
        }
    }

    /**
     * 获取栏目列表
     */
    fun getAlbumCategoryList(context: Context): Observable<BaseResponse<AlbumCategoryListInfo>> {
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .flatMap { getInstance(context).create(DKRetrofitMethods::class.java).getAlbumCategoryList() }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 首页热门
     */
    fun getHotList(context: Context, cateId: String? = null): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        val params = HashMap<String, String>()
        // A null cateId is sent as an empty value instead of dropping the key, so cate_id is
        // always in the map.
        params["cate_id"] = cateId ?: ""
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .flatMap { getInstance(context).create(DKRetrofitMethods::class.java).getHotList(params) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 栏目详情（照片列表）
     */
    fun getAlbumPhotos(context: Context, albumId: String? = null): Observable<BaseResponse<UserPhotosInfo>> {
        val params = HashMap<String, String>()
        // Same rule as getHotList: a null albumId becomes an empty album_id.
        params["album_id"] = albumId ?: ""
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .flatMap { getInstance(context).create(DKRetrofitMethods::class.java).getAlbumPhotos(params) }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
