/*
 * Shows the phone login form: a country code picker, a phone field, an agreement checkbox with
 * tappable protocol links, and a button that asks for a verify code. The selected country code
 * comes from an activity-scoped view model, which other screens of the login activity update after
 * the user picks a country. Every edit rechecks the number. The button moves on to the verify code
 * screen only once the number fits the country rule and the agreement is checked. Back sends the
 * app to the background instead of leaving login.
 */
package com.galdefen.oral.user

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.PressAlphaTextView
import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.galdefen.oral.R

class LoginFragment : Fragment() {

    /**
     * Shared with the hosting activity and assigned in onActivityCreated.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 返回键将应用退到后台
        requireActivity().onBackPressedDispatcher.addCallback(this, object  : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().moveTaskToBack(true)
            }
        })

        // Scoped to the activity, so every fragment of that activity gets the same instance and
        // the same country code.
        loginViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(LoginViewModel::class.java)
        // This runs after onViewCreated, so requireView is ready. Each new code replaces the shown
        // label, and that label is what the validity check reads.
        loginViewModel.countryCodeLiveData.observe(this, Observer { countryCode ->
            requireView().findViewById<PressAlphaTextView>(R.id.selected_country_code)
                .text = countryCode
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 输入框整个区域点击，弹出输入法
        requireView().findViewById<ConstraintLayout>(R.id.input_phone_parent)
            .setOnClickListener {
                requireView().findViewById<EditText>(R.id.phone_number)
                    .requestFocusFromTouch()
                requireView().findViewById<EditText>(R.id.phone_number)
                    .requestFocus()
                KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.phone_number))
            }
        // 点击国家码，进入选择国家页面
        requireView().findViewById<PressAlphaTextView>(R.id.selected_country_code)
            .setOnClickListener {
                (requireActivity() as LoginActivity).selectCountry()
            }
        // 输入电话号码监听
        requireView().findViewById<EditText>(R.id.phone_number)
            .addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The button's selected state marks whether the number is valid. Its text
                    // color is set to the same value either way.
                    val isValid = isValidPhoneNumber()
                    requireView().findViewById<AppCompatTextView>(R.id.get_verify_code)
                        .isSelected = isValid
                    requireView().findViewById<AppCompatTextView>(R.id.get_verify_code)
                        .setTextColor(Color.parseColor("#b3333333"))
                }

            })
        // 点击获取验证码
        requireView().findViewById<AppCompatTextView>(R.id.get_verify_code)
            .setOnClickListener {
                // An invalid number is ignored silently and a missing agreement only gets a toast.
                // Otherwise the code and the number are joined with no separator, so "+86" and
                // "13800000000" become "+8613800000000".
                if (!isValidPhoneNumber()){
                    return@setOnClickListener
                }

                if (!requireView().findViewById<CheckBox>(R.id.agreeCheckbox).isChecked) {
                    ToastUtils.showShort("请先同意服务条款")
                    return@setOnClickListener
                }

                (requireActivity() as LoginActivity)
                    .startInputVerifyCodeFragment(
                        "${requireView().findViewById<PressAlphaTextView>(R.id.selected_country_code).text.toString().trim()}${requireView().findViewById<EditText>(R.id.phone_number).text.toString().trim()}"
                    )
            }

        // 协议点击
        requireView().findViewById<QMUISpanTouchFixTextView>(R.id.protocol).setOnClickListener {
            // Tapping the protocol text toggles the agreement checkbox through the checkbox's own
            // click handling.
            requireView().findViewById<CheckBox>(R.id.agreeCheckbox).performClick()
        }

        // 协议文字
        requireView().findViewById<QMUISpanTouchFixTextView>(R.id.protocol)
            .apply {
                // This movement method dispatches touches to the spans, so the links built below
                // react to taps.
                movementMethod = QMUILinkTouchMovementMethod.getInstance()
                // Builds 同意"服务协议"、"隐私协议"和"儿童隐私保护协议". Each quoted title, including its quotes, is
                // one link.
                text = SpannableStringBuilder()
                    .append("同意")
                    .append(
                        SpannableString("\"服务协议\"").apply {
                            // Normal and pressed text share one gray, and both backgrounds are 0,
                            // so pressing a link changes no color.
                            val color = 0xFF666666.toInt()
                            setSpan(ServiceProtocolSpan(color,color,0,0,this@LoginFragment),0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    )
                    .append("、")
                    .append(
                        SpannableString("\"隐私协议\"").apply {
                            val color = 0xFF666666.toInt()
                            setSpan(PrivacyProtocolSpan(color,color,0,0,this@LoginFragment),0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    )
                    .append("和")
                    .append(
                        SpannableString("\"儿童隐私保护协议\"").apply {
                            val color = 0xFF666666.toInt()
                            setSpan(ChildPrivacyProtocolSpan(color,color,0,0,this@LoginFragment),0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    )
            }

    }

    private fun isValidPhoneNumber(): Boolean {
        // China (+86) needs exactly 11 trimmed characters, and other codes need more than 5. Under
        // +86, "13800000000" passes; elsewhere "12345" fails and "123456" passes.
        return if (selectedChina()) {
            requireView().findViewById<EditText>(R.id.phone_number)
                .text.trim().length == 11
        } else {
            requireView().findViewById<EditText>(R.id.phone_number)
                .text.trim().length > 5
        }
    }

    private fun selectedChina(): Boolean {
        val countryCode = requireView().findViewById<PressAlphaTextView>(R.id.selected_country_code)
            .text.trim()
        // The trimmed label text decides the rule, so spaces around the shown code do not matter.
        return countryCode == "+86"
    }
}
