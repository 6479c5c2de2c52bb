/*
 * Carries one record of a money split between a promoter and a buyer. It is built either field by
 * field through setters or all at once through the fourteen-argument constructor. Every value,
 * amounts and timestamps included, is kept as a String, so any sum, comparison or date handling
 * must parse it first. The class is Serializable but declares no serialVersionUID, so Java
 * serialization derives one from the class shape. Adding or removing a field then makes previously
 * serialized copies unreadable.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class MoneyDetail implements Serializable {
    private String id;//编号
    private String promoter_id;//推广人编号
    private String buyer_id;//购买人编号
    private String buyer_name;//购买人姓名
    private String distribut_level;//分佣层级
    private String remark;//备注
    private String distribut_type;//分佣类型
    private String data_id;//数据编号
    /**
     * Kept as text, as is distribut_money, so arithmetic on either needs parsing and a null check.
     * Null is the value the no-argument constructor leaves.
     */
    private String money;//订单金额
    private String distribut_money;//分佣金额
    private String create_time;//创建时间
    private String update_time;//修改时间

    /**
     * headIage and company sit outside the commented block, but they are still set by the last two
     * constructor arguments and serialized like the rest.
     */
    private String headIage;
    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Arguments are assigned by position and all fourteen are Strings, so swapping two of them
     * still compiles. headIage is the thirteenth argument and company the last.
     */
    public MoneyDetail(String id, String promoter_id, String buyer_id, String buyer_name, String distribut_level, String remark, String distribut_type, String data_id, String money, String distribut_money, String create_time, String update_time, String headIage,String company) {
        this.id = id;
        this.promoter_id = promoter_id;
        this.buyer_id = buyer_id;
        this.buyer_name = buyer_name;
        this.distribut_level = distribut_level;
        this.remark = remark;
        this.distribut_type = distribut_type;
        this.data_id = data_id;
        this.money = money;
        this.distribut_money = distribut_money;
        this.create_time = create_time;
        this.update_time = update_time;
        this.headIage = headIage;
        this.company = company;
    }

    public String getHeadIage() {
        return headIage;
    }

    public void setHeadIage(String headIage) {
        this.headIage = headIage;
    }

    /**
     * Leaves every field null until a setter assigns it, so any getter may return null after this
     * constructor.
     */
    public MoneyDetail() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromoter_id() {
        return promoter_id;
    }

    public void setPromoter_id(String promoter_id) {
        this.promoter_id = promoter_id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getDistribut_level() {
        return distribut_level;
    }

    public void setDistribut_level(String distribut_level) {
        this.distribut_level = distribut_level;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDistribut_type() {
        return distribut_type;
    }

    public void setDistribut_type(String distribut_type) {
        this.distribut_type = distribut_type;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDistribut_money() {
        return distribut_money;
    }

    public void setDistribut_money(String distribut_money) {
        this.distribut_money = distribut_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
