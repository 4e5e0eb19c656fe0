/*
 * Picks which screens to open after login or after registration.
 */
package com.galdefen.oral.user

import android.app.Activity
import com.edu.todo.ielts.business.target.ScoreTargetActivity
import com.galdefen.android.framework.AppBusinessSwitch
import com.galdefen.oral.home.HomeActivity

object LoginLogic {

  fun doAfterLogin(activity: Activity) {
    // 无论如何，登录后都回到主页
    HomeActivity.start(activity)
  }

  fun doAfterRegister(activity: Activity) {
    if (AppBusinessSwitch.getSwitchState(1) == AppBusinessSwitch.SwitchState.ON) {
      // startActivities puts the last intent on top, so the score target screen shows first and
      // back returns to home.
      activity.startActivities(
        arrayOf(
          HomeActivity.getIntent(activity),
          ScoreTargetActivity.getIntent(activity)
        )
      )
    } else {
      HomeActivity.start(activity)
    }
  }
}
