package com.xxx.networklibrary;

/**
 * Holds only constants. Server codes group by range: 0 success; 1 to 8 and 11 general errors; 1xx
 * currency; 2xx order id and balance; 3xx addresses, amounts, transactions and quotas; 4xx
 * exchange orders; 500 server error. Values such as 9, 10 and 308 have no name here, so match
 * codes by constant, not by range. BASE_VERSION equals the "v1" prefix in ApiServices paths.
 * BASE_URL_DEV and BASE_URL hold the same value, so picking either one reaches the same host.
 */
public final class NetworkConfig {

    /**
     * Single shared instance; the class has no instance fields, so it carries no state.
     */
    public static final NetworkConfig INSTANCE = new NetworkConfig();

    /**
     * 请求成功
     */
    public static final int NET_CODE_SUCCESS = 0;

    /**
     * 参数校验错误
     */
    public static final int NET_CODE_ERROR_PARAMS = 1;

    /**
     * 签名错误
     */
    public static final int NET_CODE_ERROR_SIGN = 2;

    /**
     * 登录无效
     */
    public static final int NET_CODE_ERROR_INVALID_LOGIN = 3;

    /**
     * 未知错误
     */
    public static final int NET_CODE_ERROR_UNKNOWN = 4;

    /**
     * 请求太频繁
     */
    public static final int NET_CODE_ERROR_FREQUENT_REQUESTS = 5;

    /**
     * 验证码无效
     */
    public static final int NET_CODE_ERROR_INVALID_CODE = 6;

    /**
     * session无效
     */
    public static final int NET_CODE_ERROR_INVALID_MESSAGE_SESSION = 7;

    /**
     * 邮箱无效
     */
    public static final int NET_CODE_ERROR_INVALID_E_MAIL = 8;

    /**
     * 需要实名认证
     */
    public static final int NET_CODE_ERROR_NEED_REAL_NAME_AUTHENTICATION = 11;

    /**
     * 服务器错误
     */
    public static final int NET_CODE_ERROR_SERVER = 500;

    /**
     * 币种异常
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_SYMBOL = 101;

    /**
     * 币种不存在
     */
    public static final int NET_CODE_ERROR_PAYMENT_CURRENCY_NOT_EXISTS = 102;

    /**
     * 付款金额异常
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_AMOUNT = 303;

    /**
     * 付款地址异常
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_OUT_ADDRESS = 301;

    /**
     * 收款地址异常
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_IN_ADDRESS = 302;

    /**
     * 订单id重复
     */
    public static final int NET_CODE_ERROR_PAYMENT_ID_EXISTED = 202;

    /**
     * 订单id格式错误
     */
    public static final int NET_CODE_ERROR_PAYMENT_ID_FORMAT_ERROR = 201;

    /**
     * 订单id不存在
     */
    public static final int NET_CODE_ERROR_PAYMENT_ID_NON_EXISTENT = 203;

    /**
     * 无效callback_url
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_CALLBACK_URL = 304;

    /**
     * 无效的交易ID
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_TX_ID = 305;

    /**
     * 无效的交易状态
     */
    public static final int NET_CODE_ERROR_PAYMENT_INVALID_TX_STATUS = 306;

    /**
     * 收款地址不能与付款地址相同
     */
    public static final int NET_CODE_ERROR_PAYMENT_SAME_ADDR = 307;

    /**
     * 余额不足
     */
    public static final int NET_CODE_ERROR_PAYMENT_BALANCE_NOT_ENOUGH = 204;

    /**
     * 余额不足(锁仓)
     */
    public static final int NET_CODE_ERROR_PAYMENT_BALANCE_NOT_ENOUGH_LOCK_POSITION = 205;

    /**
     * 单次交易超过限额
     */
    public static final int NET_CODE_ERROR_PAYMENT_EXCEED_THE_QUOTA_ONETIME = 309;

    /**
     * 当天累计交易超过限额
     */
    public static final int NET_CODE_ERROR_PAYMENT_EXCEED_THE_QUOTA_TODAY = 310;

    /**
     * 交易所下单-无效付款币种
     */
    public static final int NET_CODE_ERROR_EXCHANGE_INVALID_OUT_SYMBOL = 401;

    /**
     * 交易所下单-无效收款币种
     */
    public static final int NET_CODE_ERROR_EXCHANGE_INVALID_IN_SYMBOL = 402;

    /**
     * 交易所下单-无效付款金额
     */
    public static final int NET_CODE_ERROR_EXCHANGE_INVALID_AMOUNT = 403;

    /**
     * 接口一级路径地址
     */
    public static final String BASE_VERSION = "v1";

    /**
     * 请求的域名
     */
    public static final String BASE_URL_DEV = "https://api.service.example";

    /**
     * 生产域名
     */
    public static final String BASE_URL = "https://api.service.example";

    /**
     * 海外环境
     */
    public static final String BASE_ABROAD_URL = "https://api.overseas.example";

    /**
     * 分页条数
     */
    public static final int PAGE_ROWS = 10;

    /**
     * 超时时间
     */
    public static final long TIME_OUT_CONNECT = 15;

    /**
     * Write and read timeouts both equal the connect value of 15. No unit is attached to these
     * numbers here.
     */
    public static final long TIME_OUT_WRITE = 15;

    public static final long TIME_OUT_READ = 15;

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private NetworkConfig() {}
}
