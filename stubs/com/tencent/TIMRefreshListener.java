// Replacement of the Tencent IM SDK for this build: refresh listener: onRefresh after login, onRefreshConversation when a message reaches the
// logged-in user.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
