/*
 * Describes one posted shipment as twelve Strings: route endpoints and their codes, huowu, order
 * and item ids, volume, weight, price, time and type. It is Serializable, so a whole record can be
 * stored or handed on. It can be built empty and filled by setters, or built in one call with
 * every value.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class FabuListInfo implements Serializable {
    /**
     * All values are text, including volume, weight and price, so no units or numeric ranges are
     * checked here.
     */
    private String startPoint, endPoint, huowu, orderNumber, itemId, cargo_volume, cargo_weight,
            carry_price, carry_time, start_code, end_code, type;

    /**
     * Leaves every field null; callers then fill only what they have through setters.
     */
    public FabuListInfo() {
    }

    /**
     * Parameters are all Strings and are stored by position in declaration order, from startPoint
     * through type, so swapping two arguments still compiles but puts values in the wrong fields.
     */
    public FabuListInfo(String startPoint, String endPoint, String huowu, String orderNumber, String itemId, String cargo_volume, String cargo_weight,
                        String carry_price, String carry_time, String start_code, String end_code, String type) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.huowu = huowu;
        this.orderNumber = orderNumber;
        this.itemId = itemId;
        this.cargo_volume = cargo_volume;
        this.cargo_weight = cargo_weight;
        this.carry_price = carry_price;
        this.carry_time = carry_time;
        this.start_code = start_code;
        this.end_code = end_code;
        this.type = type;
    }

    /**
     * The codes are separate from startPoint and endPoint and are set on their own, so nothing
     * keeps a point and its code consistent.
     */
    public String getStart_code() {
        return start_code;
    }

    public void setStart_code(String start_code) {
        this.start_code = start_code;
    }

    public String getEnd_code() {
        return end_code;
    }

    public void setEnd_code(String end_code) {
        this.end_code = end_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarry_time() {
        return carry_time;
    }

    public void setCarry_time(String carry_time) {
        this.carry_time = carry_time;
    }

    public String getCarry_price() {
        return carry_price;
    }

    public void setCarry_price(String carry_price) {
        this.carry_price = carry_price;
    }

    public String getCargo_volume() {
        return cargo_volume;
    }

    public void setCargo_volume(String cargo_volume) {
        this.cargo_volume = cargo_volume;
    }

    public String getCargo_weight() {
        return cargo_weight;
    }

    public void setCargo_weight(String cargo_weight) {
        this.cargo_weight = cargo_weight;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getHuowu() {
        return huowu;
    }

    public void setHuowu(String huowu) {
        this.huowu = huowu;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
