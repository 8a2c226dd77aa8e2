package com.obdario.common.http.network.interceptor.curl;

/**
 * One request header (name and value) as HeaderModifier sees and returns it.
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
