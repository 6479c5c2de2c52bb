/*
 * Pairs a reply string with a selection flag. The flag starts false, since no constructor sets it,
 * and changes only through setSelected.
 */
package com.brarerio.system.infos;

public class UsualReply {
    private String usualReplyStr;
    private boolean isSelected;

    public String getUsualReplyStr() {
        return usualReplyStr;
    }

    public void setUsualReplyStr(String usualReplyStr) {
        this.usualReplyStr = usualReplyStr;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
