/*
 * Adds a timestamp and an MD5 signature to outgoing GET and POST requests and leaves other methods
 * untouched. Parameters come from helpers in AbstractBaseInterceptor. The timestamp is put into
 * them, and computeSignature hashes the result. The request is then rebuilt with both values added
 * to its query, form or JSON body. The signature always covers the timestamp but never itself.
 */
package com.lee.net.interceptors

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.io.IOException
import java.util.LinkedHashMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class CommonParamsRequestInterceptor : AbstractBaseInterceptor(), Interceptor {

    companion object {
        const val SIGNATURE = "sign"
        const val TIME_STAMP = "t"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var req = chain.request()
        val timeStamp = System.currentTimeMillis().toString()
        var signature: String? = null
        //拼接签名
        if (req.method.equals("GET", ignoreCase = true)) {
            //插入时间戳
            val params = getQueryParams(chain)
            params[TIME_STAMP] = timeStamp
            //计算签名
            signature = computeSignature(params)
            val httpUrl = req.url
            // The original query is kept, and t and sign are appended after it without further
            // escaping.
            val newUrlBuilder = httpUrl.newBuilder()
                .addEncodedQueryParameter(TIME_STAMP, timeStamp)
                .addEncodedQueryParameter(SIGNATURE, signature)
            val newHttpUrl = newUrlBuilder.build()
            val newRequestBuilder = req.newBuilder().url(newHttpUrl)
            req = newRequestBuilder.build()
        } else if (req.method.equals("POST", ignoreCase = true)) {
            if (req.body is FormBody) {
                //插入时间戳
                val params = getFormParams(chain)
                if (params != null) {
                    params[TIME_STAMP] = timeStamp
                }
                //重新构建带有时间撮那个的请求
                signature = if (params != null) {
                    computeSignature(params)
                } else {
                    ""
                }
                val formBuilder = FormBody.Builder()
                // Existing fields are copied in their already-encoded form so their escaping is
                // preserved, and t and sign are added last.
                val originalFormBody = req.body as FormBody?
                if (originalFormBody != null) {
                    val size = originalFormBody.size
                    for (idx in 0 until size) {
                        val enName: String = originalFormBody.encodedName(idx)
                        val enValue: String = originalFormBody.encodedValue(idx)
                        formBuilder.add(enName, enValue)
                    }
                }
                formBuilder.add(TIME_STAMP, timeStamp)
                formBuilder.add(SIGNATURE, signature!!)
                val requestBody: RequestBody = formBuilder.build()
                //在重新构建请求
                req = req.newBuilder().post(requestBody).build()
            } else {
                val content = getBodyString(chain)
                //先转换为map对象
                val params: LinkedHashMap<String, Any?> = runCatching {
                    // LAZILY_PARSED_NUMBER keeps numbers as written, so 5 is signed and re-sent as
                    // 5 rather than 5.0. An empty body is read as {}. Any body that is not a JSON
                    // object makes the cast fail, and the original request goes out unsigned.
                    GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
                        .fromJson(content.ifEmpty { "{}" }, LinkedHashMap::class.java) as LinkedHashMap<String, Any?>
                }.getOrNull() ?: return chain.proceed(req)
                params[TIME_STAMP] = timeStamp
                signature = computeSignature(params)
                // sign is put in only after hashing, so it is not part of its own input.
                params[SIGNATURE] = signature!!
                val signedJson = Gson().toJson(params)
                // The new body is always sent as UTF-8 JSON, whatever the original content type
                // was.
                val requestBody = signedJson.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
                req = req.newBuilder().post(requestBody).build()
            }
        }
        return chain.proceed(req)
    }

}
