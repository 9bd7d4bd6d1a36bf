/*
 * Holds the app's shared constant keys and codes, plus the signed-in user's session. The user is
 * kept in a private in-memory field and mirrored as JSON in Services.cache under the USER key.
 * saveUser writes both copies and also stores the user's book through DBManager. getUser restores
 * the memory copy from the cache on demand, and clearUser resets every stored book's sync_ts
 * before dropping both copies. The derived accessors all read through getUser and fall back to 0
 * or "" when nobody is signed in, except getUserFunction, which requires a user.
 */
package com.prilevik.reciteword.rw

import android.media.MediaPlayer

import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Book
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.Utils

/**
 * 业务契约
 */
object Contracts {
    /**
     * Both players are created once, when the object is first initialized, so Utils.getApp() must
     * already return the application by then; MediaPlayer.create returns null if creation fails,
     * which is why the getters below return nullable types.
     */
    @JvmField val mTruePlayer = MediaPlayer.create(Utils.getApp(), R.raw.pron_true)
    @JvmField val mFalsePlayer = MediaPlayer.create(Utils.getApp(), R.raw.pron_false)
    const val ID = "ID"
    const val TYPE = "TYPE"
    const val URL = "URL"
    const val DATA = "DATA"
    const val APP_ID = "17"
    const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"
    const val WEIXIN_APP_SCRECT = "YOUR_WEIXIN_APP_SECRET"
    const val WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    const val IMAGE_CACHE_PATH = "image_cache"
    /**
     * Sizes are in bytes, as Glide's caches take them: 20971520 is 20 MiB of memory and 209715200
     * is 200 MiB of disk.
     */
    const val MEMORY_CACHE_SIZE = 20971520L
    const val DISK_CACHE_SIZE = 209715200L

    /**
     * These groups reuse the same small integers (COLLECT, BRUSH and REVIEW_ENGLISH are all 1), so
     * a value only means something within the group it was taken from.
     */
    const val WRONG = 0
    const val COLLECT = 1
    const val BRUSH_WORD = -1
    const val BRUSH = 1
    const val REVIEW = 2
    const val REVIEW_ALL = 0
    const val REVIEW_ENGLISH = 1
    const val REVIEW_PRON = 2
    const val REVIEW_CHINESE = 3
    const val REVIEW_SPELL = 4
    const val REVIEW_SPELL_1 = 5
    const val REVIEW_SPELL_2 = 6

    const val SORT_RULE_LEARN_TIME = 0
    const val SORT_RULE_COLLECT_TIME = 1
    const val SORT_RULE_COUNT = 2
    const val SORT_RULE_LETTER = 3


    const val REGISTER = 2
    const val FORGETPASSWORD = 3
    const val CHANGEPHONE = 4
    const val CHANGEPASSWORD = 5
    const val BINDINGPHONE = 6

    /**
     * In-memory copy of the signed-in user; null means not yet loaded from the cache, or signed
     * out.
     */
    private var userBean: UserBean? = null

    fun getMTruePlayer(): MediaPlayer? {
        return mTruePlayer
    }

    fun getMFalsePlayer(): MediaPlayer? {
        return mFalsePlayer
    }

    fun getTYPE(): String {
        return TYPE
    }

    fun getDATA(): String {
        return DATA
    }

    fun getAPP_ID(): String {
        return APP_ID
    }

    fun getWEIXIN_APP_ID(): String {
        return WEIXIN_APP_ID
    }

    fun getWEIXIN_APP_SCRECT(): String {
        return WEIXIN_APP_SCRECT
    }

    fun getWEIBO_APP_KEY(): String {
        return WEIBO_APP_KEY
    }

    fun getQQ_APP_ID(): String {
        return QQ_APP_ID
    }

    fun getWRONG(): Int {
        return WRONG
    }

    fun getCOLLECT(): Int {
        return COLLECT
    }

    fun getSORT_RULE_LEARN_TIME(): Int {
        return SORT_RULE_LEARN_TIME
    }

    fun getSORT_RULE_COLLECT_TIME(): Int {
        return SORT_RULE_COLLECT_TIME
    }

    fun getSORT_RULE_COUNT(): Int {
        return SORT_RULE_COUNT
    }

    fun getSORT_RULE_LETTER(): Int {
        return SORT_RULE_LETTER
    }

    fun getREGISTER(): Int {
        return REGISTER
    }

    fun getFORGETPASSWORD(): Int {
        return FORGETPASSWORD
    }

