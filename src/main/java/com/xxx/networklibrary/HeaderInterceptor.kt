/*
 * Adds the same set of client headers to every OkHttp request. All values are worked out once in
 * init from the package manager, manifest metadata, the channel resolver, the device fingerprint
 * and the locale helpers. intercept then copies them onto each outgoing request, and any value
 * still null is left out rather than sent.
 */
package com.xxx.networklibrary

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.xxx.common.enums.LanguageEnum
import com.xxx.common.util.ChannelResolver
import com.xxx.common.util.DeviceFingerprint
import com.xxx.common.util.LocaleHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求头拦截器，添加： version, appVersion, channel, deviceInfo, language, country, mtachannel
 */
class HeaderInterceptor(context: Context) : Interceptor {

    private var mtaChannel: String? = null
    private var channel: String? = null

    private var deviceInfo: String? = null

    private var country: String? = null
    private var language: String? = null

    private var versionName: String? = null
    private var serviceInfo: ApplicationInfo? = null


    /**
     * Each package lookup has its own try, so a failure leaves only that field null and
     * construction still finishes.
     */
    init {
        try {
            val packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
            this.versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            // If the manifest has no metadata bundle, this call throws, the exception is caught
            // below, and mtachannel is never sent.
            this.mtaChannel = applicationInfo.metaData.getString("channel")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val channelCode = ChannelResolver.getChannel(context).getChannelCode()
        Log.i("HeaderInterceptor", "getChannel = $channelCode")
        channel = channelCode

        deviceInfo = DeviceFingerprint.getDeviceFingerprint(context)

        val countryCode = LocaleHelper.getCountry(context).getCountryCode()
        Log.i("HeaderInterceptor", "getCurrentCountry = $countryCode")
        country = countryCode
        val languageEnum = LocaleHelper.getLanguage(context)
        Log.i("HeaderInterceptor", "getCurrentSystemLanguage = $languageEnum")
        // Turns the locale enum into the header code: ZH sends CN, VI and TH send themselves, and
        // every other language falls back to EN.
        language = when(languageEnum){
            LanguageEnum.ZH -> "CN"
            LanguageEnum.VI -> "VI"
            LanguageEnum.TH -> "TH"
            else -> "EN"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // version is always android-v3, whatever the app's own version name is.
        builder.addHeader("version", String.format("android-%s", "v3"))
        builder.addHeader("appVersion", String.format("android-%s", versionName))

        if (null != channel) {
            builder.addHeader("channel", channel!!)
        }
        if (null != deviceInfo) {
            builder.addHeader("deviceInfo", deviceInfo!!)
        }
        if (null != language) {
            builder.addHeader("language", language!!)
        }
        if (null != country) {
            builder.addHeader("country", country!!)
        }

        if (null != mtaChannel){
            builder.addHeader("mtachannel",mtaChannel!!)
        }

        // Only the rebuilt request carries the added headers; the original request object is not
        // changed.
        return chain.proceed(builder.build())
    }


}
