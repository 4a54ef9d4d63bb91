package com.mirodor.aimeishow;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lormetia.meifatong.activity.MFTLoginActivity;
import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.mfthd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** J0 + J1: the launcher routes to login when nobody is logged in; the seed stylist logs in to main. */
    @Test
    public void launchShowsLoginThenLogsIn() {
        Activity login = AppRun.launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("SCREEN " + login.getClass().getName() + ": " + AppRun.texts(login.getWindow().getDecorView()));
        assertTrue(login instanceof MFTLoginActivity);
        ((EditText) login.findViewById(R.id.etLogin)).setText("stylist");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.cbSubmit).performClick();
        AppRun.waitFor("main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        System.out.println("SCREEN " + main.getClass().getName() + ": " + AppRun.texts(main.getWindow().getDecorView()));
        assertTrue(main instanceof MFTMainActivity);
    }
}
