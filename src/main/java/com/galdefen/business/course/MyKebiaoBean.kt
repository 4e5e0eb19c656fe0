package com.galdefen.business.course

/**
 * Namespace of the my-courses rows (mycor/show/gamma).
 */
class MyKebiaoBean {
    /**
     * One enrolled course. isready: 1 not started, 2 live now, 3/4 finished states, 5/6 closed;
     * precent is the study progress 0..100.
     */
    data class DataBean(
        var courseid: Int = 0,
        var classname: String? = null,
        var bname: String? = null,
        var hname: String? = null,
        var shownameBeta: String? = null,
        var isready: Int = 0,
        var liveid: Int = 0,
        var precent: Int = 0,
        var picbk: String? = null,
        var showCourseTime: String? = null
    )
}
