/*
 * Immutable record of one referred company, filled once by the constructor; head image, join time
 * and company name are readable, while buyer_id is stored but has no getter.
 */
package com.brarerio.system.infos;

/**
 * A company the user referred (distribute.mySubordinateList): its head image, join time and name.
 */
public class TuiJian {
    private String buyer_id;
    private String head_image;
    private String create_time;
    private String company;

    /**
     * All four arguments are positional strings, so callers must keep this exact order.
     */
    public TuiJian(String buyer_id, String head_image, String create_time, String company) {
        this.buyer_id = buyer_id;
        this.head_image = head_image;
        this.create_time = create_time;
        this.company = company;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCompany() {
        return company;
    }
}
