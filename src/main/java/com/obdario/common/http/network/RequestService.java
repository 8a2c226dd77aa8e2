/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method's annotation gives a path
 * and verb, its parameters become query parameters or form fields, and the call's result arrives
 * through an RxJava Observable of NetworkResult wrapping the model type. POST methods with @Field
 * parameters carry @FormUrlEncoded and send their values as a form body; GET methods send @Query
 * values in the URL. Several endpoints exist in more than one versioned path (v2 to v5) with
 * different parameters or result models, so the path version must match the model the caller
 * expects. The later endpoints cover greeting lists, target and native languages, education and
 * filter word lists, the beauty list, picture deletion (whose data is a plain String), hiball
 * preview and list, superbanner data, like-you and see-you lists keyed by a timestamp string,
 * screen filters and per-person user info.
 */
package com.obdario.common.http.network;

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

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The interface is not implemented by hand: a Retrofit instance built elsewhere creates the
 * implementation, and the relative paths here resolve against that instance's base URL.
 */
public interface RequestService {

    @FormUrlEncoded
    @POST("api/pay/uploadtoken")
    Observable<NetworkResult<PayStatueModel>> postGooglePayToken(
            @Field("productid") String productid,
            @Field("token") String token);

    /**
     * Both ids are ints, so they are always sent as plain numbers in the query string.
     */
    @GET("api/v2/get/chattopic")
    Observable<NetworkResult<ChatTopicModel>> getChatTopics(@Query("uid") int uid, @Query("receive_uid") int receive_uid);

    /**
     * No-argument GET; any user scope must come from headers or state added outside this
     * interface.
     */
    @GET("api/v2/alllabel")
    Observable<NetworkResult<LabelModel>> requestAllLabel();

    @GET("api/v4/usercenter")
    Observable<NetworkResult<UserInfoBean>> getUserInfo();

    @GET("api/v3/tool/setting")
    Observable<NetworkResult<SettingInitModel>> getSettingInit();

    /**
     * The loginway field is sent both here and in the login calls below.
     */
    @FormUrlEncoded
    @POST("api/user/phoneverify")
    Observable<NetworkResult<VerifyCodeModel>> getPhoneVerifyCode(
            @Field("number") String number,
            @Field("loginway") String loginway);

    @POST("api/v4/user/create")
    @FormUrlEncoded
    Observable<NetworkResult<UserInfoBean>> loginByPhoneNumber(
            @Field("phone") String number,
            @Field("verifytoken") String token,
            @Field("verifycode") String cdoe,
            @Field("loginway") String way);

    @GET("api/friend")
    Observable<NetworkResult<PersonRelationsBean>> requestPersonRelation();

    @GET("api/get/blacklist")
    Observable<NetworkResult<PersonListBean>> requestBlackList();

    @POST("api/v2/google/translate")
    @FormUrlEncoded
    Observable<NetworkResult<TranslationModel>> translation(
            @Field("from") String from, @Field("target") String target, @Field("force") Boolean force);

    /**
     * Singular lookup: one identify value in the query string, answered with a single PersonBean.
     */
    @GET("api/v3/get/infobyid")
    Observable<NetworkResult<PersonBean>> requestUserInfoById(@Query("identify") String targetid);

    /**
     * Plural lookup on the v5 path: all ids travel in one identifys form field, answered with a
     * PersonListBean, so the caller must pack them into one string.
     */
    @POST("api/v5/get/infobyid")
    @FormUrlEncoded
    Observable<NetworkResult<PersonListBean>> requestUsersInfoById(@Field("identifys") String id);

    /**
     * All six fields, including age and sex, are sent as strings.
     */
    @FormUrlEncoded
    @POST("api/v4/fblogin")
    Observable<NetworkResult<UserInfoBean>> overseasLogin(
            @Field("name") String name,
            @Field("photo") String photo,
            @Field("fb_id") String fb_id,
            @Field("age") String age,
            @Field("sex") String sex,
            @Field("loginway") String way);

