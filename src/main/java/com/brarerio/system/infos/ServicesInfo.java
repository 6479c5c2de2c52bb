/*
 * Carries a title, a needMoney amount, cotent and an id, together with payFrom, payMethode and
 * referee_phone strings. The five-argument constructor fills title, needMoney, cotent, id and
 * payFrom, but leaves payMethode and referee_phone null until their setters run. The no-argument
 * constructor leaves everything null.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the stream identity follows the field list and changes
 * whenever a field is added or removed.
 */
public class ServicesInfo implements Serializable{
    private String title;
    /**
     * needMoney is a String, so any price arithmetic must parse it and cope with null.
     */
    private String needMoney;
    private String cotent;
    private String id;

    private String payFrom;

    private String payMethode;
    private String referee_phone;

    public String getPayMethode() {
        return payMethode;
    }

    public void setPayMethode(String payMethode) {
        this.payMethode = payMethode;
    }

    public String getReferee_phone() {
        return referee_phone;
    }

    public void setReferee_phone(String referee_phone) {
        this.referee_phone = referee_phone;
    }

    public ServicesInfo() {
    }

    public ServicesInfo(String title, String needMoney, String cotent, String id, String payFrom) {
        this.title = title;
        this.needMoney = needMoney;
        this.cotent = cotent;
        this.id = id;
        this.payFrom = payFrom;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
