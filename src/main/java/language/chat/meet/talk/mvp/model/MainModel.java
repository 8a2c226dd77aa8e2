/*
 * Turns one JSON response object into a countdown value, a list of person entries and a list of
 * header entries. The constructor reads "count_down", then the "info" array, then the "head"
 * array. Each "info" element becomes a PersonBean with one item type, and one blank PersonBean
 * with another item type goes at the end. Headers are kept only when their title, icon and router
 * are all non-empty. With null data both lists stay empty and countDown stays 0.
 */
package language.chat.meet.talk.mvp.model;

import android.text.TextUtils;

import com.obdario.common.model.PersonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainModel {
    /**
     * Starts as an empty list, so it is non-null when the JSON has no "info" array.
     */
    public List<PersonBean> list = new ArrayList<>();
    public List<Header> header = new ArrayList<>();
    public static final int STATE_LOADING = 0;
    public static final int STATE_DATA = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NET_ERROR = 3;
    public static final int STATE_SWITCHING_DATA = 4;
    public static final int STATE_SWITCHING_ERROR = 5;
    public int countDown = 0;

    public MainModel(JSONObject data) {
        if (data == null) {
            return;
        }
        countDown = data.optInt("count_down", 0);
        JSONArray listArray = data.optJSONArray("info");
        if (listArray != null) {
            int size = listArray.length();
            list = new ArrayList<>();
            JSONObject json;
            PersonBean person;
            for (int i = 0; i < size; i++) {
                // optJSONObject yields null for a missing or non-object element, and that null
                // goes straight to the PersonBean constructor.
                json = listArray.optJSONObject(i);
                person = new PersonBean(json);
                person.setItemType(12, 1);
                list.add(person);
            }
            // trailing item marking the end of the loaded list
            person = new PersonBean();
            // Added whenever "info" exists, even if it is empty, so "info": [] gives a list of
            // exactly one item.
            person.setItemType(13, 2);
            list.add(person);
        }
        JSONArray headerArray = data.optJSONArray("head");
        if (headerArray != null) {
            int size = headerArray.length();
            header = new ArrayList<>();
            JSONObject json;
            Header head;
            for (int i = 0; i < size; i++) {
                json = headerArray.optJSONObject(i);
                head = new Header(json);
                // Entries that fail checked() are dropped, so header can be shorter than the
                // "head" array or empty.
                if (head.checked()) {
                    header.add(head);
                }
            }
        }
    }

    public static final class Header {
        public String title;
        public String icon;
        public String router;

        public Header(String title, String icon,String router) {
            this.title = title;
            this.icon = icon;
            this.router=router;
        }

        /**
         * A null object leaves all three fields null, which checked() rejects; optString returns
         * "" for missing keys, which checked() also rejects.
         */
        public Header(JSONObject head) {
            if (head == null) {
                return;
            }
            title = head.optString("title");
            icon = head.optString("icon");
            router=head.optString("router");
        }

        public boolean checked() {
            return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(icon)&& !TextUtils.isEmpty(router);
        }
    }
}