    /**
     * Sends the whole change as one info string and returns the refreshed UserInfoBean.
     */
    @FormUrlEncoded
    @POST("api/v4/usercenter/update")
    Observable<NetworkResult<UserInfoBean>> updateUserInfo(@Field("info") String info);

    /**
     * Same single info field as updateUserInfo but a different path and a PersonInfoBean result.
     */
    @FormUrlEncoded
    @POST("api/save/userinfo")
    Observable<NetworkResult<PersonInfoBean>> updateUserInfoAll(@Field("info") String info);

    /**
     * Several targets travel in the one target field.
     */
    @FormUrlEncoded
    @POST("api/tool/multrans")
    Observable<NetworkResult<TranslationMultipleModel>> transferMultiple(@Field("from") String from, @Field("target") String targets);


    @GET("api/get/userreport")
    Observable<NetworkResult<ForbiddenModel>> getForbiddenStatus();

    @GET("api/get/reports")
    Observable<NetworkResult<ReportsModel>> getReportList();

    /**
     * 获取翻译语言列表
     */
    @GET("api/v3/get/translist")
    Observable<NetworkResult<LangunageSelectModel>> getLanguageList();

    /**
     * Same model as getLanguageList but the v4 path, so the two may return different contents.
     */
    @GET("api/v4/get/translist")
    Observable<NetworkResult<LangunageSelectModel>> getLanguageListV4();

    /**
     * 获取打招呼列表.
     */
    @GET("api/get/batchsayhi")
    Observable<NetworkResult<PersonListBean>> getBatchSayhi();

    /**
     * 获取目标语言.
     */
    @GET("api/v3/gettarget")
    Observable<NetworkResult<GetLanguageBean>> getTargetLanguages();

    /**
     * 获取自己等母语.
     */
    @GET("api/v3/getnative")
    Observable<NetworkResult<GetLanguageBean>> getNativeLanguages();

    /**
     * 获取学历列表.
     */
    @GET("api/get/educations")
    Observable<NetworkResult<EducationList>> getEducations();

    /**
     * 获取过滤敏感词列表.
     */
    @GET("api/get/dirtyword")
    Observable<NetworkResult<FilterWordList>> getFilterWords();

    /**
     * 美女列表
     */
    @GET("api/v2/beauty")
    Observable<NetworkResult<GetBeautifulList>> getBeautifulList(@Query("isVip") boolean isVip);

    /**
     * 删除美图
     */
    @FormUrlEncoded
    @POST("api/dpersonpic")
    Observable<NetworkResult<String>> deleteBeautifulPic(@Field("pic_id") String picId);

    /**
     * hiball预览列表.
     */
    @GET("api/get/hiballpreview")
    Observable<NetworkResult<HiballPreviewList>> getHiballpreview();

    /**
     * 预付费相关
     *
     * @param currency
     */
    @GET("api/get/superbanner")
    Observable<NetworkResult<PreVipDetailsModel>> getPreVipData(@Query("currency") String currency);

    /**
     * 喜欢我的人的数据
     *
     * @param timestamp 拉取用户的时间轴
     */
    @GET("api/someone/likeyou")
    Observable<NetworkResult<LikeMePersonBean>> getLikeMeData(@Query("timestamp") String timestamp);

    /**
     * 看过我的人的数据
     *
     * @param timestamp 拉取用户的时间轴
     */
    @GET("api/someone/seeyou")
    Observable<NetworkResult<LikeMePersonBean>> getSeeMeData(@Query("timestamp") String timestamp);

    /**
     * 喜欢系统预过滤数据
     */
    @GET("api/v2/screen/index")
    Observable<NetworkResult<LikeFilterSBean>> getPreLikeFilter();

    /**
     * 拉取人员详细资料
     */
    @GET("api/get/userinfo")
    Observable<NetworkResult<PersonInfoBean>> getPersonInfo(@Query("personid") String personid);

    /**
     * 获取HIBall人员
     *
     * @param areaId 地区
     * @param sex    性别
     */
    @GET("api/get/hiballlist")
    Observable<NetworkResult<HiballPersonList>> getHiballList(@Query("area_id") int areaId, @Query("gender") int sex);

}
