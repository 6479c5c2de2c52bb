/*
 * Holds one customer's profile as a plain mutable bean: identity and chat account, contact
 * details, location, workplace, service-time totals, level, points, pay fields, interests and
 * image links. Each value is read and written through its own getter and setter, with no checks or
 * conversions. No constructor is declared, so a new instance has every int at 0, isSelected false
 * and every String null until setters fill it. Serializable lets a whole profile be stored or
 * passed on, clone gives a field-by-field copy, and toString renders most fields as text.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

/**
 * 客户基本资料
 */
public class Customer implements Serializable, Cloneable{

    //用户id
    private int id;

    //用户名
    private String username;

    //所在地
    private int location;
    /**
     * Kept apart from the numeric location: the two are set independently and nothing here keeps
     * them in step, so a caller that changes one must update the other.
     */
    private String locationName;

    //昵称
    private String nickname;

    // 密码
    private String chatpd;

    //环信号
    private String chatid;

    //头像
    private String headurl;

    //手机号
    private String phone;

    //邀请码
    private String invite_code;

    //是否在线
    private int isOnline;

    //视名
    private String viewName;

    //科室
    private String department;

    //任职单位
    private String company;

    //历史服务时长
    private int serviceTimes;

    //本周服务时长
    private int weekServiceTimes;

    //本月服务时长
    private int monthServiceTimes;

    //等级
    private int level;

    //是否选中的状态
    private boolean isSelected;

    //签名
    private String memo;

    //辅助用户
    private int type;

    //用户累计积分
    private int integral;

    //每单金额
    private String perGoods;

    //每小时金额
    private String perTime;

    //月工资
    private String salary;

    //月奖金
    private String bonus;

    //关注
    private String follows;

    //喜好
    private String love;

    //身份证图片地址
    private String idurl;

    //证件证明图片地址
    private String ceurl;

    //其他证明图片地址
    private String oturl;

    /**
     * follows and love are each a single String with no parsing here, so any structure inside them
     * is left to callers.
     */
    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    /**
     * birthday is a String, not a date type, so no format is checked when it is set.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    //出生日期
    private String birthday;
    //email
    private String email;

    /**
     * One of two setters for the same flag: setIsSelected and setSelected both write isSelected,
     * and isSelected() reads it.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    /**
     * Money amounts are Strings, so values arrive and leave unparsed; any arithmetic needs a
     * conversion by the caller, which must cope with null or non-numeric text.
     */
    public String getPerGoods() {
        return perGoods;
    }

    public void setPerGoods(String perGoods) {
        this.perGoods = perGoods;
    }

    public String getPerTime() {
        return perTime;
    }

    public void setPerTime(String perTime) {
        this.perTime = perTime;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getOturl() {
        return oturl;
    }

    public void setOturl(String oturl) {
        this.oturl = oturl;
    }

    /**
     * The three image-link fields idurl, ceurl and oturl are separate Strings; none is required,
     * and each stays null until its own setter runs.
     */
    public String getCeurl() {

        return ceurl;
    }

    public String getChatid() {
        return chatid;
    }

    public String getChatpd() {
        return chatpd;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getId() {
        return id;
    }

    public String getIdurl() {
        return idurl;
    }

    public int getIntegral() {
        return integral;
    }

    /**
     * Online state is an int rather than a boolean, so the meaning of each value is up to whoever
     * writes it; a fresh instance reports 0.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public int getLevel() {
        return level;
    }

    public int getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getMemo() {
        return memo;
    }

    public int getMonthServiceTimes() {
        return monthServiceTimes;
    }

    public String getNickname() {
        return nickname;
    }

    public int getServiceTimes() {
        return serviceTimes;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getViewName() {
        return viewName;
    }

    public int getWeekServiceTimes() {
        return weekServiceTimes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCeurl(String ceurl) {
        this.ceurl = ceurl;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setChatpd(String chatpd) {
        this.chatpd = chatpd;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdurl(String idurl) {
        this.idurl = idurl;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMonthServiceTimes(int monthServiceTimes) {
        this.monthServiceTimes = monthServiceTimes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setServiceTimes(int serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setWeekServiceTimes(int weekServiceTimes) {
        this.weekServiceTimes = weekServiceTimes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
/**
 * Returns a shallow copy made by Object.clone; every field is a primitive or an immutable String,
 * so setters on the copy never change the original.
 */
@Override
public Object clone(){
    // Starts as null, so a failed copy gives the caller null instead of an exception.
    Customer o = null;
    try{
        // The cast holds because Object.clone returns an object of the runtime class, here
        // Customer or a subclass.
        o = (Customer)super.clone();
}catch(Exception e){
    // The exception is only printed, not rethrown, so a non-null result is the only sign of
    // success.
    e.printStackTrace();
}
    return o;
}

    /**
     * Lists fields in a fixed order with String values in single quotes, so a null shows as
     * 'null'; follows, birthday and email are left out. For example, id 5 and username a start the
     * text as Customer{id=5, username='a', ...}.
     */
    @Override
    public String toString() {
        return "Customer{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", location=" + location +
                ", nickname='" + nickname + '\'' +
                ", chatpd='" + chatpd + '\'' +
                ", chatid='" + chatid + '\'' +
                ", headurl='" + headurl + '\'' +
                ", phone='" + phone + '\'' +
                ", invite_code='" + invite_code + '\'' +
                ", isOnline=" + isOnline +
                ", viewName='" + viewName + '\'' +
                ", department='" + department + '\'' +
                ", company='" + company + '\'' +
                ", locationName='" + locationName + '\'' +
                ", serviceTimes=" + serviceTimes +
                ", weekServiceTimes=" + weekServiceTimes +
                ", monthServiceTimes=" + monthServiceTimes +
                ", level=" + level +
                ", isSelected=" + isSelected +
                ", memo='" + memo + '\'' +
                ", type=" + type +
                ", integral=" + integral +
                ", perGoods='" + perGoods + '\'' +
                ", perTime='" + perTime + '\'' +
                ", salary='" + salary + '\'' +
                ", bonus='" + bonus + '\'' +
                ", love='" + love + '\'' +
                ", idurl='" + idurl + '\'' +
                ", ceurl='" + ceurl + '\'' +
                ", oturl='" + oturl + '\'' +
                '}';
    }
}
