package com.renlelix.common.interfaces

import com.renlelix.common.models.ArtistDetailsModel
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.models.EndPointAttributes
import com.renlelix.common.models.ProgramData
import com.renlelix.common.models.SignUpData
import com.renlelix.common.models.SongData
import com.renlelix.common.models.SubscriptionsResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import unnamed.MainData

/**
 * The station's HTTP APIs. Each client is built on one base URL (RetrofitClientInstance,
 * RetrofitMainClientInstance, ServiceBuilder); the paths below are relative to it.
 */
interface APIInterface {

    /** The station settings: the client's base URL is the settings endpoint itself. */
    @GET(".")
    suspend fun getMainData(): MainData

    @GET
    suspend fun getIconImage(@Url url: String): Response<ResponseBody>

    @GET
    suspend fun getImage(@Url url: String): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun getFile(@Url url: String): Response<ResponseBody>

    /** Recently played songs of a station, newest first. */
    @GET("songs")
    suspend fun getListSongs(@Query("accountId") accountId: String?, @Query("playerId") playerId: String?): List<SongData>

    /** Like webhook (Urls.WEBHOOK_LIKE): the listener's vote on a song, action "like" or "dislike". */
    @FormUrlEncoded
    @POST("{action}")
    suspend fun sendSongVote(
        @Path("action") action: String, @Field("accountId") accountId: String?,
        @Field("playerId") playerId: String?, @Field("songId") songId: String?
    ): Response<ResponseBody>

    @GET("songs")
    fun getSongs(@Query("accountId") accountId: String, @Query("playerId") playerId: String): Call<List<Any>?>

    /** The program on air now. */
    @GET("programs/current")
    suspend fun getProgram(@Query("id") id: Any?): ProgramData

    @GET("programs/live-now")
    fun getLiveNow(@Query("id") id: String): Call<ProgramData>

    @GET("artists")
    suspend fun getArtistDetails(@Query("accountId") accountId: String, @Query("songId") songId: String): ArtistDetailsModel

    /** Push server: createPlatformEndpoint, subscribe, unsubscribe (the "action" part says which). */
    @Multipart
    @POST("sns")
    fun getManageSubscriptions(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>): Call<SubscriptionsResponse>

    /** Push server: getEndpointAttributes, setEndpointAttributes. */
    @Multipart
    @POST("sns")
    fun getEndPointAttributes(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>): Call<EndPointAttributes>

    @GET("check-username")
    fun checkUserName(@Query("accountID") accountId: String, @Query("email") email: String): Call<BaseResponse>

    @GET("zipcode")
    fun verifyZipCode(@Query("zip") zip: String, @Query("country") country: String?, @Query("flag") flag: Int): Call<BaseResponse?>

    @Multipart
    @POST("activate")
    fun activateUser(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>): Call<BaseResponse?>

    @Multipart
    @POST("forgot-password")
    fun forgotPassword(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>): Call<BaseResponse?>

    @GET("form")
    suspend fun signUpData(@Query("accountID") accountId: String, @Query("type") type: String): SignUpData

    /** Creates an inactive account; the answer holds its access token (sc_token) and first name. */
    @FormUrlEncoded
    @POST("register")
    suspend fun register(
        @Field("accountID") accountId: String, @Field("email") email: String?, @Field("password") password: String?,
        @Field("firstName") firstName: String?, @Field("lastName") lastName: String?, @Field("birthYear") birthYear: String?,
        @Field("country") country: String?, @Field("region") region: String?, @Field("zipCode") zipCode: String?
    ): BaseResponse

    /** Signs in an active account; the answer holds a new access token and the first name. */
    @FormUrlEncoded
    @POST("login")
    suspend fun signIn(@Field("accountID") accountId: String, @Field("email") email: String, @Field("password") password: String): BaseResponse

    @FormUrlEncoded
    @POST("resend-activation")
    suspend fun resendActivationEmail(@Field("accountID") accountId: String, @Field("email") email: String): BaseResponse

    @FormUrlEncoded
    @POST("logout")
    suspend fun logOut(@Field("accountID") accountId: String, @Field("sc_token") token: String): BaseResponse
}
