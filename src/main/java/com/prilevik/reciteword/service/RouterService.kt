/*
 * Holds the route path strings as compile-time constants, grouped by screen area. Being const val,
 * they can appear in annotation arguments, and each use site gets the literal inlined.
 */
package com.prilevik.reciteword.service

object RouterService {

    const val Main = "/main"
    const val Search = "/search"

    const val WordBook = "/word/book"
    /**
     * This path and WordBookBrowse extend WordBook's "/word/book" prefix, so renaming that prefix
     * means updating all three constants.
     */
    const val WordBookReview = "/word/book/review"
    const val WordBookBrowse = "/word/book/browse"

    const val Learn = "/learn"
    const val Learn_F = "/learn/fragment"
    const val WordReview = "/word/review"

    const val PushCard = "/pushcard"

    const val Whats = "/whats"

    const val WordCollect = "/word/collect"
    const val VocabTest = "/vocabtest"
    const val WordRecord = "/word/record"

    const val Setting = "/setting"


    const val Plan = "/plan"

    const val WordBrush = "/word/brush"

    const val Login = "/login"
    const val Register = "/register"
    const val Selector = "/selector"
    const val ChangeName = "/changename"

    const val AccountBinding = "/accountbinding"
    const val NoticeSetting = "/noticesetting"
    const val Feedback = "/feedback"
    const val About = "/about"


    const val Web = "/web"

    const val Message = "/message"
    const val MessageDetails = "/message/details"

    const val InviteFriends = "/friends/invite"
}
