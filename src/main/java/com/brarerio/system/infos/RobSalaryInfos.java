/*
 * Mutable holder for one record: two Strings and a time in milliseconds.
 */
package com.brarerio.system.infos;

/**
 * 绩效记录：说明、工单号、时间（毫秒）
 */
public class RobSalaryInfos {
    private String salary;
    private String ordernum;
    /**
     * Milliseconds as a long, defaulting to 0 when never set.
     */
    private long time;

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
