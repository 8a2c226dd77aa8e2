// Replacement of the Tencent IM SDK for this build: a friend request change (a type in TIMFriendshipProxyListener only).
package com.tencent;

public class TIMSNSChangeInfo {
}
