/*
 * Declares the backend endpoints as Retrofit form POST calls, each returning an ApiResponse
 * envelope. They cover activation, user lookup and login, crash and duration reports, and ad
 * config, creative and event reports. Every method is @FormUrlEncoded, so its body is a FormBody.
 * EncryptInterceptor then replaces that body with a single signed, encrypted data field.
 */
package app.net;

import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.ad.hk.HKRewardVideoAd;
import com.garrezo.minisdk.internal.api.ApiResponse;

import app.sdk.core.UniqueUser;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Only endpoints whose last path segment is in ReportRetryInterceptor.RETRY_PATHS are resent on
 * non-2xx responses: adQuery, show, click, succ_show and getUniqueUser. Activate, crash, login,
 * getAdvert and getAdCreative are sent once.
 */
public interface ApiService {

    /**
     * 激活
     */
    @FormUrlEncoded
    @POST("Auth/activate")
    Call<ApiResponse<Void>> activate(@Field("extra") String extra);

    @FormUrlEncoded
    @POST
    Call<ApiResponse<Void>> reportDuration(@Url String url,
                                           @Field("duration") int duration,
                                           @Field("userid") String userId);

    /**
     * 获取unique用户
     */
    @FormUrlEncoded
    @POST("Auth/getUniqueUser")
    Call<ApiResponse<UniqueUser>> getUniqueUser(@Field("mobile_brand") String brand,
                                                @Field("mobile_model") String model);

    /**
     * crash上报
     */
    @FormUrlEncoded
    @POST("Auth/crash")
    Call<ApiResponse<Void>> reportCrash(@Field("crash_log") String crashLog,
                                        @Field("mobile_model") String model,
                                        @Field("version") String version);

    /**
     * The leading slash resolves this path from the host root and ignores any path segment in
     * BASE_URL; with a root-only base URL both forms resolve the same.
     */
    @FormUrlEncoded
    @POST("/Auth/login")
    Call<ApiResponse<UniqueUser>> login(@Field("userid") String uuid);

    /**
     * 广告配置
     */
    @FormUrlEncoded
    @POST("Advert/getAdvert")
    Call<ApiResponse<AdServiceConfig>> getAdvert(@Field("adtype_alias") String alias,
                                                 @Field("screen") int screen);

    /**
     * 获取广告素材
     */
    @FormUrlEncoded
    @POST("Advert/getAdCreative")
    Call<ApiResponse<HKRewardVideoAd>> getAdCreative(@Field("adtype_alias") String alias,
                                                     @Field("screen") int screen);

    /**
     * 广告查询上报
     */
    @FormUrlEncoded
    @POST("Advert/adQuery")
    Call<ApiResponse<Void>> queryAd(@Field("adtype_alias") String alias);

    /**
     * 广告展示上报
     */
    @FormUrlEncoded
    @POST("Advert/show")
    Call<ApiResponse<Void>> showAd(@Field("adwords_id") int adwordsId,
                                   @Field("adtype_alias") String alias,
                                   @Field("acid") String acid,
                                   @Field("buttonId") int buttonId);

    /**
     * 广告点击上报
     */
    @FormUrlEncoded
    @POST("Advert/click")
    Call<ApiResponse<Void>> clickAd(@Field("adwords_id") int adwordsId,
                                    @Field("adtype_alias") String alias,
                                    @Field("acid") String acid);

    // 观看成功上报
    @FormUrlEncoded
    @POST("Advert/succ_show")
    Call<ApiResponse<Void>> reportSuccessShow(@Field("adwords_id") int adwordsId,
                                              @Field("adtype_alias") String alias,
                                              @Field("acid") String acid);

}
