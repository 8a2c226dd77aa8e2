package com.obdario.common.model

/**
 * The server's chat topics for a pair of users. No caller reads its fields yet.
 */
class ChatTopicModel
