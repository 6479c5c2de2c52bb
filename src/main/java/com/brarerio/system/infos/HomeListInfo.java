/*
 * Holds one listing row: image link, cargo name, car type, route, phone, time, quantity, volume,
 * user name and id as Strings, plus a Boolean flag isBaozhi. Its only constructor takes all twelve
 * values, so no empty instance can be made. It is Serializable, so a row can be passed on whole.
 * Getters and setters then read or replace single fields.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class HomeListInfo implements Serializable {
    private String imageUrl, cargoName, carType, startPoint, endPoint, phone, time, quantity, volumn, username, user_id;
    /**
     * A Boolean wrapper, so it can hold null; unboxing a null result of getBaozhi into a boolean
     * throws NullPointerException.
     */
    private Boolean isBaozhi;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVolumn() {
        return volumn;
    }

    public void setVolumn(String volumn) {
        this.volumn = volumn;
    }


    /**
     * Values are stored by position in the order of the parameter list, ending with username,
     * user_id and isBaozhi; swapping two String arguments still compiles but fills the wrong
     * fields.
     */
    public HomeListInfo(String imageUrl, String cargoName, String carType, String startPoint,
                        String endPoint, String phone, String time, String quantity, String volumn, String username,
                        String user_id, Boolean isBaozhi) {
        this.imageUrl = imageUrl;
        this.cargoName = cargoName;
        this.carType = carType;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.phone = phone;
        this.time = time;
        this.quantity = quantity;
        this.volumn = volumn;
        this.username = username;
        this.user_id = user_id;
        this.isBaozhi = isBaozhi;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * The accessors for username are spelled getusername and setusername, so code that looks for
     * getUsername will not find them.
     */
    public String getusername() {
        return username;
    }

    public void setusername(String username) {
        this.username = username;
    }

    public Boolean getBaozhi() {
        return isBaozhi;
    }

    public void setBaozhi(Boolean baozhi) {
        isBaozhi = baozhi;
    }
}
