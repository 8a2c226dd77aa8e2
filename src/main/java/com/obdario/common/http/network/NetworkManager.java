/*
 * Wraps OkHttp, Retrofit and RxJava into one process-wide client for the app's server API. init
 * builds the OkHttp client with header, timestamp, optional logging and debug cache-control
 * interceptors, then creates a Retrofit RequestService on a base URL chosen from the environment.
 * Every request method that checks the initialized flag returns without doing anything until init
 * has run. Typed calls go through subscribe, which runs them on the IO scheduler, delivers results
 * on the main thread and records each observer in a shared CompositeDisposable that
 * clearDisposables can cancel. Raw calls such as getApi, postApi and postUrl build their URLs with
 * the common device and app parameters and enqueue them directly on the OkHttp client.
 */
package com.obdario.common.http.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdario.common.http.network.callback.ApiCallback;
import com.obdario.common.http.network.callback.ApiFailureCallback;
import com.obdario.common.http.network.callback.HttpCallback;
import com.obdario.common.http.network.logging.LoggingInterceptor;
import com.obdario.common.http.network.logging.listener.LogListener;
import com.obdario.common.http.network.transform.ResponseTransformer;
import com.obdario.common.model.ChatTopicModel;
import com.obdario.common.model.EducationList;
import com.obdario.common.model.FilterWordList;
import com.obdario.common.model.ForbiddenModel;
import com.obdario.common.model.GetBeautifulList;
import com.obdario.common.model.GetLanguageBean;
import com.obdario.common.model.HiballPersonList;
import com.obdario.common.model.HiballPreviewList;
import com.obdario.common.model.LabelModel;
import com.obdario.common.model.LangunageSelectModel;
import com.obdario.common.model.LikeFilterSBean;
import com.obdario.common.model.LikeMePersonBean;
import com.obdario.common.model.PayStatueModel;
import com.obdario.common.model.PersonBean;
import com.obdario.common.model.PersonInfoBean;
import com.obdario.common.model.PersonListBean;
import com.obdario.common.model.PersonRelationsBean;
import com.obdario.common.model.PreVipDetailsModel;
import com.obdario.common.model.ReportsModel;
import com.obdario.common.model.SettingInitModel;
import com.obdario.common.model.TranslationModel;
import com.obdario.common.model.TranslationMultipleModel;
import com.obdario.common.model.UserInfoBean;
import com.obdario.common.model.VerifyCodeModel;

import app.http.download.RequestParams;
import app.util.AdIdHelper;
import app.util.AppConfig;
import app.util.CacheDirUtil;
import app.util.ChannelUtils;
import app.util.DateUtils;
import app.util.DebugLog;
import app.util.LocaleHelper;
import app.util.NetworkUtils;
import app.util.PackageUtils;
import app.util.PrefUtils;
import app.util.TimeUtils;
import app.lib.common.util.TraceUtil;

