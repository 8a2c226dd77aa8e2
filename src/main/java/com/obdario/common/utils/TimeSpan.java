package com.obdario.common.utils;

import java.io.Serializable;
import java.util.Date;

/**
 * 时间跨度
 */
public class TimeSpan implements Comparable, Serializable, Cloneable {
    /** 一毫秒 */
    public static final int MILLISECONDS = 1;
    /** 一秒对应的毫秒 */
    public static final int SECONDS = 1000;
    /** 一分对应的毫秒 */
    public static final int MINUTES = SECONDS * 60;
    /** 一小时对应的毫秒 */
    public static final int HOURS = MINUTES * 60;
    /** 一天对应的毫秒 */
    public static final int DAYS = HOURS * 24;

    /** TimeSpan最大值 */
    public final static TimeSpan MAX_VALUE = new TimeSpan(
            Long.MAX_VALUE);
    /** TimeSpan最小值 */
    public final static TimeSpan MIN_VALUE = new TimeSpan(
            Long.MIN_VALUE);
    /** 0 */
    public final static TimeSpan ZERO = new TimeSpan(0);

    /**
     * Signed length of the span in milliseconds.
     */
    private long time = 0;

    /**
     * 借指定的时间值（某单位）构造一个TimeSpan
     * @param units DAYS/HOURS/MINUTES/SECONDS/MILLISECONDS
     * @param value 时间值
     */
    public TimeSpan(int units, long value) {
        // units must be one of the unit constants above, or the constructor throws.
        time = toMilliseconds(units, value);
    }

    /**
     * 借指定的毫秒数构造一个TimeSpan
     * @param milliseconds 毫秒
     */
    public TimeSpan(long milliseconds) {
        time = milliseconds;
    }

    /**
     * 求两个Date之间的TimeSpan，结果为date1-date2
     * @param date1 date1
     * @param date2 date2
     * @return TimeSpan
     */
    public static TimeSpan subtract(Date date1, Date date2) {
        // The result is positive when date1 is later than date2.
        return new TimeSpan(date1.getTime() - date2.getTime());
    }

    /**
     * 比较两个TimeSpan的大小
     * @param obj TimeSpan
     * @return -1小、0等、1大
     */
    public int compareTo(Object obj) {
        // Throws ClassCastException for anything other than a TimeSpan.
        TimeSpan timeSpan = (TimeSpan) obj;
        if (time == timeSpan.time)
            return 0;
        return time > timeSpan.time ? 1 : -1;
    }

    /**
     * 是否相等
     * @param obj TimeSpan
     * @return true: 相等
     */
    public boolean equals(Object obj) {
        if (obj instanceof TimeSpan) {
            TimeSpan timeSpan = (TimeSpan) obj;
            if (this.time == timeSpan.time)
                return true;
            return false;
        }
        return false;
    }

    /**
     * 获得当前类hashCode
     * @return hashcode
     */
    public int hashCode() {
        // Hashes the same field that equals compares, so equal spans always share a hash.
        return new Long(time).hashCode();
    }

    /**
     * 获得"days.hours:minutes:seconds.milliseconds"格式字符串
     * @return "days.hours:minutes:seconds.milliseconds"格式字符串
     */
    public String toString() {
        // For example, 90061001 ms formats as "1d.1h:1m:1s.1ms" and 3000 ms as "0h:0m:3s". The day
        // part appears only when nonzero, and the millisecond part only when nonzero.
        StringBuffer sb = new StringBuffer();
        /* 时间为负数 */
        long timeTemp = time;
        if (timeTemp < 0) {
            sb.append("-");
            timeTemp = -timeTemp;
        }
        /* 天 */
        long days = timeTemp / 86400000;
        if (days != 0) {
            sb.append(days);
            sb.append("d.");
            timeTemp = timeTemp % 86400000;
        }
        /* 小时 */
        sb.append(timeTemp / (long) 3600000);
        timeTemp = timeTemp % (long) 3600000;
        sb.append("h:");
        /* 分钟 */
        sb.append(timeTemp / 60000);
        timeTemp = timeTemp % 60000;
        sb.append("m:");
        /* 秒 */
        sb.append(timeTemp / 1000);
        sb.append("s");
        timeTemp = timeTemp % 1000;
        /* 毫秒 */
        if (timeTemp != 0) {
            sb.append(".");
            sb.append(timeTemp);
            sb.append("ms");
        }

        return sb.toString();
    }

