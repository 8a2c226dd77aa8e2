package com.scwang.smartrefresh.layout.i;

/**
 * 防止重复执行Runnable
 * 避免因为重复执行 导致 非预期的结果
 */
public class b_2 implements Runnable
{
    //<editor-fold desc="from Constructor">
    public Runnable b = null;
    public long a;

    public b_2(Runnable task) {
        this.b = task;
    }

    public b_2(Runnable task, long delayMillis) {
        this.b = task;
        this.a = delayMillis;
    }
    //</editor-fold>

    //<editor-fold desc="from Runnable">
    @Override
    public void run()
    {
        // Clears the task only after a normal return, so later runs do nothing; a task that throws
        // stays set and runs again next time.
        try {
            if (b != null) {
                b.run();
                b = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
