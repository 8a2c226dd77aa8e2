// Replacement of the Tencent IM SDK for this build: listener of new messages that reach the logged-in user. Every listener gets every batch;
// the returned value is not used.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
