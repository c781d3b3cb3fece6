package com.renlelix.common

import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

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

fun retrofitFor(baseUrl: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(stationHttpClient)
    .addConverterFactory(GsonConverterFactory.create())
    .build()

/** The API client on one of the station's services. */
fun RetrofitClientInstance(url: Urls): APIInterface =
    retrofitFor(url.getPath()).create(APIInterface::class.java)

/** The API client whose base URL is the settings endpoint (see APIInterface.getMainData). */
fun RetrofitMainClientInstance(url: String): APIInterface =
    retrofitFor(url).create(APIInterface::class.java)
