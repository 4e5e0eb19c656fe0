/*
 * Lets the user pick an exam date as this year, next year or not sure, and stores it in the
 * activity-scoped ScoreTargetViewModel when the next-step button is pressed. Picking this year or
 * next year reveals month and day wheels. The radio listener, the wheel listeners and
 * showWheelView all write the shared selectedYear, selectedMonth and selectedDay fields, and the
 * button reads them. onActivityCreated records today's year, month and day before any choice is
 * made. The wheel listeners exist only between onResume and onPause.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.contrarywind.view.WheelView
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.ScoreTargetClickEvent
import com.edu.todo.ielts.business.target.ScoreTargetViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.Calendar

/**
 * 选择考试时间
 */
@Deprecated(message = "暂时隐藏了这一页")
class ChooseExamTimeFragment : Fragment() {

    /**
     * Scoped to the hosting activity rather than to this fragment, so it outlives this fragment's
     * view.
     */
    private lateinit var viewModel: ScoreTargetViewModel
    private lateinit var navController: NavController
    /**
     * Holds the first inflated view. Later onCreateView calls return it instead of inflating anew,
     * so its widgets keep their state.
     */
    private var cachedView:View?=null



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[ScoreTargetViewModel::class.java]
        navController = findNavController()
        // Calendar.MONTH is zero-based, so currentMonth 0 means January, which matches index 0 in
        // monthList.
        Calendar.getInstance().apply {
            currentYear = get(Calendar.YEAR)
            currentMonth = get(Calendar.MONTH)
            currentDay = get(Calendar.DAY_OF_MONTH)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.target_fragment_choose_exam_time, container, false)
        }
        return cachedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.nextStep).setOnClickListener {

            // Both wheels are visible only after this year or next year was picked. With not sure
            // they are gone, and no exam time is written.
            val visible = requireView().findViewById<WheelView>(R.id.wheelMonth).visibility == View.VISIBLE &&
                    requireView().findViewById<WheelView>(R.id.wheelDay).visibility == View.VISIBLE
            if (visible) {
                // Only the date fields are set, so the formatted string keeps the current time of
                // day. For example, month index 1 and day 28 give the chosen year, then -02-28,
                // then the present hours, minutes and seconds.
                val calendar = Calendar.getInstance().apply {
                    set(Calendar.YEAR, selectedYear)
                    set(Calendar.MONTH, selectedMonth)
                    set(Calendar.DAY_OF_MONTH, selectedDay)
                }
                val data = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString()
                viewModel.userInfo.examinationtime = data
            }
            // The click is tracked whether or not a date was stored.
            track("下一步")
        }

        requireView().findViewById<RadioGroup>(R.id.chooseTime).setOnCheckedChangeListener { _, checkedId ->
            requireView().findViewById<AppCompatButton>(R.id.nextStep).isEnabled = true
            when (checkedId) {
                R.id.thisYear -> {
                    selectedYear = currentYear
                    // This year starts the month wheel at the current month. The wheel still holds
                    // all twelve months.
                    showWheelView(currentYear, currentMonth)
                }
                R.id.nextYear -> {
                    selectedYear = currentYear + 1
                    // Next year starts at January, index 0. showWheelView preselects day 1 because
                    // the year differs from currentYear.
                    showWheelView(currentYear + 1, 0)
                }
                R.id.notSure -> {
                    requireView().findViewById<AppCompatButton>(R.id.nextStep).isEnabled = true
                    requireView().findViewById<WheelView>(R.id.wheelMonth).apply {
                        visibility = View.GONE
                    }
                    requireView().findViewById<WheelView>(R.id.wheelDay).apply {
                        visibility = View.GONE
                    }

                    // Zeroes mark that no date is chosen. The button handler skips them because
                    // the wheels are hidden.
                    selectedYear = 0
                    selectedMonth = 0
                    selectedDay = 0
                }
            }
        }

        requireView().findViewById<WheelView>(R.id.wheelMonth).apply {
            setCyclic(true)
            setItemsVisibleCount(3)
            setTypeface(Typeface.DEFAULT)
            setLineSpacingMultiplier(3.0f)
            setTextColorCenter(Color.parseColor("#8B90A7"))
            setTextColorOut(Color.parseColor("#8B90A7"))
            // Only the month wheel gets its items here. The day wheel is filled by showWheelView
            // and by the month listener, because its length depends on the year and month.
            adapter = ArrayWheelViewAdapter(monthList)
        }
        requireView().findViewById<WheelView>(R.id.wheelDay).apply {
            setCyclic(true)
            setItemsVisibleCount(3)
            setTypeface(Typeface.DEFAULT)
            setLineSpacingMultiplier(3.0f)
            setTextColorCenter(Color.parseColor("#8B90A7"))
            setTextColorOut(Color.parseColor("#8B90A7"))
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Changing the month rebuilds the day list for selectedYear. For example, selectedDay 31
        // and a move to index 3 (April) give 30 items, so selectedDay becomes 30 and the wheel
        // shows index 29.
        requireView().findViewById<WheelView>(R.id.wheelMonth).setOnItemSelectedListener {
            selectedMonth = it
            requireView().findViewById<WheelView>(R.id.wheelDay).apply {
                adapter = ArrayWheelViewAdapter(generateDayList(selectedYear, it))
                // A shorter month keeps the day inside it, e.g. 31 becomes 28 for February.
                selectedDay = minOf(selectedDay, adapter.itemsCount)
                currentItem = selectedDay - 1
            }
        }
        requireView().findViewById<WheelView>(R.id.wheelDay).setOnItemSelectedListener {
            // Wheel indexes start at 0, while days start at 1.
            selectedDay = it + 1
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * Selections follow Calendar conventions: the month is zero-based and the day is one-based.
     * All three are 0 after not sure.
     */
    private var selectedYear: Int = 0
    private var selectedMonth: Int = 0
    private var selectedDay: Int = 0
    private var currentYear: Int = 2020
    private var currentMonth: Int = 0
    private var currentDay: Int = 0

    private val monthList = mutableListOf(
            "1月", "2月", "3月",
            "4月", "5月", "6月",
            "7月", "8月", "9月",
            "10月", "11月", "12月",
    )

    /**
     * Reveals both wheels and preselects the month and day for the given year. Callers set
     * selectedYear before calling it, and the month listener later reads that value.
     */
    private fun showWheelView(year: Int, month: Int) {
        requireView().findViewById<WheelView>(R.id.wheelMonth).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<WheelView>(R.id.wheelDay).apply {
            visibility = View.VISIBLE
            // The day list is replaced before currentItem is set below, so the index is checked
            // against the new list's length.
            adapter = ArrayWheelViewAdapter(generateDayList(year, month))
        }
        requireView().findViewById<WheelView>(R.id.wheelMonth).apply {
            currentItem = month
            selectedMonth = month
        }
        // For another year, day 1 is preselected. For the current year, index currentDay holds the
        // day after today, e.g. on the 15th it shows "16日" and selectedDay is 16. On a month's last
        // day there is no later day in the list, so that last day is preselected.
        requireView().findViewById<WheelView>(R.id.wheelDay).apply {
            if (year != currentYear) {
                currentItem = 0
                selectedDay = 1
            } else {
                currentItem = minOf(currentDay, adapter.itemsCount - 1)
                selectedDay = currentItem + 1
            }
        }
    }

    /**
     * Builds labels from 1 up to the month's actual length, so February yields 28 or 29 entries
     * depending on the year.
     */
    private fun generateDayList(year: Int, month: Int): ArrayList<String> {
        return ArrayList<String>().apply {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                // Day 1 exists in every month, so today's day cannot roll the calendar onward.
                set(Calendar.DAY_OF_MONTH, 1)
            }
            for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                add("${day}日")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Listeners are cleared on pause and set again in onResume, so wheel movement while paused
        // does not change the selections.
        requireView().findViewById<WheelView>(R.id.wheelDay).setOnItemSelectedListener { }
        requireView().findViewById<WheelView>(R.id.wheelMonth).setOnItemSelectedListener { }
    }

    private fun track(btnName: String) {
        ScoreTargetClickEvent.track("考试时间页", btnName)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {

        @JvmStatic
        fun newInstance(): ChooseExamTimeFragment {
            return ChooseExamTimeFragment()
        }
    }
}
