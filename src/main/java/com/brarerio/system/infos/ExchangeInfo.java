/*
 * Mutable holder for one gift. store is an int while price stays a String, so comparing price with
 * a balance needs parsing by the caller.
 */
package com.brarerio.system.infos;

/**
 * 可兑换的礼品：id、名称、所需爱心、库存、图片
 */
public class ExchangeInfo {
    private String giftId;
    private String giftName;
    private String price;
    /**
     * Defaults to 0 when it is never set.
     */
    private int store;
    private String imageUrl;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
