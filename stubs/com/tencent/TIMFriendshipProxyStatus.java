// Replacement of the Tencent IM SDK for this build: friendship proxy status (a type in TIMFriendshipProxyListener only; no status is reported).
package com.tencent;

public enum TIMFriendshipProxyStatus {
}
