/*
 * Declares the Retrofit description of the word-learning backend, plus helpers for URLs that are
 * built without Retrofit. The companion works out the base URL from the reciteword.server system
 * property or a fixed default. Services uses that URL to create the Retrofit instance, and every
 * @POST path is resolved against it. Most endpoints post form fields and return RxJava
 * Observables, while a few return a Retrofit Call for the caller to run. Audio URLs are joined by
 * hand, with the word URL-encoded and the audio type taken from Contracts.soundMark.
 */
package com.prilevik.reciteword.service

import com.prilevik.library.bean.QiNiuBean
import com.prilevik.reciteword.bean.AccountBindingBean
import com.prilevik.reciteword.bean.AppRecommendBean
import com.prilevik.reciteword.bean.CardRecordBean
import com.prilevik.reciteword.bean.FindIndexBean
import com.prilevik.reciteword.bean.MineBean
import com.prilevik.reciteword.bean.PlanBean
import com.prilevik.reciteword.bean.ReviewBean
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.bean.ShareInviteFriendsBean
import com.prilevik.reciteword.bean.StudyRecordBean
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.bean.VocabTestBean
import com.prilevik.reciteword.bean.WhatsBean
import com.prilevik.reciteword.bean.WordIndexBean
import com.prilevik.reciteword.bean.WordRecordBean
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts

import io.reactivex.Observable

