// Replacement of the Tencent IM SDK for this build: a user's profile: nick name set by that user, remark set by the asking user.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String remark;

    TIMUserProfile(String identifier, String nickName, String remark) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.remark = remark;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }
}
