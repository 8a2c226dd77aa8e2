// Replacement of the Tencent IM SDK for this build: a friend group (a type in TIMFriendshipProxyListener only).
package com.tencent;

public class TIMFriendGroup {
}
