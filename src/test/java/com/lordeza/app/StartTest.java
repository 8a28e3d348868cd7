/*
 * Checks where the splash screen routes over three launches in one test: to the intro on a fresh
 * install, to sign-in once the intro has been seen, and to home after the seeded candidate signs
 * in.
 */
package com.lordeza.app;

import android.content.Intent;

import com.lordeza.app.activity.AppIntroActivity;
import com.lordeza.app.activity.HomeActivity;
import com.lordeza.app.activity.LoginActivity;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.host.Launcher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    /**
     * Returns the class of the activity the splash started; the test fails if none was started.
     */
    private String routeFromSplash() throws Exception {
        open(SplashActivity.class, null);
        Intent next = Launcher.nextStarted();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheIntroThenSignInThenTheHomeOfTheSignedInCandidate() throws Exception {
        assertEquals(AppIntroActivity.class.getName(), routeFromSplash());
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        signInCandidate("asha", "asha123");
        assertEquals(HomeActivity.class.getName(), routeFromSplash());
    }
}
