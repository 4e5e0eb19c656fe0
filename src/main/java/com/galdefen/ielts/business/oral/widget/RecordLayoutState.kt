package com.galdefen.ielts.business.oral.widget

/**
 * Only changeView and action are required. Time updates and side-button clicks do nothing unless a
 * state overrides them.
 */
interface RecordLayoutState {
    /**
     * 状态控制器
     */
    var context: RecordContext

    /**
     * 改变布局状态
     * @param recordTime 录音时间
     */
    fun changeView(recordTime: Int)

    /**
     * 更新录音器时间
     */
    fun updateRecordTime(time: Int) {}

    /**
     * 录音器中间按钮点击事件
     */
    fun action()

    /**
     * 左边按钮事件
     */
    fun onLeftButtonClick() {}

    /**
     * 右边按钮事件
     */
    fun onRightButtonClick() {}

}
