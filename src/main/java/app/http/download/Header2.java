package app.http.download;

import android.text.TextUtils;
import android.util.Pair;

public class Header2 {
    private Pair<String, String> pair;

    public Header2(String name, String value) {
        this.pair = new Pair(name, value);
    }

    /**
     * Returns the name of the header entry.
     */
    public String getName() {
        // A null or empty name is returned as "", so getName never returns null. getValue follows
        // the same rule.
        return TextUtils.isEmpty(this.pair.first) ? "" : (String) this.pair.first;
    }

    /**
     * Returns the value of the header entry.
     */
    public String getValue() {
        return TextUtils.isEmpty(this.pair.second) ? "" : (String) this.pair.second;
    }


}
