/*
 * Wraps a result made of an info text, a state text, a token and a nested User carrying many
 * profile fields. The outer type has getters and setters for its four fields. User declares only
 * private fields with no accessors, so in Java only code inside BirdsUserInfo, or reflection, can
 * read or set them. Both types are Serializable, so an instance and its user can be written out
 * together.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

/**
 * Cloneable is declared but clone is not overridden. A copy made through Object.clone is therefore
 * shallow, and both instances share the same User object.
 */
public class BirdsUserInfo implements Serializable, Cloneable {
    private String info;
    private String state;
    private String token;
    /**
     * setUserInfo stores the reference it is given without copying it, so later changes to that
     * User show through getUserInfo.
     */
    private User userInfo;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * User is static, so it can be created without an outer instance. It must be Serializable
     * itself, because serializing a BirdsUserInfo also writes its userInfo field; a
     * non-serializable User there would throw NotSerializableException.
     */
    public static class User implements Serializable {

        private String r_address_m;
        /**
         * The int fields default to 0 and is_frozen defaults to false, while the String fields
         * default to null. A 0 or false here cannot be told apart from a value that was never set.
         */
        private int credit_rating;
        private String sex;
        private String detail_address;
        private int honesty;
        private String real_name_state;
        private String tel;
        private String referee_mobile;
        private String r_address_z;
        private String source_id;
        private String business_scope;
        private String id;
        private String create_time;
        private int company_auth_state;
        private String tax;
        private String address;
        private String last_year_turn_over;
        private String reg_capital;
        private String legal_person;
        private String license_file;
        private String a_address;
        private String email;
        private String org_code;
        private String real_name;
        private String company_type;
        private String id_picture;
        private String bank_card;
        private String reg_date;
        private String insurance_no_audit;
        private String head_image;
        private String reg_depart;
        private String referee_id;
        private int type;
        private String st_date;
        private String password;
        private String members_no;
        private String name;
        private String person_name;
        private String reg_code;
        private String ed_date;
        private int business_type;
        private int vip_flag;
        private String id_card;
        private String bank_name;
        private String username;
        private int status;
        private String phone;
        private String tax_reg_no;
        private String money;
        private String company;
        private String update_time;
        private boolean is_frozen;
        private String money_chaneg_time;
    }
}
