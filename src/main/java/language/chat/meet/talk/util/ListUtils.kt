/*
 * Splits a list into consecutive chunks of splitItemNum elements, returning subList views of the
 * source instead of copies, with a shorter last chunk when the size does not divide evenly.
 */
package language.chat.meet.talk.util

/**
 * 拆分集合
 * @param source  要拆分的集合
 * @param splitItemNum 每个集合凭借个数
 */
fun <T> splitList(source: List<T>?, splitItemNum: Int): List<List<T>> {
    val resList = mutableListOf<List<T>>()
    if (source == null || source.isEmpty()) {
        return resList
    }
    if (splitItemNum <= 0) {
        return resList
    }

    if (source.size <= splitItemNum) {
        //不大于需要分割的长度直接将原集合放入到集合中
        resList.add(source)
    } else {
        //计算出切割后大集合的数量
        val limit = if ((source.size % splitItemNum) == 0) {
            source.size / splitItemNum
        } else {
            source.size / splitItemNum + 1
        }
        for (i in 0 until limit) {
            // For example, 7 items split by 3 gives limit 3, and the chunks are [0,3), [3,6) and
            // [6,7).
            resList.add(if (i < (limit - 1)) source.subList(i * splitItemNum, (i + 1) * splitItemNum) else source.subList(i * splitItemNum, source.size))
        }
    }
    return resList
}
