// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls: LitePal.where(...).find(Class), LitePal.order(...).limit(n).find(Class).
package org.litepal;

import java.util.List;

/** A query being built: where, order and limit, run by find. */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;
    private int limit = -1;

    FluentQuery() {
    }

    /** A where clause as SQL, e.g. "pid = ?", followed by the values of its "?" marks. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY clause as SQL, e.g. "refreshtime" or "refreshtime desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    /** The matching beans, a new list (empty when none match). */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions, orderBy, limit);
    }
}
