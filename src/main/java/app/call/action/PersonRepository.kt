/*
 * Keeps the local LitePal table of PersonBean rows and offers saving, lookups, soft-delete flags,
 * hard deletes and a full list sync. Most queries filter on bits of the relation column: bit 1,
 * bits 1 or 2 (mask 3), bit 2 or bit 4, and they exclude rows with bit 256 set. Many queries also
 * require id > 0 and a live isdelete value (null or 0). Query errors become null or an empty list,
 * depending on the method. Any path through findPersonByPid also deletes duplicate rows for that
 * pid.
 */
package app.call.action

import app.util.DebugLog
import com.obdario.common.model.PersonBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal

object PersonRepository {

    /**
     * 保存联系人和未知人
     */
    fun savePerson(bean: PersonBean?) {
        if(bean!=null) {
            // Looking up the pid first also purges duplicate rows for it, so at most one stored
            // row remains before saving.
            var pBean = findPersonByPid(bean.pid)
            // 7 sets bits 1, 2 and 4, so an admin matches the mask-1 and mask-3 queries. It is
            // excluded from findPersonsWithRelation2 and findPersonsWithRelation4, which both
            // require bit 1 to be clear.
            if (bean.isAdmin()) {
                bean.relation = 7
            }
            if (pBean == null) {
                bean.save()
            } else {
                // When a row with this pid exists, that row is passed to the save overload instead
                // of calling plain save.
                bean.save(pBean)
            }
        }
    }

    /**
     * 根据PID，查询指定人 (已处理区分度的查询)
     */
    fun findPersonByPid(pid: Int): PersonBean? {
        var beans: List<PersonBean>? = null
        try {
            // The pid is an Int placed straight into the clause. Any query exception is reported
            // as "not found".
            beans = LitePal.where("pid = ${pid}").find(PersonBean::class.java)
        }catch (e:Exception){
            return null
        }
        if ((beans?.size ?: 0) > 0) {
            //处理重复数据
            beans?.let {
                // Only index 0 is kept. For example, three rows with pid 5 lose indexes 1 and 2,
                // and row 0 is returned.
                it.forEachIndexed { index, personBean ->
                    if (index > 0) {//需要删除表中的重复数据
                        personBean.delete()
                    }
                }
            }
            return beans?.get(0)
        } else {
            return null
        }
    }

    /**
     * 查询人员搜索
     */
    fun findContactPersons():ArrayList<PersonBean>? {
        try{
            // Bit 1 only: relation 5 (1|4) passes, relation 2 fails. Errors are logged and give
            // null.
            var beans = LitePal.where("(relation & 1) > 0 and id > 0 and (isdelete ISNULL or isdelete=0)").find(PersonBean::class.java)
            return ArrayList(beans)
        }catch (e:Exception){
            DebugLog.logDebug(e.message)
        }
        return null
    }
    /**
     * 批量查询人员搜索
     */
    fun findPersonsByIdentifyList(identifyList: List<String>): ArrayList<PersonBean> {
        try {
            // identify 以参数方式传入
            var chain = identifyList.joinToString(",") { "?" }
            // Mask 3 accepts bit 1 or bit 2, and rows with bit 256 set are dropped. On error this
            // returns an empty list rather than null.
            var beans = LitePal.where("(relation & 3) > 0  and id > 0  and (isdelete ISNULL or isdelete =0)  and (relation & 256) == 0  and identify in (${chain})", *identifyList.toTypedArray())
                .find(PersonBean::class.java)
            return ArrayList(beans)
        } catch (e: Exception) {
            return arrayListOf()
        }
    }
    /**
     * 查询 relation 含 1 且不含 256 的人员
     */
    fun findRecommendedPersons():ArrayList<PersonBean> {
        try{
            // Unlike the other bit-1 queries, this one does not filter on isdelete, so
            // soft-deleted rows are included.
            var beans = LitePal.where("(relation & 1) > 0 and (relation & 256) == 0 and id > 0").find(PersonBean::class.java)
            return  ArrayList(beans)
        }catch (e:Exception){
         return arrayListOf()
        }
    }

