/*
 * Stores the user's privacy consent and the accepted version of each policy document in one
 * preference store, and builds the dialogs shown at first launch and after a policy update. agreed
 * and markAsAgreed read and write a single boolean flag. checkPrivacyStatus compares the document
 * versions sent by the server with those saved by savePrivacyVersion, so it returns false for a
 * document only after that document's version has been saved. Three private builders produce
 * styled text in which each policy title is a colored, fixed-size link that opens a browser page.
 */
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
import com.galdefen.android.framework.util.PreferenceFactory
import com.galdefen.oral.webview.BrowserActivity
import com.galdefen.oral.CHILD_PRIVACY_PROTOCOL_URL
import com.galdefen.oral.PRIVACY_PROTOCOL_URL
import com.galdefen.oral.SERVICE_PROTOCOL_URL

object PrivacyManager {

    const val ACTION_SCHEMA = "action_schema"

    private const val AGREED = "agreed"

    /**
     * Tracked document ids, also used as preference keys for their versions in the same store as
     * AGREED.
     */
    private val ALL_PRIVACY = listOf("service", "privacy", "child_privacy")

    private val LINK_COLOR = Color.parseColor("#0000FF")

    /**
     * Converted from 13sp to pixels once, when the object is first initialized, and reused by
     * every link span afterwards.
     */
    private val dialogTextSize = ConvertUtils.sp2px(13f)

    /**
     * Every read and write in this object goes through this one named store.
     */
    private fun getPreference(context: Context): SharedPreferences {
        return PreferenceFactory.with(context)["galdefen-privacy"]
    }

    /**
     * Reads false until markAsAgreed has run at least once.
     */
    @Synchronized
    fun agreed(context: Context): Boolean {
        return getPreference(context).getBoolean(AGREED, false)
    }

    /**
     * commit() writes synchronously, so the flag is on disk before this returns, unlike the
     * asynchronous apply() in savePrivacyVersion.
     */
    @Synchronized
    fun markAsAgreed(context: Context) {
        getPreference(context).edit().putBoolean(AGREED, true).commit()
    }

