package com.obdario.common.model

/**
 * The users of one hi-ball area. No caller reads its fields yet.
 */
class HiballPersonList