    /**
     * 根据identifyList，及relation & 1的筛选，查询本地的person数据
     */
    fun findPersonsByIds(identifiers: List<String>): ArrayList<PersonBean>? {
        try {
            // identify 以参数方式传入
            val idsClause = identifiers.joinToString(",") { "?" }
            // Same shape as findPersonsByIdentifyList but requires bit 1. Errors give null instead
            // of an empty list.
            val query = "identify in ($idsClause) and (relation & 1) > 0 and (relation & 256) == 0 and id > 0 and (isdelete ISNULL or isdelete =0)"
            val result = LitePal.where(query, *identifiers.toTypedArray()).find(PersonBean::class.java)
            return ArrayList(result)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 标星友
     */
    fun updateMarkTop(bean: PersonBean,  markTop: Boolean) {
        // findTopPersons selects rows whose ismarktop column is 1.
        bean.isMarkTop = markTop
        bean.save(bean)//进行同步更新
    }

    /**
     * 重命名
     */
    fun updateNickName(bean:PersonBean,  txt: String) {
        bean.nickName = txt
        bean.save(bean)
    }

    /**
     * 标星友 (过滤 id>0)
     */
    fun findTopPersons():ArrayList<PersonBean>? {
        try{
            // Mask 3 plus ismarktop = 1. Soft-deleted rows are excluded.
            var beans = LitePal.where("(relation & 3) > 0 and id > 0 and (isdelete ISNULL or isdelete =0) and ismarktop = 1").find(PersonBean::class.java)
            return ArrayList(beans)
        }catch (e:Exception){
            return null
        }
    }

    /*通讯录的和好友的*/
    fun findFriendPersons():ArrayList<PersonBean>? {
        try{
            var beans = LitePal.where("(relation & 3) > 0 and id > 0 and (isdelete ISNULL or isdelete =0)").find(PersonBean::class.java)
            return ArrayList(beans)
        }catch (e:Exception){
            return null
        }
    }

    /**
     * 恢复删除标记
     */
    fun restorePerson(bean: PersonBean) {
        // Clearing the flag makes the row visible again to every query that checks isdelete ISNULL
        // or isdelete = 0; markDeleted sets it back to 1.
        bean.isDelete = 0
        bean.save(bean)
    }

    /* 找到关系含2且不含1的人员 */
    fun findPersonsWithRelation2(): ArrayList<PersonBean>? {
        try {
            var beans = ArrayList<PersonBean>()
            // Bit 2 set and bit 1 clear: relation 6 passes, relation 3 fails. There is no id > 0
            // filter here.
            val beans1 = LitePal.where("(relation & 2) == 2 and (relation & 1) != 1  and (relation & 256) == 0  and (isdelete ISNULL or isdelete =0) ").find(PersonBean::class.java)
            beans.addAll(beans1)
            return beans
        } catch (e: Exception) {
            DebugLog.logDebug(e.message)
            return null
        }
    }

    /* 找到关系含4且不含1的人员 */
    fun findPersonsWithRelation4(): ArrayList<PersonBean>? {
        try {
            var beans = ArrayList<PersonBean>()
            val beans1 = LitePal.where("(relation & 4) == 4 and (relation & 1) != 1  and (relation & 256) == 0  and (isdelete ISNULL or isdelete =0) ").find(PersonBean::class.java)
            beans.addAll(beans1)
            return beans
        } catch (e: Exception) {
            DebugLog.logDebug(e.message)
            return null
        }
    }

    /**
     * 查询全部列表
     */
    fun findAllPersons(): ArrayList<PersonBean> {
        try {
            val all = LitePal.findAll(PersonBean::class.java)
            return ArrayList(all)
        } catch (e:Exception){
            return arrayListOf()
        }
    }

    /* 同步列表：删除不在列表中的人员，再保存列表中的人员 */
    fun syncFriends(list : ArrayList<PersonBean>, listener: SuccessListener) {
        // subscribeOn moves the work inside create onto the IO scheduler. With no observeOn,
        // onSuccess also runs on that thread. An exception thrown in create goes to the error
        // callback, where it is logged and the listener is not called.
        Observable.just("")
            .flatMap {
                Observable.create<String> { e ->
                    val msg = "online sync frined ${Thread.currentThread().name}"
                    val bothList = findAllPersons()
                    // With an empty table, every item in the list is saved and nothing is deleted.
                    if (bothList.isEmpty()) {
                        list.forEach {
                            savePerson(it)
                        }
                    } else {
                        val delList = ArrayList<PersonBean>()
                        for (personBean in bothList) {
                            // Matching relies on PersonBean's equals, so what counts as "still in
                            // the list" is defined there.
                            if (!list.contains(personBean)) {
                                delList.add(personBean)
                            }
                        }
                        delList.forEach {
                            // Rows missing from the list are hard-deleted before the list is
                            // saved, so the table ends up holding only the list's people.
                            it.delete()
                        }
                        list.forEach {
                            savePerson(it)
                        }
                    }
                    e.onNext("")
                }
            }.subscribeOn(Schedulers.io())
            .subscribe({
                listener.onSuccess()
            }, {
                DebugLog.logDebug(it.message)
            })
    }

    /**
     * Soft delete: the row stays in the table but is hidden by the isdelete filters.
     */
    fun  markDeleted(bean: PersonBean) {
        bean.isDelete = 1
        bean.save(bean)
    }



    /**
     * 从数据库间缓存表中删除人
     */
    fun  removePerson(bean: PersonBean) {
        // A bean loaded from or saved to the database can delete itself directly. Otherwise its
        // stored rows are found by pid and then by identify, and each match is deleted.
        if (bean.isSaved) {
            bean.delete()
        } else {
            var delBean = findPersonByPid(bean.pid)
            delBean?.let {
                it.delete()
            }
            delBean = findPersonByIdentify(bean.identify)
            delBean?.let {
                it.delete()
            }
        }
    }



    /** 根据identify查询人员 */
    fun findPersonByIdentify(identify: String): PersonBean? {
        var identifyList: List<PersonBean>? = null
        try {
            // Returns only the first match. Unlike the pid lookup, duplicate rows are left in
            // place.
            identifyList = LitePal.where("identify = ?", identify.toString()).find(PersonBean::class.java)
        } catch (e:Exception){
            return null
        }
        return if ((identifyList?.size?:0) > 0) {
            identifyList!![0]
        } else {
            null
        }

    }

    /**
     * Callback that syncFriends invokes after the sync emits.
     */
    interface SuccessListener{
        fun onSuccess()
    }

}
