// Replacement of the Tencent IM SDK for this build: type of a message element. Video is a type only: no video element is built here.
package com.tencent;

public enum TIMElemType {
    Text, Custom, Image, Sound, File, Face, Video
}
