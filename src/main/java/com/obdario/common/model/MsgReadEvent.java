/*
 * Fieldless event class whose meaning lies only in its type.
 */
package com.obdario.common.model;

public class MsgReadEvent {
}
