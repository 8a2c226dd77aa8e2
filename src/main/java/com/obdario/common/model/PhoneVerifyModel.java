/*
 * Gson-mapped phone number and verification token; phoneNumber is read from the phone key.
 */
package com.obdario.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 手机号数据
 */

public class PhoneVerifyModel {
    public String verifytoken;

    @SerializedName("phone")
    public String phoneNumber;

    /**
     * Both values must be non-empty.
     */
    public boolean checked() {
        return !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifytoken);
    }
}
