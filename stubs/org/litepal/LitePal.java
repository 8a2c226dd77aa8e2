// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls (PersonRepository, TranslationHelper, UserInfoHelper, DbPersonHelper):
// where(...).find, order(...).limit(...).find, findAll, findFirst, count, deleteAll.
package org.litepal;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the queries on stored beans (see LitePalStore for how beans map to tables).
 * Conditions are a where clause as SQL, e.g. "target = ? AND fromtext = ?", followed by the values
 * of its "?" marks; the clause goes to SQLite as it is.
 */
public class LitePal {

    private LitePal() {
    }

    /**
     * Gives the context whose databases folder holds "litepal.db". The app's start calls this once
     * (Application.onCreate). Without it, the current Application (ActivityThread) is used.
     */
    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** Every stored bean of the class, in row id order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, null, "id", -1);
    }

    /**
     * The stored bean with the lowest row id, or null when there is none. isEager (load associated
     * beans) is accepted but has no effect: only simple fields are stored.
     */
    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> beans = LitePalStore.find(modelClass, null, "id", 1);
        return beans.isEmpty() ? null : beans.get(0);
    }

    public static int count(Class<?> modelClass) {
        return LitePalStore.count(modelClass);
    }

    /** Deletes the rows matching conditions, or all rows without conditions; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }
}
