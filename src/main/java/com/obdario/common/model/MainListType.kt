package com.obdario.common.model

/**
 * 首页通话列表甜品类型
 */
const val TYPE_VIDEO_AREA = 0//视频位
/**
 * These are item view types for the home list, so the values must stay distinct.
 */
const val TYPE_QUICK_SAYHI = 1//快速打招呼
const val TYPE_HOT_AREA = 2//热门和新用户
const val TYPE_TOW_PERSON = 3//两个人的视频
const val TYPE_PIC_BANNER = 4//图片位banner
const val TYPE_NORMAL_TITLE = 5//普通分割标题
const val TYPE_REFRESH_TITLE = 6//带刷新按钮的分割标题
