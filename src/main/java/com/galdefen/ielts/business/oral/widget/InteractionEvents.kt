/*
 * Declares callbacks for moving between items, file handling, recording and playback.
 */
package com.galdefen.ielts.business.oral.widget

interface InteractionEvents {
    fun prev()
    fun next()
    fun dropFile()
    fun saveFile()
    fun startRecord()
    fun stopRecord()
    fun startPlay()
    fun stopPlay()
}
