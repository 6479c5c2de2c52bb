package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.AddUsefulwordActivity;
import com.brarerio.system.activity.HealthyMainActivity;

import org.junit.Test;

/** The doctor's home page (HeaderFragment): the day's counters and the tools that lead on. */
public class HomeTest extends DoctorTest {

    @Test
    public void theHomePageCountsTheDoctorsOrdersAndItsPhrasesToolOpensTheCommonPhrases() {
        HealthyMainActivity main = openMain();
        assertEquals("2\n接单", ((TextView) main.findViewById(R.id.dayRobNum)).getText().toString());
        assertEquals("1\n好评", ((TextView) main.findViewById(R.id.daySalaryNum)).getText().toString());
        GridView tools = (GridView) main.findViewById(R.id.gridHead);
        assertEquals(3, tools.getAdapter().getCount());
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        assertEquals(AddUsefulwordActivity.class.getName(), next().getComponent().getClassName());
    }
}
