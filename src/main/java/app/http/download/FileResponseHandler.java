package app.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Used to write the response to a binary file specified in the constructor,
 * which will be called with the created File on the UI thread. Override the
 * methods as required.
 */
public abstract class FileResponseHandler extends AsyncResponseHandler {

    /**
     * started is never reset, so onStart fires at most once per handler instance. lastProgressTime
     * is also instance state, so a reused handler carries its throttle timing into the next
     * download.
     */
    private boolean started = false;
    long bytesTransferred = 0;
    long lastProgressTime = 0;

    protected File targetFile;

    public FileResponseHandler(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Progress is posted rather than run inline, so onProgress can arrive after saveStream has
     * already returned.
     */
    private void notifyProgress(final long bytesSoFar, final long total) {
        MAIN_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                onProgress(bytesSoFar, total);
            }
        });
    }

    private void notifyStart() {
        if (!started) {
            // process progress on the ui thread

            MAIN_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onStart();
                }
            });
            started = true;
        }
    }

    @Override
    protected byte[] extractBody(Response response) throws IOException {
        // The file is written as a side effect and null is returned; handleSuccess ignores the
        // body and hands over targetFile instead.
        if (response != null) {
            long total = response.body().contentLength();
            notifyStart();
            // The boolean result is not checked. Only an exception thrown from saveStream turns
            // into a failure, through onResponse.
            saveStream(response.body().byteStream(), targetFile, total);
        }

        return null;
    }

    @Override
    public final void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        handleFile(statusCode, headers, targetFile);

    }

    /**
     * Called when the download starts
     */
    public void onStart() {
    }

    /**
     * Called repeatedly to report incremental download progress
     */
    public void onProgress(long bytesWritten, long totalSize) {
    }

    /**
     * Called when request succeeds
     *
     * @param statusCode the status code of the response
     * @param headers    the headers of the response
     * @param file       the downloaded response
     */
    public abstract void handleFile(int statusCode, Header[] headers, File file);

    /**
     * Called when request fails
     *
     * @param statusCode
     *            the status code of the response
     * @param headers
     *            the headers of the response
     * @param throwable
     *            the underlying cause of the failure
     */
    @Override
    public abstract void handleFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable throwable);


    /**
     * Attempts to save the incoming bytes to targetFile to
     *
     * @param stream the incoming bytes
     * @return true if the entire stream is saved successfully, false otherwise
     */
    public boolean saveStream(InputStream stream, File targetFile, long totalSize) throws IOException {
        File directory = null;
        if (targetFile == null) {
            return false;
        } else {
            directory = targetFile.getParentFile();
        }
        // The result of mkdirs is not checked. If the directory cannot be created, the
        // FileOutputStream below throws.
        if (null != directory && !directory.exists()) {
            directory.mkdirs();
        }
        InputStream is = stream;

        // The file is opened and truncated before the null-stream check, so a null stream leaves
        // an empty target file and returns false.
        FileOutputStream os = new FileOutputStream(targetFile);

        if (is != null) {
            try {
                byte[] buff = new byte[BUFFER_SIZE];
                int l = -1;

                long bytesSoFar = 0;
                while ((l = is.read(buff)) != -1) {
                    os.write(buff, 0, l);
                    bytesSoFar += l;
                    // Progress is throttled to about once per second, plus one report when the
                    // count reaches totalSize. lastProgressTime starts at 0, so the first chunk is
                    // always reported. Example: 10000 bytes in 4096-byte reads reports 4096, then
                    // 10000 even if less than a second has passed.
                    if (System.currentTimeMillis() - lastProgressTime > 1000l || bytesSoFar == totalSize) {
                        notifyProgress(bytesSoFar, totalSize);
                        lastProgressTime = System.currentTimeMillis();
                    }
                }
                return true;
            } finally {
                // The finally block also runs when a read or write throws, so both streams are
                // closed either way. The output is flushed before it is closed.
                Util.closeQuietly(is);
                os.flush();
                Util.closeQuietly(os);
            }
        }
        return false;
    }

}
