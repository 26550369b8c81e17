/*
 * Callback an action fires once its last pending key is cleared.
 */
package com.dalbeto.task;

public interface ActionDoneListener {
    void onActionDone();
}
