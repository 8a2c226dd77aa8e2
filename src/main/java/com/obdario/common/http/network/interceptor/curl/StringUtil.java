package com.obdario.common.http.network.interceptor.curl;

class StringUtil {
    /**
     * Create a string by concatenating the given iterable items at intermittent with delimiter
     *
     * @param delimiter the delimiter to place between items.
     * @param items     which items to concatenate
     * @return resulting string
     */
    public static String join(CharSequence delimiter, Iterable items) {
        StringBuilder stringBuilder = new StringBuilder();
        // The delimiter goes before every item except the first, so none trails at the end.
        boolean delimit = false;
        for (Object item : items) {
            if (delimit) {
                stringBuilder.append(delimiter);
            } else {
                delimit = true;
            }
            stringBuilder.append(item);
        }
        return stringBuilder.toString();
    }
}
