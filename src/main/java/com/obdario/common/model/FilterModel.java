/*
 * Builds a filter screen's state from one JSON response: remaining say-hi counts, a page of
 * people, the next-page cursor, and the country, language and gender choices. The constructor
 * fills each part only when its key is present, so absent parts keep their empty initial values.
 * Filter entries lacking an id or a name are dropped, and gender falls back to three fixed entries
 * when none survive.
 */
package com.obdario.common.model;

import android.text.TextUtils;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterModel {
    public static final int STATE_LOADING = 0;
    public static final int STATE_DATA = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NET_ERROR = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_LOADING_MORE = 5;

    public int countDown = 0 ;
    public int leftCounts = 0;
    public boolean canSayHi = false;

    public List<PersonBean> list = new ArrayList<>();
    public List<Filter> countries = new ArrayList<>();
    public List<Filter> languages = new ArrayList<>();
    public List<Filter> gender = new ArrayList<>();
    /**
     * The constructor does not touch this pair, so it stays (0, 0) after parsing.
     */
    public Pair<Integer, Integer> ageRange = new Pair<>(0, 0);

    public String nextPage = "";

    public FilterModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The hello object supplies left_count, count_down and is_hi; without it the three fields
        // keep 0, 0 and false.
        JSONObject hello = jsonObject.optJSONObject("hello");
        if (hello != null) {
            leftCounts = hello.optInt("left_count", 0);
            countDown = hello.optInt("count_down", 0);
            canSayHi = hello.optBoolean("is_hi", false);
        }

        JSONArray info = jsonObject.optJSONArray("info");
        if (info != null) {
            // A fresh list replaces the default one. Null array slots are skipped, and each person
            // gets setItemType(12, 1) before it is added.
            list = new ArrayList<>();
            int length = info.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = info.optJSONObject(i);
                if (item != null) {
                    PersonBean bean = new PersonBean(item);
                    bean.setItemType(12, 1);
                    list.add(bean);
                }
            }
        }
        nextPage = jsonObject.optString("nextPage");

        // When srceenIndex is missing, languages, countries and gender stay empty and no gender
        // default is applied.
        JSONObject filter = jsonObject.optJSONObject("srceenIndex");
        if (filter != null) {
            languages = new ArrayList<>();
            JSONArray lang = filter.optJSONArray("lang");
            if (lang!= null) {
                int len = lang.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        Filter f = new Filter(lang.optJSONObject(i));
                        if (f.checked()) {
                            languages.add(f);
                        }
                    }
                }
            }

            countries = new ArrayList<>();
            JSONArray country = filter.optJSONArray("country");
            // The len declared here is reused by the gender loop below.
            int len = country != null ? country.length() : 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    Filter f = new Filter(country.optJSONObject(i));
                    if (f.checked()) {
                        countries.add(f);
                    }
                }
            }

            gender = new ArrayList<>();
            JSONArray json = filter.optJSONArray("gender");
            if (json != null) {
                len = json.length();
                if(len > 0) {
                    for (int i = 0; i < len; i++) {
                        Filter f = new Filter(json.optJSONObject(i));
                        if (f.checked()) {
                            this.gender.add(f);
                        }
                    }
                }
            }

            // The default runs only when the gender array is absent, is empty, or has no entry
            // with both an id and a name.
            if (this.gender.isEmpty()) {
                setDefGender();
            }
        }
    }

    //设置过滤默认值
    private void setDefGender() {
        // Replaces the list with three entries whose ids are 1, 2 and 0, each one unselected.
        this.gender = new ArrayList<>();
        Filter f1 = new Filter("1", "男");
        Filter f2 = new Filter("2", "女");
        Filter f0 = new Filter("0", "不限");
        this.gender.add(f1);
        this.gender.add(f2);
        this.gender.add(f0);
    }

    public FilterModel() {

    }

    /**
     * One selectable option; id and name come from JSON or from the two-argument constructor, and
     * isSelected starts false in both cases.
     */
    public static final class Filter {
        public String id;
        public String name;
        public boolean isSelected = false;

        /**
         * A null object leaves id and name null, so checked() rejects the result.
         */
        Filter(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
        }

        /**
         * True only when both id and name are non-null and non-empty.
         */
        boolean checked() {
            return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
        }

        public boolean getSelected() {
            return this.isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public Filter(String id, String name) {
            this.id = id;
            this.name = name;
            this.isSelected = false;
        }
    }
}