import com.obdario.common.helper.UserInfoHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
    private static final String BETA_PORT_URL = "http://test.service.example:30005/";
    private static final String BETA_URL = "http://test.service.example/";
    private static final String INLAND_URL = "https://cn.service.example/";
    private static final String OVERSEAS_URL = "https://api.service.example/";
    private static final String TEST_API_URL = "http://test.service.example/";
    private static final String TEST_URL = "http://test.service.example/";
    private static final String APP_USER_AGENT = "Chatter";
    /**
     * Applied separately to the connect, write and read timeouts in init, so each phase of a call
     * may take up to 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Bytes in one MiB; init multiplies it by 50 or 10 to size the HTTP cache.
     */
    private static final int ONE_MEGABYTE = 1048576;

    private class HeaderInterceptor implements Interceptor {
        private Context context;

        HeaderInterceptor(Context context) {
            this.context = context;
        }

        /**
         * Adds the common parameters twice: without the token as query parameters on the URL, and
         * with the token as the request headers. Headers.of replaces every header the request
         * already carried, so any per-request header set before this interceptor is dropped here.
         */
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();

            HttpUrl.Builder urlbuilder = request.url().newBuilder();
            addCommonHeaders(context, urlbuilder);
            HttpUrl url = urlbuilder.build();

            Request.Builder builder = request.newBuilder().headers(Headers.of(buildCommonParams(context, Boolean.TRUE))).url(url);
            return chain.proceed(builder.build());
        }
    }

    /**
     * Registered as a network interceptor, so it sees only responses that came from the network,
     * not ones served from the HTTP cache. A numeric time_stamp header is stored as the server
     * time; a missing, empty or non-numeric one is ignored.
     */
    private class TimestampInterceptor implements Interceptor {
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            String timeStamp = response.header("time_stamp");

            if (!TextUtils.isEmpty(timeStamp)) {
                try {
                    DateUtils.INSTANCE.saveServerTime(Long.parseLong(timeStamp));
                } catch (NumberFormatException ignored) {
                }
            }
            return response;
        }
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile NetworkManager instance;
    private OkHttpClient okHttpClient;
    private RequestService requestService;
    private Retrofit retrofit;
    /**
     * Holds the observer of each typed request. Read it through getDisposables, which swaps in a
     * fresh container once this one has been disposed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set only at the end of init. Until then every guarded request method returns without calling
     * its callback, and the client, Retrofit and service fields are null.
     */
    private boolean initialized;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns spaces into %20, then appends the encoded parameter string with '?' or '&' depending
     * on whether url already has a query. For example, 'api/x?a=1' with parameters 'f=cn' gives
     * 'api/x?a=1&f=cn'. An empty url returns an empty string, and an empty or lone '?' parameter
     * string leaves the url unchanged.
     */
    private String buildUrl(String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String rst = url.replace(" ", "%20");
        if (params != null) {
            String ms = params.getParamString().trim();
            if (!ms.equals("") && !ms.equals("?")) {
                if (rst.contains("?")) {
                    ms = "&" + ms;
                } else {
                    ms = "?" + ms;
                }
                rst += ms;
            }
        }
        return rst;
    }

    /**
     * True when the region code contains 'beta' in any case, or when the channel equals one fixed
     * channel name, ignoring case.
     */
    public static boolean isBeta() {
        return AppConfig.Region.code().toLowerCase().contains("beta") || AppConfig.Region.getChannel().equalsIgnoreCase
                ("xxnjdlys");
    }

    public static boolean isDebugOrBeta() {
        return AppConfig.Region.isDebug() || isBeta();
    }

    /**
     * The 'testapi' channel overrides the environment name in getBaseUrlFor.
     */
    private boolean isTestApi() {
        return AppConfig.Region.getChannel().equalsIgnoreCase("testapi");
    }

    /**
     * Added only in debug builds. Forcing the network means OkHttp never answers from its cache,
     * so while debugging every response comes from the server.
     */
    private Interceptor createCacheControlInterceptor() {
        return new Interceptor() {

            @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                // Applies a fixed cache control to every request
                return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
            }
        };
    }

    /**
     * Merges the token-free common query parameters with the caller's map, builds the final URL
     * and enqueues an asynchronous GET, with the callback passed to OkHttp as its Callback. Any
     * exception while building the request, such as a malformed URL, is reported synchronously as
     * onFailure with code 404, which is not a server status.
     */
    private void getRequest(Context context, String url, HashMap<String, String> params, final ApiFailureCallback
            apiFailureCallback) {
        try {
            RequestParams p = getRequestParams(context);
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    p.put(entry.getKey(), entry.getValue());
                }
            }

            url = buildUrl(url, p);

            Request request = new Request.Builder().url(url).build();

            okHttpClient.newCall(request).enqueue(apiFailureCallback);
        } catch (Exception ex) {
            if (apiFailureCallback != null) {
                apiFailureCallback.onFailure(404, ex);
            }
        }
    }

    /**
     * Follows the same flow as getRequest but sends requestBody as a POST. The params map goes
     * into the query string after the common parameters, not into the headers or the body.
     */
    private void postRequest(final Context context, final String url, final RequestBody requestBody, HashMap<String, 
            String> params, final ApiFailureCallback apiFailureCallback) {
        try {
            RequestParams p = getRequestParams(context);
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    p.put(entry.getKey(), entry.getValue());
                }
            }
            String reqUrl = buildUrl(url, p);
            Request request = new Request.Builder().url(reqUrl).post(requestBody).build();
            okHttpClient.newCall(request).enqueue(apiFailureCallback);
        } catch (Exception ex) {
            if (apiFailureCallback != null) {
                apiFailureCallback.onFailure(404, ex);
            }
        }
    }

    private void addDisposable(@NonNull Disposable disposable) {
        getDisposables().add(disposable);
    }

    /**
     * Each common parameter first removes any query parameter of the same name, so a value already
     * in the URL is replaced rather than duplicated. For raw requests this overwrites the copy
     * that getRequestParams added earlier.
     */
    private void addCommonHeaders(Context context, HttpUrl.Builder urlBuilder) {
        for (Map.Entry<String, String> entry : buildCommonParams(context, Boolean.FALSE).entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            urlBuilder.removeAllQueryParameters(name).addQueryParameter(name, value);
        }
    }

    /**
     * Used only for Retrofit's converter. Registering the adapter for both Integer.class and
     * Integer.TYPE makes boxed and primitive int fields go through it.
     */
    private Gson createGson() {
        return new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerDefault0Adapter()).registerTypeAdapter(Integer.TYPE,
                new IntegerDefault0Adapter()).create();
    }

    private void removeDisposable(@NonNull Disposable disposable) {
        getDisposables().delete(disposable);
    }

    /**
     * Logging is on for debug builds, for an environment containing 'beta', or for the fixed
     * channel name also checked in isBeta. environment must be non-null because it is lower-cased
     * directly.
     */
    private boolean shouldLogRequests(Context context, String environment) {
        boolean isDebug = AppConfig.Region.isDebug();
        String channel = ChannelUtils.getChannel(context);
        return isDebug || environment.toLowerCase().contains("beta") || "xxnjdlys".equalsIgnoreCase(channel);
    }

    /**
     * Registers the observer before subscribing so clearDisposables can cancel it while the call
     * runs. Work is subscribed and unsubscribed on the IO scheduler, and results arrive on the
     * Android main thread. In debug or beta builds it also replaces the process-wide RxJava error
     * handler on every call, so errors that no observer can receive are logged.
     */
    @SuppressLint("CheckResult") private <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        releaseDisposable(observer);
        if (isDebugOrBeta()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    DebugLog.logThrowable(throwable);
                }
            });
        }
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * delete removes the observer without disposing it, so the observer stays active and ends up
     * registered in the current container.
     */
    private void releaseDisposable(@NonNull Disposable disposable) {
        removeDisposable(disposable);
        addDisposable(disposable);
    }

    private String getBaseUrl() {
        return getBaseUrlFor("");
    }

    /**
     * An empty envir falls back to the region code. The testapi channel wins over everything else;
     * otherwise the first of 'beta', 'inland' or 'overseas' found in the lowercased name decides,
     * and any other value uses the overseas URL. For example, 'Inland_CN' lowercases to
     * 'inland_cn' and selects the inland URL. getBaseUrl passes an empty string, so raw requests
     * follow the region code.
     */
    private String getBaseUrlFor(String envir) {
        String environment = TextUtils.isEmpty(envir) ? AppConfig.Region.code().toLowerCase() : envir.toLowerCase();
        if (isTestApi()) {
            return TEST_API_URL;
        }

        if (environment.contains("beta")) {
            return BETA_URL;
        } else if (environment.contains("inland")) {
            return INLAND_URL;
        } else if (environment.contains("overseas")) {
            return OVERSEAS_URL;
        } else {
            return OVERSEAS_URL;
        }
    }

    /**
     * Replaces the container when it is null or when it is disposed. Callers must always go
     * through this method, not the field.
     */
    private CompositeDisposable getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    /**
     * Builds one map of app, device, locale and advertising-ID values. Most entries are added only
     * when non-empty; dev, User-Agent and uid are always present. giveToken decides whether the
     * login token is included: HeaderInterceptor passes true for headers, while the query-string
     * paths pass false.
     */
    @SuppressLint("HardwareIds") private HashMap<String, String> buildCommonParams(Context context, Boolean giveToken) {

        HashMap<String, String> params = new HashMap<>();

        String region = AppConfig.Region.code();
        if (!TextUtils.isEmpty(region)) {
            params.put("f", region);
        }

        String appVersionCode = String.valueOf(PackageUtils.getInstance().getVersionCode(context, context.getPackageName()));
        if (!TextUtils.isEmpty(appVersionCode)) {
            params.put("v", appVersionCode);
        }

        params.put("dev", "android");
        params.put("User-Agent", "Chatter");

        // The version name is Base64 encoded with the DEFAULT flags before it is sent.
        String appVersionName = Base64.encodeToString(PackageUtils.getInstance().getVersionName(context, context
                .getPackageName()).getBytes(), Base64.DEFAULT);
        if (!TextUtils.isEmpty(appVersionName)) {
            params.put("vm", appVersionName);
        }

        // Keeps this placeholder below API 17 or when the lookup throws; a null ANDROID_ID result
        // is dropped by the emptiness check below.
        String deviceid = "unknow";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(deviceid)) {
            params.put("deviceid", deviceid);
        }

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            params.put("phonetype", model);
        }

        String systemVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(systemVersion)) {
            params.put("osver", systemVersion);
        }

        String channelCode = ChannelUtils.getChannel(context);
        if (!TextUtils.isEmpty(channelCode)) {
            params.put("c", channelCode);
        }

        // Always sent, even when no user is logged in; it carries whatever getUserId returns,
        // converted to text.
        params.put("uid", String.valueOf(UserInfoHelper.INSTANCE.getUserId(context)));

        String timezone = TimeUtils.getTimeZoneId();
        if (!TextUtils.isEmpty(timezone)) {
            params.put("timezone", timezone);
        }

        String countryIso = NetworkUtils.getSimCountryIso(context);
        if (!TextUtils.isEmpty(countryIso)) {
            params.put("sim_iso", countryIso);
        }

        String language = LocaleHelper.INSTANCE.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
        }

        String country = LocaleHelper.INSTANCE.getCountryCode();
        if (!TextUtils.isEmpty(country)) {
            params.put("country_code", country);
        }

        // The token goes only into header maps, so it never appears in URLs built here.
        if (giveToken) {
            String token = UserInfoHelper.INSTANCE.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                params.put("X-Token", token);
            }
        }

        // Each advertising identifier from the provider is sent only when it is non-empty.
        final AdIdHelper.Provider provider = AdIdHelper.provider;
        final String oaid = provider.getInstance().getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }

        final String vaid = provider.getInstance().getVaid();
        if (!TextUtils.isEmpty(vaid)) {
            params.put("vaid", vaid);
        }

        final String aaid = provider.getInstance().getAaid();
        if (!TextUtils.isEmpty(aaid)) {
            params.put("aaid", aaid);
        }
        return params;
    }

    /**
     * Copies the token-free common parameters into a RequestParams so that buildUrl can turn them
     * into a query string.
     */
    private RequestParams getRequestParams(Context context) {
        HashMap<String, String> params = buildCommonParams(context, Boolean.FALSE);
        RequestParams p = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            p.put(entry.getKey(), entry.getValue());
        }
        return p;
    }

    /**
     * Serializes the ID list into a JSON array string such as ["a","b"] and sends it as a single
     * argument. It uses a plain Gson instance rather than the one built for Retrofit.
     */
    public void getUsersInfoByIds(ArrayList<String> userIds, ApiCallback<PersonListBean> callback) {
        if (!initialized) return;
        Gson gson = new Gson();
        String userIdsJson = gson.toJson(userIds);
        Observable<PersonListBean> observable = requestService.requestUsersInfoById(userIdsJson).compose(new ResponseTransformer<>());
        subscribe(observable, new ResultObserver<>(callback));
    }

    /**
     * Like every typed wrapper here, composes the service call with ResponseTransformer and
     * delivers the result through a ResultObserver wrapping the callback. Nothing happens before
     * init.
     */
    public void getLanguageList(ApiCallback<LangunageSelectModel> callback) {
        if (!initialized) return;
        subscribe(requestService.getLanguageList().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getLanguageListV4(ApiCallback<LangunageSelectModel> callback) {
        if (!initialized) return;
        subscribe(requestService.getLanguageListV4().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getLikeMe(String userId, ApiCallback<LikeMePersonBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getLikeMeData(userId).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getNativeLanguages(ApiCallback<GetLanguageBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getNativeLanguages().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getPersonInfo(String userId, ApiCallback<PersonInfoBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getPersonInfo(userId).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getPreLikeFilter(ApiCallback<LikeFilterSBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getPreLikeFilter().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    /**
     * Sends the currency code stored under LAST_CHECK_CURRENCY_CODE, or an empty string when none
     * has been saved.
     */
    public void getPreVipData(ApiCallback<PreVipDetailsModel> callback) {
        if (!initialized) return;
        String defCurrency = (String) PrefUtils.getAppPref("LAST_CHECK_CURRENCY_CODE", "");
        subscribe(requestService.getPreVipData(defCurrency).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getReportList(ApiCallback<ReportsModel> callback) {
        if (!initialized) return;
        subscribe(requestService.getReportList().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    /**
     * Null until init has run.
     */
    public RequestService getRequestService() {
        return requestService;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void getSeeMe(String userId, ApiCallback<LikeMePersonBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getSeeMeData(userId).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getTargetLanguages(ApiCallback<GetLanguageBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getTargetLanguages().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getUserInfo(ApiCallback<UserInfoBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getUserInfo().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    /**
     * Must run before any request method; calling it again rebuilds the client and service.
     * Application interceptors run in the order they are added: headers first, then the optional
     * logger, then the debug-only cache override, so the logger sees the final URL and headers.
     * The cache is attached only when CacheDirUtil produced a directory that exists.
     */
    @SuppressLint("NewApi") public void init(Context context, String environment) {
        CacheDirUtil cach = new CacheDirUtil(context);
        cach.prepare();
        File cacheDir = cach.getCacheDir();

        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(context)).addNetworkInterceptor(new TimestampInterceptor())
                                   .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                   .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        if (shouldLogRequests(context, environment)) {
            builder.addInterceptor(new LoggingInterceptor(new LogListener() {
                @Override public void log(String s) {
                    DebugLog.logDebug("chatter_api", s);
                }
            }));
        }

        if (AppConfig.Region.isDebug()) {
            builder = builder.addInterceptor(createCacheControlInterceptor());
        }

        if (null != cacheDir && cacheDir.exists()) {
            // 50 MiB (52,428,800 bytes) when CacheDirUtil reports a large cache, otherwise 10 MiB
            // (10,485,760 bytes).
            final int CACHE_SIZE = cach.isLargeCache ? ONE_MEGABYTE * 50 : ONE_MEGABYTE * 10;
            Cache cache = new Cache(cacheDir, CACHE_SIZE);
            builder.cache(cache);
        }

        okHttpClient = builder.build();
        // The base URL comes from the environment passed to init, so Retrofit calls can target a
        // different host than the raw helpers, which use the region code.
        retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create
                (createGson())).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(getBaseUrlFor
                (environment)).build();

        requestService = retrofit.create(RequestService.class);

        // Set last so that requests are accepted only after the service exists.
        initialized = true;
    }

    public void overseasLogin(String birthday, String username, String pwd, String phone, String
            verifyCode, int countryCode,
                              ApiCallback<UserInfoBean> callback) {
        if (!initialized) return;
        // The numeric country code is sent as its decimal text.
        Observable<UserInfoBean> overseasLoginObservable = requestService.overseasLogin(birthday, username, pwd, phone,
                verifyCode, String.valueOf(countryCode)).compose(new ResponseTransformer<>());
        subscribe(overseasLoginObservable, new ResultObserver<>(callback));
    }

    public void loginByPhoneNumber(String phone, String verifyCode, String deviceId, ApiCallback<UserInfoBean>
            callback) {
        if (!initialized) return;
        // Passes the fixed value 7, as text, as the last service argument after the phone, code
        // and device ID.
        Observable<UserInfoBean> overseasLoginObservable = requestService.loginByPhoneNumber(phone, verifyCode, deviceId,
                String.valueOf(7)).compose(new ResponseTransformer<>());
        subscribe(overseasLoginObservable, new ResultObserver<>(callback));
    }

    /**
     * Posts the purchase token and product ID as a form to the order endpoint through postApi. On
     * success, if the response data has is_vip, the user's VIP flag and over_time are stored;
     * over_time defaults to 0 when absent. The trace section is closed only on this success path.
     */
    public void payGoogleProduct(Context context, String productId, String googleToken) {
        FormBody formBody = new FormBody.Builder().add("token", googleToken).add("productid", productId).build();
        TraceUtil.INSTANCE.begin("MetWork#PaySyaye");
        getInstance().postApi(context, "api/pay/googleorder", formBody, new HttpCallback() {
            @Override public void onSuccess(JSONObject result) {
                JSONObject dataJson = result.optJSONObject("data");
                if (dataJson != null && dataJson.has("is_vip")) {
                    boolean is_vip = dataJson.optBoolean("is_vip");
                    long over_time = dataJson.optLong("over_time");
                    UserInfoHelper.INSTANCE.setUserVip(is_vip);
                    UserInfoHelper.INSTANCE.setOvertime(over_time);
                }
                TraceUtil.INSTANCE.end("MetWork#PaySyaye");
            }

            @Override public void onFailure(int httpCode, Throwable error) {

            }
        });
    }

    public void postApi(Context context, String apiUrl, RequestBody requestBody, HttpCallback responseHandler) {
        // Sends no extra query parameters beyond the common ones.
        postApiWithHeaders(context, apiUrl, requestBody, new HashMap<String, String>(), responseHandler);
    }

    /**
     * Prefixes apiUrl with the region's base URL. Because every base URL ends in a slash, apiUrl
     * should be a path without a leading slash. Through postRequest, the headers map ends up as
     * query parameters.
     */
    public void postApiWithHeaders(Context context, String apiUrl, RequestBody requestBody, HashMap<String, 
            String> headers, HttpCallback responseHandler) {
        if (!initialized) return;
        try {
            postRequest(context, getBaseUrl() + apiUrl, requestBody, headers, responseHandler);
        } catch (Exception ex) {
            if (responseHandler != null) {
                responseHandler.onFailure(404, ex);
            }
        }
    }

    /**
     * Uses apiUrl as a complete URL with no base prefix; otherwise it behaves like
     * postApiWithHeaders.
     */
    public void postUrl(Context context, String apiUrl, RequestBody requestBody, HashMap<String, String> headers,
                        HttpCallback responseHandler) {
        if (!initialized) return;

        try {
            postRequest(context, apiUrl, requestBody, headers, responseHandler);
        } catch (Exception ex) {
            if (responseHandler != null) {
                responseHandler.onFailure(404, ex);
            }
        }
    }

    public void postGooglePayToken(String googleToken, String ownPrice, ApiCallback<PayStatueModel> callback) {
        if (!initialized) return;
        // The service receives the price before the token, the reverse of this method's parameter
        // order.
        Observable<PayStatueModel> subscribeObservable = requestService.postGooglePayToken(ownPrice, googleToken).compose(new ResponseTransformer<>());
        subscribe(subscribeObservable, new ResultObserver<>(callback));
    }

    public void getBeautifulList(boolean isAll, ApiCallback<GetBeautifulList> callback) {
        if (!initialized) return;
        subscribe(requestService.getBeautifulList(isAll).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void deleteBeautifulPic(String picId, ApiCallback<String> callback) {
        if (!initialized) return;
        subscribe(requestService.deleteBeautifulPic(picId).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getAllLabels(ApiCallback<LabelModel> callback) {
        if (!initialized) return;
        subscribe(requestService.requestAllLabel().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    /**
     * clear disposes every registered observer, which also disposes its running request, and
     * empties the container so it stays usable afterwards. The size check only skips an empty
     * container.
     */
    public void clearDisposables() {
        if (getDisposables().size() <= 0) {
            return;
        }
        getDisposables().clear();
    }

    public void getPhoneVerifyCode(String phoneNumber, ApiCallback<VerifyCodeModel> callback) {
        if (!initialized) return;
        // Passes the same fixed value 7 as loginByPhoneNumber does.
        Observable<VerifyCodeModel> verifyObservable = requestService.getPhoneVerifyCode(phoneNumber, String.valueOf(7)).compose(new ResponseTransformer<>());
        subscribe(verifyObservable, new ResultObserver<>(callback));
    }

    public void getApi(Context context, String apiUrl, ApiFailureCallback callback) {
        getApiWithParams(context, apiUrl, new HashMap<String, String>(), callback);
    }

    /**
     * Requests the server settings and, on success, saves them with the given context. The
     * callback defines only onSuccess, and the trace started here ends only on a successful
     * response.
     */
    public void initSettings(final Context context) {
        if (!initialized) return;
        TraceUtil.INSTANCE.begin("Network#requestSettingInit");
        ApiCallback<SettingInitModel> callback = new ApiCallback<SettingInitModel>() {
            @Override public void onSuccess(SettingInitModel data) {
                data.save(context);
                TraceUtil.INSTANCE.end("Network#requestSettingInit");
            }
        };
        Observable<SettingInitModel> initObservable = requestService.getSettingInit().compose(new ResponseTransformer<>());
        subscribe(initObservable, new ResultObserver<>(callback));
    }

    public void getApiWithParams(Context context, String apiUrl, HashMap<String, String> params, ApiFailureCallback
            responseHandler) {
        // The path is relative to the base URL chosen from the region code.
        getApiInternal(context, apiUrl, params, false, responseHandler);
    }

    public void getUserInfoById(String userId, ApiCallback<PersonBean> callback) {
        if (!initialized) return;
        subscribe(requestService.requestUserInfoById(userId).compose(new ResponseTransformer<>()), new ResultObserver<>
                (callback));
    }

    /**
     * When isFullUrl is true, apiUrl is used as is; when false, it is appended to the base URL.
     * Exceptions are reported to the handler as code 404.
     */
    public void getApiInternal(Context context, String apiUrl, HashMap<String, String> params, boolean isFullUrl, 
            ApiFailureCallback responseHandler) {
        if (!initialized) return;
        try {
            getRequest(context, isFullUrl ? apiUrl : getBaseUrl() + apiUrl, params, responseHandler);
        } catch (Exception ex) {
            if (responseHandler != null) {
                responseHandler.onFailure(404, ex);
            }
        }
    }

    public void getTranslation(String text, String toType, Boolean nowReload, ApiCallback<TranslationModel> callback) {
        if (!initialized) return;
        subscribe(requestService.translation(text, toType, nowReload).compose(new ResponseTransformer<>()),
                new ResultObserver<>(callback));
    }

    public void translateMultiple(String text, String toType, ApiCallback<TranslationMultipleModel> callback) {
        if (!initialized) return;
        subscribe(requestService.transferMultiple(text, toType).compose(new ResponseTransformer<>()), new ResultObserver<>
                (callback));
    }

    public void getBatchSayhi(ApiCallback<PersonListBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getBatchSayhi().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void updateUserInfo(String infoJson, ApiCallback<UserInfoBean> callback) {
        if (!initialized) return;
        subscribe(requestService.updateUserInfo(infoJson).compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getBlackList(ApiCallback<PersonListBean> callback) {
        if (!initialized) return;
        subscribe(requestService.requestBlackList().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void updateUserInfoAll(String infoJson, ApiCallback<PersonInfoBean> callback) {
        if (!initialized) return;
        subscribe(requestService.updateUserInfoAll(infoJson).compose(new ResponseTransformer<>()), new ResultObserver<>
                (callback));
    }

    public void getChatTopics(int pageNumber, int personNumber, ApiCallback<ChatTopicModel> callback) {
        if (!initialized) return;
        // Page number and page size are passed straight to the service; no range check happens
        // here.
        subscribe(requestService.getChatTopics(pageNumber, personNumber).compose(new ResponseTransformer<>()), new 
                ResultObserver<>(callback));
    }

    public void getEducations(ApiCallback<EducationList> callback) {
        if (!initialized) return;
        subscribe(requestService.getEducations().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getForbiddenWordList(ApiCallback<FilterWordList> callback) {
        if (!initialized) return;
        subscribe(requestService.getFilterWords().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getForbiddenStatus(ApiCallback<ForbiddenModel> callback) {
        if (!initialized) return;
        subscribe(requestService.getForbiddenStatus().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getPersonRelations(ApiCallback<PersonRelationsBean> callback) {
        if (!initialized) return;
        subscribe(requestService.requestPersonRelation().compose(new ResponseTransformer<>()), new ResultObserver<>
                (callback));
    }

    public void getHiballPreview(ApiCallback<HiballPreviewList> callback) {
        if (!initialized) return;
        subscribe(requestService.getHiballpreview().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }

    public void getHiballList(int page, int pageSize, ApiCallback<HiballPersonList> callback) {
        if (!initialized) return;
        subscribe(requestService.getHiballList(page, pageSize).compose(new ResponseTransformer<>()), new ResultObserver<>
                (callback));
    }

    public void getPersonForbiddenStatus(ApiCallback<PersonBean> callback) {
        if (!initialized) return;
        subscribe(requestService.getForbiddenStatus().compose(new ResponseTransformer<>()), new ResultObserver<>(callback));
    }
}
