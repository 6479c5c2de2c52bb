package com.brarerio.system.area;

/**
 * A district (county) of assets/area.json: its name and its code.
 */
public class CountryArea {
    private String cName, cValue;

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcValue() {
        return cValue;
    }

    public void setcValue(String cValue) {
        this.cValue = cValue;
    }
}
