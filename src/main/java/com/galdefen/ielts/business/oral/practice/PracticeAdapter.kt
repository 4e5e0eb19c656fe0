package com.galdefen.ielts.business.oral.practice

import android.graphics.BlurMaskFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.edu.todo.ielts.framework.views.RichTextView
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.ielts.business.oral.MyAnswer
import com.galdefen.ielts.business.oral.OtherAnswer
import com.galdefen.ielts.business.oral.QuestionDetail
import com.galdefen.ielts.business.oral.QuestionFinishMessage
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.media.AudioEntity
import com.galdefen.ielts.business.oral.media.player.TodoAudioPlayer
import com.galdefen.ielts.business.oral.widget.AudioMessageView
import com.galdefen.ielts.business.oral.widget.AudioMessageViewFactory
import org.greenrobot.eventbus.EventBus

class PracticeAdapter(
    private val audioPlayer: TodoAudioPlayer,
    private val onPracticeItemClickListener: OnPracticeItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ordered rows backing every position; the mutators below insert at index 1 and append at the
     * end, relying on this order.
     */
    private val practiceItems: ArrayList<PracticeItem> = ArrayList<PracticeItem>()
    /**
     * viewType is a layout resource id because getItemViewType returns layoutId. The anonymous
     * holder caches no views, so binding looks them up by id each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        ) { }
    }

    /**
     * Rebuilds the whole list. For example, two own answers and no others give [question, mine,
     * mine, title, otherEmpty], which is five rows.
     */
    fun setQuestionDetail(questionDetail: QuestionDetail) {
        practiceItems.clear()
        practiceItems.add(PracticeItem.TeacherQuestionItem(questionDetail))
        // isNullOrEmpty also covers a null myAnswer list, whereas otherAnswerList is only checked
        // with isEmpty.
        if (questionDetail.myAnswer.isNullOrEmpty()) {
            practiceItems.add(PracticeItem.MyAnswerEmptyItem)
        } else {
            for (myAnswer in questionDetail.myAnswer) {
                practiceItems.add(PracticeItem.MyAnswerItem(myAnswer))
            }
        }
        practiceItems.add(PracticeItem.OtherAnswerTitleItem)
        if (questionDetail.otherAnswerList.isEmpty()) {
            practiceItems.add(PracticeItem.OtherAnswerEmptyItem)
        } else {
            practiceItems.addAll(questionDetail.otherAnswerList.map { PracticeItem.OtherAnswerItem(it) })
        }
        notifyDataSetChanged()
    }

    /**
     * New answers go to index 1, directly under the question, so the newest is shown first.
     * QuestionFinishMessage(true) is posted only when the empty placeholder was present, which
     * means only for the first answer.
     */
    fun addMyAnswer(myAnswer: MyAnswer, partId: Int, topicId: String) {
        val emptyIndex = practiceItems.indexOfFirst { it is PracticeItem.MyAnswerEmptyItem }
        if (emptyIndex >= 0) {
            practiceItems.removeAt(emptyIndex)
            notifyItemRemoved(emptyIndex)
            EventBus.getDefault().post(QuestionFinishMessage(partId, topicId, true))
        }
        // From [question, empty, title, otherEmpty], the placeholder is removed to give [question,
        // title, otherEmpty], then the answer is inserted to give [question, mine, title,
        // otherEmpty].
        practiceItems.add(1, PracticeItem.MyAnswerItem(myAnswer))
        notifyItemInserted(1)
    }

    /**
     * Removes the own answer whose code matches; an unknown id removes nothing but still reaches
     * the check below.
     */
    fun deleteMyAnswer(answerId: String, partId: Int, topicId: String) {
        val deleteIndex = practiceItems.indexOfFirst { it is PracticeItem.MyAnswerItem && it.answer.code == answerId }
        if (deleteIndex >= 0) {
            practiceItems.removeAt(deleteIndex)
            notifyItemRemoved(deleteIndex)
        }
        // Once no own answer remains, the placeholder goes back to index 1 and
        // QuestionFinishMessage(false) is posted.
        if (practiceItems.filterIsInstance<PracticeItem.MyAnswerItem>().firstOrNull() == null) {
            practiceItems.add(1, PracticeItem.MyAnswerEmptyItem)
            notifyItemInserted(1)
            EventBus.getDefault().post(QuestionFinishMessage(partId, topicId, false))
        }
    }

    /**
     * Appends a further batch after removing the other-answer placeholder. startPosition is read
     * after that removal, so the inserted range matches the real indices. An empty batch still
     * drops the placeholder.
     */
    fun addOtherAnswer(otherAnswerList: List<OtherAnswer>) {
        val index = practiceItems.indexOfFirst { it is PracticeItem.OtherAnswerEmptyItem }
        if (index >= 0) {
            practiceItems.removeAt(index)
            notifyItemRemoved(index)
        }
        val startPosition = practiceItems.size
        practiceItems.addAll(otherAnswerList.map { PracticeItem.OtherAnswerItem(it) })
        notifyItemRangeInserted(startPosition, otherAnswerList.size)
    }

    /**
     * Receives the outcome of a like request. The other-answer row gets a success or failure
     * payload, while a matching own-answer row is touched only on success, so its count stays
     * unchanged on failure.
     */
    fun like(answerId: String, success: Boolean) {
        val otherAnswerIndex = practiceItems.indexOfFirst { it is PracticeItem.OtherAnswerItem && it.answer.code == answerId }
        if (otherAnswerIndex >= 0) {
            notifyItemChanged(otherAnswerIndex, if (success) LIKE_SUCCESS else LIKE_FAIL)
        }
        if (success) {
            val myAnswerIndex = practiceItems.indexOfFirst { it is PracticeItem.MyAnswerItem && it.answer.code == answerId }
            if (myAnswerIndex >= 0) {
                notifyItemChanged(myAnswerIndex, LIKE_SUCCESS)
            }
        }
    }

    fun unlike(answerId: String, success: Boolean) {
        val otherAnswerIndex = practiceItems.indexOfFirst { it is PracticeItem.OtherAnswerItem && it.answer.code == answerId }
        if (otherAnswerIndex >= 0) {
            notifyItemChanged(otherAnswerIndex, if (success) UNLIKE_SUCCESS else UNLIKE_FAIL)
        }
        if (success) {
            val myAnswerIndex = practiceItems.indexOfFirst { it is PracticeItem.MyAnswerItem && it.answer.code == answerId }
            if (myAnswerIndex >= 0) {
                notifyItemChanged(myAnswerIndex, UNLIKE_SUCCESS)
            }
        }
    }

    /**
     * layoutId doubles as view type, so rows that share a layout share holders.
     */
    override fun getItemViewType(position: Int): Int {
        return practiceItems.get(position).layoutId
    }

    override fun getItemCount(): Int {
        return practiceItems.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this falls through to the two-argument bind, which redraws the row in
        // full.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            val item = practiceItems.get(position)
            // Payloads are applied in order. Counts are changed on the answer object itself, so a
            // later full rebind shows the same numbers.
            if (item is PracticeItem.OtherAnswerItem) {
                payloads.forEach {
                    if (it == LIKE_SUCCESS) {
                        // admire 1 means liked by the current user; the full bind maps it to
                        // animation progress 1.
                        item.answer.admireNum++
                        item.answer.admire = 1
                        val like_count = holder.itemView.findViewById<TextView>(R.id.like_count)
                        like_count.text = item.answer.admireNum.toString()
                    } else if (it == LIKE_FAIL) {
                        // A failed like undoes the animation started when the button was tapped,
                        // returning to the unliked frame 0. A failed unlike returns to frame 1
                        // instead.
                        val like_button = holder.itemView.findViewById<LottieAnimationView>(R.id.like_button)
                        like_button.cancelAnimation()
                        like_button.speed = 1f
                        like_button.progress = 0f
                    } else if (it == UNLIKE_SUCCESS) {
                        item.answer.admireNum--
                        item.answer.admire = 0
                        val like_count = holder.itemView.findViewById<TextView>(R.id.like_count)
                        like_count.text = item.answer.admireNum.toString()
                    } else if (it == UNLIKE_FAIL) {
                        val like_button = holder.itemView.findViewById<LottieAnimationView>(R.id.like_button)
                        like_button.cancelAnimation()
                        like_button.speed = 1f
                        like_button.progress = 1f
                    }
                }
            } else if (item is PracticeItem.MyAnswerItem) {
                payloads.forEach {
                    if (it == LIKE_SUCCESS) {
                        item.answer.admireNum++
                        val like_count = holder.itemView.findViewById<TextView>(R.id.like_count)
                        like_count.text = "${item.answer.admireNum}人点赞"
                    } else if (it == UNLIKE_SUCCESS) {
                        item.answer.admireNum--
                        val like_count = holder.itemView.findViewById<TextView>(R.id.like_count)
                        like_count.text = "${item.answer.admireNum}人点赞"
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = practiceItems[position]
        if (item is PracticeItem.TeacherQuestionItem) {
            // Local function that reapplies the translation state; the toggle listener below
            // captures and calls it again.
            fun updateTranslation() {
                // BlurMaskFilter is not drawn under hardware acceleration, so this view is
                // switched to a software layer first.
                holder.itemView.findViewById<RichTextView>(R.id.translate_content)
                    .setLayerType(
                        View.LAYER_TYPE_SOFTWARE,
                        null
                    )

                // Blurs the translation while it is hidden. Part 2 is never blurred, and its
                // toggle is hidden further down.
                holder.itemView.findViewById<RichTextView>(R.id.translate_content).paint.maskFilter =
                    if (item.showTranslation || item.questionDetail.partId == 2) null else BlurMaskFilter(
                        18f,
                        BlurMaskFilter.Blur.NORMAL
                    )

                holder.itemView.findViewById<RichTextView>(R.id.translate_content)
                    .setHtmlContent(item.questionDetail.audioText)
                // Underlines the whole toggle label, whichever of the two texts is chosen.
                holder.itemView.findViewById<TextView>(R.id.show_translate).text =
                    SpannableString(if (item.showTranslation) "隐藏释义" else "显示释义").also {
                        it.setSpan(UnderlineSpan(), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
            }
            updateTranslation()
            holder.itemView.findViewById<TextView>(R.id.show_translate).setOnClickListener {
                // The flag is stored on the item, so the chosen state survives the holder being
                // recycled and rebound.
                item.showTranslation = !item.showTranslation
                updateTranslation()
                buttonClickEvent.track("显示释义")
            }
            holder.itemView.findViewById<TextView>(R.id.show_translate).visibility = if (item.questionDetail.partId == 2) View.GONE else View.VISIBLE

            // The audio view is created once per holder and then reused. Its audioEntity is
            // replaced on every bind so a recycled row plays its own audio.
            val player_view_container = holder.itemView.findViewById<ViewGroup>(R.id.player_view_container)
            if (player_view_container.childCount == 0) {
                val audioView = AudioMessageViewFactory.createQuestionAudioView(
                    holder.itemView.context, null
                )
                audioView.player = audioPlayer
                player_view_container.addView(audioView)
            }
            (player_view_container[0] as AudioMessageView).audioEntity = (
                AudioEntity(
                    item.questionDetail.audio.url,
                    item.questionDetail.code,
                    item.questionDetail.audio.duration
                )
            )
        } else if (item is PracticeItem.MyAnswerItem) {
            val like_count = holder.itemView.findViewById<TextView>(R.id.like_count)
            like_count.text = "${item.answer.admireNum}人点赞"
            val user_icon = holder.itemView.findViewById<ImageView>(R.id.user_icon)
            // Own answers show the signed-in user's avatar from the user manager, not a field of
            // the answer.
            Glide.with(user_icon).load(
                ImageUrlUtil.getUrl(getUserManager(user_icon.context).getUser().headUrl)
            ).placeholder(R.drawable.app_default_user_icon).into(user_icon)

            val player_view_container = holder.itemView.findViewById<ViewGroup>(R.id.player_view_container)
            if (player_view_container.childCount == 0) {
                val audioView = AudioMessageViewFactory.createSelfAudioView(
                    holder.itemView.context, null
                )
                audioView.player = audioPlayer
                player_view_container.addView(audioView)
            }
            (player_view_container[0] as AudioMessageView).audioEntity = (
                AudioEntity(
                    item.answer.audio.url,
                    item.answer.code,
                    item.answer.audio.duration
                )
            )
            // 长按弹出删除提示
            player_view_container[0].setOnLongClickListener {
                val context = it.context
                // Tapping the popup opens a confirmation, and only OK passes the answer code to
                // the listener. The row leaves this list only through deleteMyAnswer.
                val listener = View.OnClickListener {
                    AlertDialog.Builder(context)
                        .setMessage("删除后无法恢复确认删除吗？")
                        .setPositiveButton(
                            android.R.string.ok
                        ) { dialogInterface, i ->
                            onPracticeItemClickListener.onDeleteMyAnswerClick(
                                item.answer.code
                            )
                        }.setNegativeButton(android.R.string.cancel, null).show()
                }
                val deletePopup = DeletePopup(context, listener)
                deletePopup.showAsUp(it)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        } else if (item is PracticeItem.OtherAnswerItem) {
            holder.itemView.findViewById<TextView>(R.id.username).text = item.answer.nickName
            holder.itemView.findViewById<TextView>(R.id.like_count).text = item.answer.admireNum.toString()
            val user_icon = holder.itemView.findViewById<ImageView>(R.id.user_icon)
            // Other users' avatars come from the answer's own uhrl field.
            Glide.with(user_icon).load(
                ImageUrlUtil.getUrl(item.answer.uhrl)
            ).placeholder(R.drawable.app_default_user_icon).into(user_icon)

            val player_view_container = holder.itemView.findViewById<ViewGroup>(R.id.player_view_container)
            if (player_view_container.childCount == 0) {
                val audioView = AudioMessageViewFactory.createOtherAudioView(
                    holder.itemView.context, null
                )
                audioView.player = audioPlayer
                player_view_container.addView(audioView)
            }
            (player_view_container[0] as AudioMessageView).audioEntity = (
                AudioEntity(
                    item.answer.audio.url,
                    item.answer.code,
                    item.answer.audio.duration
                )
            )
            val like_button = holder.itemView.findViewById<LottieAnimationView>(R.id.like_button)
            // Sets the static frame for the stored state: 1 is liked and 0 is not liked.
            like_button.progress = if (item.answer.admire == 1) 1f else 0f
            // Plays the animation forward or in reverse straight away, then reports the tap. The
            // admire flag and count change only when a success payload comes back through like or
            // unlike.
            like_button.setOnClickListener {
                if (item.answer.admire == 1) {
                    like_button.speed = -1f
                    like_button.playAnimation()
                    onPracticeItemClickListener.onUnlikeClick(item.answer.code)
                } else {
                    like_button.speed = 1f
                    like_button.playAnimation()
                    onPracticeItemClickListener.onLikeClick(item.answer.code)
                }
            }
        }
    }

    /**
     * Callbacks for user actions; each one carries the answer's code.
     */
    interface OnPracticeItemClickListener {
        fun onDeleteMyAnswerClick(answerId: String)
        fun onLikeClick(answerId: String)
        fun onUnlikeClick(answerId: String)
    }

    /**
     * Payload tokens, compared with == against the boxed values in the payload list.
     */
    companion object {
        private const val LIKE_SUCCESS = 11
        private const val LIKE_FAIL = 12
        private const val UNLIKE_SUCCESS = 13
        private const val UNLIKE_FAIL = 14
    }

    /**
     * One tracker for the whole page; the toggle tap reports its label through it.
     */
    private val buttonClickEvent = ButtonClickEvent("口语机经练习页面")
}
