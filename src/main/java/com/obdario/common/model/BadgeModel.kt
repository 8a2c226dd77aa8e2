package com.obdario.common.model

/**
 * A badge update carried by a function message. No caller in the build reads its fields yet.
 */
class BadgeModel
