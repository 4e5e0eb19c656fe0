/*
 * Models the rows of the oral practice list as a closed set of types, and each type fixes the
 * layout resource it is drawn with.
 */
package com.galdefen.ielts.business.oral.practice

import androidx.annotation.LayoutRes
import com.galdefen.ielts.business.oral.MyAnswer
import com.galdefen.ielts.business.oral.OtherAnswer
import com.galdefen.ielts.business.oral.QuestionDetail
import com.galdefen.ielts.business.oral.R

sealed class PracticeItem(@LayoutRes val layoutId: Int) {

    class TeacherQuestionItem(
        val questionDetail: QuestionDetail,
        var showTranslation: Boolean = false
    ) :
        PracticeItem(R.layout.oral_practice_teacher_ask_item)

    class MyAnswerItem(val answer: MyAnswer) : PracticeItem(R.layout.oral_practice_my_answer_item)

    /**
     * Rows that carry no data are singletons, so every time such a row appears it is the same
     * shared instance.
     */
    object MyAnswerEmptyItem : PracticeItem(R.layout.oral_practice_no_answer_item)

    object OtherAnswerTitleItem : PracticeItem(R.layout.oral_practice_other_answer_title_item)

    object OtherAnswerEmptyItem : PracticeItem(R.layout.oral_practice_other_answer_empty_item)

    class OtherAnswerItem(val answer: OtherAnswer) :
        PracticeItem(R.layout.oral_practice_other_answer_item)

}
