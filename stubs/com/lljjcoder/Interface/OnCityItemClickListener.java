// Stand-in for the lljjcoder city picker library: hears the chosen province, city and district, or the cancel.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {

    /** city and district are null when the level above has no children. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
