/*
 * Shows a two-page pager of oral parts and a rule button that opens a rule-intro dialog. The rule
 * text is requested ahead of time through OralViewModel. On a click, the button uses the text
 * already held in oralRuleLiveData if there is one; otherwise it requests the text and shows a
 * LoadingDialog while the request is in the LOADING state. postRefreshMessage lets outside code
 * broadcast a RefreshMessage over EventBus.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.edu.todo.ielts.framework.views.ViewState
import com.galdefen.ielts.business.oral.PartTabLayout
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.RefreshMessage
import com.galdefen.ielts.business.oral.home.OralViewModel
import com.galdefen.ielts.business.oral.home.RuleIntroDialog
import org.greenrobot.eventbus.EventBus

class OralTabFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() =
            OralTabFragment().apply {
                arguments = Bundle()
            }
    }

    private lateinit var oralViewModel: OralViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so the rule preloaded here survives
        // configuration changes for as long as the fragment does.
        oralViewModel = ViewModelProvider(this).get(OralViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.oral_oral_tab_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED.
        // OralTabPartFragment loads its data in onResume, so each part loads only once its page
        // becomes current.
        requireView().findViewById<ViewPager>(R.id.task_view_pager).adapter = object : FragmentPagerAdapter (childFragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                // Positions are zero-based but part ids start at 1, so position 0 is part 1 and
                // position 1 is part 2.
                return OralTabPartFragment.newInstance(position+1)
            }

            override fun getCount(): Int {
                return 2
            }

        }

        requireView().findViewById<PartTabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.task_view_pager))

        // Requested at view creation so that a later click can usually open the dialog at once,
        // without a round trip.
        oralViewModel.preLoadRule()
        requireView().findViewById<PressAlphaImageView>(R.id.oral_rule_button).setOnClickListener {
            if(oralViewModel.oralRuleLiveData.value != null){
                showIntroDialog(oralViewModel.oralRuleLiveData.value?.content!!)
            } else{
                oralViewModel.getRuleIntro().observe(this, Observer {
                    when(it.viewState) {
                        ViewState.LOADING -> {
                            // Any earlier dialog is dismissed first, so the loadingDialog field
                            // only ever refers to the single dialog on screen.
                            loadingDialog?.dismiss()
                            loadingDialog = LoadingDialog(requireContext())
                            loadingDialog?.show()
                        }
                        else -> {
                            loadingDialog?.dismiss()
                        }
                    }
                    // This runs on every emission, not only on success; the dialog opens once the
                    // data carries non-null content.
                    it.data?.content?.let {  showIntroDialog(it)}
                })
            }
        }
    }

    /**
     * Kept as a field so that later emissions and onDestroy can dismiss the dialog this fragment
     * showed.
     */
    var loadingDialog : LoadingDialog? = null

    fun showIntroDialog(content:String){
        // The dialog is added to the child fragment manager, so it is tied to this fragment's
        // lifecycle.
        childFragmentManager.beginTransaction().add(RuleIntroDialog.newInstance(content) , "规则介绍").commit()

    }
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
    }

    fun postRefreshMessage() {
        // Posts the message on the default EventBus to whatever subscribers are registered.
        EventBus.getDefault().post(RefreshMessage())
    }
}
