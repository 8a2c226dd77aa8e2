// Replacement of the Tencent IM SDK for this build: offline push settings, stored per user by TIMManager.configOfflinePushSettings.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {
    boolean enabled = true;
    Uri c2cSound;
    Uri groupSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        this.c2cSound = sound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        this.groupSound = sound;
    }
}
