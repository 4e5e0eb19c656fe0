package com.galdefen.oral.user.selectcountry

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.galdefen.oral.user.LoginViewModel

/**
 * The list of country codes; a choice goes into the login screen's countryCodeLiveData. LoginActivity
 * adds it under back stack entry "country", which choosing or cancelling pops.
 */
class SelectCountryFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("选择国家和地区")
            .setItems(COUNTRIES.map { "${it.second}  ${it.first}" }.toTypedArray()) { _, which ->
                ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
                    .countryCodeLiveData.value = COUNTRIES[which].first
                close()
            }
            .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        close()
    }

    private fun close() {
        parentFragmentManager.popBackStack("country", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {
        val COUNTRIES = listOf(
            "+86" to "中国大陆", "+852" to "中国香港", "+853" to "中国澳门", "+886" to "中国台湾",
            "+1" to "美国/加拿大", "+44" to "英国", "+61" to "澳大利亚", "+64" to "新西兰",
            "+65" to "新加坡", "+60" to "马来西亚", "+81" to "日本", "+82" to "韩国",
            "+49" to "德国", "+33" to "法国", "+7" to "俄罗斯", "+91" to "印度",
        )
    }
}
