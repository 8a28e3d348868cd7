package com.lordeza.app;

import android.content.Intent;

import com.lordeza.app.activity.AppIntroActivity;
import com.lordeza.app.activity.LoginActivity;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startFromLauncher() throws Exception {
        Launcher.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return Launcher.nextStarted();
    }

    @Test
    public void firstRunShowsTheIntroThenSignIn() throws Exception {
        assertEquals(AppIntroActivity.class.getName(), startFromLauncher().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
