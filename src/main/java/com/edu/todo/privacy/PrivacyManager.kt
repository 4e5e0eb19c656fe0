package com.edu.todo.privacy

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.edu.todo.request.PrivacyResp
import com.galdefen.oral.webview.BrowserActivity as BaseBrowserActivity
import com.galdefen.android.framework.util.PreferenceFactory
import com.galdefen.oral.CHILD_PRIVACY_PROTOCOL_URL
import com.galdefen.oral.PRIVACY_PROTOCOL_URL
import com.galdefen.oral.SERVICE_PROTOCOL_URL

object PrivacyManager {

    const val ACTION_SCHEMA = "action_schema"

    private const val AGREED = "agreed"

    /**
     * These ids are also the preference keys that savePrivacyVersion and checkPrivacyStatus use
     * for per-document versions.
     */
    private val All_PRIVACT = listOf("service", "privacy", "child_privacy")

    private val LINK_COLOR = Color.parseColor("#0000FF")

    /**
     * Converted once when the object initializes, and then reused by every link span.
     */
    private val dialogTextSize = ConvertUtils.sp2px(13f)

    private fun getPreference(context: Context): SharedPreferences {
        return PreferenceFactory.with(context)["galdefen-privacy"]
    }

    /**
     * Both accessors lock on the PrivacyManager object, so a read never overlaps markAsAgreed.
     */
    @Synchronized
    fun agreed(context: Context): Boolean {
        return getPreference(context).getBoolean(AGREED, false)
    }

    @Synchronized
    fun markAsAgreed(context: Context) {
        // commit() writes synchronously, so the agreed flag is already persisted when this
        // returns.
        getPreference(context).edit().putBoolean(AGREED, true).commit()
    }

    /**
     * 首次打开弹窗
     */
    fun showFirstPrivacyDialog(context: Context, confirmClick: View.OnClickListener) {
        // The first-launch bottom tips go only to the cancel listener, while the dialog itself
        // gets empty tips and an empty confirm title.
        val bottomTips =
            getFirstPrivacyBottomTips()
        val content =
            getFirstPrivacyContent()
        PrivacyDialog(
            context,
            "温馨提示",
            content = content,
            fixContentHead = "",
            bottomTip = "",
            confirmClick = confirmClick,
            cancelClick = FirstPrivacyDialogClickListener(
                context,
                bottomTips,
                confirmClick
            )
        ).show()
    }

