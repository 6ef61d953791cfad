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

import io.reactivex.e;

import java.util.ArrayList;

import okhttp3.a0;
import okhttp3.w;

import retrofit2.q.a_2;
import retrofit2.q.j;
import retrofit2.q.m;
import retrofit2.q.o;
import retrofit2.q.q;

/**
 * Describe : 业务网络请求接口
 */
public interface RetrofitMethods {

    /**
     * 获取OSS上传Token
     */
    @m("v1/album/renew")
    e<BaseResponse<OSSToken>> getUploadToken(@a_2 MessageBean request);

    /**
     * 文件上传后调用的接口
     */
    @m("v1/photo/upload")
    e<BaseResponse<String>> uploadCallback(@a_2 MessageBean request);

    /**
     * 创建专辑
     */
    @m("v1/album/create")
    e<BaseResponse<CreateAlbumInfo>> createAlbum(@a_2 MessageBean request);

    /**
     * 获取下载token
     */
    @m("v1/album/downtoken")
    e<BaseResponse<OSSToken>> getDownloadToken(@a_2 MessageBean request);

    /**
     * 会员列表
     */
    @m("v1/member/memberlist")
    e<BaseResponse<ArrayList<VIPInfo>>> getMemberList(@a_2 MessageBean request);

    /**
     * 分类中专辑
     */
    @m("v1/cate/{cate}")
    e<BaseResponse<AlbumCategoryListInfo>> getAlbumCategoryList(@q("cate") String cate, @a_2 MessageBean request);

    /**
     * 搜索
     */
    @m("v1/search/search")
    e<BaseResponse<ArrayList<SearchItemInfo>>> search(@a_2 MessageBean request);

    /**
     * 登录
     */
    @m("v1/user/login")
    e<BaseResponse<UserInfo>> login(@a_2 MessageBean request);

    /**
     * 拉取用户信息
     */
    @m("v1/user/info")
    e<BaseResponse<UserInfo>> getUserInfo(@a_2 MessageBean request);

    /**
     * 设置用户信息
     */
    @m("v1/user/edit")
    e<BaseResponse<String>> editUserInfo(@a_2 MessageBean request);

    /**
     * 上传用户头像
     */
    @j
    @m("/upload/upload_avatar")
    e<BaseResponse<SetAvatarInfo>> uploadAvatar(@o("description") a0 filename, @o w.b_2 file);

    /**
     * 获取分享信息
     */
    @m("v1/download/download")
    e<BaseResponse<ShareInfo>> getShareInfo(@a_2 MessageBean request);

    /**
     * 服务器获取Uid
     */
    @m("v1/user/getUid")
    e<BaseResponse<UserInfo>> getUid(@a_2 MessageBean request);

    /**
     * check更新
     */
    @m("v1/version/version")
    e<BaseResponse<VersionInfo>> checkVersion(@a_2 MessageBean request);

    /**
     * 用户专辑列表
     */
    @m("v1/album/list")
    e<BaseResponse<UserAlbumsInfo>> getUserAlbums(@a_2 MessageBean request);

    /**
     * 专辑信息
     */
    @m("v1/album/info")
    e<BaseResponse<AlbumInfo>> getAlbumInfo(@a_2 MessageBean request);

    /**
     * 热门列表
     */
    @m("v1/album/index")
    e<BaseResponse<ArrayList<AlbumInfo>>> getHotList(@a_2 MessageBean request);

    /**
     * 关注列表
     */
    @m("v1/follow/list")
    e<BaseResponse<ArrayList<AlbumInfo>>> getFollowList(@a_2 MessageBean request);

    /**
     * 我的相簿
     */
    @m("v1/album/myalbum")
    e<BaseResponse<ArrayList<AlbumInfo>>> getMyAlbums(@a_2 MessageBean request);

    /**
     * 关注/取关
     */
    @m("v1/follow/on")
    e<BaseResponse<String>> setFollowStatus(@a_2 MessageBean request);

    /**
     * 相簿已购买的列表
     */
    @m("v1/order/buylist")
    e<BaseResponse<ArrayList<AlbumInfo>>> getOrderRecord(@a_2 MessageBean request);

    /**
     * 专辑图片列表
     */
    @m("v1/photo/{path}")
    e<BaseResponse<UserPhotosInfo>> getAlbumPhotos(@q("path") String path, @a_2 MessageBean request);

