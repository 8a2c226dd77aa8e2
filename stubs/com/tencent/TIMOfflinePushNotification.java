// Replacement of the Tencent IM SDK for this build: the push shown for a message that reached a user who is not logged in.
package com.tencent;

public class TIMOfflinePushNotification {
    private String title = "";
    private final String content;
    private final String senderIdentifier;
    private final String senderNickName;

    TIMOfflinePushNotification(String content, String senderIdentifier, String senderNickName) {
        this.content = content;
        this.senderIdentifier = senderIdentifier;
        this.senderNickName = senderNickName;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    public String getSenderNickName() {
        return senderNickName;
    }
}
