/*
 * Holds one course's details as a mutable data class, with value-based equality and copy; prices,
 * counts and sale fields are kept as strings.
 */
package com.galdefen.business.course

/**
 * Callers must pass id, name and picbk, plus serverCurrentTime, signUpEndTime, signUpDuration and
 * jumpPath, which are nullable but have no default; the other fields default to null or zero.
 */
data class CourseIntro (
    var courseid : String? = null,
    var coursetype: String? = null,
    var discountPrice: String? = null,
    var goodsSynopsis: String? = null,
    var id: Int,
    var limitsale: String? = null,
    var masterGraphPc: String? = null,
    var name: String,
    var picbk: String,
    var priceStr: String? = null,
    var showCourseTimesinfo: String? = null,
    var sold: String? = null,
    var studyNum: String? = null,
    var trylistentime: Int = 0,
    var type : String? = null,
    var commentAmazing: String? = null,
    var shareUrl: String? = null,
    var showName: String? = null,
    var introducepics: List<String>? = null,
    var showNum: Int = 0,
    var serverCurrentTime : Long?,
    var signUpEndTime: Long?,
    var signUpDuration: Long?,
    var jumpPath: String?
)
