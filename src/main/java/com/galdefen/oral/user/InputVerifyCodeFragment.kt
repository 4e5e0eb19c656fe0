package com.galdefen.oral.user

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.edu.todo.ielts.framework.views.ViewState
import com.google.android.material.snackbar.Snackbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.oral.R
import com.galdefen.oral.home.HomeActivity

class InputVerifyCodeFragment : Fragment() {


    private lateinit var loginViewModel: LoginViewModel
    private var loadingDialog: LoadingDialog? = null
    private lateinit var phoneNumber: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.input_verify_code_fragment, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phoneNumber = arguments?.getString("NUMBER") ?: ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            LoginViewModel::class.java)
        val topMessage = requireView().findViewById<TextView>(R.id.top_message)
        val builder = SpannableStringBuilder("验证码已发送至 ")
        val numberSpannable = SpannableString(phoneNumber)
        numberSpannable.setSpan(
            AbsoluteSizeSpan(17, true),
            0,
            phoneNumber.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.append(numberSpannable)
        topMessage.text = builder

        VerifyCodeTimer.secondsLeftLiveData.observe(this, Observer { value ->
            requireView().findViewById<TextView>(R.id.retry_get_verify_code).text = if (value == 0) {
                "重新获取验证码"
            } else {
                "${value}秒后重新发送"
            }
            requireView().findViewById<TextView>(R.id.retry_get_verify_code).isEnabled =
                value == 0
        })
        requireView().findViewById<TextView>(R.id.retry_get_verify_code)
                .setOnClickListener {
                    getVerifyCode()
                }
        // 验证码和输入框联动：
        val numberTextViews = ArrayList<TextView>()
        requireView().findViewById<ConstraintLayout>(R.id.input_verify_code_parent).run {
            for (index in 0 until this.childCount - 1) {
                val childView = requireView().findViewById<ConstraintLayout>(R.id.input_verify_code_parent)[index]
                if (childView.tag == "number") {
                    numberTextViews.add(childView as TextView)
                }
            }
        }
        requireView().findViewById<EditText>(R.id.input_verify_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var tempIndex = 0
                for (char in s.toString().trim())
                    numberTextViews[tempIndex++].run {
                        text = char.toString()
                    }

                for (index in s.toString().length until numberTextViews.size) {
                    numberTextViews[index].run {
                        text = null
                    }
                }
                if (s.toString().trim().length == 6) {
                    doLogin()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        requireView().findViewById<EditText>(R.id.input_verify_code).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.input_verify_code).requestFocus()
        // 如果正在倒计时中，只需观察倒计时即可。否则，刚进来就去请求验证码
        if (VerifyCodeTimer.secondsLeftLiveData.value == 0) {
            getVerifyCode()
        }

        requireView().findViewById<PressAlphaImageView>(R.id.backButton).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

    }

    private fun doLogin() {
        KeyboardUtils.hideSoftInput(requireActivity())
        showLoading()
        loginViewModel.login(phoneNumber, requireView().findViewById<EditText>(R.id.input_verify_code).text.toString().trim()).observe(this, Observer {
            if (it.viewState != ViewState.LOADING) {
                loadingDialog?.dismiss()
            }
            if (it.viewState == ViewState.CONTENT) {
                getUserManager().login(UserManager.LoginType.VERIFY_CODE, it.data!!)
                requireActivity().finish()
                if (getUserManager().user.isNewRegister) {
                    LoginLogic.doAfterRegister(requireActivity())
                } else {
                    LoginLogic.doAfterLogin(requireActivity())
                }
            } else if (it.viewState == ViewState.NET_ERROR || it.viewState == ViewState.OTHER_ERROR) {
                Snackbar.make(requireView(), it.message ?: "登录失败，请重试", Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    private fun startMainActivity() {
        requireActivity().finish()
        HomeActivity.start(requireContext())
    }


    private fun getVerifyCode() {
        showLoading()
        loginViewModel.getVerifyCode(phoneNumber).observe(this, Observer {
            if (it.viewState != ViewState.LOADING) {
                loadingDialog?.dismiss()
            }
            if (it.viewState == ViewState.CONTENT) {
                VerifyCodeTimer.start()
                ToastUtils.showShort(it.data)
            } else if (it.viewState == ViewState.NET_ERROR || it.viewState == ViewState.OTHER_ERROR) {
                KeyboardUtils.hideSoftInput(requireActivity())
                Snackbar.make(requireView(), it.message ?: "获取验证码失败，请重试", Snackbar.LENGTH_LONG).show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
    }

    private fun showLoading() {
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(requireContext())
        loadingDialog?.show()
    }

    companion object {

        fun startFragment(phoneNumber: String): InputVerifyCodeFragment {
            val fragment = InputVerifyCodeFragment()
            val bundle = Bundle().apply {
                putString("NUMBER", phoneNumber)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
    //<-- auto generate by sensors analytics! do not edit this code -->
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
    //<-- end auto generate -->
}
