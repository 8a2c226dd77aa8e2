// Replacement of the Tencent IM SDK for this build: one user to add as friend (or to delete: only the identifier is read then).
package com.tencent;

public class TIMAddFriendRequest {
    String identifier = "";
    String remark = "";
    String friendGroup = "";
    String addWording = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }
}