import java.net.URLEncoder
import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    /**
     * Members declared here are reached through the interface name, for example
     * ApiService.baseUrl, with no implementation instance needed.
     */
    companion object {
        val baseUrl: String
            get() {
                // The reciteword.server setting points the app at a backend on this machine.
                return System.getProperty("reciteword.server")?.let { "$it/word/" } ?: "https://api.vocabapp.example/word/"
            }

        /**
         * Contracts.soundMark is read on every call, so a change to that setting affects the next
         * URL built.
         */
        fun getAudioUrl(word: String): String {
            //音标设置为0时取type 2的音频，否则取type 1
            val type = if (Contracts.soundMark == 0) 2 else 1
            // Delegates to the two-argument overload, which does the encoding and assembly.
            return getAudioUrl(word, type)
        }

        /**
         * Built outside Retrofit, so the word is encoded here. For example, word "apple" and
         * type 1 give baseUrl + "index.php/?s=audio/get_word_audio&word=apple&type=1".
         */
        fun getAudioUrl(word: String, type: Int): String {
            // URLEncoder uses form encoding, so a space becomes "+" and non-ASCII letters become
            // UTF-8 percent escapes. For example, "ice cream" becomes "ice+cream".
            return baseUrl + "index.php/?s=audio/get_word_audio&word=${URLEncoder.encode(word, "UTF-8")}&type=$type"
        }

        /**
         * Unlike baseUrl, this value is computed once when the companion is initialised. A later
         * change to reciteword.server is therefore not reflected here.
         */
        val MINE_SHARE = baseUrl + "index.php?s=signup/sign_html"

        /**
         * Any code can read this value, but only code inside the companion can reassign it.
         */
        var ONLINE_CUSTOMER = "http://tb.53kf.com/webCompany.php?style=15&arg=YOUR_53KF_COMPANY_ID"
            private set

    }

    //获取七牛上传token
    @POST("index.php?s=public/get_token")
    fun getQiniuToken(): Call<QiNiuBean>

    //发验证码
    @POST("index.php?s=public/send_sms")
    @FormUrlEncoded
    fun sendSms(@Field("mobile") mobile: String, @Field("auth_type") auth_type: Int): Observable<Any>

    //登录
    @POST("index.php?s=user/login")
    @FormUrlEncoded
    fun login(
            @Field("mobile") mobile: String
            , @Field("password") password: String
            , @Field("equipment") equipment: String
    ): Observable<UserBean>

    //登录
    @POST("index.php?s=user/login")
    @FormUrlEncoded
    fun tripartiteLogin(@Field("extend_type") extend_type: String, @Field("open_id") open_id: String, @Field("equipment") equipment: String): Observable<UserBean>

    //注册
    @POST("index.php?s=user/register")
    @FormUrlEncoded
    fun register(
            @Field("mobile") mobile: String
            , @Field("password") password: String
            , @Field("auth_code") auth_code: String
            , @Field("equipment") equipment: String
            , @Field("extendtype") extendtype: String?
            , @Field("openid") openid: String?
            , @Field("invite_code") invite_code: String?): Observable<UserBean>

    //修改密码
    @POST("index.php?s=user/change_pswd")
    @FormUrlEncoded
    fun changePassWord(
            @Field("mobile") mobile: String
            , @Field("auth_code") auth_code: String
            , @Field("password") password: String): Observable<Any>

    //修改手机号
    @POST("index.php?s=user/usermod")
    @FormUrlEncoded
    fun changePhone(
            @Field("mobile") mobile: String
            , @Field("auth_code") auth_code: String): Observable<Any>

    //修改用户名
    @POST("index.php?s=user/usermod")
    @FormUrlEncoded
    fun changeUsername(@Field("username") username: String): Observable<Any>

    //我的
    @POST("index.php?s=user/user_index")
    @FormUrlEncoded
    fun mineInfo(@Field("book_id") book_id: Long): Observable<MineBean>

    //反馈
    @FormUrlEncoded
    @POST("index.php?s=public/feedback")
    fun addFeedback(@Field("user_id") user_id: String, @Field("app_id") app_id: String,
                    @Field("type") type: String, @Field("content") content: String, @Field("contact_information") contact_information: String): Observable<Any>

    //学习计划
    @FormUrlEncoded
    @POST("index.php?s=word/study_plan")
    fun savePlan(
            @Field("book_id") book_id: Long,
            @Field("planned_days") planned_days: Int,
            @Field("word_num") word_num: Int,
            @Field("comp_time") comp_time: String?): Observable<Any>

    //学习计划详情
    @FormUrlEncoded
    @POST("index.php?s=word/get_plan_index")
    fun getPlanIndex(@Field("book_id") book_id: Long): Observable<PlanBean>

    //学习主页
    @FormUrlEncoded
    @POST("index.php?s=word/word_index")
    fun wordIndex(@Field("book_id") book_id: Long): Observable<WordIndexBean>

    //搜索
    @FormUrlEncoded
    @POST("index.php?s=word/word_select")
    fun searchWord(@Field("word") word: String): Observable<Word>

    /**
     * Posts to the same endpoint as searchWord but returns a Call. The caller can then run the
     * request synchronously with execute() or asynchronously with enqueue(), without going through
     * RxJava.
     */
    @FormUrlEncoded
    @POST("index.php?s=word/word_select")
    fun searchWordWithCall(@Field("word") word: String): Call<Word>

    //反馈纠错
    @FormUrlEncoded
    @POST("index.php?s=public/word_correction")
    fun submitWordError(@Field("book_id") book_id: String, @Field("word_id") word_id: String, @Field("type_id") type_id: Int): Observable<Boolean>

    //复习首页
    @FormUrlEncoded
    @POST("index.php?s=study/review_index")
    fun reviewIndex(@Field("book_id") book_id: Long): Observable<ArrayList<ReviewBean>>

    //单词列表 get_study_record
    @POST("index.php?s=study/get_study_record")
    @FormUrlEncoded
    fun getStudyRecord(@Field("book_id") book_id: Long): Call<List<StudyRecordBean>>

    //单词浏览 study_record
    @POST("index.php?s=study/set_study_record")
    @FormUrlEncoded
    fun saveStudyRecord(@Field("oper_type") oper_type: Int, @Field("study_res") study_res: String): Observable<Any>

    //词汇测试
    @POST("index.php?s=wordTest/get_test_record")
    @FormUrlEncoded
    fun getVocabTest(@Field("user_id") user_id: String): Observable<VocabTestBean>

    //单词记录
    @POST("index.php?s=study/learn_record/")
    @FormUrlEncoded
    fun getWordRecord(@Field("book_id") book_id: Long): Observable<WordRecordBean>

    //分享
    @POST("index.php?s=user/share")
    @FormUrlEncoded
    fun shareWordRecord(@Field("cat_id") cat_id: Int, @Field("book_id") book_id: Long): Call<ShareBean>

    //版本更新
    @POST("index.php?s=public/update")
    fun upVersion(): Observable<Any>

    //账号绑定

    @POST("index.php?s=user/get_extendinfo")
    fun getAccountBinding(): Observable<List<AccountBindingBean>>

    /**
     * Sends the same extend_type and open_id pair as tripartiteLogin, but to the binding endpoint.
     * Because the result type is Any, this interface maps the response to no typed bean.
     */
    @POST("index.php?s=user/extend_type")
    @FormUrlEncoded
    fun accountBinding(@Field("extend_type") extend_type: String, @Field("open_id") openId: String): Observable<Any>

    @POST("index.php?s=user/extend_mobile")
    @FormUrlEncoded
    fun bindPhone(
            @Field("mobile") mobile: String,
            @Field("auth_code") auth_code: String,
            @Field("extend_type") extend_type: String,
            @Field("open_id") open_id: String,
            @Field("equipment") equipment: String,
            @Field("invite_code") invite_code: String?): Observable<UserBean>

    //上传头像
    @POST("index.php?s=user/usermod")
    @FormUrlEncoded
    fun uploadAvatar(@Field("head_img") url: String): Observable<Any>

    //判断是否打卡
    @POST("index.php?s=card/is_card")
    @FormUrlEncoded
    fun isPunchCard(@Field("book_id") book_id: Long): Observable<Any>

    //打卡
    @POST("index.php?s=card/hit")
    @FormUrlEncoded
    fun punchCard(@Field("book_id") book_id: Long): Observable<Any>

    //打卡记录
    @POST("index.php?s=card/index")
    @FormUrlEncoded
    fun cardRecord(@Field("book_id") book_id: Long): Observable<CardRecordBean>

    //推送打卡分享
    @POST("index.php?s=user/share")
    @FormUrlEncoded
    fun sharePushCard(@Field("cat_id") cat_id: Int, @Field("book_id") book_id: Long): Call<ShareBean>

    //邀请好友
    @POST("index.php?s=wordTest/share_content")
    fun shareInviteFriends(): Observable<ShareInviteFriendsBean>?


    /****************************更多*****************************/
    //应用推荐
    @POST("index.php?s=public/product_list")
    fun getAppRecommend(): Observable<AppRecommendBean>

    /****************************设置*****************************/
    //获取设置信息
    @POST("index.php?s=user/get_user_function")
    @FormUrlEncoded
    fun getSettingInfo(@Field("book_id") book_id: Long): Observable<UserFunctionBean>

    //设置提醒时间
    @POST("index.php?s=user/set_remind_time")
    @FormUrlEncoded
    fun setRemindTime(@Field("remind_time") remind_time: String): Observable<Any>

    //保存打卡设置信息
    @POST("index.php?s=user/set_user_function")
    @FormUrlEncoded
    fun setSettingInfo(@Field("function_res") function_res: String): Observable<Any>

    //发现
    @POST("index.php?s=Find/index")
    fun findIndex(): Observable<FindIndexBean>

    /**
     * The Long id is sent as its decimal text in the form field "id".
     */
    @FormUrlEncoded
    @POST("index.php?s=Find/get_content")
    fun whats(@Field("id") id: Long): Observable<WhatsBean>

    /**
     * 保存宣言
     */
    @FormUrlEncoded
    @POST("index.php?s=word/set_declaration")
    fun saveSlogan(@Field("content") content: String): Observable<Any>

    /**
     * Shares the user/share endpoint with shareWordRecord and sharePushCard, but sends only
     * cat_id, with no book_id, and returns an Observable instead of a Call.
     */
    @POST("index.php?s=user/share")
    @FormUrlEncoded
    fun share(@Field("cat_id") cat_id: Int): Observable<ShareBean>

}
