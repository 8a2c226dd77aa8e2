/*
 * Lets a source start a download and report to the passed listener.
 */
package com.obdario.common.imv2.model

interface IDownloadSource {

    fun download(downloadListener: IDownloadListener)
}
