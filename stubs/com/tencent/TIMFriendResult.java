// Replacement of the Tencent IM SDK for this build: the outcome of a friendship or black-list change for one user.
// Result codes: 0 done; 1 bad identifier (empty, or the user himself); 2 nothing to change
// (already a friend / not a friend / already black-listed / not black-listed);
// 3 refused because one side has black-listed the other.
package com.tencent;

public class TIMFriendResult {
    private final String identifier;
    private final int resultCode;

    TIMFriendResult(String identifier, int resultCode) {
        this.identifier = identifier;
        this.resultCode = resultCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultCode() {
        return resultCode;
    }
}
