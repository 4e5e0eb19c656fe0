/*
 * Shares a question's detail as LiveData and forwards each newly added answer to one optional
 * listener.
 */
package com.galdefen.ielts.business.oral.practice

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.galdefen.ielts.business.oral.MyAnswer
import com.galdefen.ielts.business.oral.QuestionDetail

class TopicActivityViewModel(application: Application) : AndroidViewModel(application) {

    var questionDetailLiveData: MutableLiveData<QuestionDetail> = MutableLiveData()

    interface MyAnswerListener {
        fun onNewMyAnswerAdd(myAnswer: MyAnswer)
    }

    var myAnswerListener: MyAnswerListener? = null

    /**
     * If no listener is set, the answer is dropped, and assigning a new listener replaces the old
     * one.
     */
    fun addMyAnswer(myAnswer: MyAnswer) {
        myAnswerListener?.onNewMyAnswerAdd(myAnswer)
    }

}
