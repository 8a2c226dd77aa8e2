// Replacement of the Tencent IM SDK for this build: who may add a user as friend; every user here allows anyone.
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY
}
