package com.galdefen.ielts.business.oral.media.recorder

import android.content.Context
import android.media.MediaRecorder
import android.util.Log

import com.galdefen.android.framework.util.SingletonHolder
import com.galdefen.ielts.business.oral.file.FilePathProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.concurrent.TimeUnit

class TodoRecorder private constructor(private val  completeListener : RecordCompleteListener) {
    companion object{
        const val TAG = "TodoRecorder"

        fun getInstance(listener: RecordCompleteListener): TodoRecorder =
            SingletonHolder(::TodoRecorder).getInstance(listener)
    }

    private var  isRecording = false
    private var  isRecordAvailable = false
    private var  recorder : MediaRecorder? = null
    private var  currentFilePath : String? = null
    init {
        if (recorder == null) {
            recorder = MediaRecorder()
        }
    }
    private var timer : Disposable? = null
    fun start(context: Context): String {
        // A repeated start keeps the current recording and returns its path.
        if(isRecording){
            return currentFilePath!!
        }
        prepareMediaRecorder(context)
        recorder?.start()
        isRecording = true
        // The recording only counts once it has lasted 3 seconds. A failed prepare leaves no
        // recorder and no timer, so stop() reports the recording as failed.
        if (recorder != null) timer = Observable.interval(1,1, TimeUnit.SECONDS)
            .map {
                // With a one-second initial delay, ticks 0,1,2 become 1,2,3, so the value 3 arrives
                // 3 seconds after start and take(3) then ends the stream.
                it + 1
            }
            .take(3)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(it >= 3){
                    isRecordAvailable = true
                }
            }
        return currentFilePath!!
    }


    private fun prepareMediaRecorder(context: Context) {
        // A recorder released after a failed prepare is made again, so later recordings work.
        if (recorder == null) recorder = MediaRecorder()
        val filePath = FilePathProvider.getFilepath(context)
        currentFilePath = filePath
        recorder?.apply {
            setOutputFile(filePath)
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioSamplingRate(16000)
            setAudioChannels(2)
            setAudioEncodingBitRate(320000)
            try {
                prepare()
            } catch (e: IllegalStateException) {
                Log.d(TAG, "IllegalStateException preparing MediaRecorder: ${e.message}")
                // After a failed prepare the recorder is null until the next prepare makes one.
                releaseMediaRecorder()
            } catch (e: IOException) {
                Log.d(TAG, "IOException preparing MediaRecorder: ${e.message}")
                releaseMediaRecorder()
            }
        }

    }
    private fun releaseMediaRecorder() {
        recorder?.apply {
            reset()
            release()
            recorder = null
        }
    }

    fun stop(){
        if(!isRecording){
            return
        }
        // The timer is disposed first so the flag can no longer change during the checks below.
        timer?.dispose()
        try {
            recorder?.stop()
        }
        catch (e : Exception){
            Log.e("Recorder", e.message.toString())
            // MediaRecorder.stop() throws when no valid audio was captured, so the file is
            // deleted and the recording is not reported as complete.
            FilePathProvider.deleteRecordFile(currentFilePath!!)
            isRecordAvailable = false
        }

        if (isRecordAvailable) {
            completeListener.onComplete()
        } else {
            // Recordings that are too short are reported, deleted and their path is cleared.
            completeListener.onError("录音时长必须大于3秒")
            FilePathProvider.deleteRecordFile(currentFilePath!!)
            currentFilePath = null
        }
        // Both flags are cleared so the next start() begins a fresh recording.
        isRecordAvailable = false
        isRecording = false
    }


    fun reset() {
        recorder?.reset()
    }

    fun release() {
        recorder?.release()
        recorder = null
    }
}
