/*
 * Wraps file-element messages. It builds one from a local path, gives a "[文件]" summary unless the
 * message was revoked, and saves the downloaded bytes into the Downloads directory through
 * FileUtil, reporting the outcome to an optional listener.
 */
package com.obdario.common.im.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obdario.common.im.utils.FileUtil;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * 文件消息
 */
public class FileMessage extends Message {


    /**
     * 构造函数
     *
     * @param message 消息
     */
    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param path 文件路径
     */
    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The file name is the text after the last '/', so "/a/b/report.pdf" gives "report.pdf". A
        // path with no '/' gives lastIndexOf -1, so the whole path is used.
        elem.setFileName(path.substring(path.lastIndexOf("/") + 1));
        message.addElement(elem);
    }


    /**
     * 获取消息摘要
     * @return 摘要
     */
    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        // A revoked message shows its revoke summary instead of the file label.
        if(revoke != null) return revoke;

        return "[文件]";
    }


    /**
     * 保存文件到下载目录
     */
    public void save(Context context, Message.MessageListener listener){

        // Returns silently without notifying the listener when there is no context or message.
        if(context == null || message == null)return;

        // Element 0 is cast to a file element.
        final TIMFileElem e = (TIMFileElem) message.getElement(0);
        TIMValueCallBack<byte[]> callBack = new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                // A download failure is logged and passed on to the listener.
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
                if(listener != null) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(byte[] data) {
                // Only the last '/' segment of the stored file name is used on disk.
                String[] ss = e.getFileName().split("/");
                String fileName = ss[ss.length - 1];
                // An existing file of that name counts as success and is not overwritten. Every
                // listener call is null-guarded.
                if(FileUtil.isFileExist(context, fileName, Environment.DIRECTORY_DOWNLOADS)) {
                    if(listener != null) {
                        listener.onSuccess(false);
                    }
                } else if (FileUtil.createFile(context, data, fileName, Environment.DIRECTORY_DOWNLOADS) != null) {
                    if(listener != null) {
                        listener.onSuccess(false);
                    }
                } else {
                    if(listener != null) {
                        listener.onError(403, "保存失败");
                    }
                }
            }
        };
        // The download is asynchronous, so save returns before the listener is called.
        e.getFile(callBack);
    }

    @Override
    public int getMsgType() {
        // Always 0, whoever sent the message.
        return 0;
    }
}
