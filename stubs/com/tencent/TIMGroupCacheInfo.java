// Replacement of the Tencent IM SDK for this build: a group's cached data (a type in TIMGroupAssistantListener only).
package com.tencent;

public class TIMGroupCacheInfo {
}
