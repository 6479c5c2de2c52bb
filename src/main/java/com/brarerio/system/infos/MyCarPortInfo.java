/*
 * Holds one car's details, fixed at construction. All nine fields are Strings and only getters are
 * exposed.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

/**
 * One car of the user as car.list returns it. It travels to the edit screen as the "carInfo"
 * extra, hence Serializable.
 */
public class MyCarPortInfo implements Serializable {
    private String imageUrl;//行驶证照片
    private String carNumber;//车牌号
    private String carType;//车型
    private String carFadongji;//发动机号
    private String carShibiehao;//车辆识别号
    /**
     * Passed in and returned unchanged; nothing here reads it.
     */
    private String carWuliu;
    private String phone;
    /**
     * The car's id as a String; no check here that it is non-null.
     */
    private String id;
    private String contact;//联系人

    /**
     * Arguments map to fields strictly by position, and all nine are Strings. Swapping two
     * arguments therefore compiles but stores the values in the wrong fields. With no setters,
     * changing a car means building a new instance.
     */
    public MyCarPortInfo(String imageUrl, String carNumber, String carType, String carFadongji, String carShibiehao, String carWuliu, String phone, String id, String contact) {
        this.imageUrl = imageUrl;
        this.carNumber = carNumber;
        this.carType = carType;
        this.carFadongji = carFadongji;
        this.carShibiehao = carShibiehao;
        this.carWuliu = carWuliu;
        this.phone = phone;
        this.id = id;
        this.contact = contact;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarFadongji() {
        return carFadongji;
    }

    public String getCarShibiehao() {
        return carShibiehao;
    }

    public String getCarWuliu() {
        return carWuliu;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }
}
