package app.core.kit.im.event

/**
 * EventBus event: the relation (PersonBean.relation bits) with the person [identify] changed.
 * Equal when both fields are, so a sticky copy can be removed with an equal event.
 */
data class RelationChangeEvent(val identify: String, val relation: Int)
