package app.http.download;

import android.text.TextUtils;
import android.util.Pair;

public class Header {
    private Pair<String, String> pair;

    public Header(String name, String value) {
        this.pair = new Pair<>(name, value);
    }

    /**
     * Returns the name of the header entry.
     */
    public String getName() {
        // A null or empty name is returned as "", so getName never returns null. getValue follows
        // the same rule.
        return TextUtils.isEmpty(this.pair.first) ? "" : this.pair.first;
    }

    /**
     * Returns the value of the header entry.
     */
    public String getValue() {
        return TextUtils.isEmpty(this.pair.second) ? "" : this.pair.second;
    }


}
