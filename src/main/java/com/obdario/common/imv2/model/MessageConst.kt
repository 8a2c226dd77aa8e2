package com.obdario.common.imv2.model

/**
 * Left/right pairs separate received and sent messages, picked by isSelf.
 */
const val LAYOUT_TYPE_MIDDLE = 0

// 系统提示
const val LAYOUT_TYPE_ADMIN = 9

const val LAYOUT_TYPE_BANNER = 10

const val LAYOUT_TYPE_INSERT_HINT = 17

// 文本
const val LAYOUT_TYPE_LEFT_TEXT = 1
const val LAYOUT_TYPE_RIGHT_TEXT = 2
// 图片
const val LAYOUT_TYPE_LEFT_IMAGE = 3
const val LAYOUT_TYPE_RIGHT_IMAGE = 4
// 自定义文本
const val LAYOUT_TYPE_LEFT_CUSTOM = 5
const val LAYOUT_TYPE_RIGHT_CUSTOM = 6
// 语音
const val LAYOUT_TYPE_LEFT_VOICE = 7
const val LAYOUT_TYPE_RIGHT_VOICE = 8
// 视频
const val LAYOUT_TYPE_LEFT_VIDEO = 11
const val LAYOUT_TYPE_RIGHT_VIDEO = 12

// 名片
const val LAYOUT_TYPE_BUSINESS_CARD = 13
// 礼品
const val LAYOUT_TYPE_GIFT_LEFT = 14
const val LAYOUT_TYPE_GIFT_RIGHT = 15
// 更新提示
const val LAYOUT_TYPE_FUNCTION_UPDATE = 16

// 下载状态
const val DOWNLOAD_SUCCESS = 1
const val DOWNLOAD_FAILES = -1

// 发送状态 (the old API's VoiceMessage states: 12 sending, 13 failed, 10 sent, 14 played, 100 unknown)
const val SEND_STATE_SENDING = 12
const val SEND_STATE_FAILE = 13
const val SEND_STATE_SENDED = 10
const val SEND_STATE_PLAYED = 14
const val SEND_UNKNOW = 100
