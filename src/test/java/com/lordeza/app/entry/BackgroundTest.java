/*
 * Drives background work through the app's real entry points and checks the results. A push
 * message is fed straight to the messaging service, then checked as counted, stored and shown as a
 * notification whose tap is replayed through the splash screen. A start from the splash screen is
 * checked to pull changed profile and reference data from the local test server. It must still
 * reach home once that server is stopped. introSeen runs before each test; the server, sign-in and
 * open/follow helpers come from AppTest.
 */
package com.lordeza.app.entry;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lordeza.app.AppTest;
import com.lordeza.app.NetworkClient;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.HomeActivity;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.MessageDO;
import com.lordeza.app.messaging.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push message, crash report, start-up sync. */
public class BackgroundTest extends AppTest {

    @Before
    public void introSeen() {
        // Runs before every test, so the splash screen's first-run state is already set whenever a
        // test opens it.
        Utils.setSplashScreenShown(AutoGramApp.getContext());
    }

    private static Context app() {
        return AutoGramApp.getContext();
    }

    private static String navName(Activity home) {
        return ((TextView) home.findViewById(R.id.homeNavUserName)).getText().toString();
    }

    /**
     * Builds the data map of a notification-type push as the server would send it and delivers it
     * to a freshly set up messaging service. mid keys the stored message, and title doubles as the
     * shown text, with message derived from it.
     */
    private static void push(String mid, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("mtype", "notification");
        data.put("mid", mid);
        data.put("title", title);
        data.put("message", title + " - details");
        data.put("status", "1");
        data.put("updated", "1765900100");
        data.put("entity", "job");
        data.put("entityid", "op201");
        data.put("mfrom", "Lordeza Jobs");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("server", data));
    }

    /**
     * Flattens messages into id=title; pairs, so one contains check finds a message and the whole
     * list appears in the failure text.
     */
    private static String titles(List<MessageDO> messages) {
        StringBuilder sb = new StringBuilder();
        for (MessageDO m : messages) {
            sb.append(m.getMessageId()).append('=').append(m.getTitle()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void pushMessageIsStoredCountedAndNotifiedAndItsTapOpensTheApp() throws Exception {
        // A push received before sign-in must leave the notification count at zero.
        push("mg-early", "Before sign-in");
        assertEquals(0, Utils.getNotificationCount(app()));

        signInCandidate("asha", "asha123");
        push("mg-1", "You are shortlisted");
        push("mg-2", "New interview");
        // A push with only mtype and mid, and no title or message, is expected not to be counted:
        // three pushes after sign-in give a count of 2.
        Map<String, String> noTitle = new HashMap<>();
        noTitle.put("mtype", "notification");
        noTitle.put("mid", "mg-3");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("server", noTitle));

        assertEquals(2, Utils.getNotificationCount(app()));
        // Messages are read back by user id, so this checks they were stored against the signed-in
        // candidate.
        String stored = titles(DBUtils.getInstance().getMessagesfromDB(Utils.getUserId(app())));
        assertTrue(stored, stored.contains("mg-1=You are shortlisted;") && stored.contains("mg-2=New interview;"));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is looked up and its text is the second push's title, so the later push is expected
        // to replace the earlier one under the same id.
        Notification shown = shadowOf(manager).getNotification(0);
        assertNotNull(shown);
        assertEquals("New interview", shadowOf(shown).getContentText().toString());
        // The pending intent's saved intent is what a tap would send; it must target
        // SplashActivity and, once opened, lead on to HomeActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        open(SplashActivity.class, tap);
        follow(HomeActivity.class);
    }

    @Test
    public void startUpSyncsReferenceDataAndProfile() throws Exception {
        signInCandidate("asha", "asha123");
        // the profile changes on the server (another device)
        try (InputStream in = new URL(NetworkClient.SERVER_URL + "/candidate/update-profile?token=" + Utils.getLoginToken(app())
                + "&name=" + URLEncoder.encode("Asha R. Rao", "UTF-8").replace("+", "%20") + "&work_ex_years=4").openStream()) {
            // The request runs once the stream is opened and read, and one byte is enough. The
            // name is URL-encoded with + turned into %20, so the server sees spaces.
            in.read();
        }
        open(SplashActivity.class, null);
        // A start from the splash screen must pull the changed name and work years from the
        // server; banners and isupdaterequired show the reference data sync ran as well.
        assertEquals("Asha R. Rao", navName(AccountTest.await(HomeActivity.class)));
        assertEquals(4f, Utils.getUserWorkExpYears(app()), 0f);
        assertNotNull(DBUtils.getInstance().getAutoFillKeyValfromDB("banners"));
        assertEquals("no", DBUtils.getInstance().getAutoFillKeyValfromDB("isupdaterequired").Value);

        // offline, the start still opens home with the data stored before
        server.stop();
        // With the server stopped, the same start must still reach home and show the name stored
        // by the earlier sync.
        open(SplashActivity.class, null);
        assertEquals("Asha R. Rao", navName(AccountTest.await(HomeActivity.class)));
    }
}
