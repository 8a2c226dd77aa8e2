/*
 * Compares an original message with its edited version word by word, splitting both on single
 * spaces. Words missing from the edit are wrapped in "@." markers for SpannableUtils.addStrikeSpan
 * to strike through, and words new in the edit are wrapped in a font tag with a resource color.
 * The two parseListToString overloads differ: the ArrayList one joins with spaces, the List one
 * concatenates and trims, and Kotlin picks between them by the argument's static type.
 */
package language.chat.meet.talk.util

import android.content.Context
import android.text.TextUtils
import com.obdario.common.model.MessgeJsonBean
import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.model.bean.MessageEditBean

object StringDiffUtil {

    //字符串对比 -,返回MessageEditBean - 第一个是旧消息，第二个是修改的消息
    fun equleStringAndMondify(context: Context, jsonBean: MessgeJsonBean): MessageEditBean {
        // Markers left over from an earlier comparison are removed first, so they don't count as
        // parts of words.
        val primaryText = jsonBean.primaryText.replace("@.", "")
        //先将消息内容进行分割成数组
        val primaryMsgList = primaryText.split(" ")
        val resultPrimaryList = ArrayList<String>()//最终ArrayList
        val reviseList = jsonBean.reviseText.split(" ")
        val resultReviseList = ArrayList<String>()//最终ArrayList
        //遍历源消息
        for (item in primaryMsgList) {
            //修改消息中不存在的词，标记为删除
            var finalstr = item
            // Matching is exact and ignores counts, so a word present twice in the original but
            // once in the edit stays unmarked both times.
            if (!checkIsBelongTo(item, reviseList)) {
                finalstr = "@.$item@."
            }
            resultPrimaryList.add(finalstr)
        }

        //遍历修改消息
        for (item in reviseList) {
            //源消息中不存在的词，标记为添加（高亮）
            var finish = item
            if (!checkIsBelongTo(item, primaryMsgList)) {
                // The color goes into the tag as the decimal form of the int that getColor
                // returns.
                finish = "<font color=\"" + context.resources.getColor(R.color.edit_msg_color) + "\">" + item + "</font>"
            }
            resultReviseList.add(finish)
        }

        val primaryString = parseListToString(resultPrimaryList)
        val reviseString = parseListToString(resultReviseList)
        return MessageEditBean(primaryString, reviseString)
    }

    fun checkIsBelongTo(checkChat: String, checkList: List<String>): Boolean {
        for (item in checkList) {
            // Empty items never match, so an empty word left by two adjacent spaces always counts
            // as missing and gets marked.
            if (TextUtils.isEmpty(item)) continue
            if (item == checkChat) return true
        }
        return false
    }


    //去除掉修改过的符号，纯文字消息
    fun getNormalMessageString(textContent: String): String {
        // For example, "a @.b@. c" becomes "a b c".
        val resultPrimaryList = textContent.split("@.")
        return parseListToString(resultPrimaryList)
    }


    //直接拼接并去除首尾空白
    fun parseListToString(list: List<String>): String {
        val primaryBuffer = StringBuilder()
        list.indices.forEach {
            primaryBuffer.append(list[it])
        }
        return primaryBuffer.toString().trim()
    }


    //转换成空格隔开的字符串
    fun parseListToString(list: ArrayList<String>): String {
        val primaryBuffer = StringBuilder()
        val size = list.size
        list.indices.forEach {
            primaryBuffer.append(list[it])
            if (it != size - 1) primaryBuffer.append(" ")
        }
        return primaryBuffer.toString()
    }

}
