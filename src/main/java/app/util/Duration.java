/*
 * Holds a signed millisecond count and provides arithmetic, comparison, unit conversion and a
 * readable string form. The unit constants are millisecond multipliers: toMillis accepts only
 * those five values and scales a value by them. add and subtract change the instance in place,
 * while abs and negated return new instances. isNegative, isPositive and isZero compare against
 * the ZERO constant.
 */
package app.util;

import java.io.Serializable;
import java.util.Date;

/**
 * A utility class for performing duration calculations between 2 date objects.<p>
 *
 */
public class Duration implements Comparable, java.io.Serializable, Cloneable {

    public final static int MILLISECOND = 1;
    public final static int SECOND = 1000;
    public final static int MINUTE = 60000;
    public final static int HOUR = 3600000;
    public final static int DAY = 86400000;

    public static final Duration MAX_VALUE = new Duration(Long.MAX_VALUE);
    public static final Duration MIN_VALUE = new Duration(Long.MIN_VALUE);
    public static final Duration ZERO = new Duration(0);


    /**
     * @return The difference between the two dates (a - b)
     */
    public static Duration between(Date a, Date b) {
        return new Duration(a.getTime() - b.getTime());
    }


    /**
     * Compares explicitly and returns -1, 0 or 1 instead of subtracting, because subtracting
     * values such as MIN_VALUE and MAX_VALUE would overflow a long.
     */
    public static int compare(Duration da, Duration db) {
        return da.millis == db.millis ? 0 : da.millis > db.millis ? 1 : -1;
    }

    private long millis = 0;


    public Duration(long millis) {
        super();
        this.millis = millis;
    }

    public Duration(int unit, long value) {
        super();
        this.millis = toMillis(unit, value);
    }

    /**
     * Example: (MINUTE, 3) gives 180000. A unit of 7 throws IllegalArgumentException. The long
     * multiplication wraps silently on overflow.
     */
    private static long toMillis(int unit, long value) {
        switch (unit) {
            case (MILLISECOND):
            case (SECOND):
            case (MINUTE):
            case (HOUR):
            case (DAY):
                break;
            default:
                throw new IllegalArgumentException("Unrecognized units: " + unit);
        }
        return value * unit;
    }

    public void add(int unit, long value) {
        millis += toMillis(unit, value);
    }

    public void add(Duration v) {
        add(MILLISECOND, v.millis);
    }

    /**
     * Clones field by field. The class implements Cloneable, so the catch branch is not reached.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * Casts without checking, so a non-Duration argument throws ClassCastException; null throws
     * NullPointerException.
     */
    public int compareTo(Object v) {
        return millis == ((Duration) v).millis ? 0 : millis > ((Duration) v).millis ? 1 : -1;
    }

    /**
     * @return The absolute value of this duration
     */
    public Duration abs() {
        return new Duration(Math.abs(millis));
    }

    /**
     * Integer division truncates toward zero, so -90000000 ms gives -1 day, not -2.
     */
    public long toDays() {
        return millis / 1000 / 60 / 60 / 24;
    }

    public boolean equals(Object v) {
        return v instanceof Duration && millis == ((Duration) v).millis;
    }

    public long toHours() {
        return millis / 1000 / 60 / 60;
    }

    public long getMillis() {
        return millis;
    }

    public long toMinutes() {
        return millis / 1000 / 60;
    }

    public int hashCode() {
        return new Long(millis).hashCode();
    }

    public long toSeconds() {
        return millis / 1000;
    }

    public double toDaysDouble() {
        return (double) millis / 1000 / 60 / 60 / 24;
    }

    public double toHoursDouble() {
        return (double) millis / 1000 / 60 / 60;
    }

    public double toMinutesDouble() {
        return (double) millis / 1000 / 60;
    }

    public double toSecondsDouble() {
        return (double) millis / 1000;
    }

    /**
     * @return The value of this duration is less than zero
     */
    public boolean isNegative() {
        return compareTo(Duration.ZERO) < 0;
    }

    /**
     * @return The value of this duration is more than zero
     */
    public boolean isPositive() {
        return compareTo(Duration.ZERO) > 0;
    }

    /**
     * @return The value of this duration is zero
     */
    public boolean isZero() {
        return equals(Duration.ZERO);
    }

    public Duration negated() {
        return new Duration(-millis);
    }

    /**
     * Example: 90061001 ms gives "1d.1h:1m:1s.1ms". The day part is omitted when it is zero, so 0
     * gives "0h:0m:0s". Milliseconds appear only when non-zero and are not padded: 5 ms prints as
     * ".5ms". A negative value prints a "-" followed by its magnitude.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        long remainder = millis;
        if (remainder < 0) {
            buf.append("-");
            remainder = -remainder;
        }

        long numParts = remainder / DAY;
        if (numParts != 0) {
            buf.append(numParts);
            buf.append("d.");
            remainder %= DAY;
        }

        numParts = remainder / HOUR;
        buf.append(numParts);
        remainder %= HOUR;
        buf.append("h:");

        numParts = remainder / MINUTE;
        buf.append(numParts);
        remainder %= MINUTE;
        buf.append("m:");

        numParts = remainder / SECOND;
        buf.append(numParts);
        remainder %= SECOND;

        buf.append("s");

        numParts = remainder;
        if (numParts != 0) {
            buf.append(".");
            buf.append(numParts);
            buf.append("ms");
        }

        return buf.toString();
    }

    /**
     * Implemented as add with the value negated, so the same unit check applies.
     */
    public void subtract(int unit, long value) {
        add(unit, -value);
    }

    public void subtract(Duration v) {
        subtract(MILLISECOND, v.millis);
    }
}