    /**
     * 专辑信息更新
     */
    @m("v1/album/edit")
    e<BaseResponse<String>> updateAlbumInfo(@a_2 MessageBean request);

    /**
     * order总览
     */
    @m("v1/order/total")
    e<BaseResponse<AmountInfo>> getAmountInfo(@a_2 MessageBean request);

    /**
     * 交易详情
     */
    @m("v1/order/info")
    e<BaseResponse<TransactionDetailsInfo>> getTransactionDetailsInfo(@a_2 MessageBean request);

    /**
     * 交易记录
     */
    @m("v1/order/translist")
    e<BaseResponse<TransactionRecordInfo>> getTransactionRecord(@a_2 MessageBean request);

    /**
     * 获取支付宝用户信息
     */
    @m("v1/reflect/get_alipay")
    e<BaseResponse<AlipayUserInfo>> getAlipayUserInfo(@a_2 MessageBean request);

    /**
     * 设置支付宝用户信息
     */
    @m("v1/reflect/add_alipay")
    e<BaseResponse<AlipayUserInfo>> setAlipayUserInfo(@a_2 MessageBean request);

    /**
     * 提现
     */
    @m("v1/reflect/reflect")
    e<BaseResponse<String>> withdrawCash(@a_2 MessageBean request);

    /**
     * 提现记录
     */
    @m("v1/reflect/list")
    e<BaseResponse<ArrayList<WithdrawCashInfo>>> getWithdrawCashRecords(@a_2 MessageBean request);

    /**
     * 充值档位金额
     */
    @m("v1/order/recharge")
    e<BaseResponse<RechargeAmountListInfo>> getRechargeAmountInfo(@a_2 MessageBean request);

    /**
     * 下单
     */
    @m("v1/order/{type}")
    e<BaseResponse<OrderInfo>> createOrder(@q("type") String type, @a_2 MessageBean request);

    /**
     * 美元汇率
     */
    @m("v1/order/exchangerate")
    e<BaseResponse<USDRateInfo>> getRate(@a_2 MessageBean request);

    /**
     * 销售记录
     */
    @m("v1/order/selllist")
    e<BaseResponse<ArrayList<SellInfo>>> getSellRecord(@a_2 MessageBean request);

    /**
     * 删除相簿
     */
    @m("v1/album/delete")
    e<BaseResponse<String>> deleteAlbum(@a_2 MessageBean request);

    /**
     * 校验订单
     */
    @m("v1/order/checkorder")
    e<BaseResponse<Object>> checkOrder(@a_2 MessageBean request);

    /**
     * Verifies a Braintree payment. As with checkOrder, the payload is typed Object, so no data
     * shape is fixed for callers.
     */
    @m("v1/order/checkBraintreePay")
    e<BaseResponse<Object>> checkBraintreePay(@a_2 MessageBean request);

    /**
     * Same request type and untyped result as checkBraintreePay; only the endpoint differs.
     */
    @m("v1/order/checkGooglePay")
    e<BaseResponse<Object>> checkGooglePay(@a_2 MessageBean request);

    /**
     * 支付方式模块显示状态
     */
    @m("v1/order/pay_switch")
    e<BaseResponse<ArrayList<PayTypeSwitchInfo>>> getPayTypeSwitchInfo(@a_2 MessageBean request);

    /**
     * 获取视频信息
     */
    @m("v1/{video}/getvideourl")
    e<BaseResponse<VideoInfo>> getVideoInfo(@q("video") String video, @a_2 MessageBean request);

    /**
     * 视频列表
     */
    @m("v1/video/videolist")
    e<BaseResponse<ArrayList<VideoInfo>>> getVideoList(@a_2 MessageBean request);

    /**
     * 小视频列表
     */
    @m("v1/small/videolist")
    e<BaseResponse<ArrayList<VideoInfo>>> getSmallVideoList(@a_2 MessageBean request);

    /**
     * banner
     */
    @m("v1/banner/list")
    e<BaseResponse<ArrayList<BannerInfo>>> getBannerList(@a_2 MessageBean request);

    /**
     * Unlike every other method here, this takes no MessageBean, its path has no "v1/" prefix, and
     * its result is not wrapped in BaseResponse, so fields are read straight off AiFaBuInfo.
     */
    @retrofit2.q.e("api/app/easylove")
    e<AiFaBuInfo> getDownloadUrl();
}
