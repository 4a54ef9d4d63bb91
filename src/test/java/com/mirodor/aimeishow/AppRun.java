package com.mirodor.aimeishow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.core.MFTAcOnLaunch;
import com.mirodor.mfthd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test helper: the stand-in server, and the app driven from its launcher as a user would. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Starts the stand-in server once for this JVM (surefire runs each test class in its own JVM). The mark is a
     * system property, since a method with its own graphics mode runs in another sandbox with its own statics.
     */
    public static void server() {
        if (System.getProperty("stubserver.started") == null) {
            StubServer.start();
            System.setProperty("stubserver.started", "yes");
        }
    }

    /** Runs the main looper and waits (real time, for network threads) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity that the app started, created and resumed as the system would. */
    public static <T extends Activity> T next() {
        return AppRun.<T>nextController().get();
    }

    /** The next activity that the app started, then rebuilt as the system does after a screen rotation. */
    public static <T extends Activity> T nextRotated() {
        return AppRun.<T>nextController().recreate().get();
    }

    /** The next activity that the app started, created and resumed, with its controller for later system events. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher and returns the screen it routes to after the splash. */
    public static <T extends Activity> T launch(Intent intent) {
        server();
        Robolectric.buildActivity(MFTAcOnLaunch.class, intent).setup();
        idleFor(1100);
        return next();
    }

    /**
     * Starts the app from its launcher and, when nobody is logged in yet, logs in on the login
     * screen with the seed stylist; returns the main screen.
     */
    public static MFTMainActivity main() {
        Activity first = launch(new Intent(Intent.ACTION_MAIN));
        if (first instanceof MFTMainActivity) {
            return (MFTMainActivity) first;
        }
        ((EditText) first.findViewById(R.id.etLogin)).setText("stylist");
        ((EditText) first.findViewById(R.id.etPassword)).setText("123456");
        first.findViewById(R.id.cbSubmit).performClick();
        waitFor("main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Clicks a view of the screen and returns the screen it starts. */
    public static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        idleFor(10);
        return next();
    }

    /** All texts shown under a view, for reading a screen. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
