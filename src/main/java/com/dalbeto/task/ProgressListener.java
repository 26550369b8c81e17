/*
 * Receives the zero-based index of each action in a flow as it completes.
 */
package com.dalbeto.task;

public interface ProgressListener {
    void onProgress(int currentActionIndex);
}
