/*
 * A one-way gate: threads calling await block until open is called, and once opened it has no way
 * to close, so later awaits return at once.
 */
package com.dalbeto.thread;

public class Gate {

    private volatile boolean opened = false;

    // 用于等待/通知的锁
    private final Object lock = new Object();

    public Gate(boolean initialValue) {
        opened = initialValue;
    }

    /**
     * 如果门是关闭的，线程调用该方法会阻塞；直到门打开
     *
     * @return 门的状态
     * @throws InterruptedException 等待时线程被中断
     */
    public boolean await() throws InterruptedException {
        synchronized (lock) {
            if (!opened) {
                // Waits a single time and then returns whatever opened holds on waking; open sets
                // it to true before notifying.
                lock.wait();
            }
            return opened;
        }
    }

    /**
     * 打开门
     */
    public void open() {
        synchronized (lock) {
            opened = true;
            lock.notifyAll();
        }
    }
}
