/*
 * Wraps a TIMMessage whose first element is a TIMSoundElem. It is built either from a received
 * message or, for sending, from raw bytes or a file path plus a duration. getVoiceFile fetches the
 * sound data asynchronously, writes it to a temp audio file, hands the path to IVoicePlayListener,
 * then marks the message with custom int 14. getState combines the SDK send status with that mark
 * into the numeric codes 12, 13, 14, 10 and 100.
 */
package com.obdario.common.im.model;

import android.content.Context;

import com.obdario.common.im.utils.FileUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    private final static String TAG = "VoiceMessage";

    //消息构造方法，在收到消息时生成
    public VoiceMessage(TIMMessage message){
        this.message = message;
    }

    //消息构造方法，在发送消息时生成
    public VoiceMessage(long voiceTime, byte[] voiceData){
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(voiceData);
        elem.setDuration(voiceTime);
        message.addElement(elem);
    }

    public VoiceMessage(long voiceTime, String path){
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(voiceTime);
        message.addElement(elem);
    }

    /**
     * 获取语音消息摘要
     */
    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        if(summary != null){
            return summary;
        }
        return new StringBuilder().append("[").append("语音").append("]").toString();
    }

    /**
     * 获取语音数据并写入临时文件，完成后回调文件路径
     */
    public void getVoiceFile(final Context context, final IVoicePlayListener playListener){
        if(context == null){
            return;
        }
        final TIMSoundElem soundElem = (TIMSoundElem) this.message.getElement(0);
        // The fetch is asynchronous, so the listener is called from the SDK callback and not
        // before getVoiceFile returns.
        soundElem.getSound(new TIMValueCallBack<byte[]>() {
            // A failed fetch hands playListener a null path.
            @Override
            public void onError(int i, String s) {
                playListener.onCompletion(null);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                // If creating or writing the temp file throws, the exception is printed and the
                // listener is never called.
                try{
                    File file = FileUtil.getTempFile(context, FileUtil.FileType.AUDIO);
                    FileOutputStream fos = new FileOutputStream(file);
                    try{
                        fos.write(bytes);
                    }finally{
                        // close runs even when write fails, so the stream is released before the
                        // exception reaches the outer catch.
                        fos.close();
                    }
                    playListener.onCompletion(file.getAbsolutePath());
                    // The message is marked as cached only after the listener has received the
                    // path.
                    localCacheFile();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getMsgType() {
        // 10 for the user's own messages, 9 for received ones.
        return isSelf() ? 10 : 9;
    }

    public int getState(){
        int state;
        // Sending gives 12 and SendFail gives 13. SendSucc gives 14 when localCacheFile has set
        // custom int 14, otherwise 10. Any other status gives 100.
        if (message.status() == TIMMessageStatus.Sending){
            state = 12;
        } else if (message.status() == TIMMessageStatus.SendFail){
            state = 13;
        } else if (message.status() == TIMMessageStatus.SendSucc){
            state = message.getCustomInt() == 14 ? 14 : 10;
        } else {
            state = 100;
        }
        return state;
    }

    public boolean isSendSucc(){
        return message.status() == TIMMessageStatus.SendSucc;
    }

    public void localCacheFile(){
        // 14 is the value getState checks to report a sent message as locally cached.
        message.setCustomInt(14);
    }

    public void save() {
    }

    public interface IVoicePlayListener{
        /**
         * path is the temp file's absolute path, or null when the fetch failed.
         */
        void onCompletion(String path);
    }

}
