/*
 * Builds Retrofit clients for download requests and exposes a download-URL lookup as an RxJava
 * stream. getRetrofit wraps an OkHttp client in Retrofit with RxJava2 and Gson support, and
 * getInstance returns it. The client adds a header interceptor, retries on connection failure and
 * uses configured timeouts. getGetDownloadUrl sends one value on the IO scheduler through
 * GetDownloadUrlMapper.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.response.AiFaBuInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UploadRetrofitManager : BaseRetrofitManager() {
    private object Instance {
        /**
         * Builds a new OkHttpClient and Retrofit on every call; nothing here caches them, so each
         * call gets its own client.
         */
        internal fun getRetrofit(context: Context): Retrofit {
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(HeaderInterceptor(context))
            builder.retryOnConnectionFailure(true)
            // All three timeouts are read from NetworkConfig and interpreted as seconds.
            builder.connectTimeout(NetworkConfig.TIME_OUT_CONNECT, TimeUnit.SECONDS)
            builder.writeTimeout(NetworkConfig.TIME_OUT_WRITE, TimeUnit.SECONDS)
            builder.readTimeout(NetworkConfig.TIME_OUT_READ, TimeUnit.SECONDS)
            val retrofitBuilder = Retrofit.Builder()
            // Relative paths in ApiServices resolve against this base, so Retrofit requires it
            // to end with a slash.
            retrofitBuilder.baseUrl(NetworkLibrary.baseUrl("https://download.example/"))
            retrofitBuilder.client(builder.build())
            // Lets service methods return RxJava2 types such as Observable.
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            return retrofitBuilder.build()
        }
    }

    internal fun getInstance(context: Context): Retrofit = Instance.getRetrofit(context)

    fun getGetDownloadUrl(context: Context): Observable<AiFaBuInfo> {
        // The empty string is the single emission that starts the chain; subscribeOn moves the
        // subscription, and so the mapper's work, onto the IO scheduler.
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(GetDownloadUrlMapper(context))
    }
}
