package com.obdario.common.model;

/**
 * An item of a list with several kinds of rows; getItemType() says which row layout it takes.
 */
public interface IMultiItemEntity {
    int getItemType();
}
