// Stand-in for the MobTech SMSSDK (cloud SMS service, not served): receives the results of SMSSDK calls.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * Called on the main Looper. result is SMSSDK.RESULT_COMPLETE or 0 (failed; data is then a
     * Throwable).
     */
    public abstract void afterEvent(int event, int result, Object data);
}
