/*
 * Wraps an OSS client built from one STS token so callers can download or upload single objects in
 * that token's bucket. The constructor reads the endpoint, bucket and temporary credentials once,
 * and both transfer methods reuse that client and bucket. The SDK's getObject and putObject calls
 * used here are its synchronous ones, so each method blocks the calling thread until the transfer
 * ends. Progress reaches the caller through the callback it passes in, and SDK failures surface as
 * ClientException or ServiceException.
 */
package com.xxx.mipan.oss

import app.util.logging.Logger
import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.xxx.networklibrary.response.OSSToken

class OssStorageClient(private val context: Context, ossToken: OSSToken) {

    /**
     * Fixed at construction; if the token has no bucket, null is passed into every request.
     */
    private var bucket: String? = ossToken.bucket

    private var ossClient: OSSClient

    init {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.ipWithHeader = java.net.URI(ossToken.endpoint).authority // Host header used when the endpoint host is an IP address
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次

        // The provider keeps these three values as given, and nothing in this class replaces them
        // later; a missing credentials object passes nulls.
        val provider = OSSStsTokenCredentialProvider(
            ossToken.credentials?.accessKeyId,
            ossToken.credentials?.accessKeySecret,
            ossToken.credentials?.securityToken
        )
        ossClient = OSSClient(
            context,
            ossToken.endpoint,
            provider,
            conf
        )
    }

    @Throws(ClientException::class, ServiceException::class)
    fun downloadObject(objectKey: String?, progressListener: OSSProgressCallback<GetObjectRequest>) : GetObjectResult {

        val get = GetObjectRequest(bucket, objectKey)
    // 设置下载进度回调
        get.setProgressListener(progressListener)
        return ossClient.getObject(get)
    }

    @Throws(ClientException::class, ServiceException::class)
    fun uploadObject(objectKey: String?, uploadFilePath: String?, callback: OSSProgressCallback<PutObjectRequest>?): PutObjectResult? {
        Logger.log("objectKey = $objectKey  uploadFilePath = $uploadFilePath")
        if (objectKey.isNullOrEmpty() || uploadFilePath.isNullOrEmpty() || callback == null) return null
        val request = PutObjectRequest(bucket, objectKey, uploadFilePath)
        val metadata = ObjectMetadata()
        // Content type is the same for every file, whatever it holds.
        metadata.contentType = "application/octet-stream"
        try {
            // Reads the whole file once to compute its MD5 before sending; if that throws, the
            // upload still goes ahead without Content-MD5.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(uploadFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        request.metadata = metadata

        request.progressCallback = callback
        Logger.log("progressCallback = $callback")

        return ossClient.putObject(request)
    }

}
