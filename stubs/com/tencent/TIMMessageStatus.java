// Replacement of the Tencent IM SDK for this build: state of a message: Sending until the send finishes, then SendSucc or SendFail;
// HasDeleted after remove()/DeleteFromStorage(), HasRevoked after revokeMessage().
// getStatus() is the number V2TIMMessage.getStatus() reports for the same state.
package com.tencent;

public enum TIMMessageStatus {
    Sending(1), SendSucc(2), SendFail(3), HasDeleted(4), HasRevoked(5);

    private final int status;

    TIMMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
