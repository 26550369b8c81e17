/*
 * Receives download progress as received against total, plus status changes using the codes listed
 * on onStatus.
 */
package com.dalbeto.callback;

/**
 * HttpDownloader events, delivered on the thread that created the downloader.
 */
public interface DownloadListener {

    void onProgress(int received, int total);

    /**
     * @param status 0 started, 1 done, 2 ended short, -2 I/O error, -3 timeout, -4 socket closed
     */
    void onStatus(int status);
}
