// Replacement of the Tencent IM SDK for this build: a group member (a type in TIMGroupAssistantListener only).
package com.tencent;

public class TIMGroupMemberInfo {
}
