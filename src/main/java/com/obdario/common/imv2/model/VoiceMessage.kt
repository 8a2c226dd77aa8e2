/*
 * Wraps an IM SDK voice message, either received as an existing V2TIMMessage or built from a local
 * file path and a duration. buildMessage creates the outgoing SDK message. getVoiceFile downloads
 * the audio to a temporary file. A local-only integer on the SDK message records that the voice
 * was played, and getState combines that flag with the SDK send status to report a single display
 * state.
 */
package com.obdario.common.imv2.model

import android.text.TextUtils

import com.tencent.TIMMessageStatus
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage

import app.common.config.R
import app.im.conversation.AppContextHelper
import app.im.conversation.ImMessageManager
import com.obdario.common.im.utils.FileUtil

class VoiceMessage : IMMessage, IChatLayoutType {
    var mDuration = 0
    var mSoundFile = ""

    /**
     * Downloads the sound element into a new temporary audio file and returns its path through the
     * listener; an empty string means there was no sound element or the download failed.
     */
    fun getVoiceFile(listener: IVoicePlayListener) {
        // The double-bang operator throws if no application context is available.
        val mContext = AppContextHelper.instance.getContext()!!
        val element = originMessage?.soundElem
        if (element == null) {
            listener.onCompletion("")
            return
        }
        val audioFile = FileUtil.getTempFile(mContext, FileUtil.FileType.AUDIO)
        element.downloadSound(audioFile.absolutePath, object :V2TIMDownloadCallback{
            override fun onError(code: Int, desc: String?) {
                listener.onCompletion("")
                
            }

            override fun onSuccess() {
                listener.onCompletion(audioFile.absolutePath)
                // Runs after the listener returns, so getState still reports the unplayed state
                // while the listener is running.
                localCacheFile()
            }

            override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                
            }

        })

    }

    /**
     * Compares the raw SDK status code with the SendSucc code.
     */
    val isSendSucc: Boolean get() = if (originMessage?.status == TIMMessageStatus.SendSucc.status) true else false

    /**
     * When the duration is not positive or the path is empty, this returns null and leaves any
     * existing originMessage unchanged; for example, a duration of 0 returns null.
     */
    override fun buildMessage(): V2TIMMessage? {
        originMessage = if (mDuration > 0 && !TextUtils.isEmpty(mSoundFile)) {
            ImMessageManager.instance.getMessageManager()?.createSoundMessage(mSoundFile, mDuration)
        } else {
            return null
        }
        return originMessage
    }

    fun localCacheFile() {
        // getState reads this local integer back to tell played messages from other sent ones.
        originMessage?.localCustomInt = SEND_STATE_PLAYED
    }

    override fun getLayoutType(): Int {
        // Messages sent by this user use a different layout value from received ones.
        return if (isSelf) {
            8
        } else 7
    }

    override fun getSummary(): String {
        return AppContextHelper.instance.getContext()!!.getString(R.string.chat_voice)
    }

    fun getState(): Int {
        // A successful send is split into played or sent by the local flag; any other status,
        // including a null originMessage, maps to SEND_UNKNOW.
        return when (originMessage?.status) {
            TIMMessageStatus.Sending.status -> {
                SEND_STATE_SENDING
            }
            TIMMessageStatus.SendFail.status -> {
                SEND_STATE_FAILE
            }
            TIMMessageStatus.SendSucc.status -> {
                if (originMessage?.localCustomInt == SEND_STATE_PLAYED) {
                    SEND_STATE_PLAYED
                } else {
                    SEND_STATE_SENDED
                }
            }
            else -> SEND_UNKNOW
        }
    }

    interface IVoicePlayListener {

        fun onCompletion(voiceFile: String)
    }

    constructor(message: V2TIMMessage) {
        originMessage = message
    }

    /**
     * @param duration  音频时长(>0有效)
     * @param filePath  音频本地文件
     */
    constructor(duration: Int, filePath: String) {
        // Both values are only stored here; buildMessage is where they are checked.
        mDuration = duration
        mSoundFile = filePath

    }


}
