// Replacement of the Tencent IM SDK for this build: friend deletion kind; deletion removes the friendship on both sides.
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
