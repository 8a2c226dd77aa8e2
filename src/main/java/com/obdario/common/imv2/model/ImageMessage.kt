/*
 * Wraps a V2 SDK image message for the chat list: the row layout follows who sent it, and download
 * turns the message into a local file, either one already saved or one the SDK writes to that
 * path, and reports the outcome through IDownloadListener.
 */
package com.obdario.common.imv2.model

import app.im.conversation.AppContextHelper
import com.obdario.common.im.utils.FileUtil
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage
import java.io.File

/**
 * An image message. download saves the original image once as "<message id>.jpg" in the
 * download folder (FileUtil) and hands back that file; a later call finds it there.
 */
class ImageMessage(timMessage: V2TIMMessage) : IMMessage(), IChatLayoutType, IDownloadSource {

    init {
        originMessage = timMessage
    }

    override fun getLayoutType(): Int = if (isSelf) LAYOUT_TYPE_RIGHT_IMAGE else LAYOUT_TYPE_LEFT_IMAGE

    override fun download(downloadListener: IDownloadListener) {
        val context = AppContextHelper.context
        val element = originMessage?.imageElem
        // A missing app context or a message with no image element fails at once, without calling
        // the SDK.
        if (context == null || element == null) {
            downloadListener.onFailes(DOWNLOAD_FAILES, "no image to download")
            return
        }
        val file = File(FileUtil.getDownloadFilePath(context, "$msgId.jpg"))
        // An existing file is handed back as is, with no second download.
        if (file.exists()) {
            downloadListener.onSuccess(file)
            return
        }
        element.downloadImage(file.absolutePath, object : V2TIMDownloadCallback {
            override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
            }

            override fun onSuccess() {
                downloadListener.onSuccess(file)
            }

            override fun onError(code: Int, desc: String?) {
                // A null desc is passed on as an empty string.
                downloadListener.onFailes(code, desc ?: "")
            }
        })
    }
}
