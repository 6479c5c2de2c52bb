package com.brarerio.system;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarerio.system.activity.GuidanceActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start (README): the stand-in server, then SplashActivity under Robolectric; prints
 * each screen it reaches. On the guide it taps through, on the login screen it signs in with a
 * seed account. Not a test: run it with -Dtest=AppStart.
 */
public class AppStart extends StandInTest {

    @Test
    public void run() {
        System.out.println("stand-in server at " + server.url());
        Activity screen = start(SplashActivity.class);
        for (int step = 0; screen != null && step < 10; step++) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof GuidanceActivity) {
                ViewPager pager = screen.findViewById(R.id.yinViewPager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View go = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.yinBt);
                    if (go.getVisibility() == View.VISIBLE) {
                        go.performClick();
                    }
                }
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.username)).setText("13800000001");
                ((EditText) screen.findViewById(R.id.password)).setText("123456");
                screen.findViewById(R.id.login_btn).performClick();
            }
            elapse(Duration.ofSeconds(2));
            Intent intent = next();
            screen = intent == null ? null : follow(intent);
        }
    }
}
