/*
 * Keeps the signed-in account in SharedPreferences: each property maps to one key from the
 * companion object, login(UserInfo) copies a server reply into those keys, login(Context, code)
 * runs the network login and keeps the safety code on success, and logout wipes both the
 * preferences and the FileCache. Instances hold only the two handles, so separate AccountManager
 * objects on the same context read and write the same data.
 */
package com.xxx.networklibrary.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.mipan.hgshequ.R
import com.xxx.common.util.FileCache
import com.xxx.encryption.utils.SafeCodeUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.Observable

/**
 * Persists login state and flags in one private SharedPreferences file named after the app
 * package; every accessor is synchronized on this instance and writes with apply().
 */
class AccountManager(private val context: Context) {
    /**
     * logout's clear() removes every key in this file, including any written here by code outside
     * this class.
     */
    private val mSharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    private val mACache = FileCache.getDefault(context)

    @get:Synchronized
    @set:Synchronized
    var isVip: Boolean
        get() = mSharedPreferences.getBoolean(IS_VIP, false)
        set(isVip) = mSharedPreferences.edit().putBoolean(IS_VIP, isVip).apply()

    /**
     * Stored as Gson JSON; a missing key gives a null string, which fromJson turns into null, and
     * setting null writes the JSON text null, which reads back as null.
     */
    @get:Synchronized
    @set:Synchronized
    var vip: UserInfo.VIP?
        get() = Gson().fromJson(mSharedPreferences.getString(VIP, null), UserInfo.VIP::class.java)
        set(vip) = mSharedPreferences.edit().putString(VIP, Gson().toJson(vip)).apply()

    /**
     * A missing key reads as an empty string, never null.
     */
    @get:Synchronized
    @set:Synchronized
    var sex: String
        get() = mSharedPreferences.getString(SEX, null) ?: ""
        set(sex) = mSharedPreferences.edit().putString(SEX, sex).apply()

    @get:Synchronized
    @set:Synchronized
    var headPortraitUrl: String?
        get() = mSharedPreferences.getString(HEAD_PORTRAIT, null)
        set(headPortraitUrl) = mSharedPreferences.edit().putString(HEAD_PORTRAIT, headPortraitUrl).apply()

    @get:Synchronized
    @set:Synchronized
    var loginToken: String?
        get() = mSharedPreferences.getString(LOGIN_TOKEN, null)
        set(token) = mSharedPreferences.edit().putString(LOGIN_TOKEN, token).apply()

    /**
     * Falls back to the not-logged-in text when the key is absent; the elvis covers a null return
     * from getString.
     */
    @get:Synchronized
    @set:Synchronized
    var nickname: String
        get() = mSharedPreferences.getString(NICKNAME, context.getString(R.string.public_not_logged))
            ?: context.getString(R.string.public_not_logged)
        set(nickname) = mSharedPreferences.edit().putString(NICKNAME, nickname).apply()

    @get:Synchronized
    @set:Synchronized
    var versionCode: Int
        get() = mSharedPreferences.getInt(VERSION_CODE, 0)
        set(versionCode) = mSharedPreferences.edit().putInt(VERSION_CODE, versionCode).apply()

    /**
     * All three keys must be non-empty: for example, a stored token and uid with no safetyCode
     * still reads as logged out.
     */
    @get:Synchronized
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(safetyCode)

    @get:Synchronized
    @set:Synchronized
    var safetyCode: String?
        get() = mSharedPreferences.getString(SAFETY_CODE, null)
        set(code) = mSharedPreferences.edit().putString(SAFETY_CODE, code).apply()

    @get:Synchronized
    @set:Synchronized
    var uid: String?
        get() = mSharedPreferences.getString(UID, null)
        set(uid) = mSharedPreferences.edit().putString(UID, uid).apply()

    /**
     * Unset reads as true, so a fresh install counts as a first time.
     */
    @get:Synchronized
    @set:Synchronized
    var isFirstCreateAlbum: Boolean
        get() = mSharedPreferences.getBoolean(IS_FIRST_CREATE_ALBUM, true)
        set(isFirstCreateAlbum) = mSharedPreferences.edit().putBoolean(IS_FIRST_CREATE_ALBUM, isFirstCreateAlbum).apply()

    @get:Synchronized
    @set:Synchronized
    var isFirstBuyAlbum: Boolean
        get() = mSharedPreferences.getBoolean(IS_FIRST_BUY_ALBUM, true)
        set(isFirstBuyAlbum) = mSharedPreferences.edit().putBoolean(IS_FIRST_BUY_ALBUM, isFirstBuyAlbum).apply()

    /**
     * A null info writes nothing and returns false. isVip is true only when vip.is_vip is exactly
     * "1"; a null vip gives false.
     */
    @Synchronized
    fun login(info: UserInfo?): Boolean {
        // The setters re-enter this instance's lock, so readers on the same instance see all
        // fields change together; each setter still issues its own apply().
        if (info == null) {
            return false
        }
        loginToken = info.token
        uid = info.uid
        headPortraitUrl = info.avatar_url
        // A null nickname is replaced by the not-logged-in text rather than stored as null.
        nickname = info.nickname ?: context.getString(R.string.public_not_logged)
        // The safe call turns a null vip into null, and null == "1" is false in Kotlin, so no
        // exception is thrown.
        isVip = info.vip?.is_vip == "1"
        vip = info.vip
        return true
    }

    /**
     * Logs in with the public half of the safety [code]; on code 0 the code itself is kept too.
     * A malformed code ends in an error.
     */
    fun login(context: Context, code: String): Observable<BaseResponse<UserInfo>> {
        // A null from decodeSafeCode ends here with an error Observable; nothing is sent and
        // nothing is written.
        val publicKey = SafeCodeUtil.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY)
                ?: return Observable.error(IllegalArgumentException("invalid safety code"))
        // safetyCode is written inside doOnNext, so only once the caller subscribes and a reply
        // with the success code arrives; a failed login or an error leaves the stored code as it
        // was.
        return RetrofitManager.login(context, publicKey).doOnNext { if (it.code == NetworkConfig.NET_CODE_SUCCESS) safetyCode = code }
    }

    /**
     * Clears every key, not just login data, so versionCode returns to 0 and both isFirst flags
     * return to true.
     */
    @Synchronized
    fun logout() {
        // apply() updates the in-memory preferences at once, so reads after logout already see the
        // cleared keys even before the disk write.
        mACache.clear()
        mSharedPreferences.edit().clear().apply()
    }

    /**
     * Preference key names; renaming one makes existing installs lose that stored value.
     */
    companion object {
        private const val LOGIN_TOKEN = "LOGIN_TOKEN"
        private const val NICKNAME = "NICKNAME"
        private const val UID = "UID"
        private const val VERSION_CODE = "VERSION_CODE"
        private const val HEAD_PORTRAIT = "HEAD_PORTRAIT"
        private const val SAFETY_CODE = "SAFETY_CODE"
        private const val IS_FIRST_CREATE_ALBUM = "IS_FIRST_CREATE_ALBUM"
        private const val IS_FIRST_BUY_ALBUM = "IS_FIRST_BUY_ALBUM"
        private const val IS_VIP = "IS_VIP"
        private const val VIP = "VIP"
        private const val SEX = "SEX"
    }
}
