package language.chat.meet.talk.util

/**
 * Opens a page by its name; the same job as [PageLauncher.navigate], under the name the web page
 * bridge uses.
 */
typealias Router = PageLauncher
