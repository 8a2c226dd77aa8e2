/*
 * Holds one server language entry and moves it between three forms: org.json objects (the
 * JSONObject constructor and toJsonString), Parcels for page extras, and the user-language beans
 * NativeLanguageBean and TargetLanguageBean built through copyTo. Fields start as empty strings, 0
 * and false, so a bean made by the no-argument constructor or from a null object reads as empty
 * rather than null.
 */
package com.obdario.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language as the server lists it: id, name, short key, flag picture, the group it is listed
 * under, and its codes for the online (transfer) and the offline (xfTransfer) translator.
 * Read from a JSONObject or by Gson; passed between pages as a Parcelable.
 */
public class LanguageBean implements Parcelable {
    private int id;
    private String language = "";
    private String key = "";
    private String img = "";
    private String group = "";
    private String transfer = "";
    private String xfTransfer = "";
    private boolean recommend;

    public LanguageBean() {
    }

    public LanguageBean(JSONObject json) {
        // With a null object every field keeps its initial value; optString and optInt also give
        // "" and 0 for each missing key.
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        language = json.optString("language");
        key = json.optString("key");
        img = json.optString("img");
        group = json.optString("group");
        transfer = json.optString("transfer");
        xfTransfer = json.optString("xfTransfer");
        recommend = json.optBoolean("recommend");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later value.
     */
    protected LanguageBean(Parcel in) {
        id = in.readInt();
        language = in.readString();
        key = in.readString();
        img = in.readString();
        group = in.readString();
        transfer = in.readString();
        xfTransfer = in.readString();
        // recommend travels as an int, 1 for true, and any non-zero value reads back as true.
        recommend = in.readInt() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getXfTransfer() {
        return xfTransfer;
    }

    public void setXfTransfer(String xfTransfer) {
        this.xfTransfer = xfTransfer;
    }

    public boolean isRecommend() {
        return recommend;
    }

    /**
     * Returns the same field as isRecommend.
     */
    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public NativeLanguageBean toNativeBean() {
        NativeLanguageBean bean = new NativeLanguageBean();
        copyTo(bean);
        return bean;
    }

    public TargetLanguageBean toTargetBean() {
        TargetLanguageBean bean = new TargetLanguageBean();
        copyTo(bean);
        return bean;
    }

    /**
     * Only id (as languageId), language, transfer, key and img are carried over; group, xfTransfer
     * and recommend are not set on the target bean.
     */
    private void copyTo(UserLanguageBean bean) {
        bean.setLanguageId(id);
        bean.setLanguage(language);
        bean.setTransfer(transfer);
        bean.setKey(key);
        bean.setImg(img);
    }

    /**
     * Writes seven of the eight fields and leaves out recommend, so a bean rebuilt from this text
     * through the JSONObject constructor has recommend false.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("language", language);
            json.put("key", key);
            json.put("img", img);
            json.put("group", group);
            json.put("transfer", transfer);
            json.put("xfTransfer", xfTransfer);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(language);
        dest.writeString(key);
        dest.writeString(img);
        dest.writeString(group);
        dest.writeString(transfer);
        dest.writeString(xfTransfer);
        dest.writeInt(recommend ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 marks the parcel as holding no special objects such as file descriptors.
        return 0;
    }

    /**
     * Lets Parcelable readers rebuild the bean through the Parcel constructor, e.g. from an intent
     * extra.
     */
    public static final Creator<LanguageBean> CREATOR = new Creator<LanguageBean>() {
        @Override
        public LanguageBean createFromParcel(Parcel in) {
            return new LanguageBean(in);
        }

        @Override
        public LanguageBean[] newArray(int size) {
            return new LanguageBean[size];
        }
    };
}
