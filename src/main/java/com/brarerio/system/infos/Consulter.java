/*
 * Records one consulting user: address and phone, child name, birth and sex, a numeric location
 * with its name, the last asked name and time, and the id, openid, nickname, username and head
 * image URL. All getters are grouped before all setters. Each of the fourteen fields has exactly
 * one of each, and none of them adds logic. The class is Serializable, so every field, including
 * the numeric ones, is written when an instance is serialized.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class Consulter implements Serializable {
    private String address;
    private String childbirth;
    private String childname;
    /**
     * childsex is an int that defaults to 0 when never set. The code gives no meaning to any
     * particular value, so readers must interpret it themselves.
     */
    private int childsex;
    private String headurl;
    /**
     * There are two identifiers: the int id and the String openid. They are set separately, and
     * nothing checks that they belong together.
     */
    private int id;
    private String lastAskName;
    /**
     * lastAskTime is a long stored exactly as passed, with no unit conversion. It reads 0 until
     * setLastAskTime is called.
     */
    private long lastAskTime;
    /**
     * location is a numeric code kept beside locationName. Setting one does not update the other,
     * so callers must change both to keep them in step.
     */
    private int location;
    private String locationName;
    private String nickname;
    private String openid;
    private String phone;
    private String username;


    public String getAddress() {
        return this.address;
    }

    public String getChildbirth() {
        return this.childbirth;
    }

    public String getChildname() {
        return this.childname;
    }

    public int getChildsex() {
        return this.childsex;
    }

    public String getHeadurl() {
        return this.headurl;
    }

    public int getId() {
        return this.id;
    }

    public String getLastAskName() {
        return this.lastAskName;
    }

    public long getLastAskTime() {
        return this.lastAskTime;
    }

    public int getLocation() {
        return this.location;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOpenid() {
        return this.openid;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChildbirth(String childbirth) {
        this.childbirth = childbirth;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public void setChildsex(int childsex) {
        this.childsex = childsex;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastAskName(String lastAskName) {
        this.lastAskName = lastAskName;
    }

    public void setLastAskTime(long lastAskTime) {
        this.lastAskTime = lastAskTime;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