    /**
     * 首次打开弹窗的内容
     */
    private fun getFirstPrivacyContent(): CharSequence {
        val str = "感谢您下载并使用雅思口语，我们非常重视您的个人信息安全和隐私保护。\n\n"
        val str1 = "为了更好的保障您的利益，请您认真阅读"
        val str2 = "《服务协议》"
        val str3 = "、"
        val str4 = "《隐私协议》"
        val str5 = "《儿童隐私保护协议》"
        val str6 = "的全部内容，如果您同意并接受全部条款，请点击下方\"同意\"按钮，开始使用我们的产品和服务。"

        val ssb = SpannableStringBuilder()
        ssb.append(str)
        ssb.append(str1)

        // Each title gets three spans: link colour, fixed text size and a click handler that opens
        // that agreement's page.
        val spans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                // it is the clicked widget, so the browser is started from that view's context,
                // not from the dialog's context argument.
                BaseBrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        // The start offset is taken before the append, so the spans cover exactly the appended
        // title. SPAN_INCLUSIVE_EXCLUSIVE stops text appended afterwards, such as "、", from
        // picking up the link styling.
        val start2 = ssb.length
        ssb.append(str2)
        spans.forEachIndexed { index, element ->
            ssb.setSpan(element, start2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(str3)
        // Each title needs its own span instances. Calling setSpan again with an object already
        // attached moves it instead of adding a second range.
        val spans4 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val start5 = ssb.length
        ssb.append(str4)
        spans4.forEachIndexed { index, element ->
            ssb.setSpan(element, start5, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append("和")
        val spans5 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val start6 = ssb.length
        ssb.append(str5)
        spans5.forEachIndexed { index, element ->
            ssb.setSpan(element, start6, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(str6)

        // The builder is copied into an immutable SpannedString, so callers cannot change the
        // spans.
        return SpannedString(ssb)
    }

    fun checkPrivacyStatus(context: Context, privacyResp: PrivacyResp): Boolean {
        val sp = getPreference(context)
        privacyResp.doc.forEach {
            // Only ids listed in All_PRIVACT are compared. A stored version that is missing reads
            // as 0, so any positive server version counts as newer. The first newer document
            // returns true at once, and an empty doc list returns false.
            if (All_PRIVACT.contains(it.idname) && sp.getInt(it.idname, 0) < it.version) {
                return true
            }
        }
        return false
    }

    /**
     * 升级隐私弹窗
     */
    fun showUpgradePrivacyDialog(
        context: Context,
        privacyResp: PrivacyResp,
        confirmClick: View.OnClickListener,
    ) {
        val bottomTips =
            getUpgradePrivacyBottomTips()
        PrivacyDialog(context = context,
            title = privacyResp.updateinfo.title,
            content = privacyResp.updateinfo.desc,
            fixContentHead = bottomTips,
            bottomTip = "如果您同意，请点击下方按钮开始使用我们服务",
            confirmClick = UpgradePrivacyDialogClickListener(
                confirmClick,
                context,
                privacyResp
            ),
            cancelClick = UpgradePrivacyDismissListener).show()
    }

    fun savePrivacyVersion(context: Context, privacyResp: PrivacyResp) {
        // The outer apply is Kotlin's scope function on the editor. The trailing apply() is the
        // editor's write, which is asynchronous, unlike the commit in markAsAgreed.
        getPreference(context).edit().apply {
            // Each document's version is stored under its idname as the preference key. Ids
            // outside All_PRIVACT are skipped, so checkPrivacyStatus never looks at values it
            // could not have saved.
            privacyResp.doc.filter {
                All_PRIVACT.contains(it.idname)
            }
                .forEach {
                    putInt(it.idname, it.version)
                }
        }.apply()
    }

    /**
     * 升级隐私弹窗的bottom tips
     */
    private fun getUpgradePrivacyBottomTips(): CharSequence {
        val str = "感谢您信任并使用雅思口语的产品与服务。我们依据最新的法律法规、监管政策要求，更新了"
        val str2 = "《服务协议》"
        val str3 = "、"
        val str5 = "《隐私协议》"
        val str6 = "和"
        val str7 = "《儿童隐私保护协议》"
        val str8 = "的部分条款，特向您推送本提示。"

        val ssb = SpannableStringBuilder()
        ssb.append(str)
        val spans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        val start2 = ssb.length
        ssb.append(str2)
        spans.forEachIndexed { index, element ->
            ssb.setSpan(element, start2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(str3)

        val spans2 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val start3 = ssb.length
        ssb.append(str5)
        spans2.forEachIndexed { index, element ->
            ssb.setSpan(element, start3, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(str6)

        val spans3 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val start4 = ssb.length
        ssb.append(str7)
        spans3.forEachIndexed { index, element ->
            ssb.setSpan(element, start4, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(str8)

        return SpannedString(ssb)

    }

    /**
     * 首次打开隐私弹窗的bottom tips
     */
    private fun getFirstPrivacyBottomTips(): CharSequence {
        val str = "您可以阅读完整版"
        val str2 = "《服务协议》"
        val str3 = "、"
        val str5 = "《隐私协议》"
        val str6 = "和"
        val str7 = "《儿童隐私保护协议》"

        val ssb = SpannableStringBuilder()
        ssb.append(str)
        val spans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        val start2 = ssb.length
        ssb.append(str2)
        spans.forEachIndexed { index, element ->
            ssb.setSpan(element, start2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(str3)

        val spans2 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val start3 = ssb.length
        ssb.append(str5)
        spans2.forEachIndexed { index, element ->
            ssb.setSpan(element, start3, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(str6)

        val spans5 = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BaseBrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val start6 = ssb.length
        ssb.append(str7)
        spans5.forEachIndexed { index, element ->
            ssb.setSpan(element, start6, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return SpannedString(ssb)
    }

    /**
     * 可点击的协议链接
     */
    private fun clickSpan(onClick: (View) -> Unit) = object : ClickableSpan() {
        // This forwards to the lambda, so each link supplies only its click action.
        override fun onClick(widget: View) {
            onClick(widget)
        }
    }

}
