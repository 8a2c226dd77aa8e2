/*
 * Int codes 0 to 4 for a list screen's load state, compared in when branches.
 */
package language.chat.meet.talk.likes

object UIState {
    /**
     * 加载中
     */
    const val LOADING = 0

    /**
     * 加载成功，有数据
     */
    const val DATA = 1

    /**
     * 加载失败
     */
    const val ERROR = 2

    /**
     * 加载成功，无数据
     */
    const val EMPTY = 3

    /**
     * 刷新成功，有更多
     */
    const val MORE = 4
}
