package language.chat.meet.talk.util

/**
 * 责任链处理器
 */
abstract class ChainHandler {
    /**
     * 后续处理器
     */
    var next: ChainHandler? = null

    /**
     * 处理事件
     */
    abstract fun handle()
}
