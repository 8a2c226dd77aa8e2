// Replacement of the Tencent IM SDK for this build: names a revoked message in TIMMessageRevokedListener.
package com.tencent;

public class TIMMessageLocator {
}
