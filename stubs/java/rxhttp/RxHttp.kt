// Stand-in for RxHttp (not served by the registries): builds a GET (params in the query) or form POST request,
// runs it with OkHttp on Dispatchers.IO, and parses the response with a Parser; plays the class that the real
// library generates: relative URLs go under com.app.base.api.Api.baseUrl, toResponse() uses ResponseParser.
package rxhttp

import com.app.base.api.Api
import com.app.base.api.ResponseParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RxHttp private constructor(private val method: String, private val url: String) {

    private val params = LinkedHashMap<String, Any>()
    private var cacheMode = CacheMode.ONLY_NETWORK
    private var cacheValidTime = Long.MAX_VALUE

    /** A null value is left out. */
    fun add(key: String, value: Any?): RxHttp = apply { if (value != null) params[key] = value }

    fun addAll(map: Map<String, *>): RxHttp = apply { for ((k, v) in map) add(k, v) }

    fun setCacheMode(mode: CacheMode): RxHttp = apply { cacheMode = mode }

    /** How long (ms) a cached response may be read. */
    fun setCacheValidTime(millis: Long): RxHttp = apply { cacheValidTime = millis }

    fun buildRequest(): Request {
        val full = if (url.startsWith("http://", true) || url.startsWith("https://", true)) url
        else Api.baseUrl.trimEnd('/') + "/" + url.trimStart('/')
        val httpUrl = HttpUrl.parse(full) ?: throw IOException("Bad URL: $full")
        return if (method == "GET") {
            val b = httpUrl.newBuilder()
            for ((k, v) in params) b.addQueryParameter(k, v.toString())
            Request.Builder().url(b.build()).get().build()
        } else {
            val form = FormBody.Builder()
            for ((k, v) in params) form.add(k, v.toString())
            Request.Builder().url(httpUrl).post(form.build()).build()
        }
    }

    /** Sends the request (or reads the cache, as the cache mode says) and parses the response, off the main thread. */
    suspend fun <T> execute(parser: Parser<T>): T = withContext(Dispatchers.IO) {
        val request = buildRequest()
        val useCache = cacheMode == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK
        val key = method + " " + request.url() + if (method == "GET") "" else " " + params.toSortedMap()
        val cached = if (useCache) ResponseCache.get(key, cacheValidTime) else null
        var response = if (cached != null) {
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(cached.second, cached.first)).build()
        } else {
            client.newCall(request).await()
        }
        response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code()} ${it.message()} (${request.url()})")
            if (useCache && cached == null) {
                val body = it.body()
                val type = body?.contentType()
                val bytes = body?.bytes() ?: ByteArray(0)
                ResponseCache.put(key, bytes, type)
                response = it.newBuilder().body(ResponseBody.create(type, bytes)).build()
            }
            parser.onParse(response)
        }
    }

    companion object {
        @Volatile
        private var okHttpClient: OkHttpClient? = null

        /** The client all requests go through (call once, e.g. in Application.onCreate); a plain one otherwise. */
        @JvmStatic
        fun init(client: OkHttpClient) {
            okHttpClient = client
        }

        internal val client: OkHttpClient
            get() = okHttpClient ?: synchronized(this) {
                okHttpClient ?: OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build()
                    .also { okHttpClient = it }
            }

        @JvmStatic
        fun get(url: String, vararg formatArgs: Any?): RxHttp = RxHttp("GET", format(url, formatArgs))

        @JvmStatic
        fun postForm(url: String, vararg formatArgs: Any?): RxHttp = RxHttp("POST", format(url, formatArgs))

        private fun format(url: String, args: Array<out Any?>) = if (args.isEmpty()) url else String.format(url, *args)
    }
}

/** In-memory cache of response bodies, keyed by method + URL + params, with the time each was written. */
private object ResponseCache {
    private class Cached(val bytes: ByteArray, val type: MediaType?, val time: Long)

    private val map = object : LinkedHashMap<String, Cached>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Cached>?) = size > 50
    }

    @Synchronized
    fun get(key: String, validTime: Long): Pair<ByteArray, MediaType?>? {
        val e = map[key] ?: return null
        if (System.currentTimeMillis() - e.time > validTime) { map.remove(key); return null }
        return e.bytes to e.type
    }

    @Synchronized
    fun put(key: String, bytes: ByteArray, type: MediaType?) {
        map[key] = Cached(bytes, type, System.currentTimeMillis())
    }
}

interface IAwait<T> {
    suspend fun await(): T
}

fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = execute(parser)
}

/** The whole body parsed into T (a String gets the body text as it is). */
inline fun <reified T> RxHttp.toClass(): IAwait<T> = toParser(SimpleParser<T>(javaTypeOf<T>()))

fun RxHttp.toStr(): IAwait<String> = toParser(SimpleParser<String>(String::class.java))

/** The server's envelope {code, message, data} unwrapped by the app's ResponseParser into data as T. */
inline fun <reified T> RxHttp.toResponse(): IAwait<T> = toParser(ResponseParser<T>(javaTypeOf<T>()))

@PublishedApi
internal inline fun <reified T> javaTypeOf(): Type = object : TypeToken<T>() {}.type

/** Runs an OkHttp call without blocking; cancelling the coroutine cancels the call. */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
        override fun onResponse(call: Call, response: Response) = cont.resume(response)
    })
}
