/*
 * Header rewrite rule: matches selects headers, and modify returns the replacement.
 */
package com.obdario.common.http.network.interceptor.curl;

public interface HeaderModifier {
    Header modify(Header header);

    boolean matches(Header header);
}
