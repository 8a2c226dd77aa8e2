package com.obdario.common.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a share sends (the web page's share JSON, or the app's YoMeShareModel), and where to:
 * the share type is 1 link (the system share sheet), 2 WeChat chat, 3 WeChat moments.
 */
public class ShareData {
    public String title = "";
    public String desc = "";
    @SerializedName("share_link")
    public String shareLink = "";
    @SerializedName("icon_link")
    public String iconLink = "";
    @SerializedName("share_type")
    private int shareType = 1;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String description() {
        return "type=" + shareType + ", title=" + title + ", link=" + shareLink;
    }
}
