/*
 * Plain holder for one city: its name, its code and its list of districts. The district list
 * starts empty rather than null, so callers can iterate or add to it before any setter runs,
 * unless setCountryList is later given null.
 */
package com.brarerio.system.area;

import java.util.ArrayList;

/**
 * A city of assets/area.json: its name, its code and its districts.
 */
public class CityArea {
    private String cityName, cityValue;
    private ArrayList<CountryArea> countryList = new ArrayList<>();

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityValue() {
        return cityValue;
    }

    public void setCityValue(String cityValue) {
        this.cityValue = cityValue;
    }

    public ArrayList<CountryArea> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<CountryArea> countryList) {
        this.countryList = countryList;
    }
}
