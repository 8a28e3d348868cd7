package com.lordeza.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lordeza.app.activity.HomeActivity;
import com.lordeza.app.activity.LoginActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.host.Launcher;
import com.lordeza.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Runs each test against a fresh local server and drives the app's screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        freshProcess();
        server = Launcher.startServer();
    }

    /**
     * Each test is a new app process on a device with storage: the app's singletons, which Robolectric
     * keeps from one test to the next, start over.
     */
    private static void freshProcess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(AutoGramApp.class, "appContext", RuntimeEnvironment.getApplication());
        setStatic(AutoGramApp.class, "instance", RuntimeEnvironment.getApplication());
        setStatic(DBUtils.class, "instance", null);
        setStatic(CameraUtils.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Activity open(Class<? extends Activity> screen, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Launcher.open(intent);
    }

    /** Opens the activity the app started last, after checking that it is the expected one. */
    protected static Activity follow(Class<? extends Activity> expected) throws Exception {
        Intent next = Launcher.nextStarted();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Launcher.open(next);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        view.performClick();
        Launcher.settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Signs in through the sign-in screen as the seeded candidate and returns the home it lands on. */
    protected static Activity signInCandidate(String name, String password) throws Exception {
        Activity login = open(LoginActivity.class, null);
        tap(login, R.id.btnCandidate);
        type(login, R.id.txtUserName, name);
        type(login, R.id.txtUserPwd, password);
        tap(login, R.id.sign_in_button);
        return follow(HomeActivity.class);
    }
}
