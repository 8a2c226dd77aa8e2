package com.obdario.common.imv2.model

import java.io.File

/**
 * Result of downloading a message's file: the local file, or an error code and message.
 */
interface IDownloadListener {
    fun onSuccess(file: File)

    fun onFailes(code: Int, errorMsg: String)
}
