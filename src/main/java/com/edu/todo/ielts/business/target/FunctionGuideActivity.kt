/*
 * Holds only a start helper that navigates from the given context to the "/home/home" route
 * through ARouter.
 */
package com.edu.todo.ielts.business.target

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

class FunctionGuideActivity {

    companion object {
        fun start(context: Context) = ARouter.getInstance()
                .build("/home/home")
                .navigation(context)
    }
}
