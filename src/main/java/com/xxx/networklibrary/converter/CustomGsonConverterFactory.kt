/*
 * Retrofit converter factory wrapping one Gson for both directions: responses are read with the
 * Gson TypeAdapter for the declared return type, and requests go through the stock
 * GsonConverterFactory made from that same Gson. Only the response side adds behaviour, inspecting
 * the parsed object after the body is closed and before Retrofit returns it.
 */
package com.xxx.networklibrary.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.bean.NetworkError
import com.xxx.networklibrary.response.BaseResponse
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson converter for any response type (BaseResponse or a bare bean); a BaseResponse with code 3
 * (login invalid) is also posted on EventBus as NetworkError(3).
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    private val requestFactory = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // Retrofit asks for a converter per service method, so the adapter is looked up once per
        // method type and reused for every response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            val result = body.use { adapter.read(gson.newJsonReader(it.charStream())) }
            // The event is posted on the thread doing the conversion, before the result reaches
            // subscribers; other codes and non-BaseResponse types pass through silently.
            if (result is BaseResponse<*> && result.code == NetworkConfig.NET_CODE_ERROR_INVALID_LOGIN) {
                EventBus.getDefault().post(NetworkError(result.code))
            }
            result
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    companion object {
        @JvmStatic
        fun create(): CustomGsonConverterFactory = CustomGsonConverterFactory(Gson())
    }
}
