/*
 * Event that pairs a person with that person's new blacklist flag.
 */
package com.obdario.common.model;

/**
 * 加黑状态的刷新
 */

public class PersonBlackEvent {
    public PersonBean personBean;
    public boolean isBlack;
    public PersonBlackEvent(PersonBean personBean, boolean isBlack) {
        this.personBean = personBean;
        this.isBlack = isBlack;
    }
}
