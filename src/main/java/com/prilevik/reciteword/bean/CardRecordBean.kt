package com.prilevik.reciteword.bean

/*{
    "car_start": 0,
    "carddaylist": [
        {"studyNum": "1", "dateTime": "2018.06.30"},
        {"studyNum": "9", "dateTime": "2018.07.01"},
        {"studyNum": "9", "dateTime": "2018.07.02"},
        {"studyNum": "9", "dateTime": "2018.07.04"},
        {"studyNum": "10", "dateTime": "2018.07.05"},
        {"studyNum": "10", "dateTime": "2018.07.06"},
        {"studyNum": "10", "dateTime": "2018.07.07"},
        {"studyNum": "9", "dateTime": "2018.07.08"},
        {"studyNum": "4", "dateTime": "2018.07.09"},
        {"studyNum": "5", "dateTime": "2018.07.10"},
        {"studyNum": "10", "dateTime": "2018.07.11"},
        {"studyNum": "1", "dateTime": "2018.07.12"},
        {"studyNum": "1", "dateTime": "2018.07.13"},
        {"studyNum": "3", "dateTime": "2018.07.14"},
        {"studyNum": "4", "dateTime": "2018.07.15"},
        {"studyNum": "5", "dateTime": "2018.07.16"},
        {"studyNum": "2", "dateTime": "2018.07.17"},
        {"studyNum": "9", "dateTime": "2018.07.18"},
        {"studyNum": "9", "dateTime": "2018.07.19"},
        {"studyNum": "10", "dateTime": "2018.07.20"}
    ],
    "userinfo": {
        "username": "",
        "photo": ""
    },
    "studyinfo": {
        "continuitynum": "77",
        "todayrecwords": "150",
        "cumrecwords": "587"
    }
}*/
class CardRecordBean(
    val car_start:Int,
    val carddaylist:List<CardDayBean>?,
    val studyinfo:StudyInfoBean,
    val userinfo: UserInfoBean

){
    /**
     * The list can skip days, as the sample does, so adjacent entries need not be consecutive
     * dates.
     */
    class CardDayBean(val dateTime:String ,//": "2018.07.02",
                            val studyNum:String  //": "9"
    )
    /**
     * Counts arrive as Strings (e.g. "587"); parse before comparing or adding, since string order
     * ranks "9" above "10".
     */
    class StudyInfoBean(val continuitynum:String,//": "77",
                        val cumrecwords:String,//": "587",
                        val todayrecwords:String ///": "150"
    )
    /**
     * Both fields may be empty strings, as in the sample, so check before showing.
     */
    class UserInfoBean(val username:String,
                       val photo:String
        )
}
