package com.renlelix.common

import android.os.Handler
import android.os.Looper
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * The setting that points the app at another server: when the system property `station.server`
 * holds a URL (e.g. `http://127.0.0.1:8080`), every request of the app's HTTP clients goes to its
 * scheme, host and port, with the path and query kept. Unset, the code's own hosts stand.
 */
val stationServerInterceptor = Interceptor { chain ->
    val request = chain.request()
    val server = System.getProperty("station.server")?.toHttpUrlOrNull()
    if (server == null) chain.proceed(request)
    else chain.proceed(
        request.newBuilder().url(
            request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        ).build()
    )
}

val stationHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(stationServerInterceptor).build()

/**
 * Callbacks of enqueued calls run on the main thread, as Retrofit's Android platform runs them by
 * default (suspend calls skip it). Named here so that it holds on any host.
 */
private val mainThreadExecutor = Executor { command -> Handler(Looper.getMainLooper()).post(command) }

fun retrofitFor(baseUrl: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(stationHttpClient)
    .callbackExecutor(mainThreadExecutor)
    .addConverterFactory(GsonConverterFactory.create())
    .build()

/** The API client on one of the station's services. */
fun RetrofitClientInstance(url: Urls): APIInterface =
    retrofitFor(url.getPath()).create(APIInterface::class.java)

/** The API client whose base URL is the settings endpoint (see APIInterface.getMainData). */
fun RetrofitMainClientInstance(url: String): APIInterface =
    retrofitFor(url).create(APIInterface::class.java)
