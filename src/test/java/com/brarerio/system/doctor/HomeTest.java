/*
 * Drives the doctor's home page after DoctorTest.openMain signs in and its tab is chosen, and
 * checks the day's counters and the tool grid against the seed data. The second case pauses and
 * resumes the main screen so the home page reloads, then closes the screen before that reply is
 * handled, and checks what the fragment is left with once the reply settles.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.AddUsefulwordActivity;
import com.brarerio.system.fragment.HeaderFragment;

import org.junit.Test;

/** The doctor's home page (HeaderFragment): the day's counters and the tools that lead on. */
public class HomeTest extends DoctorTest {

    @Test
    public void theHomePageCountsTheDoctorsOrdersAndItsPhrasesToolOpensTheCommonPhrases() {
        tab(openMain(), "首页");
        View home = HeaderFragment.getInstance().getView();
        assertEquals("2\n接单", ((TextView) home.findViewById(R.id.dayRobNum)).getText().toString());
        assertEquals("1\n好评", ((TextView) home.findViewById(R.id.daySalaryNum)).getText().toString());
        GridView tools = (GridView) home.findViewById(R.id.gridHead);
        assertEquals(3, tools.getAdapter().getCount());
        // The third grid item, at position 2, is the phrases tool; its click must start
        // AddUsefulwordActivity, which next() reads back.
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        assertEquals(AddUsefulwordActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anAnswerArrivingAfterTheMainScreenClosedIsDropped() {
        openMain();
        // The home page's reload is in flight when the main screen closes.
        mainScreen.pause().resume();
        closeMain();
        settle();
        // A null activity shows the fragment stays detached from the closed screen after the late
        // answer is processed.
        assertNull(HeaderFragment.getInstance().getActivity());
    }
}
