/*
 * Callback a flow invokes from finish(), after setting its finished state.
 */
package com.dalbeto.task;

public interface FlowFinishListener {
    void onFinished();
}
