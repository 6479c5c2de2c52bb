package com.brarerio.system;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import server.StubServer;

/**
 * Base of the tests: starts the stand-in server (once per class loader), points the app at it and
 * resets its data before each test, and waits for HTTP calls and the main looper to settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StubServer server;
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.get();
        System.setProperty("brarerio.baseurl", server.url());
        if (!Constant.BASEURL.equals(server.url())) {
            throw new IllegalStateException("Constant was initialized before the server started");
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper until no HTTP call is in flight and nothing is left to run now. */
    protected void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            for (ActivityController<?> c : screens) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the clock run on (delayed posts), then settles. */
    protected void elapse(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        settle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /**
     * Builds the screen and settles. Each screen's controller is kept so that a finished screen is
     * destroyed, as Android does (shared fragment instances can only be taken up by a next screen
     * then); the rest are closed after each test.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        settle();
        return controller.get();
    }

    private ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                return c;
            }
        }
        throw new AssertionError("not a started screen");
    }

    /** Rebuilds a started screen from its saved state, as Android does when the phone is turned. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        ActivityController<?> c = controllerOf(screen);
        c.recreate();
        settle();
        return (T) c.get();
    }

    /** Leaves a started screen and comes back to it, as when the user switches apps. */
    protected void leaveAndReturn(Activity screen) {
        controllerOf(screen).pause().stop().restart().start().resume();
        settle();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
            }
        }
        settle();
    }

    /** The screen started next by the app, or null. */
    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen the app asked for last, as Android would. */
    protected Activity follow() {
        Intent intent = next();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return follow(intent);
    }

    /** Starts the screen this Intent names, as Android would. */
    protected Activity follow(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the tab of the doctor's main screen with this title. */
    protected void tab(Activity main, String title) {
        android.widget.LinearLayout tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((android.widget.TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Logs in through LoginActivity, as a user would; the app keeps the token and the rest. */
    protected void signIn(String phone, String password) {
        com.brarerio.system.activity.LoginActivity login = start(com.brarerio.system.activity.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.username)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        if (com.brarerio.system.application.HealthyApplication.getInstance().mShared.getString("token", "").isEmpty()) {
            throw new AssertionError("sign-in failed for " + phone);
        }
        while (next() != null) {
            // the screens the login opened are not needed by the caller
        }
    }

    /**
     * Waits a little for this toast to be shown in this test: the app shows some toasts again and
     * again from a worker thread, so another may be the latest.
     */
    protected void awaitToast(String expected) {
        long end = System.currentTimeMillis() + 3000;
        do {
            settle();
        } while (!shown(expected) && System.currentTimeMillis() < end);
        org.junit.Assert.assertTrue("no toast " + expected + ", last " + toast(), shown(expected));
    }

    /** Whether this toast was shown; worker threads add toasts while it is read, so a clash reads again. */
    private static boolean shown(String expected) {
        while (true) {
            try {
                return ShadowToast.showedToast(expected);
            } catch (java.util.ConcurrentModificationException e) {
                // a toast came in meanwhile
            }
        }
    }

    /** Lets the toasts that screens show again and again from a worker thread run out before the next test. */
    @After
    public void letToastsRunOut() throws InterruptedException {
        for (int shown = -1; shown != ShadowToast.shownToastCount(); ) {
            shown = ShadowToast.shownToastCount();
            Thread.sleep(300);
        }
    }

    protected String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
