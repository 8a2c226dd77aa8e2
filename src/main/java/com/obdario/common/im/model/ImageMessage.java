/*
 * Wraps a TIMMessage whose first element is a TIMImageElem, either received or built from a local
 * path for sending. Lookups scan that element's image list for the Original-type entry, named by
 * its uuid plus ".jpg". save resolves mFile by checking, in order, an existing mFile, the
 * message's custom string, a cached download file and finally an asynchronous download written to
 * the downloads directory. It reports through MessageListener whether the file was already local
 * (true) or newly fetched (false). Two helpers read image bounds and build a sample-scaled,
 * EXIF-rotated thumbnail.
 */
package com.obdario.common.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obdario.common.im.utils.FileUtil;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片消息
 * <p>
 * 封装了负责图片信息的消息展示和显示，并在构造函数中构造图片消息，在save中提供了保存图片到文件的功能。
 */

public class ImageMessage extends Message {

    private final static String TAG = "ImageMessage";

    private boolean isDownloading;

    public int sendState = 10;

    /**
     * Local file of the original image once save has resolved it; while it is null, getmFile
     * triggers save.
     */
    public File mFile;

    //消息构造方法，在收到消息时生成
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    //消息构造方法，在发送消息时生成
    public ImageMessage(String path, boolean isOrigin) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 is set when isOrigin is true and 1 otherwise; the single-argument constructor
        // passes false.
        elem.setLevel(isOrigin ? 0 : 1);
        message.addElement(elem);
    }

    public ImageMessage(String path) {
        this(path, false);
    }

    /**
     * 获取图片路径
     */
    public String getImagePath(Context context) {
        if (message == null) return null;
        // Assumes element 0 is a TIMImageElem, so the cast fails for any other element. Returns
        // the download path for the Original entry whether or not that file exists yet, or null
        // when there is no Original entry.
        TIMImageElem imgElem = (TIMImageElem)message.getElement(0);
        ArrayList<TIMImage> list = imgElem.getImageList();
        for (int i = 0; i < list.size(); i++){
            TIMImage image = list.get(i);
            if (image.getType() == TIMImageType.Original) {
                return FileUtil.getDownloadFilePath(context, image.getUuid() + ".jpg");
            }
        }
        return null;
    }

    public TIMImage getMessageImage(){
        if (message == null) return null;
        // Same scan as getImagePath, but returns the TIMImage itself instead of a path.
        TIMImageElem imgElem = (TIMImageElem)message.getElement(0);
        ArrayList<TIMImage> list = imgElem.getImageList();
        for (int i = 0; i < list.size(); i++){
            TIMImage image = list.get(i);
            if (image.getType() == TIMImageType.Original) {
                return image;
            }
        }
        return null;
    }

    @Override
    public int getMsgType() {
        // 4 for the user's own messages, 3 for received ones.
        return isSelf() ? 4 : 3;
    }

    /**
     * 获取图片摘要
     */
    @Override
    public String getSummary() {
        // A revoked message shows the revoke summary; otherwise the summary is an empty string.
        String summary = getRevokeSummary();
        if (summary != null) {
            return summary;
        }
        return "";
    }

    public void getmFile(Context context, final MessageListener listener) {
        // Only starts save when no file has been resolved yet; if mFile is already set, the
        // listener is not called at all.
        if (mFile == null) {
            save(context, listener);
        }
    }

    /**
     * 保存图片到文件
     */
    public void save(Context context, final MessageListener listener) {
        // With a null context this returns without calling the listener.
        if (context == null) {
            return;
        }
        // true tells the listener the file was already local; the download path below reports
        // false instead.
        if (mFile != null && mFile.exists()) {
            listener.onSuccess(true);
            return;
        }
        // A non-empty custom string is taken as a local path and used without checking that the
        // file exists.
        String path = message.getCustomStr();
        if (!TextUtils.isEmpty(path)) {
            mFile = new File(path);
            listener.onSuccess(true);
            return;
        }
        TIMImageElem imgElem = (TIMImageElem)message.getElement(0);
        ArrayList<TIMImage> list = imgElem.getImageList();
        // If the list holds no Original entry, nothing further happens and the listener is never
        // called.
        for (TIMImage timImage : list) {
            if (timImage.getType() == TIMImageType.Original) {
                final String name = timImage.getUuid() + ".jpg";
                File file = FileUtil.findCacheImageFile(context, name, Environment.DIRECTORY_DOWNLOADS);
                if (file != null && file.exists()) {
                    mFile = file;
                    listener.onSuccess(true);
                    return;
                }
                // The download is asynchronous, so its results arrive in these callbacks after
                // save has returned.
                timImage.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int code, String desc){
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                        if (listener != null) {
                            listener.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (listener != null) {
                            // If the file appeared in downloads in the meantime, it is reused
                            // rather than written again.
                            if (FileUtil.isFileExist(context, name, Environment.DIRECTORY_DOWNLOADS)) {
                                mFile = new File(FileUtil.getDownloadFilePath(context, name));
                                listener.onSuccess(false);
                                return;
                            }
                            mFile = FileUtil.createFile(context, bytes, name, Environment.DIRECTORY_DOWNLOADS);
                            if (mFile != null) {
                                listener.onSuccess(false);
                            } else {
                                // createFile returning null is reported as code 403 with
                                // "save_fail".
                                listener.onError(403, "save_fail");
                            }
                        }
                    }
                }); //获取数据流
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, the second decodes with a
     * power-of-two sample size so the longer side lands near 198 px. Example: 1000x500 gives
     * maxWidth 198 and maxHeight 99. scale doubles to 2 (250>99, 500>198), then to 4 (125>99,
     * 250>198), and stops there because 62 is not above 99, so decoding yields 250x125.
     */
    private Bitmap getThumb(String filePath){
        final int THUMBNAIL_DIM = 198;
        Bitmap thumb = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int maxHeight = THUMBNAIL_DIM;
        int maxWidth;
        if (outWidth > outHeight) {
            maxHeight = outHeight * THUMBNAIL_DIM / outWidth;
            maxWidth = THUMBNAIL_DIM;
        } else {
            // Portrait or square images cap the height at 198 and scale the width in proportion.
            maxWidth = outWidth * THUMBNAIL_DIM / outHeight;
        }

        int scale = 1;
        if (outHeight > maxHeight || outWidth > maxWidth) {
            while ((outHeight / 2) / scale > maxHeight
                    && (outWidth / 2) / scale > maxWidth) {
                scale *= 2;
            }
        }

        //second decode
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // 压缩图片，防止OOM

        Matrix m = new Matrix();
        thumb = BitmapFactory.decodeFile(filePath, options);
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90 and 180 degree EXIF orientations rotate; any other value leaves the
            // identity matrix, so the bitmap is copied unchanged.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
            }
            thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), m, true);
        } catch (IOException e) {
            // If EXIF cannot be read, the decoded bitmap is dropped and null is returned.
            return null;
        }
        return thumb;
    }

    /**
     * Reads only the image bounds, without allocating pixels. Returns null for an empty path or on
     * any exception.
     */
    public static BitmapFactory.Options decodeFileOptions(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            return options;

        } catch (Exception e) {

            return null;

        }
    }

}
