/*
 * Loads a province, city and district tree from the app asset area.json into static lists, plus
 * flat name and code lists for the current selection. getJsonData must run first to fill pData
 * with provinces. updateCity(pos) then fills cityName and cityCode from one province and calls
 * updateCounntry(0), which fills distrctName and distrctCode from that province's first city. All
 * state lives in public static fields shared by every caller, so the lists reflect whichever
 * selection ran last.
 */
package com.brarerio.system.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.brarerio.system.area.CityArea;
import com.brarerio.system.area.CountryArea;
import com.brarerio.system.area.ProvinceArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaUtils {
    /**
     * Parsed provinces, each holding its own cities and their districts; positions match
     * provinceCode and provinceName.
     */
    public static ArrayList<ProvinceArea> pData=new ArrayList<>();
    /**
     * Cities of the province last passed to updateCity, in the same order as cityCode and
     * cityName.
     */
    public static ArrayList<CityArea> cityData=new ArrayList<CityArea>();
    /**
     * Districts of the city last passed to updateCounntry; right after getJsonData it is the
     * district list of the last city parsed.
     */
    public static ArrayList<CountryArea> countryData=new ArrayList<CountryArea>();
    public static ArrayList<String> provinceCode=new ArrayList<String>();
    public static ArrayList<String> provinceName=new ArrayList<String>();
    public static ArrayList<String> cityCode=new ArrayList<String>();
    public static ArrayList<String> cityName=new ArrayList<String>();
    public static ArrayList<String> distrctCode=new ArrayList<String>();
    public static ArrayList<String> distrctName=new ArrayList<String>();




    /**
     * Reads the whole asset line by line and joins the lines without separators, which JSON
     * parsing does not need. On an IOException the text read so far, possibly none, is returned.
     */
    private static String getJson(Context context) {
        AssetManager assetManager = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bd = new BufferedReader(
                    new InputStreamReader(assetManager.open("area.json")))) {
            String line;
            while ((line = bd.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 解析省市县三级联动数据
     */
    public static void getJsonData(Context context) {
        // The city and district name and code lists are not cleared here, so they keep the
        // previous selection until updateCity runs.
        pData.clear();
        provinceName.clear();
        provinceCode.clear();
        //省
        try {
            // If the text does not parse as a JSON array, the constructor throws and the catch
            // leaves pData empty; a missing key in a later entry keeps the provinces already
            // added.
            JSONArray jsonArray = new JSONArray(getJson(context));
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceArea carea=new ProvinceArea();
                JSONObject js = (JSONObject) jsonArray.get(i);
                // Every level reads "value" as the code and "text" as the name; provinces and
                // cities also need a "children" array.
                String value = js.getString("value");
                String text = js.getString("text");
                //市
                JSONArray jsonArray1 = js.getJSONArray("children");//市
                // A new list per province, so each province keeps its own cities. It is local, so
                // a reload leaves the cities of the province chosen last in place.
                ArrayList<CityArea> cityData=new ArrayList<>();
                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    CityArea cArea=new CityArea();
                    JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i1);
                    String cvalue = jsonObject1.getString("value");
                    String ctext = jsonObject1.getString("text");
                    //县
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("children");//县
                     // Assigns the static field, not a local, so each city gets its own list and,
                     // after the loop, the field points to the last city's list.
                     countryData = new ArrayList<CountryArea>();
                    for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
                        CountryArea cntArea=new CountryArea();
                        JSONObject jsonObject2 =(JSONObject)jsonArray2.get(i2);
                        String svalue = jsonObject2.getString("value");
                        String stext = jsonObject2.getString("text");
                        cntArea.setcName(stext);
                        cntArea.setcValue(svalue);
                        countryData.add(cntArea);
                    }
                    cArea.setCityName(ctext);
                    cArea.setCityValue(cvalue);
                    cArea.setCountryList(countryData);
                    cityData.add(cArea);

                }
                carea.setcityList(cityData);
                carea.setpName(text);
                carea.setpValue(value);
                pData.add(carea);
                provinceCode.add(value);
                provinceName.add(text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pos indexes pData with no range check, so a value outside the loaded provinces throws
     * IndexOutOfBoundsException to the caller. For example, updateCity(2) loads the third
     * province's cities and resets the districts to its first city.
     */
    public static void updateCity(int pos){
        cityCode.clear();
        cityName.clear();
        // A new list, so a later clear() never empties the list kept for a province.
        cityData = new ArrayList<>();
        for (int i=0;i<pData.get(pos).getcityList().size();i++){
            cityData.add(pData.get(pos).getcityList().get(i));
            cityName.add(pData.get(pos).getcityList().get(i).getCityName());
            cityCode.add(pData.get(pos).getcityList().get(i).getCityValue());
        }
        // Resets the districts to the first city so they never belong to another province; a
        // province with no cities makes index 0 fail inside updateCounntry, leaving the district
        // lists empty.
        updateCounntry(0);
    }

    public static void updateCounntry(int pos){
        distrctCode.clear();
        distrctName.clear();
        // Replaced rather than cleared, so the list shared with a CityArea after loading is never
        // emptied.
        countryData = new ArrayList<>();
        try {
            ArrayList<CountryArea> countryAreas=cityData.get(pos).getCountryList();
            for (int i=0;i<countryAreas.size();i++){
                distrctName.add(countryAreas.get(i).getcName());
                distrctCode.add(countryAreas.get(i).getcValue());
                countryData.add(countryAreas.get(i));
            }
        }catch (IndexOutOfBoundsException e){
            Log.e("Index",e.getMessage());
        }

    }

}