    fun getCHANGEPHONE(): Int {
        return CHANGEPHONE
    }

    fun getCHANGEPASSWORD(): Int {
        return CHANGEPASSWORD
    }

    fun getBINDINGPHONE(): Int {
        return BINDINGPHONE
    }


    private val USER = "USER"
    const val FAMILIAR = "FAMILIAR"
    const val SEARCH = "SEARCH"

    fun getUSER(): String {
        return USER
    }

    fun getFAMILIAR(): String {
        return FAMILIAR
    }

    fun getSEARCH(): String {
        return SEARCH
    }

    /**
     * 保存用户信息
     */
    fun saveUser(userBean: UserBean) {
        // The memory copy is set first, so getUser returns the new user without reading the cache
        // back.
        Contracts.userBean = userBean
        Services.cache.put(USER, GsonUtils.toJson(userBean))
        // book_info is optional and is only stored through DBManager when present.
        if (userBean.book_info != null) {
            DBManager.saveBook(userBean.book_info!!)
        }
    }

    /**
     * 获取用户信息
     */
    fun getUser(): UserBean? {
        // The cache is read only while the memory copy is null; a missing or blank stored value
        // leaves it null, so the cache is read again on the next call.
        if (userBean == null) {
            val value = Services.cache.getString(USER)
            if (value != null && !value.isBlank()) {
                userBean = GsonUtils.fromJson(Services.cache.getString(USER), UserBean::class.java)
            }
        }
        return userBean
    }

    /**
     * 清理用户信息
     */
    fun clearUser() {
        // This has to run before userBean is cleared, because getBookId reads the user; with no
        // plan (book id 0) the stored books are left untouched.
        if (getBookId() > 0) {
            val booklist = DBManager.getBookDao().loadAll()
            booklist
                .filterNotNull()
                .forEach {
                    // Every stored book gets sync_ts 0, and the whole list is written back in one
                    // updateInTx call.
                    it.sync_ts = 0
                }
            DBManager.getBookDao().updateInTx(booklist)
        }
        userBean = null
        Services.cache.remove(USER)
    }

    /**
     * 获取背诵计划词库ID
     */
    fun getBookId(): Long {
        // 0 stands for both "no signed-in user" and "no plan", and isJumpPlan relies on that.
        return if (null != getUser()) getUser()!!.book_id else 0
    }

    /**
     * 获取当前单词本
     */
    fun getBook(): Book {
        return DBManager.getBookDao().load(Contracts.getBookId())
    }

    /**
     * 获取用户背诵计划功能设置
     */
    fun getUserFunction(): UserFunctionBean {
        val function: UserFunctionBean
        // Requires a signed-in user, since getUser()!! throws otherwise; when the user has no
        // settings, a default UserFunctionBean is built here and is not attached to the user.
        if (getUser()!!.user_function == null) {
            function = UserFunctionBean()
            function.book_id = getBookId()
        } else {
            function = getUser()!!.user_function!!
            // book_id is always overwritten from the current book id, so a user with book_id 42
            // gets settings whose book_id is 42.
            function.book_id = getBookId()
        }
        return function
    }

    /**
     * 获取用户音标
     */
    fun getSoundMark(): Int {
        // Falls back to 0 when there is no user or the user has no function settings.
        return if (null == getUser()) 0 else if (null == getUser()!!.user_function) 0 else getUser()!!.user_function!!.phonetic_alphabet
    }

    /**
     * 获取用户Id
     */
    fun getUserId(): String {
        // An empty string marks that nobody is signed in, and getUserToken follows the same rule.
        return if (getUser() != null) getUser()!!.id else ""
    }

    /**
     * 获取用户Token
     */
    fun getUserToken(): String {
        return if (getUser() != null) getUser()!!.token else ""
    }

    fun isJumpPlan(): Boolean {
        return Contracts.getBookId() == 0L
    }

    // Property forms of the getters above, as most callers read them.
    val user: UserBean? @JvmName("user") get() = getUser()
    val bookId: Long @JvmName("bookId") get() = getBookId()
    val book: Book @JvmName("book") get() = getBook()
    val userFunction: UserFunctionBean @JvmName("userFunction") get() = getUserFunction()
    val soundMark: Int @JvmName("soundMark") get() = getSoundMark()
    val userId: String @JvmName("userId") get() = getUserId()
    val userToken: String @JvmName("userToken") get() = getUserToken()
    val isJumpPlan: Boolean @JvmName("jumpPlan") get() = isJumpPlan()
}
