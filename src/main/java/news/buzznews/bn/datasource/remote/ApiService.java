package news.buzznews.bn.datasource.remote;

import com.fineclouds.fineadsdk.entities.FineADInfoListVo;

import io.reactivex.Observable;

import news.buzznews.bn.data.network.bean.LuckyTask;
import news.buzznews.bn.data.network.bean.LuckyTaskVo;
import news.buzznews.bn.data.network.bean.RewardAdInfoVo;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.data.network.bean.UserAccount;
import news.buzznews.bn.device.entity.AppEnvCheckItems;
import news.buzznews.bn.device.entity.AppEnvVo;
import news.buzznews.bn.device.entity.GaidVary;
import news.buzznews.bn.user.SocialLoginInfo;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend. Paths are relative to the base URL; every call but login needs the user,
 * whom DataManager names in the X-User-Id header. Failures come as HTTP errors whose JSON body
 * is a ServerResponse.
 */
public interface ApiService {

    /**
     * Creates or finds the account of a sign-in's token; locale is kept for a new account.
     */
    @FormUrlEncoded
    @POST("v1/user/login/")
    Observable<SocialLoginInfo> login(@Field("type") int type, @Field("token") String token,
                                      @Field("locale") String locale);

    /**
     * The account of the user named in the X-User-Id header, as it stands now.
     */
    @GET("v1/user/account/")
    Observable<UserAccount> getUserAccount();

    /**
     * Adds the new-user gift's coins; the second time it answers 400.
     */
    @POST("v1/user/gift/")
    Observable<ServerResponse> postNewUserGift();

    /**
     * Reports all the ad events of the list in one request.
     */
    @POST("v1/ad/events/")
    Observable<ServerResponse> postAdInfoList(@Body FineADInfoListVo adInfoList);

    @POST("v1/ad/reward/")
    Observable<ServerResponse> postRewardAdInfo(@Body RewardAdInfoVo rewardAdInfo);

    /**
     * Offers one of the ads sent, or none when every one was already clicked.
     */
    @POST("v1/lucky/task/")
    Observable<LuckyTask> postLuckyTask(@Body LuckyTaskVo luckyTask);

    /**
     * Pays an offered ad's click once.
     */
    @POST("v1/lucky/click/")
    Observable<ServerResponse> postLuckyClickTask(@Body LuckyTaskVo.LuckyItemInfo luckyItem);

    /**
     * What the device report must check, the media domains and the latest app version. This and
     * the other device calls below need no signed-in user.
     */
    @GET("v1/device/check/")
    Observable<AppEnvCheckItems> getAppEnvCheckItems();

    /**
     * The device report; motivate is true for a motivate (earning) user.
     */
    @POST("v1/device/report/")
    Observable<ServerResponse> postAppEnv(@Body AppEnvVo appEnv, @Query("motivate") boolean motivate);

    /**
     * Reports a changed advertising id: the one stored before (null on the first read), the new
     * one and the Android id.
     */
    @POST("v1/device/gaid/")
    Observable<ServerResponse> postGaidVary(@Body GaidVary gaidVary);

    /**
     * Binds the token to the user named in X-User-Id; FcmTokenSender skips a token the backend
     * already took.
     */
    @FormUrlEncoded
    @POST("v1/device/token/")
    Observable<ServerResponse> postPushToken(@Field("token") String token);
}
