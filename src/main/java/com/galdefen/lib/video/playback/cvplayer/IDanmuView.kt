/*
 * CVPlayer enables it when a lesson has chat, renders each due batch, and clears it on a new
 * lesson or a backward seek.
 */
package com.galdefen.lib.video.playback.cvplayer

import com.galdefen.lib.video.playback.bokecc.ChatMessage

/**
 * Where the player shows the chat lines as the replay reaches their time.
 */
interface IDanmuView {
    fun onDanmuEnable(enable: Boolean)
    fun onRenderDanmu(chatMessageList: MutableList<ChatMessage>)
    fun onClearDanmu()
}
