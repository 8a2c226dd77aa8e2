/*
 * Gson-mapped account status: type takes one of the three constants, and tips is read from the
 * expire_desc key.
 */
package com.obdario.common.model;

import com.google.gson.annotations.SerializedName;

public class ForbiddenModel {
    public static final int TYPE_NORMAL = 0; //未被禁止
    public static final int TYPE_EXPIRE = 1; //过期
    public static final int TYPE_FORBIDDEN = 2; //封号

    public int type;
    public int expire;
    @SerializedName("expire_desc")
    public String tips;

}
