/*
 * Pairs an item_name string with an int reslId. The only constructor requires both values, and
 * each getter and setter reads or replaces one of them on its own.
 */
package com.brarerio.system.infos;

public class MineApprovedInfo {
    private String item_name;
    private int reslId;

    public MineApprovedInfo(String item_name, int reslId) {
        this.item_name = item_name;
        this.reslId = reslId;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getReslId() {
        return reslId;
    }

    public void setReslId(int reslId) {
        this.reslId = reslId;
    }
}
