/*
 * Holds the logged-in user as one object that Gson fills from the server's JSON and LitePal stores
 * through YMBean. The getters and setters only read or replace fields, with no checks and no
 * copies, so the lists handed out or taken in are shared with the caller. saveInfoAsync is the one
 * call here that writes to the database.
 */
package com.obdario.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The logged-in user (LitePal table userinfobean): session (token, IM identify and sig, login
 * way), profile, VIP state and expiry, and the lists of labels, languages and pictures. The lists
 * are not columns; they are kept in their own tables by their holders.
 */
public class UserInfoBean extends YMBean {
    private String token = "";
    private int loginWay;
    private boolean isVip;
    private int userId;
    private String name = "";
    private String identify = "";
    private String sig = "";
    private String pic = "";
    /**
     * The JSON key abstract is a Java keyword, so the field takes another name and SerializedName
     * maps it back; the getter and setter are named getAbstract and setAbstract.
     */
    @SerializedName("abstract")
    private String abstractText = "";
    private int age;
    private int sex;
    private long overTime;
    private boolean oldUser;
    /**
     * Start empty so the getters give a list rather than null, unless a setter or the JSON puts
     * null in.
     */
    private ArrayList<UserLabelBean> labels = new ArrayList<>();
    private ArrayList<NativeLanguageBean> nativeLanguage = new ArrayList<>();
    private ArrayList<TargetLanguageBean> targetLanguage = new ArrayList<>();
    private ArrayList<BeautifulPicBean> beautifulPics = new ArrayList<>();

    /** Saves this row; the result is not waited for. */
    public void saveInfoAsync() {
        // Passing null registers no callback, so nothing reports when the save ends or whether it
        // failed; a read made right after this call may still see the old row.
        saveAsync().listen(null);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAbstract() {
        return abstractText;
    }

    public void setAbstract(String text) {
        this.abstractText = text;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public boolean getOldUser() {
        return oldUser;
    }

    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    /**
     * Returns the held list itself, so a caller's add or remove changes this object without any
     * setter call.
     */
    public ArrayList<UserLabelBean> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<UserLabelBean> labels) {
        this.labels = labels;
    }

    public ArrayList<NativeLanguageBean> getNativeLanguage() {
        return nativeLanguage;
    }

    public void setNativeLanguage(ArrayList<NativeLanguageBean> nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public ArrayList<TargetLanguageBean> getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(ArrayList<TargetLanguageBean> targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public ArrayList<BeautifulPicBean> getBeautifulPics() {
        return beautifulPics;
    }

    public void setBeautifulPics(ArrayList<BeautifulPicBean> beautifulPics) {
        this.beautifulPics = beautifulPics;
    }
}
