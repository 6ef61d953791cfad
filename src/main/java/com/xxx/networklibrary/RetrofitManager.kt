/*
 * Builds the requests this app sends to its backend and returns each one as an RxJava Observable.
 * Every public method first collects "key=value" strings into a list. Most methods then pass that
 * list to createParams, while the upload-token and upload-callback methods join the list
 * themselves and pass it to encryptParams. The result goes into flatMap, which builds a Retrofit
 * client through getInstance and calls the matching ApiServices method. Most chains switch to the
 * Android main thread before the subscriber sees the result, and the login and exchange-rate
 * responses are also stored on the way through with doOnNext.
 */
package com.xxx.networklibrary

import app.util.logging.Logger

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.xxx.common.enums.CountryEnum
import com.xxx.common.util.ChannelResolver
import com.xxx.common.util.DeviceFingerprint
import com.xxx.common.util.LocaleHelper
import com.google.gson.Gson
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.converter.CustomGsonConverterFactory
import com.xxx.networklibrary.enums.CateType
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.AlbumCategoryListInfo
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.AlipayUserInfo
import com.xxx.networklibrary.response.AmountInfo
import com.xxx.networklibrary.response.BannerInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.CreateAlbumInfo
import com.xxx.networklibrary.response.OSSToken
import com.xxx.networklibrary.response.OrderInfo
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import com.xxx.networklibrary.response.RechargeAmountListInfo
import com.xxx.networklibrary.response.SearchItemInfo
import com.xxx.networklibrary.response.SellInfo
import com.xxx.networklibrary.response.SetAvatarInfo
import com.xxx.networklibrary.response.ShareInfo
import com.xxx.networklibrary.response.TransactionDetailsInfo
import com.xxx.networklibrary.response.TransactionRecordInfo
import com.xxx.networklibrary.response.USDRateInfo
import com.xxx.networklibrary.response.UserAlbumsInfo
import com.xxx.networklibrary.response.UserInfo
import com.xxx.networklibrary.response.UserPhotosInfo
import com.xxx.networklibrary.response.VIPInfo
import com.xxx.networklibrary.response.VersionInfo
import com.xxx.networklibrary.response.VideoInfo
import com.xxx.networklibrary.response.WithdrawCashInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Singleton that holds no mutable state of its own: PAGE_ROWS is constant and every client is
 * rebuilt on demand, so the methods can be called from any thread without sharing request objects.
 */
object RetrofitManager : BaseRetrofitManager() {
    /**
     * Sent as page_rows by every paged list call, so each page asks for 10 rows. Page numbers
     * themselves come from callers as strings and are passed through unchanged.
     */
    const val PAGE_ROWS = 10

    /**
     * Called inside each flatMap, so the client is built when the upstream emits, once per
     * request, not once when the chain is assembled.
     */
    internal fun getInstance(context: Context): Retrofit {
        return Instance.getRetrofit(context)
    }

    private object Instance {
        /**
         * Nothing is cached here. Each call creates a new OkHttpClient, a new HeaderInterceptor
         * holding this context, and a new Retrofit instance. No connection pool or state is shared
         * between two calls unless OkHttp itself shares it.
         */
        internal fun getRetrofit(context: Context): Retrofit {
            val httpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            // The interceptor is added before the client is built, so its headers go on every
            // request sent through this client.
            httpClientBuilder.addInterceptor(HeaderInterceptor(context))

            // Lets OkHttp retry a request on its own when a connection attempt fails, for example
            // on a stale pooled connection, before the error reaches the Observable.
            httpClientBuilder.retryOnConnectionFailure(true)

            // All three timeouts are read from NetworkConfig and counted in seconds. Connect,
            // write and read are each limited separately, not as one total.
            httpClientBuilder.connectTimeout(NetworkConfig.TIME_OUT_CONNECT, TimeUnit.SECONDS)
            httpClientBuilder.writeTimeout(NetworkConfig.TIME_OUT_WRITE, TimeUnit.SECONDS)
            httpClientBuilder.readTimeout(NetworkConfig.TIME_OUT_READ, TimeUnit.SECONDS)
            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            // The host is decided per call from ChannelResolver, so a channel check that changes
            // at runtime takes effect on the next request.
            val baseUrl = if (ChannelResolver.isDomesticChannel(context)) {
                "https://api.domestic.example"
            } else {
                "https://api.global.example"
            }
            // The chosen host is not used directly; it first goes through NetworkLibrary.baseUrl,
            // and the value returned there is what Retrofit uses.
            retrofitBuilder.baseUrl(NetworkLibrary.baseUrl(baseUrl))
            retrofitBuilder.client(httpClientBuilder.build())
            // RxJava2CallAdapterFactory.create() produces synchronous calls. The HTTP request runs
            // on whichever thread subscribes to the Observable returned by ApiServices.
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Response bodies are turned into the BaseResponse types by
            // CustomGsonConverterFactory, not by the stock Gson converter.
            retrofitBuilder.addConverterFactory(CustomGsonConverterFactory.create())
            return retrofitBuilder.build()
        }
    }