    /**
     * 当前类参数拷贝
     * @return TimeSpan
     */
    public Object clone() {
        try {
            // Clone copies the single long field, which is all the state a TimeSpan has.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * 判断时间是否为正
     * @return true: 大于零
     */
    public boolean isPositive() {
        return this.compareTo(ZERO) > 0;
    }

    /**
     * 判断时间是否为负
     * @return true: 小于零
     */
    public boolean isNegative() {
        return this.compareTo(ZERO) < 0;
    }

    /**
     * 判断时间是否为零
     * @return true: 等于零
     */
    public boolean isZero() {
        return this.equals(ZERO);
    }

    /**
     * 获得TimeSpan的毫秒为单位的值
     * @return 毫秒ms
     */
    public long getMilliseconds() {
        return time;
    }

    /**
     * 获得TimeSpan的秒数的整数部分
     * @return 秒s
     */
    public long getSeconds() {
        // Integer division truncates toward zero, so -1500 ms gives -1 second. getMinutes,
        // getHours and getDays behave the same way.
        return time / 1000;
    }

    /**
     * 获得TimeSpan的秒为单位的值
     * @return 秒s
     */
    public double getTotalSeconds() {
        return time / 1000.0d;
    }

    /**
     * 获得TimeSpan的分钟数的整数部分
     * @return 分钟m
     */
    public long getMinutes() {
        return time / 1000 / 60;
    }

    /**
     * 获得TimeSpan的分钟的值
     * @return 分钟m
     */
    public double getTotalMinutes() {
        return time / 1000.0d / 60.0d;
    }

    /**
     * 获得TimeSpan的小时数的整数部分
     * @return 小时h
     */
    public long getHours() {
        return time / 1000 / 60 / 60;
    }

    /**
     * 获得TimeSpan的小时为单位的值
     * @return 小时h
     */
    public double getTotalHours() {
        return time / 1000.0d / 60.0d / 60.0d;
    }

    /**
     * 获得TimeSpan的天数的整数部分
     * @return 天数的整数部分
     */
    public long getDays() {
        return time / 1000 / 60 / 60 / 24;
    }

    /**
     * 获得TimeSpan的天数（带分数）
     * @return 天数（带小数）
     */
    public double getTotalDays() {
        return time / 1000.0d / 60.0d / 60.0d / 24.0d;
    }

    /**
     * 当前时间加上一个TimeSpan，直接在当前时间上修改
     * @param timeSpan 时间跨度
     */
    public void add(TimeSpan timeSpan) {
        // add and subtract change this instance in place. MAX_VALUE, MIN_VALUE and ZERO are shared
        // instances, so calling either on them changes them for every user.
        this.add(MILLISECONDS, timeSpan.time);
    }

    public void add(int units, long value) {
        // The sum is not checked for overflow. For example, adding 1 to MAX_VALUE wraps to a
        // negative value.
        time += toMilliseconds(units, value);
    }

    /**
     * 比较两个TimeSpan对象的大小，小为-1，等于为0，大为1，（等価于 ts1.CompareTo(ts2)）
     * @param ts1 时间跨度1
     * @param ts2 时间跨度2
     * @return -1小、0等、1大
     */
    public static int compare(TimeSpan ts1, TimeSpan ts2) {
        if (ts1.time == ts2.time)
            return 0;
        return ts1.time > ts2.time ? 1 : -1;
    }

    /**
     * 获得表示此实例的值的绝对值的新 TimeSpan 对象
     * @return 时间绝对值
     */
    public TimeSpan duration() {
        // This returns a new instance, unlike add and subtract.
        TimeSpan ret = new TimeSpan(Math.abs(time));
        return ret;
    }

    /***
     * 获得当前时间取反后的新 TimeSpan 对象
     * @return 取反后的时间
     */
    public TimeSpan negate() {
        TimeSpan ret = new TimeSpan(-time);
        return ret;
    }

    /**
     * 减去指定时间长度，在此实例上进行减法
     * @param timeSpan 时间跨度
     */
    public void subtract(TimeSpan timeSpan) {
        subtract(MILLISECONDS, timeSpan.time);
    }

    /**
     * 减去指定时间值（某单位），在此实例上进行减法
     * @param units 时间单位
     * @param value 时间值
     */
    public void subtract(int units, long value) {
        this.add(units, -value);
    }

    /**
     * 将指定的entry转换成毫秒ms为单位
     * @param units 时间单位
     * @param value 时间值
     * @return 一段时间的毫秒值
     */
    private static long toMilliseconds(int units, long value) {
        if (units != MILLISECONDS && units != SECONDS && units != MINUTES
                && units != HOURS && units != DAYS) {
            throw new IllegalArgumentException("Unrecognized units: " + units);
        }
        // For example, (HOURS, 2) gives 2 × 3,600,000 = 7,200,000 ms. The product is not checked
        // for overflow.
        return value * units;
    }
}
