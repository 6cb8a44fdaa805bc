package news.buzznews.bn.datasource;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.data.network.bean.LuckyTask;
import news.buzznews.bn.data.network.bean.LuckyTaskVo;
import news.buzznews.bn.data.network.bean.RewardAdInfoVo;
import news.buzznews.bn.data.network.bean.ServerResponse;
import news.buzznews.bn.data.network.bean.UserAccount;
import news.buzznews.bn.datasource.remote.ApiService;
import news.buzznews.bn.user.SocialLoginInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide client of the app's backend, whose base URL is the system property
 * buzznews.backend.url. Every request carries the signed-in user's id (UserManager.getUserId) in
 * the X-User-Id header, which is how the backend knows the user; none is sent while signed out.
 * Each call returns an unstarted stream that subscribes on Schedulers.io().
 */
public class DataManager {

    public static final String USER_HEADER = "X-User-Id";

    /**
     * The context is not kept, so the singleton holds no activity.
     */
    private static DataManager instance;

    /**
     * Static and null until init runs; every call method below dereferences it, so init must come
     * first.
     */
    private static ApiService apiService;

    /**
     * The context is not kept: the client needs none.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public static void init(Context context) {
        // Does nothing once set up.
        getInstance(context).init(false);
    }

    public static ApiService getApiService() {
        return apiService;
    }

    /**
     * Sets up the client, reading the base URL then; once set up, only force sets it up again.
     */
    public synchronized void init(boolean force) {
        // A forced init builds a new client with the current base URL; streams made before it keep
        // using the old service.
        if (apiService != null && !force) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The id is read for each request, not when the client is built, so sign-in
                    // and sign-out take effect on the next request without a new init.
                    Request.Builder request = chain.request().newBuilder();
                    String userId = UserManager.getInstance().getUserId();
                    // An empty id sends no header, the same as being signed out.
                    if (!TextUtils.isEmpty(userId)) {
                        request.header(USER_HEADER, userId);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        // The property is read only here, so a later change needs init(true); Retrofit requires
        // the base URL to end in "/".
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("buzznews.backend.url", "https://api.coin-portal.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    public Observable<SocialLoginInfo> login(int type, String token, String locale) {
        // Nothing is sent until subscription; the request then runs on an io thread, and callers
        // choose the thread they observe on.
        return apiService.login(type, token, locale).subscribeOn(Schedulers.io());
    }

    public Observable<UserAccount> getUserAccount() {
        return apiService.getUserAccount().subscribeOn(Schedulers.io());
    }

    public Observable<ServerResponse> postNewUserGift() {
        return apiService.postNewUserGift().subscribeOn(Schedulers.io());
    }

    public Observable<ServerResponse> postRewardAdInfo(RewardAdInfoVo rewardAdInfo) {
        return apiService.postRewardAdInfo(rewardAdInfo).subscribeOn(Schedulers.io());
    }

    public Observable<LuckyTask> postLuckyTask(LuckyTaskVo luckyTask) {
        return apiService.postLuckyTask(luckyTask).subscribeOn(Schedulers.io());
    }

    public Observable<ServerResponse> postLuckyClickTask(LuckyTaskVo.LuckyItemInfo luckyItem) {
        return apiService.postLuckyClickTask(luckyItem).subscribeOn(Schedulers.io());
    }
}
