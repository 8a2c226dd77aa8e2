/*
 * Parses one banner entry from a JSON object into public fields; type is expected to hold one of
 * the TYPE_ constants declared below.
 */
package com.obdario.common.model;

import org.json.JSONObject;

public class BannerModel {
    /**
     * Zero is the value type keeps when the JSON has no type key or when the object is null.
     */
    public static final int TYPE_UNKNOW = 0;
    //向右滑动聊天
    public static final int TYPE_SWIPE_RIGHT = 1;
    //打招呼聊天
    public static final int TYPE_SAY_HI = 2;
    //文字翻译
    public static final int TYPE_TRANSLATE = 3;
    public static final int TYPE_SKIP_WAIT = 4;
    //脸国
    public static final int TYPE_FACE_WORLD = 5;
    //HOT User
    public static final int TYPE_HOT_USER = 6;
    public static final int TYPE_NEED_REWIND = 7;
    public static final int TYPE_CHANGE_TO_CHANGE = 8;
    //LikeMe
    public static final int TYPE_LIKE_ME = 9;
    //谁看过我
    public static final int TYPE_SEE_ME = 10;
    //消息已读
    public static final int TYPE_MSG_READ = 13;
    //日报
    public static final int TYPE_DAY_REPORT = 14;
    //HI BALL
    public static final int TYPE_HI_BALL = 15;
    //匹配
    public static final int TYPE_MATCH = 16;
    //锁头像
    public static final int TYPE_LOCK_HEAD = 17;


    public int id;
    public String pic;
    public String comment;
    public int type;
    /**
     * A null object leaves every field at its default: id and type are 0, and pic and comment are
     * null. Missing keys give 0 for the ints and an empty string for pic and comment, as optInt
     * and optString do.
     */
    public BannerModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optInt("id");
        pic = jsonObject.optString("pic");
        comment = jsonObject.optString("comment");
        type = jsonObject.optInt("type");
    }
}
