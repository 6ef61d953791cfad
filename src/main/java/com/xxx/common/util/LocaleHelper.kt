/*
 * Maps the device's current locale to LanguageEnum and CountryEnum, falling back to EN and US for
 * any unlisted language or country.
 */
package com.xxx.common.util

import android.content.Context
import android.os.Build
import com.xxx.common.enums.CountryEnum
import com.xxx.common.enums.LanguageEnum
import java.util.Locale

object LocaleHelper {

    fun getLanguage(context: Context): LanguageEnum {
        return when (getCurrentLocale(context).language) {
            "zh" -> LanguageEnum.ZH
            "en" -> LanguageEnum.EN
            "th" -> LanguageEnum.TH
            "vi" -> LanguageEnum.VI
            else -> LanguageEnum.EN
        }
    }

    fun getCountry(context: Context): CountryEnum {
        // A locale without a region has an empty country, which also maps to US.
        return when (getCurrentLocale(context).country) {
            "US" -> CountryEnum.US
            "CN" -> CountryEnum.CN
            "HK" -> CountryEnum.HK
            "TW" -> CountryEnum.TW
            "MO" -> CountryEnum.MO
            "TH" -> CountryEnum.TH
            "VN" -> CountryEnum.VN
            else -> CountryEnum.US
        }
    }

    private fun getCurrentLocale(context: Context): Locale {
        val sysVersion = Build.VERSION.SDK_INT
        // From API 24 the first entry of the configuration's locale list is used, and older
        // versions read the single locale field.
        return if (sysVersion >= Build.VERSION_CODES.N)
            context.resources.configuration.locales[0]
        else context.resources.configuration.locale
    }

}
