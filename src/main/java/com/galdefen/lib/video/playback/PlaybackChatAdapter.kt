/*
 * Shows replay chat messages in a RecyclerView, with one TextView built in code for each line.
 * Batches are appended at the end, and clear removes everything at once. Each line is the sender's
 * name in colour, followed by the message text in the default grey.
 */
package com.galdefen.lib.video.playback

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.lib.video.playback.bokecc.ChatMessage

/**
 * The replay's chat lines, "name: content"; the viewer's own lines are marked in their own colour.
 */
class PlaybackChatAdapter(private val userId: String) : RecyclerView.Adapter<PlaybackChatAdapter.ChatViewHolder>() {

    private val messages = ArrayList<ChatMessage>()

    fun add(list: MutableList<ChatMessage>) {
        // Inserting at the old size tells the list that only the new rows were added; an empty
        // batch inserts nothing.
        val start = messages.size
        messages.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        messages.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 6dp converted to pixels for this screen; the horizontal padding is twice that, 12dp.
            val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
            setPadding(pad * 2, pad, pad * 2, pad)
            setTextColor(Color.parseColor("#333333"))
            textSize = 14f
        }
        return ChatViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val message = messages[position]
        // The viewer's id is non-null, so a message without a userId is never treated as theirs.
        val mine = message.userId == userId
        val name = if (mine) "我" else message.userName ?: ""
        holder.text.text = SpannableStringBuilder().apply {
            append("$name: ")
            // The span is set before the content is appended and is exclusive at both ends, so
            // only the name and colon are coloured. For the viewer's own three-character prefix,
            // the span covers characters 0 to 3.
            setSpan(
                ForegroundColorSpan(Color.parseColor(if (mine) "#FF654F" else "#2D7FF9")),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(message.content ?: "")
        }
    }

    class ChatViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
