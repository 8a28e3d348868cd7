package com.lordeza.app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lordeza.app.AppTest;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.AudioCaptureActivity;
import com.lordeza.app.activity.AutogramBasicCVActivity;
import com.lordeza.host.Launcher;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the profile screens: the device grants its permissions and has cameras, as a phone would; a tall screen shows whole lists. */
@Config(shadows = ShadowFaceDetector.class, qualifiers = "h1600dp")
public abstract class ProfileScreens extends AppTest {

    protected Activity home;

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowFaceDetector.facesInPicture = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The display creates the surfaces the screen has added (camera previews), as a device does once they are laid out. */
    protected static void showSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) showSurfaces(((ViewGroup) view).getChildAt(i));
        }
        Launcher.settle();
    }

    /** Robolectric's recorder writes no file: the test puts the recording where the device's recorder would have. */
    protected static void recorded(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[4096]);
        }
    }

    /** Records an answer in the audio recorder, submits it and waits until it is uploaded. */
    protected static void answerByAudio(Activity recorder) throws Exception {
        ShadowChoreographer.setPaused(true);
        tap(recorder, R.id.layoutStartRecording);
        later(3000);
        tap(recorder, R.id.layoutStopRec);
        ShadowChoreographer.setPaused(false);
        assertShows(recorder, "Review your answer\nSubmit\nDiscard");
        Field temp = AudioCaptureActivity.class.getDeclaredField("tempAnswerPath");
        temp.setAccessible(true);
        recorded((String) temp.get(recorder));
        tap(recorder, R.id.layoutSubmitInterview);
        await(() -> {
            later(500);
            return recorder.isFinishing();
        });
    }

    /** Lets the app's clock run on by this many milliseconds (its delayed steps and timers). */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Launcher.settle();
    }

    /** Lets the app run until the condition holds (network replies arrive on the main looper). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Launcher.settle();
        }
        assertTrue("the app did not get there", done.getAsBoolean());
    }

    /** Taps a button that sends something and waits until the screen closes. */
    protected static void submit(Activity activity, int button) {
        tap(activity, button);
        await(activity::isFinishing);
    }

    /** Opens the basic CV from the home tile and shows one of its sections. */
    protected Activity cv(int sectionIcon) throws Exception {
        tap(home, R.id.basicCV);
        Activity cv = follow(AutogramBasicCVActivity.class);
        tap(cv, sectionIcon);
        return cv;
    }

    protected static String screen(Activity activity) {
        return String.join("\n", Launcher.texts(activity.getWindow().getDecorView()));
    }

    protected static void assertShows(Activity activity, String text) {
        assertTrue(screen(activity), screen(activity).contains(text));
    }

    /** Picks a month (1-12) and year in the month-year dialog a date field opens. */
    protected static void monthYear(Activity activity, int field, int month, int year) {
        tap(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(month);
        pickers.get(1).setValue(year);
        yes();
    }

    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps a list row (child 0) or a view inside it. */
    protected static void tapItem(Activity activity, int list, int position, int child) {
        View item = ((RecyclerView) activity.findViewById(list)).getLayoutManager().findViewByPosition(position);
        (child == 0 ? item : item.findViewById(child)).performClick();
        Launcher.settle();
    }

    /** Answers the dialog on top with its positive button. */
    protected static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Launcher.settle();
    }

    protected String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The signed-in candidate's profile as the server holds it. */
    protected JSONObject profile() throws Exception {
        String token = Utils.getLoginToken(RuntimeEnvironment.getApplication());
        return new JSONObject(fetch(server.baseUrl() + "/candidate/get-details?token=" + token)).getJSONObject("details");
    }
}