    /**
     * 首次打开弹窗
     */
    fun showFirstPrivacyDialog(context: Context, confirmClick: View.OnClickListener) {
        // The tips are built here but only handed to the cancel listener, since this dialog gets
        // empty fixContentHead and bottomTip.
        val bottomTips = getFirstPrivacyBottomTips()
        val content = getFirstPrivacyContent()
        // Confirm passes the caller's listener straight through, and the cancel listener also
        // receives that same confirm listener.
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
        val intro = "感谢您下载并使用雅思口语，我们非常重视您的个人信息安全和隐私保护。\n\n"
        val readRequest = "为了更好的保障您的利益，请您认真阅读"
        val serviceTitle = "《服务协议》"
        val separator = "、"
        val privacyTitle = "《隐私协议》"
        val childPrivacyTitle = "《儿童隐私保护协议》"
        val agreeRequest = "的全部内容，如果您同意并接受全部条款，请点击下方\"同意\"按钮，开始使用我们的产品和服务。"

        // Each span starts at the builder length recorded before its title is appended and ends at
        // the length after. For example, the intro (35 chars) plus readRequest (18 chars) puts the
        // service title at 53 to 59.
        val ssb = SpannableStringBuilder()
        ssb.append(intro)
        ssb.append(readRequest)

        // Each title gets fresh span objects, because calling setSpan on a span already in the
        // builder would move it instead of adding a second copy.
        val serviceSpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        val serviceStart = ssb.length
        ssb.append(serviceTitle)
        serviceSpans.forEach {
            // With INCLUSIVE_EXCLUSIVE, text appended at the span's end is not covered, so the
            // separator that follows does not inherit the link style.
            ssb.setSpan(it, serviceStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(separator)
        val privacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val privacyStart = ssb.length
        ssb.append(privacyTitle)
        privacySpans.forEach {
            ssb.setSpan(it, privacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append("和")
        val childPrivacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val childPrivacyStart = ssb.length
        ssb.append(childPrivacyTitle)
        childPrivacySpans.forEach {
            ssb.setSpan(it, childPrivacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(agreeRequest)

        // SpannedString copies the text and spans into an immutable result.
        return SpannedString(ssb)
    }

    /**
     * Returns true when any tracked document on the server is newer than the saved copy. For
     * example, saved privacy=2 and server privacy=3 gives true, while server privacy=2 gives
     * false.
     */
    fun checkPrivacyStatus(context: Context, privacyResp: PrivacyResp): Boolean {
        val sp = getPreference(context)
        privacyResp.doc.forEach {
            // Only ids listed in ALL_PRIVACY are compared. A stored version that is missing reads
            // as 0, so any positive server version counts as newer. The first newer document
            // returns true at once, and an empty doc list returns false.
            if (ALL_PRIVACY.contains(it.idname) && sp.getInt(it.idname, 0) < it.version) {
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
        // Unlike the first-launch dialog, the linked tips become the fixed head, and the title and
        // body come from the server's updateinfo.
        val bottomTips = getUpgradePrivacyBottomTips()
        // The confirm listener wraps the caller's listener together with the response. The cancel
        // listener is referenced as a single instance rather than constructed for each dialog.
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
        // The block runs through Kotlin's apply and returns the editor. The trailing apply() is
        // Editor.apply(), which updates memory at once and writes to disk asynchronously. If the
        // same idname appears twice, the later version is kept.
        getPreference(context).edit().apply {
            // Each document's version is stored under its idname as the preference key. Ids
            // outside ALL_PRIVACY are skipped, so checkPrivacyStatus never looks at values it
            // could not have saved.
            privacyResp.doc.filter {
                ALL_PRIVACY.contains(it.idname)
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
        // Builds the same three links in the same order as the first-launch text, surrounded by
        // update wording instead.
        val intro = "感谢您信任并使用雅思口语的产品与服务。我们依据最新的法律法规、监管政策要求，更新了"
        val serviceTitle = "《服务协议》"
        val separator = "、"
        val privacyTitle = "《隐私协议》"
        val lastSeparator = "和"
        val childPrivacyTitle = "《儿童隐私保护协议》"
        val ending = "的部分条款，特向您推送本提示。"

        // Offsets start after the intro, so the service title's span begins at the intro's length.
        val ssb = SpannableStringBuilder()
        ssb.append(intro)
        val serviceSpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        val serviceStart = ssb.length
        ssb.append(serviceTitle)
        serviceSpans.forEach {
            ssb.setSpan(it, serviceStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(separator)

        val privacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val privacyStart = ssb.length
        ssb.append(privacyTitle)
        privacySpans.forEach {
            ssb.setSpan(it, privacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(lastSeparator)

        val childPrivacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val childPrivacyStart = ssb.length
        ssb.append(childPrivacyTitle)
        childPrivacySpans.forEach {
            ssb.setSpan(it, childPrivacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(ending)

        return SpannedString(ssb)

    }

    /**
     * 首次打开隐私弹窗的bottom tips
     */
    private fun getFirstPrivacyBottomTips(): CharSequence {
        // Has no trailing sentence, so the child-policy link runs to the very end of the returned
        // text.
        val intro = "您可以阅读完整版"
        val serviceTitle = "《服务协议》"
        val separator = "、"
        val privacyTitle = "《隐私协议》"
        val lastSeparator = "和"
        val childPrivacyTitle = "《儿童隐私保护协议》"

        val ssb = SpannableStringBuilder()
        ssb.append(intro)
        val serviceSpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, SERVICE_PROTOCOL_URL)
            }
        )
        val serviceStart = ssb.length
        ssb.append(serviceTitle)
        serviceSpans.forEach {
            ssb.setSpan(it, serviceStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ssb.append(separator)

        val privacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, PRIVACY_PROTOCOL_URL)
            }
        )
        val privacyStart = ssb.length
        ssb.append(privacyTitle)
        privacySpans.forEach {
            ssb.setSpan(it, privacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        ssb.append(lastSeparator)

        val childPrivacySpans = arrayOf(
            ForegroundColorSpan(LINK_COLOR),
            AbsoluteSizeSpan(dialogTextSize),
            clickSpan {
                BrowserActivity.start(it.context, CHILD_PRIVACY_PROTOCOL_URL)
            }
        )
        val childPrivacyStart = ssb.length
        ssb.append(childPrivacyTitle)
        childPrivacySpans.forEach {
            ssb.setSpan(it, childPrivacyStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return SpannedString(ssb)
    }

    /**
     * 可点击的协议链接
     */
    private fun clickSpan(onClick: (View) -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick(widget)
        }
    }

}
