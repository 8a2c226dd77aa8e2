package com.obdario.common.imv2.model;

/**
 * A chat message that tells which row layout shows it (the LAYOUT_TYPE_ values).
 */
public interface IChatLayoutType {
    int getLayoutType();
}
