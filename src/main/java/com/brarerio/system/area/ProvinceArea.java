/*
 * Plain holder for one province: its name, its code and its cities, each a CityArea. The city list
 * starts empty, so getcityList returns a usable list unless setcityList has been given null.
 */
package com.brarerio.system.area;

import java.util.ArrayList;

/**
 * A province of assets/area.json: its name, its code and its cities.
 */
public class ProvinceArea {
    private String pName, pValue;
    private ArrayList<CityArea> cityList = new ArrayList<>();

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpValue() {
        return pValue;
    }

    public void setpValue(String pValue) {
        this.pValue = pValue;
    }

    public ArrayList<CityArea> getcityList() {
        return cityList;
    }

    public void setcityList(ArrayList<CityArea> cityList) {
        this.cityList = cityList;
    }
}
