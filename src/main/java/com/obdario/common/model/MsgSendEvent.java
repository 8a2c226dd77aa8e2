/*
 * Event carrying either a PersonBean or a user id; the constructor not chosen leaves p null or uid
 * 0.
 */
package com.obdario.common.model;

public class MsgSendEvent {
    public PersonBean p;
    public int uid = 0;

    public MsgSendEvent(int uid) {
        this.uid = uid;
    }

    public MsgSendEvent(PersonBean p) {
        this.p = p;
    }

    public MsgSendEvent() {

    }
}
