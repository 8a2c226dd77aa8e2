/*
 * Records microphone audio as AMR-NB into the file path given to the constructor, and polls
 * loudness while recording. startRecord configures and starts a MediaRecorder, then calls
 * updateMicStatus. updateMicStatus reposts itself every 100 ms through the Handler from setHandler
 * and reports decibels and elapsed seconds to the listener. stopRecord is called either by the
 * caller or by the poll once 60 seconds pass; it stops, releases and nulls the recorder, and the
 * null also ends the polling loop. setHandler and the listener should be set before startRecord.
 */
package language.chat.meet.talk.util

import android.media.MediaRecorder
import android.os.Handler
import android.util.Log

import java.io.File
import java.io.IOException

class AudioRecoderUtils(folderpath: String) {

    //文件名
    private var mTempFile: String = ""
    var isStop = false
    var isRecoder = false

    private var TAG = "recoder"
    /**
     * 60 × 1000 = 60000 ms, the recorder's own hard limit, matching the 60-second check in
     * updateMicStatus.
     */
    private val MAX_LENGTH = 1000 * MAX_SECOUNDS
    private val BASE = 1
    private val SPACE = 100L


    private var mMediaRecorder: MediaRecorder? = null

    private var mHandler: Handler? = null

    private var startTime: Long = 0
    private var endTime: Long = 0
    private var onAudioStateListener: OnAudioStatusListsner? = null

    init {
        mTempFile = folderpath
    }

    fun setHandler(handler: Handler) {
        mHandler = handler
    }

    fun startRecord() {

        if (mMediaRecorder == null) {
            mMediaRecorder = MediaRecorder()
        }
        try {
            // stopRecord fires onStop only while isStop is false, so after this assignment the
            // callback fires only if a caller clears isStop after starting.
            isStop = true
            isRecoder = true
            // 设置音频录入源
            mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            // 设置音频输出格式
            mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            // 设置音频编码格式
            mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // 创建音频文件，同时将音频的输出指向该文件

            val file = File(mTempFile)
            // Any older recording at the path is removed so the new take starts from an empty
            // file.
            if (file.exists()) {
                file.delete()
            }
            mMediaRecorder?.setOutputFile(mTempFile)
            // 设置音频的最大录制时间
            mMediaRecorder?.setMaxDuration(MAX_LENGTH)
            // 准备、开始
            mMediaRecorder?.prepare()
            mMediaRecorder?.start()
            startTime = System.currentTimeMillis()
            updateMicStatus()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "startRecord failed", e)
            // Releases and nulls the half-configured recorder so the next startRecord builds a
            // fresh one.
            releaseAfterFailedStart()
        } catch (e: IOException) {
            Log.e(TAG, "startRecord failed", e)
            releaseAfterFailedStart()
        }

    }

    fun stopRecord(): Long {

        if (mMediaRecorder == null) {
            return 0L
        }

        endTime = System.currentTimeMillis()
        // Whole seconds by integer division, e.g. 2900 ms gives 2.
        var diffTime = (endTime - startTime) / 1000
        try {
            try {
                mMediaRecorder?.stop()
                diffTime = (endTime - startTime) / 1000
                if (!isStop) {
                    this.onAudioStateListener?.onStop(diffTime, mTempFile)
                }
            } catch (e: RuntimeException) {
                val file = File(mTempFile)
                if (file.exists()) {
                    file.delete()
                }
            }

        } finally {
            // Runs even when stop failed, so the recorder is always released and nulled; the null
            // also makes any pending poll exit without reposting.
            mMediaRecorder?.reset()
            mMediaRecorder?.release()
            mMediaRecorder = null
        }

        isRecoder = false

        return diffTime
    }

    private fun releaseAfterFailedStart() {
        isRecoder = false
        mMediaRecorder?.reset()
        mMediaRecorder?.release()
        mMediaRecorder = null
    }

    private val mUpdateMicStatusTimer = Runnable {
        updateMicStatus()
    }

    private fun updateMicStatus() {
        if (mMediaRecorder != null) {
            // Peak amplitude since the previous call; values of 1 or less are skipped, which also
            // avoids log10 of zero.
            val Vsize = mMediaRecorder?.maxAmplitude!!

            if (Vsize > BASE) {
                // For example, an amplitude of 1000 gives 20 × 3 = 60 dB.
                val db = 20 * Math.log10(Vsize.toDouble())

                val diffTime = (System.currentTimeMillis() - startTime) / 1000

                onAudioStateListener?.onUpdate(db, diffTime)

                // Returning here skips the repost, so polling ends after the automatic stop.
                if (diffTime >= MAX_SECOUNDS) {
                    // 自动停止
                    stopRecord()
                    return
                }

            }
            // Without a Handler nothing is reposted and only one reading is taken.
            mHandler?.postDelayed(mUpdateMicStatusTimer, SPACE)
        }
    }

    fun setOnAudioStatusUpdateListener(listsner: OnAudioStatusListsner) {
        this.onAudioStateListener = listsner
    }


    interface OnAudioStatusListsner {
        fun onUpdate(db: Double, time: Long)
        fun onStop(duration: Long, filePath: String)
    }

    companion object {
        val MAX_SECOUNDS = 60
    }

}
