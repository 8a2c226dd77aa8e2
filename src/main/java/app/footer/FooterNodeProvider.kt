package app.footer

/**
 * Implementers may return null when no footer node applies.
 */
interface FooterNodeProvider {

    /**
     * footer node descriptor
     */
    val footerNode: FooterNode?

}
