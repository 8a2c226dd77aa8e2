/*
 * Wraps a task so that, once it finishes normally, the reference is cleared and later run() calls
 * do nothing. If the task throws, the stack trace is printed and the task stays set for a later
 * run.
 */
package com.scwang.smartrefresh.layout.util;

/**
 * 防止重复执行Runnable
 * 避免因为重复执行 导致 非预期的结果
 */
public class DelayedRunnable implements Runnable
{
    //<editor-fold desc="from Constructor">
    public Runnable runnable = null;
    /**
     * Stays 0 with the one-argument constructor; run() never reads it.
     */
    public long delayMillis;

    public DelayedRunnable(Runnable task) {
        this.runnable = task;
    }

    public DelayedRunnable(Runnable task, long delayMillis) {
        this.runnable = task;
        this.delayMillis = delayMillis;
    }
    //</editor-fold>

    //<editor-fold desc="from Runnable">
    @Override
    public void run()
    {
        try {
            if (runnable != null) {
                runnable.run();
                // Cleared only after run() returns, so a throwing task is kept.
                runnable = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
