// Replacement of the Tencent IM SDK for this build: base of the V2 element views (each wraps the old API's element of the same message).
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class V2TIMElem {
    /** Progress of a download (downloads here finish at once and report no progress). */
    public static class V2ProgressInfo {
    }

    static void saveTo(byte[] bytes, String path, V2TIMDownloadCallback cb) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            out.write(bytes);
        } catch (IOException | RuntimeException e) {
            if (cb != null) {
                cb.onError(6022, "can't write " + path);
            }
            return;
        }
        if (cb != null) {
            cb.onSuccess();
        }
    }
}
