/*
 * Lets a caller react to the end of an image load and follow its progress.
 */
package com.dalbeto.callback;

/**
 * JKImageView events: onFinish after any image set or load ends, whether or not it worked;
 * onProgress with the download percentage.
 */
public interface JKImageViewListener {
    void onFinish();

    void onProgress(int percent);
}
