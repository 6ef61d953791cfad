/*
 * Declares the app's business endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method becomes one HTTP call. Nearly every method POSTs a MessageBean
 * as the request body. Each of those returns an RxJava Observable of BaseResponse<T>, a shared
 * envelope whose payload type T varies by call: one object, an ArrayList, a String or Object.
 * Placeholders such as {cate}, {path}, {type} and {video} are filled from the matching @Path
 * argument, so one method can reach several endpoints. Two calls break the pattern: uploadAvatar
 * sends multipart parts, and getDownloadUrl is a bodiless GET read without the envelope.
 */
package com.xxx.networklibrary;

import com.xxx.networklibrary.bean.MessageBean;
import com.xxx.networklibrary.response.AiFaBuInfo;
import com.xxx.networklibrary.response.AlbumCategoryListInfo;
import com.xxx.networklibrary.response.AlbumInfo;
import com.xxx.networklibrary.response.AlipayUserInfo;
import com.xxx.networklibrary.response.AmountInfo;
import com.xxx.networklibrary.response.BannerInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.CreateAlbumInfo;
import com.xxx.networklibrary.response.OSSToken;
import com.xxx.networklibrary.response.OrderInfo;
import com.xxx.networklibrary.response.PayTypeSwitchInfo;
import com.xxx.networklibrary.response.RechargeAmountListInfo;
import com.xxx.networklibrary.response.SearchItemInfo;
import com.xxx.networklibrary.response.SellInfo;
import com.xxx.networklibrary.response.SetAvatarInfo;
import com.xxx.networklibrary.response.ShareInfo;
import com.xxx.networklibrary.response.TransactionDetailsInfo;
import com.xxx.networklibrary.response.TransactionRecordInfo;
import com.xxx.networklibrary.response.USDRateInfo;
import com.xxx.networklibrary.response.UserAlbumsInfo;
import com.xxx.networklibrary.response.UserInfo;
import com.xxx.networklibrary.response.UserPhotosInfo;
import com.xxx.networklibrary.response.VIPInfo;
import com.xxx.networklibrary.response.VersionInfo;
import com.xxx.networklibrary.response.VideoInfo;
import com.xxx.networklibrary.response.WithdrawCashInfo;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Describe : 业务网络请求接口
 */
public interface ApiServices {

    /**
     * 获取OSS上传Token
     */
    @POST("v1/album/renew")
    Observable<BaseResponse<OSSToken>> getUploadToken(@Body MessageBean request);

    /**
     * 文件上传后调用的接口
     */
    @POST("v1/photo/upload")
    Observable<BaseResponse<String>> uploadCallback(@Body MessageBean request);

    /**
     * 创建专辑
     */
    @POST("v1/album/create")
    Observable<BaseResponse<CreateAlbumInfo>> createAlbum(@Body MessageBean request);

    /**
     * 获取下载token
     */
    @POST("v1/album/downtoken")
    Observable<BaseResponse<OSSToken>> getDownloadToken(@Body MessageBean request);

    /**
     * 会员列表
     */
    @POST("v1/member/memberlist")
    Observable<BaseResponse<ArrayList<VIPInfo>>> getMemberList(@Body MessageBean request);

    /**
     * 分类中专辑
     */
    @POST("v1/cate/{cate}")
    Observable<BaseResponse<AlbumCategoryListInfo>> getAlbumCategoryList(@Path("cate") String cate, @Body MessageBean request);

    /**
     * 搜索
     */
    @POST("v1/search/search")
    Observable<BaseResponse<ArrayList<SearchItemInfo>>> search(@Body MessageBean request);

    /**
     * 登录
     */
    @POST("v1/user/login")
    Observable<BaseResponse<UserInfo>> login(@Body MessageBean request);

