/*
 * Holds one word's dictionary entry as a tree of data classes: phonetic and speech strings, a star
 * value, translations, example sentences, a memory method, synonyms and phrases. Gson maps JSON
 * keys onto the property names, and the nested classes follow the JSON's nesting. @Parcelize
 * generates the Parcelable code, so the whole tree can be written to a Parcel, for example in an
 * Intent or Bundle.
 */
package com.prilevik.reciteword.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class DefinitionBean(
    var sentence: SentenceListBean?,
    var usphone: String?,
    var ukphone: String?,
    var ukspeech: String?,
    var star: Double,
    var phone: String?,
    var speech: String?,
    var usspeech: String?,
    var trans: MutableList<TranBean>?,
    var remMethod: RemMethodBean?,
    var syno: SynosBean?,
    var phrase: PhrasesBean?

): Parcelable {
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class SentenceListBean(
        var sentences: MutableList<SentenceBean>?,
        var desc: String?): Parcelable {
        /**
         * Each sentence carries four nullable strings.
         */
        @SuppressLint("ParcelCreator")
        @Parcelize
        data class SentenceBean(
            var sContent: String?,
            var sContent_eng: String?,
            var sSpeech: String?,
            var sCn: String?): Parcelable;
    }

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class TranBean(var tranCn: String?,
                        var descOther: String?,
                        var descCn: String?,
                        var pos: String?,
                        var tranOther: String?): Parcelable

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class RemMethodBean(
        @SerializedName("val") var remMethod: String?,
        var desc: String?): Parcelable

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class SynosBean(var synos: MutableList<SynoBean>,
                         var desc: String?): Parcelable {
        /**
         * Unlike most fields, hwds and the enclosing synos are declared non-null.
         */
        @SuppressLint("ParcelCreator")
        @Parcelize
        data class SynoBean(var pos: String?,
                            var tran: String?,
                            var hwds: List<HwdBean>): Parcelable {
            @SuppressLint("ParcelCreator")
            @Parcelize
            data class HwdBean(var w: String?): Parcelable;
        };
    }

    /**
     * desc is non-null here, while the other beans use String? for desc.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class PhrasesBean(var phrases: MutableList<PhraseBean>?,var desc: String): Parcelable {

        @SuppressLint("ParcelCreator")
        @Parcelize
        data class PhraseBean(var pContent: String?,var pCn: String?):Parcelable;
    }

}
