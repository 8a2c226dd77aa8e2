/*
 * Parses a swipe-feed JSON object. The nested "hello" object gives the remaining count, the
 * countdown and the say-hi flag. The "info" array gives the person list, and elements that are not
 * JSON objects are skipped. Slide parses the result of one swipe from its "data" object. Missing
 * keys leave the field defaults in place.
 */
package language.chat.meet.talk.mvp.model;

import com.obdario.common.model.PersonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwipeModel {
    public List<PersonBean> list = new ArrayList<>();
    public int countDown = 0;
    public int leftCounts=0;
    public boolean canSayHi=false;

    /**
     * Leaves an empty list, zero counts and canSayHi false.
     */
    public SwipeModel() {
    }

    public SwipeModel(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        JSONObject helloJson= jsonObj.optJSONObject("hello");
        if(helloJson!=null){
            leftCounts=helloJson.optInt("left_count",0);
            countDown=helloJson.optInt("count_down",0);
            canSayHi=helloJson.optBoolean("is_hi",false);
        }
        JSONArray dataArray = jsonObj.optJSONArray("info");
        if (dataArray != null) {
            list = new ArrayList<>();
            int size = dataArray.length();
            JSONObject json;
            for (int i = 0; i < size; i++) {
                json = dataArray.optJSONObject(i);
                if (json != null) {
                    list.add(new PersonBean(json));
                }
            }
        }
    }

    public static class Slide {
        public boolean isLike = true;
        public int matchedUid = 0;
        public Slide() {
        }

        public Slide(JSONObject jsonObj) {
            if (jsonObj == null) {
                return;
            }
            JSONObject dataObject = jsonObj.optJSONObject("data");
            if (dataObject != null) {
                // optBoolean without a default returns false for a missing key, so a "data" object
                // lacking "isLike" sets isLike false, while a missing "data" keeps the default
                // true.
                isLike = dataObject.optBoolean("isLike");
                matchedUid = dataObject.optInt("match_uid", 0);
            }
        }

    }
}
