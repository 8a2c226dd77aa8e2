package app.util;

/**
 * Stand-in for the device advertising-id SDK (OAID, VAID, AAID) for this build: no such SDK is
 * served, so no id is known and NetworkManager's common parameters leave the three out.
 */
public class AdIdHelper {

    public static final Provider provider = new Provider();

    public static class Provider {
        private final AdIdHelper instance = new AdIdHelper();

        public AdIdHelper getInstance() {
            return instance;
        }
    }

    public String getOaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getAaid() {
        return "";
    }
}
