// Replacement of the Tencent IM SDK for this build: image kind; a sent image is stored as one Original image.
package com.tencent;

public enum TIMImageType {
    Original
}
