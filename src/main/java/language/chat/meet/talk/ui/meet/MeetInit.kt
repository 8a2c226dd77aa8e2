package language.chat.meet.talk.ui.meet

/**
 * The meet (match) feature's part of the app's start. Its work, the match WebSocket
 * (MatchSocketManager with its MatchChatDialog, IMatched and MatchDialogCheck), comes into the
 * build with the meet screens; until then the start has nothing to set up here.
 */
class MeetInit {
    fun init() {
    }
}
