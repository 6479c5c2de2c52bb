/*
 * Mutable holder for one scan record: the scanner's name, the time in milliseconds and the state.
 */
package com.brarerio.system.infos;

/**
 * 二维码扫码记录：扫码人、时间（毫秒）、状态
 */
public class QRDetailInfos {
    private String name;
    /**
     * Milliseconds as a long, so new Date(time) gives the scan moment. It defaults to 0 when never
     * set.
     */
    private long time;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
