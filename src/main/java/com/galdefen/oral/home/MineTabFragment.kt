/*
 * Shows a user profile tab: it inflates the layout, fills the user's name and avatar from the user
 * manager's LiveData, and wires each row to an action (my courses, image cache clearing, privacy
 * page, logout, feedback, account cancellation). Every view lookup goes through requireView, so
 * this code only runs between onViewCreated and view destruction. The observer is bound to
 * viewLifecycleOwner, so profile updates stop reaching the views once the view is destroyed, even
 * if the fragment lives on.
 */
package com.galdefen.oral.home

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.todo.ielts.framework.views.PressAlphaTextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.galdefen.oral.webview.BrowserActivity
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.oral.GlideCacheUtil
import com.galdefen.oral.PRIVACY_PROTOCOL_URL
import com.galdefen.oral.R
import com.galdefen.oral.user.LoginActivity
import com.galdefen.oral.user.cancellation.AccountCancellationActivity
import de.hdodenhof.circleimageview.CircleImageView

class MineTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emitted User overwrites both name and avatar, so a later login or profile change
        // refreshes this tab without extra calls.
        getUserManager().userLiveData.observe(viewLifecycleOwner, object : Observer<User> {
            override fun onChanged(user: User) {
                requireView().findViewById<TextView>(R.id.user_name).text = user.username
                // The stored headUrl goes through ImageUrlUtil.getUrl before loading, and the
                // request is tied to the image view's lifecycle.
                Glide.with(requireView().findViewById<CircleImageView>(R.id.user_icon))
                    .load(ImageUrlUtil.getUrl(user.headUrl))
                    // 在 Glide 加载成功或者失败前，都显示默认的
                    .placeholder(R.drawable.app_default_user_icon)
                    .error(R.drawable.app_default_user_icon)
                    .into(requireView().findViewById<CircleImageView>(R.id.user_icon))
            }
        })
        requireView().findViewById<PressAlphaTextView>(R.id.my_course_button).setOnClickListener {
            CourseComponentImpl.startMyCourse(it.context)
        }
        // The cache size is read once when the view is created, so it only changes again through
        // the clear handler below.
        requireView().findViewById<TextView>(R.id.cache_size).text = GlideCacheUtil.getInstance().getCacheSize(context)
        requireView().findViewById<RelativeLayout>(R.id.clear_cache_parent).setOnClickListener {
            GlideCacheUtil.getInstance().clearImageAllCache(it.context)
            // A fixed "0kb" label is shown right after the clear request instead of measuring the
            // cache again.
            requireView().findViewById<TextView>(R.id.cache_size).text = "0kb"
            ToastUtils.showShort("清理成功")
        }
        // version_name
        requireView().findViewById<TextView>(R.id.version_name).apply { text = "v" + AppUtils.getAppVersionName() }

        requireView().findViewById<PressAlphaTextView>(R.id.privacy_protocol_button).setOnClickListener {
            BrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
        }

        requireView().findViewById<QMUIRoundButton>(R.id.logout_button).setOnClickListener {
            // The session ends with the BY_USER reason before the login screen opens; this
            // fragment is not finished here.
            getUserManager().loginOut(UserManager.LogOutReason.BY_USER)
            LoginActivity.start(it.context)
        }

        requireView().findViewById<AppCompatTextView>(R.id.cancellation_button).apply {
            val content = SpannableString("永久注销账号")
            // The span runs from 0 to the full length, so the whole label is underlined.
            content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = content
        }

        requireView().findViewById<PressAlphaTextView>(R.id.feedBack).setOnClickListener {
            FeedBackActivity.start(requireContext())
        }

        // Same view as the underlined label set up above; tapping it opens the account
        // cancellation screen.
        requireView().findViewById<AppCompatTextView>(R.id.cancellation_button).setOnClickListener {
            AccountCancellationActivity.start(requireContext())
        }
    }
}
