/*
 * Immutable row of the wallet history, built once from eight positional strings; amounts stay as
 * text, so any arithmetic or formatting is left to the caller.
 */
package com.brarerio.system.infos;

/**
 * One wallet transaction (wallet.myWalletDetails.list). change_money already carries its sign.
 */
public class WallteMoneyDetail {
    private String id;
    private String user_id;
    private String original_money;
    private String change_money;
    private String current_money;
    private String create_time;
    private String source_type;
    private String remark;

    /**
     * All eight parameters are Strings, so swapping two still compiles; keep the order id, user,
     * original, change, current, time, source type, remark.
     */
    public WallteMoneyDetail(String id, String user_id, String original_money, String change_money,
                             String current_money, String create_time, String source_type, String remark) {
        this.id = id;
        this.user_id = user_id;
        this.original_money = original_money;
        this.change_money = change_money;
        this.current_money = current_money;
        this.create_time = create_time;
        this.source_type = source_type;
        this.remark = remark;
    }

    public String getChange_money() {
        return change_money;
    }

    public String getCurrent_money() {
        return current_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getRemark() {
        return remark;
    }
}
