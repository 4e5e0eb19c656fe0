/*
 * Runs the recorder widget as a state machine. It holds one instance of each recording state, all
 * built with the same view and this context, and passes taps, timer ticks and media events to
 * whichever state is current. States move the machine on by calling changeRecordState. They reach
 * media work through the InteractionEvents given to setInteractionEvent, and those calls do
 * nothing while none is set.
 */
package com.galdefen.ielts.business.oral.widget

class RecordContext private constructor(view: RecordLayout) {
    var readyState: ReadyState = ReadyState(view, this)                /*录音的各种状态*/
    var recordingState: RecordingState = RecordingState(view, this)
    /**
     * Reached only through onTimeout, so the timeout state can be entered only when the recording
     * time runs out.
     */
    private var timeoutState: TimeOutState = TimeOutState(view, this)
    var playReadyState: PlayReadyState = PlayReadyState(view, this)
    var playingState: PlayingState = PlayingState(view, this)
    var replayState: ReplayState = ReplayState(view, this)

    private var currentLayoutState: RecordLayoutState = readyState            /*当前的录音状态*/

    val recordState: RecordLayoutState
        get() = currentLayoutState

    private var interactionEvents: InteractionEvents? = null                   /*录音器交互接口*/

    /**
     * Each new value is passed to the current state, and a state that does not override
     * updateRecordTime ignores it.
     */
    var recordTime: Int = 0
        set(time) {
            field = time
            currentLayoutState.updateRecordTime(field)
        }


    fun setInteractionEvent(interactionEvents: InteractionEvents) {
        this.interactionEvents = interactionEvents
    }

    /**
     * The current state is swapped before changeView runs, so the new state draws itself with the
     * latest recordTime and receives every later action, click and time update.
     */
    fun changeRecordState(layoutState: RecordLayoutState) {
        currentLayoutState = layoutState
        layoutState.changeView(recordTime)
    }

    /**
     * 点击录音器时的主要动作，由当前状态处理
     */
    fun action() {
        currentLayoutState.action()
    }

    /**
     * 播放结束
     */
    fun onPlayStop() {
        changeRecordState(this.replayState)
    }

    /**
     * 录音时间到
     */
    fun onTimeout() {
        changeRecordState(this.timeoutState)
    }

    /**
     * 左边按钮点击
     */
    fun onLeftButtonClick() {
        currentLayoutState.onLeftButtonClick()
    }

    /**
     * 右边按钮点击
     */
    fun onRightButtonClick() {
        currentLayoutState.onRightButtonClick()
    }

    /**
     * 保存上传成功
     */
    fun onSaveSuccess(){
        changeRecordState(this.readyState)
    }


    fun startRecord() {
        interactionEvents?.startRecord()
    }

    fun stopRecord() {
        interactionEvents?.stopRecord()
    }

    fun startPlay() {
        interactionEvents?.startPlay()
    }

    fun stopPlay() {
        interactionEvents?.stopPlay()
    }

    fun prevOnClick() {
        interactionEvents?.prev()
    }

    fun nextOnClick() {
        interactionEvents?.next()
    }

    fun saveFile() {
        interactionEvents?.saveFile()
    }

    /**
     * Returns to readyState even when no InteractionEvents has been set.
     */
    fun dropFile() {
        interactionEvents?.dropFile()
        changeRecordState(this.readyState)
    }

    /**
     * Only readyState stores these visibilities, and the other states are not touched.
     */
    fun setLeftButtonVisibility(visibility: Int) {
        readyState.leftButtonGroupVisibility = visibility
    }

    fun setRightButtonVisibility(visibility: Int) {
        readyState.rightButtonGroupVisibility = visibility
    }

    /**
     * Only the recording and playing states need cleanup. A recording is stopped and its file
     * dropped, and dropFile also returns the machine to readyState. Playback is only stopped, and
     * the state is left as it is.
     */
    fun reset() {
        when(currentLayoutState){
            is RecordingState ->{
                stopRecord()
                dropFile()
            }
            is TimeOutState -> {

            }
            is PlayReadyState -> {

            }
            is PlayingState -> {
                stopPlay()
            }
        }

    }
    companion object {
        /**
         * Each call builds a new context with its own set of states.
         */
        fun getInstance(view: RecordLayout): RecordContext {
            return RecordContext(view)
        }
    }
}
