/*
 * Reads and writes a locally stored contact table of PersonBean rows through LitePal, and keeps
 * the IM client's conversations in step with deletions. The relation column is a bit set: queries
 * select rows by testing bit 1, 2 or 4. The list queries also skip rows with a non-zero isdelete
 * flag, which is how delFriendLogical hides a contact without removing its row. Reads catch any
 * exception and return null or an empty list, so callers must treat null as a failed read.
 * onlineSyncFriens replaces local contacts with a given list on an io thread and signals the
 * listener whether or not it failed.
 */
package com.obdario.common.helper

import android.util.Log

import com.obdario.common.im.IMHelper
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.Lg
import com.tencent.TIMConversationType
import com.tencent.TIMManager

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.litepal.LitePal

object DbPersonHelper {


    /**
     * relation & 3 accepts a row with bit 1 or bit 2 set: relation 2 gives 2 > 0 and is included,
     * while relation 4 gives 0 and is left out. The result is copied into a new ArrayList, and
     * null means the query threw.
     */
    fun queryAllFriends(): ArrayList<PersonBean>? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            // 大于0的视为真正的好友
            mResultIDs = LitePal.where(
                "(relation & " + 3 + ") > 0 and id > 0 and (isdelete ISNULL or isdelete =0)"
            )
                .find(PersonBean::class.java)

        } catch (e: Exception) {
        }

        return if (mResultIDs == null) null else ArrayList(mResultIDs)
    }

    /**
     * Tests only bit 1, so relation 1, 3, 5 and 7 match.
     */
    fun queryRealFriends(): ArrayList<PersonBean>? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            // 大于0的视为真正的好友
            mResultIDs = LitePal.where(
                "(relation & " + 1 + ") > 0 and id > 0 and (isdelete ISNULL or isdelete =0)"
            )
                .find(PersonBean::class.java)

        } catch (e: Exception) {
        }

        return if (mResultIDs == null) null else ArrayList(mResultIDs)
    }

    /**
     * Each identifier is wrapped in single quotes with inner quotes doubled, so [a, b'c] becomes
     * identify in ('a','b''c').
     */
    fun queryPersonByIdentifys(ids: List<String>): ArrayList<PersonBean>? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            // 单引号转义，避免拼接SQL被注入
            mResultIDs = LitePal.where(
                "identify in (${ids.joinToString(",") {
                    "'${it.replace("'", "''")}'"
                }
                }) and id > 0 and (isdelete ISNULL or isdelete =0)"
            )
                .find(PersonBean::class.java)
        } catch (e: Exception) {
        }

        return if (mResultIDs == null) null else ArrayList(mResultIDs)
    }


    /**
     * Same condition as queryRealFriends, but the exception message is logged before null is
     * returned.
     */
    fun queryChatTabFriend(): java.util.ArrayList<PersonBean>? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            mResultIDs = LitePal.where(
                "(relation & " + 1 + ") > 0 and id > 0 and (isdelete ISNULL or isdelete=0)"
            )
                .find(PersonBean::class.java)
        } catch (e: Exception) {
            Lg.e(e.message)
        }

        return if (mResultIDs == null) null else ArrayList(mResultIDs)
    }


    /**
     * Bit 2 set and bit 1 clear: relation 2 or 6 matches, 3 or 7 does not. There is no id > 0 test
     * here; null is returned on failure and an empty list when nothing matches.
     */
    fun queryReviewedFriends(): ArrayList<PersonBean>? {
        var mResultIDs: java.util.ArrayList<PersonBean>? = null
        try {
            mResultIDs = ArrayList<PersonBean>()
            mResultIDs.addAll(
                LitePal.where(
                    "(relation & 2) == 2 and (relation & 1) != 1  and (isdelete ISNULL or isdelete =0) "
                )
                    .find(PersonBean::class.java)
            )
        } catch (e: Exception) {
            Lg.e(e.message)
            return null
        }

        return mResultIDs
    }

    /**
     * Bit 4 set and bit 1 clear, so relation 4 or 6 matches and an admin's 7 does not.
     */
    fun querySayHiFriends(): java.util.ArrayList<PersonBean>? {
        var mResultIDs: java.util.ArrayList<PersonBean>? = null
        try {
            mResultIDs = ArrayList<PersonBean>()
            mResultIDs.addAll(
                LitePal.where("(relation & 4) == 4 and (relation & 1) != 1  and (isdelete ISNULL or isdelete =0) ")
                    .find(PersonBean::class.java)
            )
        } catch (e: Exception) {
            Lg.e(e.message)
            return null
        }

        return mResultIDs
    }


    /**
     * The identify is bound as a ? argument, so it is passed as a value. Returns the first match,
     * or null when none matches or the query throws; deleted rows are not filtered out.
     */
    fun queryFriendByIdentify(identify: String): PersonBean? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            mResultIDs = LitePal.where("identify = ?", identify).find(PersonBean::class.java)
        } catch (e: Exception) {
            return null
        }

        return mResultIDs?.firstOrNull()
    }


    /**
     * Matches on pid, not on the id column the list queries check, and returns the first match or
     * null.
     */
    fun queryFriendById(id: Int): PersonBean? {
        var mResultIDs: MutableList<PersonBean>? = null
        try {
            mResultIDs = LitePal.where("pid = $id").find(PersonBean::class.java)
        } catch (e: Exception) {
            return null
        }

        return mResultIDs?.firstOrNull()
    }

    fun deleteFriend(persons: PersonBean) {
        // A saved instance can delete itself; an unsaved one is first resolved to its stored row
        // by pid. The IM conversation and local messages for the identify are deleted in both
        // cases, even when no row was found.
        if (persons.isSaved) {
            persons.delete()
        } else {
            val queryPerson: PersonBean? = queryFriendById(persons.pid)
            queryPerson?.delete()
        }
        // 删除本地会话和聊天记录
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, persons.identify)
    }

    fun updateFriend(updateBean: PersonBean?) {
        if (updateBean != null) {
            val queryPerson: PersonBean? = queryFriendById(updateBean.pid)
            // Admins get relation 7, all three bits set, so they count as real friends and fall
            // out of the reviewed and say-hi lists.
            if (updateBean.isAdmin()) {
                updateBean.relation = 7
            }
            // The pid lookup decides between a plain save and the save overload that receives the
            // stored row.
            if (queryPerson == null) {
                updateBean.save()
            } else {
                updateBean.save(queryPerson)
            }
        }
    }

    /**
     * The work runs inside Observable.create on Schedulers.io. With no observeOn, the listener is
     * called on that io thread.
     */
    fun onlineSyncFriens(persons: java.util.ArrayList<PersonBean>, l: UserPersonInitListener) {
        Observable.just("")
            .flatMap {
                Observable.create<String> {
                    val thread=Thread.currentThread()
                    Log.i("syncdev", "online sync frined "+thread.name)
                    val queryFriends: java.util.ArrayList<PersonBean> = requestAllFirneds()
                    // With an empty table, every incoming person is written and nothing needs
                    // deleting.
                    if (queryFriends.isEmpty()){
                        persons.forEach { person ->
                            updateFriend(person)
                        }

                        it.onNext("")
                        return@create
                    }
                    // Stored rows not contained in persons, judged by PersonBean equality, are
                    // deleted outright rather than flagged. Each incoming person is then inserted
                    // or updated by pid.
                    val diffFriends = ArrayList<PersonBean>().apply {
                        queryFriends.forEach { queryFirent ->
                            if (persons.contains(queryFirent).not()) {
                                this.add(queryFirent)
                            }
                        }
                    }
                    diffFriends.forEach { person ->
                        person.delete()
                    }

                    persons.forEach { person ->
                        updateFriend(person)
                    }
                    it.onNext("")
                }
            }.subscribeOn(Schedulers.io())
            .subscribe({
                l.onSuccess()
            }) {
                l.onSuccess()
            }
    }

    fun delFriendLogical(persons: PersonBean) {
        // Soft delete: isdelete = 1 hides the row from the filtered queries while keeping it for
        // recoverFriendLogical, and the IM conversation is removed at once.
        persons.isDelete = 1
        persons.save(persons)
        IMHelper.getInstance().deleteConversationAndLocalMsgs(persons.identify)
    }

    fun recoverFriendLogical(persons: PersonBean) {
        // Setting 0 makes the row match isdelete = 0 again in the filtered queries.
        persons.isDelete = 0
        persons.save(persons)
    }
    /**
     * Returns every row, deleted ones included. A failed read gives an empty list, so the sync
     * treats it like an empty table.
     */
    fun requestAllFirneds(): java.util.ArrayList<PersonBean> {
        return try {
            java.util.ArrayList(
                LitePal.findAll(PersonBean::class.java)
            )
        } catch (e: Exception) {
            java.util.ArrayList()
        }
    }
    interface UserPersonInitListener {
        fun onSuccess()
    }
}
