// Replacement of the Tencent IM SDK for this build: a message. It is built by the app, then
// stored in the conversation of the user that owns it (the sender's copy, or the receiver's copy
// made on delivery; both keep the same ids). Timestamps are in seconds.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elements = new ArrayList<>();
    final long uniqueId;
    String sender = "";
    String owner;       // the user whose conversation holds it; null until sent or saved
    String peer;        // the other user of that conversation
    long timestamp;
    long seq;           // order in which the store received it
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read = true;       // a received message stays unread until setReadMessage
    boolean peerRead;          // a sent message the receiver has marked read
    private String customStr = "";
    private int customInt;

    public TIMMessage() {
        this(IMStore.nextId());
    }

    TIMMessage(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    /** True for a message the owner sent, and for one that is not sent yet. */
    public boolean isSelf() {
        return owner == null || owner.equals(sender);
    }

    public long timestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr == null ? "" : customStr;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    /** Used by the V2 layer (V2TIMMessage.isPeerRead). */
    public boolean isPeerRead() {
        return peerRead;
    }

    public boolean remove() {
        return IMStore.removeMessage(this);
    }

    public boolean DeleteFromStorage() {
        return IMStore.removeMessage(this);
    }

    TIMMessage copyFor(String receiver) {
        TIMMessage m = new TIMMessage(uniqueId);
        for (TIMElem e : elements) {
            m.elements.add(e.copyForPeer());
        }
        m.sender = sender;
        m.owner = receiver;
        m.peer = sender;
        m.timestamp = timestamp;
        m.status = TIMMessageStatus.SendSucc;
        m.read = false;
        return m;
    }
}
