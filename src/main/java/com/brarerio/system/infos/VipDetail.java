/*
 * Describes one VIP level: id, year_price, rights, image, vipLevel and three share rates, all kept
 * as Strings. They are set together through the eight-argument constructor, which is the only
 * constructor. The class is Serializable without a serialVersionUID, so its serialized form is
 * tied to the exact field list.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class VipDetail implements Serializable {
    private String id;
    /**
     * member_share_rate, reawrd_share_rate and insurance_share_rate are text, so using them as
     * rates needs parsing. Nothing here fixes whether they hold fractions or percentages.
     */
    private String member_share_rate;
    private String year_price;
    private String rights;
    private String reawrd_share_rate;
    private String insurance_share_rate;
    private String image;
    private String vipLevel;

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * With eight String parameters assigned by position, a swapped pair still compiles. vipLevel
     * is the last argument.
     */
    public VipDetail(String id, String member_share_rate, String year_price, String rights, String reawrd_share_rate, String insurance_share_rate, String image, String vipLevel) {
        this.id = id;
        this.member_share_rate = member_share_rate;
        this.year_price = year_price;
        this.rights = rights;
        this.reawrd_share_rate = reawrd_share_rate;
        this.insurance_share_rate = insurance_share_rate;
        this.image = image;
        this.vipLevel = vipLevel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_share_rate() {
        return member_share_rate;
    }

    public void setMember_share_rate(String member_share_rate) {
        this.member_share_rate = member_share_rate;
    }

    public String getYear_price() {
        return year_price;
    }

    public void setYear_price(String year_price) {
        this.year_price = year_price;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public String getReawrd_share_rate() {
        return reawrd_share_rate;
    }

    public void setReawrd_share_rate(String reawrd_share_rate) {
        this.reawrd_share_rate = reawrd_share_rate;
    }

    public String getInsurance_share_rate() {
        return insurance_share_rate;
    }

    public void setInsurance_share_rate(String insurance_share_rate) {
        this.insurance_share_rate = insurance_share_rate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
