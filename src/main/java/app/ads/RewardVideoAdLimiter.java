/*
 * Enforces a per-day cap on reward video plays using three persisted Preferences values: the cap,
 * the play count and the time of the last play. consumeOnce records a play, and
 * hasSurplusDisplayCount checks whether another play is allowed. A cap of zero or less turns off
 * both the counting and the check. No method here clears the count; instead, a play on a new
 * calendar day restarts it at one.
 */
package app.ads;

import android.text.format.DateFormat;

import com.garrezo.minisdk.internal.Preferences;
import com.garrezo.minisdk.util.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * @description: 视频广告播放限制器
 */
public class RewardVideoAdLimiter
{
    public static final String TAG = "RewardVideoAdLimiter";

    /**
     * 播放限制的最大次数
     */
    public static final String MAX_LIMIT_KEY = "AD_DISPLAY_MAX_LIMIT";
    /**
     * 播放广告次数
     */
    public static final String COUNT_KEY = "AD_DISPLAY_COUNT";
    /**
     * 最后一次播放广告的日期
     */
    public static final String LAST_TIME_KEY = "LAST_AD_DISPLAY_TIME";

    public static CharSequence formatDate(long millis)
    {
        return DateFormat.format("yyyy-MM-dd", millis);
    }

    /**
     * 消耗掉一次播放的次数
     */
    public static void consumeOnce()
    {
        int maxLimit = Preferences.getInt(MAX_LIMIT_KEY);
        long lastDisplayTime = Preferences.getLong(LAST_TIME_KEY);
        int count = Preferences.getInt(COUNT_KEY);
        // Example: with a cap of 3, a count of 2 and a last play earlier today, the count becomes
        // 3; with the last play yesterday, it becomes 1. Nothing is recorded when the cap is not
        // positive.
        if (maxLimit > 0)
        {
            boolean sameDay = isSameDay(new Date(System.currentTimeMillis()), new Date(lastDisplayTime));
            count = sameDay ? count + 1 : 1;
            Logger.d(TAG, "consumeOnce: maxLimit = " + maxLimit + ",count = " + count
                + ",lastDisplayTime = " + formatDate(lastDisplayTime));
            Preferences.putInt(COUNT_KEY, count);
            Preferences.putLong(LAST_TIME_KEY, System.currentTimeMillis());
        }
    }

    public static void setMaxLimit(int maxLimit)
    {
        int max = Preferences.getInt(MAX_LIMIT_KEY);
        if (maxLimit != max)
        {
            Preferences.putInt(MAX_LIMIT_KEY, maxLimit);
        }
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2)
    {
        if (cal1 == null || cal2 == null)
        {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Compares era, year and day of year in each calendar's time zone, so two instants count
        // as the same day by local date, not by being within 24 hours.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(
            Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 是否为同一天
     */
    public static boolean isSameDay(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean hasSurplusDisplayCount()
    {
        int maxLimit = Preferences.getInt(MAX_LIMIT_KEY);
        long lastDisplayTime = Preferences.getLong(LAST_TIME_KEY);
        int count = Preferences.getInt(COUNT_KEY);
        Logger.d(TAG, "hasSurplusDisplayCount: maxLimit = " + maxLimit + ",count = " + count
            + ",lastDisplayTime = " + formatDate(lastDisplayTime));
        // Example: with a cap of 3, a count of 3 and a last play today, this returns false; the
        // same count with a last play yesterday returns true, because consumeOnce will restart the
        // count.
        if (maxLimit > 0)
        {
            if (isSameDay(new Date(System.currentTimeMillis()), new Date(lastDisplayTime)))
            {
                if (count >= maxLimit) return false;
            }
        }
        return true;
    }
}
