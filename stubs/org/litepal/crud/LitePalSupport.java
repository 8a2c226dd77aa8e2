// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls on its beans (YMBean, PersonBean and the other LitePal models):
// save(), saveAsync().listen, delete(), isSaved(), getBaseObjId(), assignBaseObjId(id).
package org.litepal.crud;

import org.litepal.LitePalStore;
import org.litepal.crud.async.SaveExecutor;

/**
 * Base class of a stored bean. Each subclass has its own table (see LitePalStore); the row id is
 * the table's "id" column and is kept here as baseObjId, 0 while the bean is not saved.
 */
public class LitePalSupport {

    private long baseObjId;

    /** The row id, or 0 while the bean has no row. */
    public long getBaseObjId() {
        return baseObjId;
    }

    /** Sets the row id, so that the next save() writes to that row. */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** The same for an int id (the app's beans keep their id as an int). */
    public void assignBaseObjId(int baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * A bean that is not saved gets a new row and its id. A saved one updates its row, found by
     * id; if that row is gone, nothing is written and the result is still true. A failure (such
     * as an SQLite error) gives false instead of an exception.
     */
    public boolean save() {
        try {
            if (isSaved()) {
                LitePalStore.update(this, baseObjId);
                return true;
            }
            long id = LitePalStore.insert(this);
            if (id <= 0) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Runs save() now, on this thread; listen on the result then reports it. */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }

    /** Deletes this bean's row; the bean is then no longer saved. Returns the rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalStore.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