    /**
     * 拉取用户信息
     */
    @POST("v1/user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body MessageBean request);

    /**
     * 设置用户信息
     */
    @POST("v1/user/edit")
    Observable<BaseResponse<String>> editUserInfo(@Body MessageBean request);

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("/upload/upload_avatar")
    Observable<BaseResponse<SetAvatarInfo>> uploadAvatar(@Part("description") RequestBody filename, @Part MultipartBody.Part file);

    /**
     * 获取分享信息
     */
    @POST("v1/download/download")
    Observable<BaseResponse<ShareInfo>> getShareInfo(@Body MessageBean request);

    /**
     * 服务器获取Uid
     */
    @POST("v1/user/getUid")
    Observable<BaseResponse<UserInfo>> register(@Body MessageBean request);

    /**
     * check更新
     */
    @POST("v1/version/version")
    Observable<BaseResponse<VersionInfo>> checkVersion(@Body MessageBean request);

    /**
     * 用户专辑列表
     */
    @POST("v1/album/list")
    Observable<BaseResponse<UserAlbumsInfo>> getUserAlbums(@Body MessageBean request);

    /**
     * 专辑信息
     */
    @POST("v1/album/info")
    Observable<BaseResponse<AlbumInfo>> getAlbumInfo(@Body MessageBean request);

    /**
     * 热门列表
     */
    @POST("v1/album/index")
    Observable<BaseResponse<ArrayList<AlbumInfo>>> getHotList(@Body MessageBean request);

    /**
     * 关注列表
     */
    @POST("v1/follow/list")
    Observable<BaseResponse<ArrayList<AlbumInfo>>> getFollowList(@Body MessageBean request);

    /**
     * 我的相簿
     */
    @POST("v1/album/myalbum")
    Observable<BaseResponse<ArrayList<AlbumInfo>>> getMyAlbums(@Body MessageBean request);

    /**
     * 关注/取关
     */
    @POST("v1/follow/on")
    Observable<BaseResponse<String>> setFollowStatus(@Body MessageBean request);

    /**
     * 相簿已购买的列表
     */
    @POST("v1/order/buylist")
    Observable<BaseResponse<ArrayList<AlbumInfo>>> getOrderRecord(@Body MessageBean request);

    /**
     * 专辑图片列表
     */
    @POST("v1/photo/{path}")
    Observable<BaseResponse<UserPhotosInfo>> getAlbumPhotos(@Path("path") String path, @Body MessageBean request);

    /**
     * 专辑信息更新
     */
    @POST("v1/album/edit")
    Observable<BaseResponse<String>> setAlbumPrice(@Body MessageBean request);

    /**
     * order总览
     */
    @POST("v1/order/total")
    Observable<BaseResponse<AmountInfo>> getAmountInfo(@Body MessageBean request);

    /**
     * 交易详情
     */
    @POST("v1/order/info")
    Observable<BaseResponse<TransactionDetailsInfo>> getTransactionDetailsInfo(@Body MessageBean request);

    /**
     * 交易记录
     */
    @POST("v1/order/translist")
    Observable<BaseResponse<TransactionRecordInfo>> getTransactionRecord(@Body MessageBean request);

    /**
     * 获取支付宝用户信息
     */
    @POST("v1/reflect/get_alipay")
    Observable<BaseResponse<AlipayUserInfo>> getAlipayUserInfo(@Body MessageBean request);

    /**
     * 设置支付宝用户信息
     */
    @POST("v1/reflect/add_alipay")
    Observable<BaseResponse<AlipayUserInfo>> setAlipayUserInfo(@Body MessageBean request);

    /**
     * 提现
     */
    @POST("v1/reflect/reflect")
    Observable<BaseResponse<String>> withdrawCash(@Body MessageBean request);

    /**
     * 提现记录
     */
    @POST("v1/reflect/list")
    Observable<BaseResponse<ArrayList<WithdrawCashInfo>>> getWithdrawCashRecords(@Body MessageBean request);

    /**
     * 充值档位金额
     */
    @POST("v1/order/recharge")
    Observable<BaseResponse<RechargeAmountListInfo>> getRechargeAmountInfo(@Body MessageBean request);

    /**
     * 下单
     */
    @POST("v1/order/{type}")
    Observable<BaseResponse<OrderInfo>> createOrder(@Path("type") String type, @Body MessageBean request);

    /**
     * 美元汇率
     */
    @POST("v1/order/exchangerate")
    Observable<BaseResponse<USDRateInfo>> getRate(@Body MessageBean request);

    /**
     * 销售记录
     */
    @POST("v1/order/selllist")
    Observable<BaseResponse<ArrayList<SellInfo>>> getSellRecord(@Body MessageBean request);

    /**
     * 删除相簿
     */
    @POST("v1/album/delete")
    Observable<BaseResponse<String>> deleteAlbum(@Body MessageBean request);

    /**
     * 校验订单
     */
    @POST("v1/order/checkorder")
    Observable<BaseResponse<Object>> checkOrder(@Body MessageBean request);

    /**
     * Confirms an order paid through Braintree, sent like checkOrder with a MessageBean body. The
     * payload type is Object, so only the envelope itself has a fixed shape, and a caller that
     * needs fields from the content must read them untyped. Because the result is an Observable,
     * the request goes out when it is subscribed, and each new subscription sends it again.
     */
    @POST("v1/order/checkBraintreePay")
    Observable<BaseResponse<Object>> checkBraintreePay(@Body MessageBean request);

    /**
     * Hands a Google Play purchase to the server to be checked against an order, and its reply has
     * the same untyped Object payload as checkOrder. This fixed path sits under v1/order/ beside
     * checkorder and checkBraintreePay. createOrder posts to v1/order/{type}, so a type equal to
     * one of these names would reach the same URL.
     */
    @POST("v1/order/checkGooglePay")
    Observable<BaseResponse<Object>> checkGooglePay(@Body MessageBean request);

    /**
     * 支付方式模块显示状态
     */
    @POST("v1/order/pay_switch")
    Observable<BaseResponse<ArrayList<PayTypeSwitchInfo>>> getPayTypeSwitchInfo(@Body MessageBean request);

    /**
     * 获取视频信息
     */
    @POST("v1/{video}/getvideourl")
    Observable<BaseResponse<VideoInfo>> getVideoInfo(@Path("video") String video, @Body MessageBean request);

    /**
     * 视频列表
     */
    @POST("v1/video/videolist")
    Observable<BaseResponse<ArrayList<VideoInfo>>> getVideoList(@Body MessageBean request);

    /**
     * 小视频列表
     */
    @POST("v1/small/videolist")
    Observable<BaseResponse<ArrayList<VideoInfo>>> getSmallVideoList(@Body MessageBean request);

    /**
     * banner
     */
    @POST("v1/banner/list")
    Observable<BaseResponse<ArrayList<BannerInfo>>> getBannerList(@Body MessageBean request);

    /**
     * Fetches download information with a plain GET and no request body. The return type is
     * AiFaBuInfo itself rather than BaseResponse, so the response body is converted straight into
     * that class and no envelope is unwrapped. The path has no leading slash, so Retrofit appends
     * it to the base URL's path. uploadAvatar's path starts with '/', which Retrofit resolves from
     * the host root instead, dropping any path segments in the base URL.
     */
    @GET("api/app/easylove")
    Observable<AiFaBuInfo> getDownloadUrl();
}
