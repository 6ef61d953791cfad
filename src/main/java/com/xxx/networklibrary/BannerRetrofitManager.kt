/*
 * Builds Retrofit clients for the banner and channel endpoints and exposes each call as an
 * Observable. Each public method starts from a dummy emission on the IO scheduler, so building the
 * client and creating the request both happen off the main thread. Results are delivered on the
 * Android main thread, and subscriptions can be grouped with the add and remove methods inherited
 * from BaseRetrofitManager.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.converter.CustomGsonConverterFactory
import com.xxx.networklibrary.response.BannerInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.dk.SHEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object BannerRetrofitManager : BaseRetrofitManager() {
    const val PAGE_ROWS = 10
    private fun getInstance(context: Context): Retrofit = Instance.getRetrofit(context)

    private object Instance {
        // Called on every request, so each call gets a fresh OkHttpClient and Retrofit, and the
        // header interceptor reads device, locale and channel data again each time.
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
     * 获取banner列表
     */
    fun getBannerList(context: Context): Observable<BaseResponse<ArrayList<BannerInfo>>> {
        // Nothing runs until subscribed; flatMap swaps the empty string for the Retrofit call's
        // own Observable.
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap { getInstance(context).create(BannerRetrofitMethods::class.java).getBannerList() }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取频道列表
     */
    fun getChannelsList(context: Context): Observable<SHEntity> {
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap { getInstance(context).create(BannerRetrofitMethods::class.java).getChannelsList() }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