    /**
     * 创建订单
     */
    fun createOrder(
        context: Context,
        albumId: String?,
        payType: String?,
        orderType: String
    ): Observable<BaseResponse<OrderInfo>> {
        // The list is filled as soon as createOrder is called, so getToken is read at that moment.
        // A token saved after the Observable is created but before it is subscribed is not picked
        // up.
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // String.format writes a null argument as the text "null", so a null albumId is sent as
        // album_id=null rather than being left out.
        params.add(String.format("album_id=%s", albumId))

        // A null payType leaves out pay_type here and also makes the type argument below empty.
        if (payType != null) {
            params.add(String.format("pay_type=%s", payType))
        }

        params.add(String.format("type=%s", orderType))

        // For orderType "1", "2" and "4" the callback is the payment link, for "3" it is the VIP
        // link and for "6" the recharge link. Any other value, for example "5", adds no
        // app_callback_url at all.
        when (orderType) {
            "1"
            -> {
                params.add(
                    String.format(
                        "app_callback_url=%s",
                        "exampleapp://open/payment"
                    )
                )
            }
            "2"
            -> {
                params.add(
                    String.format(
                        "app_callback_url=%s",
                        "exampleapp://open/payment"
                    )
                )
            }
            "3"     //VIP
            -> {
                params.add(String.format("app_callback_url=%s", "exampleapp://open/vip"))
            }

            "4"
            -> {
                params.add(
                    String.format(
                        "app_callback_url=%s",
                        "exampleapp://open/payment"
                    )
                )

            }

            "6"  //充值
            -> {
                params.add(
                    String.format(
                        "app_callback_url=%s",
                        "exampleapp://open/recharge"
                    )
                )
            }
        }

        // Maps the pay code to the name passed as the first argument of ApiServices.createOrder.
        // For example, payType "5" gives "paypalbuy" and "8" gives "braintree". Code "6", or any
        // code not listed, gives "", the same as a null payType.
        val type = if (payType != null) {
            when (payType) {
                "1" -> "alibuy"
                "2" -> "wechatbuy"
                "3" -> "ali"
                "4" -> "balancebuy"
                "5" -> "paypalbuy"
                "7" -> "googlepay"
                "8" -> "braintree"
                "9" -> "privateWechat"
                else -> ""
            }
        } else {
            ""
        }

        // Worked case: payType "5" with orderType "3" sends token, album_id, pay_type=5, type=3
        // and the VIP callback link, with "paypalbuy" as the type argument.
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).createOrder(type, request) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询订单
     */
    fun checkOrder(context: Context, orderId: String?): Observable<BaseResponse<Any>> {
        val params = ArrayList<String>()
        // A null orderId is sent as order_id=null, because String.format prints null that way.
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("order_id=%s", orderId))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).checkOrder(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * google支付验签
     */
    fun checkGooglePay(
        context: Context,
        signature: String?,
        signatureData: String?,
        orderId: String?
    ): Observable<BaseResponse<Any>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // These keys are sent exactly as written, signture and signture_data, and a null signature
        // becomes the text "null".
        params.add(String.format("signture=%s", signature))
        params.add(String.format("signture_data=%s", signatureData))
        params.add(String.format("order_id=%s", orderId))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).checkGooglePay(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Braintree
     */
    fun checkBraintreePay(
        context: Context,
        number: String?,
        nonce: String?,
        orderId: String?
    ): Observable<BaseResponse<Any>> {
        // Only number and orderId are logged; the nonce and token do not appear in the log line.
        Logger.d("checkBraintreePay  number = $number  orderId = $orderId")
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("braintree_number=%s", number))
        params.add(String.format("braintree_nonce=%s", nonce))
        params.add(String.format("order_id=%s", orderId))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).checkBraintreePay(request) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(context: Context): Observable<BaseResponse<UserInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getUserInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 搜索
     */
    fun search(
        context: Context,
        search: String,
        page: String
    ): Observable<BaseResponse<ArrayList<SearchItemInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("search=%s", search))
        // Search sends is_page=1 together with page and page_rows. The category and photo calls
        // below send is_page=2 and no page number.
        params.add(String.format("is_page=%s", "1"))
        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).search(request) }
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取专辑分类
     */
    fun getAlbumCategoryList(
        context: Context,
        cate: CateType
    ): Observable<BaseResponse<AlbumCategoryListInfo>> {
        val params = ArrayList<String>()
        // No token is added here. The only parameter is is_page=2, and the category is passed
        // separately as cate.type.
        params.add(
            String.format(
                "is_page=%s",
                "2"
            )
        )

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getAlbumCategoryList(cate.type, request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 创建专辑
     */
    fun createAlbum(
        context: Context,
        title: String,
        nums: String,
        cateId: String?,
        isFree: Boolean,
        price: String?,
        freeNum: String?,
        isIndex: String
    ): Observable<BaseResponse<CreateAlbumInfo>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )

        params.add(String.format("title=%s", title))
        params.add(String.format("nums=%s", nums))

        // TextUtils.isEmpty treats null and "" the same, so either one leaves cate_id out of the
        // request.
        if (!TextUtils.isEmpty(cateId)) {
            params.add(String.format("cate_id=%s", cateId))
        }

        // A free album leaves out both price and freenum. A paid album always sends them, so a
        // null price or freeNum is sent as the text "null".
        if (!isFree) {
            params.add(String.format("price=%s", price))
            params.add(String.format("freenum=%s", freeNum))
        }

        params.add(String.format("isindex=%s", isIndex))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).createAlbum(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 编辑用户信息
     */
    fun editUserInfo(
        context: Context,
        nickName: String,
        sex: String,
        avatarUrl: String?
    ): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("nickname=%s", nickName))
        params.add(String.format("sex=%s", sex))
        // nickname and sex are always sent. avatar_url is sent only when a URL is given, so a null
        // leaves it out rather than sending "null".
        if (avatarUrl != null) {
            params.add(String.format("avatar_url=%s", avatarUrl))
        }

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).editUserInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取专辑列表
     */
    fun getMyAlbums(
        context: Context,
        page: String
    ): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getMyAlbums(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取专辑详情
     */
    fun getAlbumInfo(
        context: Context,
        albumId: String?
    ): Observable<BaseResponse<AlbumInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("album_id=%s", albumId))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getAlbumInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取用户专辑
     */
    fun getUserAlbums(
        context: Context,
        uid: String,
        page: String
    ): Observable<BaseResponse<UserAlbumsInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))

        params.add(String.format("uid=%s", uid))
        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getUserAlbums(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取专辑图片列表
     */
    fun getAlbumPhotos(
        context: Context,
        albumId: String?,
        path: String
    ): Observable<BaseResponse<UserPhotosInfo>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )

        // Sends is_page=2 with no page or page_rows, and path is passed as the first argument of
        // ApiServices.getAlbumPhotos.
        params.add(String.format("album_id=%s", albumId))

        params.add(
            String.format(
                "is_page=%s",
                "2"
            )
        )

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getAlbumPhotos(path, request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取下载token
     */
    fun getDownloadToken(context: Context): Observable<BaseResponse<OSSToken>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // There is no observeOn in this chain, so the subscriber receives the token on the thread
        // that ran the request, not on the main thread.
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getDownloadToken(request) }

    }

    /**
     * 获取上传token
     */
    fun getUploadToken(context: Context, albumId: String): Observable<BaseResponse<OSSToken>> {
        // This call and uploadCallback skip createParams. They add their own nonce, join the pairs
        // with "&" in list order, and pass the string through encryptParams, which sorts and signs
        // it like createParams. Observable.just emits the whole array as one item, so one request
        // is made.
        val params = ArrayList<String>()
        // getNonce and getToken are read once, when the method is called. Subscribing again to the
        // same Observable resends the same nonce and token.
        params.add(String.format("nonce=%s", getNonce()))
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("album_id=%s", albumId))

        // 整个参数数组作为单个元素发出
        return Observable.just(params.toTypedArray())
            .map { array -> array.joinToString("&") }
            .map { query -> encryptParams(context, query) }
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getUploadToken(request) }
    }

    /**
     * 上传回调
     */
    fun uploadCallback(
        context: Context,
        albumId: String?,
        secretKey: String?,
        originObject: String?,
        sort: String?,
        mPhotoUrl: String?,
        vPhotoUrl: String?,
        width: String?,
        height: String?
    ): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("nonce=%s", getNonce()))
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("album_id=%s", albumId))
        params.add(String.format("secret_key=%s", secretKey))
        params.add(String.format("object=%s", originObject))
        params.add(String.format("sort=%s", sort))

        params.add(String.format("m_photo_url=%s", mPhotoUrl))
        params.add(String.format("v_photo_url=%s", vPhotoUrl))
        params.add(String.format("width=%s", width))
        params.add(String.format("height=%s", height))
        // A null argument is sent as the text "null". Because the chain has no subscribeOn and the
        // call adapter is synchronous, the request runs on the subscribing thread, and the result
        // is delivered there too.
        return Observable.just(params.toTypedArray())
            .map { array -> array.joinToString("&") }
            .map { query -> encryptParams(context, query) }
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).uploadCallback(request) }
    }

    /**
     * 设置专辑价格
     */
    fun setAlbumPrice(
        context: Context,
        albumId: String?,
        price: String
    ): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("album_id=%s", albumId))
        // price is sent as the caller's string with no check; a null albumId goes out as
        // album_id=null.
        params.add(String.format("price=%s", price))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).setAlbumPrice(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取支付方式开关信息
     */
    fun getPayTypeSwitchInfo(context: Context): Observable<BaseResponse<ArrayList<PayTypeSwitchInfo>>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getPayTypeSwitchInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 余额
     */
    fun getAmountInfo(context: Context): Observable<BaseResponse<AmountInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getAmountInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     *  交易详情
     */
    fun getTransactionDetailsInfo(
        context: Context,
        orderNo: String?
    ): Observable<BaseResponse<TransactionDetailsInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // A null orderNo is sent as order_no=null.
        params.add(String.format("order_no=%s", orderNo))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getTransactionDetailsInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取用户充值金额信息
     */
    fun getRechargeAmountInfo(context: Context): Observable<BaseResponse<RechargeAmountListInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getRechargeAmountInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 检查版本更新
     */
    fun checkVersion(context: Context, appVersionCode: String): Observable<BaseResponse<VersionInfo>> {
        val params = ArrayList<String>()
        // Sends no token. The OS release comes from Build.VERSION.RELEASE and device_num from
        // DeviceFingerprint, both read when the method is called.
        params.add(String.format("os_version=%s", Build.VERSION.RELEASE))
        params.add(String.format("app_version_code=%s", appVersionCode))
        params.add(String.format("device_num=%s", DeviceFingerprint.getDeviceFingerprint(context)))
        // platform is always the fixed value 2 for this client.
        params.add(String.format("platform=%s", 2))

        // There is no observeOn, so the version result arrives on the thread that ran the request.
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).checkVersion(request) }

    }

    /**
     * 获取视频列表
     */
    fun getVideoList(
        context: Context,
        cateId: String?,
        page: String
    ): Observable<BaseResponse<ArrayList<VideoInfo>>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )

        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))

        // cate_id is added after the paging keys and only when it is non-empty; null or "" asks
        // for the list without a category.
        if (!TextUtils.isEmpty(cateId)) {
            params.add(String.format("cate_id=%s", cateId))
        }

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getVideoList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取小视频列表
     */
    fun getSmallVideoList(
        context: Context,
        cateId: String?,
        page: String
    ): Observable<BaseResponse<ArrayList<VideoInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))

        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))

        if (!TextUtils.isEmpty(cateId)) {
            params.add(String.format("cate_id=%s", cateId))
        }

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getSmallVideoList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 视频详情
     */
    fun getVideoInfo(
        context: Context,
        id: String?,
        videoType: VideoType
    ): Observable<BaseResponse<VideoInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("id=%s", id))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getVideoInfo(videoType.type, request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取轮播图列表
     */
    fun getBannerList(context: Context): Observable<BaseResponse<ArrayList<BannerInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getBannerList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 设置关注状态
     */
    fun setFollowStatus(
        context: Context,
        followUid: String?,
        follow: String
    ): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("follow_uid=%s", followUid))
        // The follow string is sent unchanged as action; this method does not check it.
        params.add(String.format("action=%s", follow))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).setFollowStatus(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取关注列表
     */
    fun getFollowList(
        context: Context,
        page: String
    ): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getFollowList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取热门列表
     */
    fun getHotList(
        context: Context,
        cateId: String?,
        page: String
    ): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        val params = ArrayList<String>()

        // The hot list sends no token, only paging and an optional category.
        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))

        if (!TextUtils.isEmpty(cateId)) {
            // As in the other lists, a null or empty cateId leaves cate_id out.
            params.add(String.format("cate_id=%s", cateId))
        }

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getHotList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 删除专辑
     */
    fun deleteAlbum(context: Context, albumId: String?): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("album_id=%s", albumId))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).deleteAlbum(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取提现记录
     */
    fun getWithdrawCashRecords(context: Context): Observable<BaseResponse<ArrayList<WithdrawCashInfo>>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getWithdrawCashRecords(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 提现
     */
    fun withdrawCash(
        context: Context,
        price: String
    ): Observable<BaseResponse<String>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // The amount is sent as given, with no format check here.
        params.add(String.format("price=%s", price))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).withdrawCash(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 设置用户支付宝信息
     */
    fun setAlipayUserInfo(
        context: Context,
        alipayId: String,
        alipayName: String,
        idCard: String
    ): Observable<BaseResponse<AlipayUserInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // The ID number goes under the key id_code and is placed ahead of the two alipay fields.
        params.add(String.format("id_code=%s", idCard))
        params.add(String.format("alipay_id=%s", alipayId))
        params.add(String.format("alipay_name=%s", alipayName))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).setAlipayUserInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取用户支付宝用户信息
     */
    fun getAlipayUserInfo(context: Context): Observable<BaseResponse<AlipayUserInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getAlipayUserInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取汇率
     */
    fun getRate(context: Context): Observable<BaseResponse<USDRateInfo>> {

        // The currency is decided from the device locale at call time. MO, US and any country not
        // listed leave currencyType as "". The empty value is then sent as currency_type.
        val country = LocaleHelper.getCountry(context)
        var currencyType = ""
        when (country) {
            CountryEnum.CN -> {
                currencyType = "RMB"
            }
            CountryEnum.HK -> {
                currencyType = "HKD"
            }
            CountryEnum.MO -> {
                currencyType = ""
            }
            CountryEnum.TW -> {
                currencyType = "TWD"
            }
            CountryEnum.US -> {
                currencyType = ""
            }
            CountryEnum.TH -> {
                currencyType = "THB"
            }
            CountryEnum.VN -> {
                currencyType = "VND"
            }
        }

        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        params.add(String.format("currency_type=%s", currencyType))

        // doOnNext sits before observeOn, so saveRate runs on the thread that ran the request,
        // before the subscriber sees the response. An error emits nothing and so saves nothing.
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getRate(request) }
            .doOnNext { response -> saveRate(context, response) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取分享信息
     */
    fun getShareInfo(context: Context): Observable<BaseResponse<ShareInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getShareInfo(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 登录
     */
    fun login(context: Context, publicKey: String?): Observable<BaseResponse<UserInfo>> {
        val params = ArrayList<String>()
        // Login sends only pub_key and no token; a null key is sent as the text "null".
        params.add(String.format("pub_key=%s", publicKey))
        // Every emitted response is handed to SaveUserInfoConsumer before the subscriber receives
        // it. Any check on the response code is left to that consumer.
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).login(request) }
            .doOnNext { response -> saveUserInfo(context, response) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 注册
     */
    fun register(
        context: Context,
        publicKey: String?,
        code: String?
    ): Observable<BaseResponse<UserInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("pub_key=%s", publicKey))
        // code is optional; a null leaves it out. Unlike login, register stores nothing from its
        // response.
        if (code != null) {
            params.add(String.format("code=%s", code))
        }

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).register(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 设置用户头像
     */
    fun uploadAvatar(context: Context, file: File): Observable<BaseResponse<SetAvatarInfo>> {
        // 根据 Content-Type 对象构建RequestBody
        val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
        // MultipartBody.Part，partName 为 file，传入文件名
        val filePart =
            MultipartBody.Part.createFormData("file", file.name, requestBody)

        // This call skips createParams, so no token or nonce is added here. The emitted file is
        // ignored and only starts the call. subscribeOn(io) makes the synchronous request run on
        // an IO thread. The body reads the file while it is being sent, so the file must stay in
        // place until the upload ends. The same requestBody is passed both on its own and inside
        // filePart.
        return Observable.just(file)
            .subscribeOn(Schedulers.io())
            .flatMap { getInstance(context).create(ApiServices::class.java).uploadAvatar(requestBody, filePart) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取交易记录
     */
    fun getTransactionRecord(
        context: Context,
        status: String,
        page: String
    ): Observable<BaseResponse<TransactionRecordInfo>> {
        val params = ArrayList<String>()
        params.add(String.format("token=%s", getToken(context)))
        // status is sent before the paging keys and is passed through unchanged.
        params.add(String.format("status=%s", status))

        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getTransactionRecord(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取订单记录
     */
    fun getOrderRecord(
        context: Context,
        status: String,
        page: String
    ): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )

        // Same layout as getTransactionRecord: token, status, page, and PAGE_ROWS as page_rows.
        params.add(String.format("status=%s", status))

        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getOrderRecord(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取vip信息
     */
    fun getMemberList(context: Context): Observable<BaseResponse<ArrayList<VIPInfo>>> {

        val params = ArrayList<String>()
        // Only the token is sent; the list of member levels comes entirely from the response.
        params.add(String.format("token=%s", getToken(context)))

        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getMemberList(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取出售记录
     */
    fun getSellRecord(
        context: Context,
        status: String,
        page: String
    ): Observable<BaseResponse<ArrayList<SellInfo>>> {
        val params = ArrayList<String>()
        params.add(
            String.format(
                "token=%s",
                getToken(context)
            )
        )
        // status and page are passed through as given; nothing here checks them.
        params.add(String.format("status=%s", status))

        params.add(String.format("page=%s", page))
        params.add(String.format("page_rows=%s", PAGE_ROWS))
        return createParams(context, params)
            .flatMap { request -> getInstance(context).create(ApiServices::class.java).getSellRecord(request) }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Sorts the "k=v&k=v" pairs of [query] and signs them, as createParams does.
     */
    fun encryptParams(context: Context, query: String): MessageBean {
        // Splits the query on "&" only, so a value that itself contains "&" becomes extra pieces,
        // and an "=" inside a value stays in its piece. An empty query gives one empty piece.
        // UploadTokenPayloadMapper shapes the pieces first, then UploadTokenSignMapper uses the
        // context to produce the MessageBean body.
        return UploadTokenSignMapper(context).apply(UploadTokenPayloadMapper.apply(query.split("&").toTypedArray()))
    }

    /**
     * Keeps the last rate the server gave (code 0) as JSON in the app's preferences.
     */
    private fun saveRate(context: Context, response: BaseResponse<USDRateInfo>) {
        // The value is stored under the key USD_RATE, in preferences named after the package. A
        // failure code or null content leaves the earlier stored value unchanged, and each success
        // overwrites it.
        if (response.code == NetworkConfig.NET_CODE_SUCCESS && response.content != null) {
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
                .putString("USD_RATE", Gson().toJson(response.content)).apply()
        }
    }

    /**
     * 登录成功时保存账户信息
     */
    private fun saveUserInfo(context: Context, response: BaseResponse<UserInfo>) {
        // A new SaveUserInfoConsumer is created for each response, so no state carries over
        // between two logins.
        SaveUserInfoConsumer(context).accept(response)
    }
}
