package com.lordeza.app.interview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import com.lordeza.app.AppTest;
import com.lordeza.host.Launcher;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device of the interview tests: the candidate allows camera, microphone and storage; a back and a front camera, mounted as phones have them; storage mounted; recordings play for three seconds. */
public abstract class InterviewAppTest extends AppTest {

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** Taps a view the person can see, a moment after the last step (taps are ignored while a screen is still settling). */
    protected static void press(Activity activity, int id) {
        later(300);
        View view = activity.findViewById(id);
        assertTrue("not shown: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        Launcher.settle();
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

    /** Lets the app's clock run on by this many milliseconds (its delayed steps and timers). */
    protected static void later(long millis) {
        // Both clocks move: the app's timers read the wall clock, its handlers the looper's clock.
        for (long step = 0; step < millis; step += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Launcher.settle();
    }

    /**
     * Records for a few seconds: start, then stop. Frames are held meanwhile, so the record button's
     * endless pulse does not run the app's clock to the end of the allowed time.
     */
    protected static void record(Activity activity, int startId, int stopId, long millis) {
        ShadowChoreographer.setPaused(true);
        try {
            press(activity, startId);
            later(millis);
            press(activity, stopId);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Taps the visible view that shows this text (choices the screen builds without ids). */
    protected static void pressText(Activity activity, String text) {
        later(300);
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue("not shown: " + text, view != null);
        view.performClick();
        Launcher.settle();
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts a three-second recording where the recorder would have written it (Robolectric's recorder writes none). */
    protected static void recorded(String tempPath) throws IOException {
        Files.write(Paths.get(tempPath), new byte[]{0, 0, 0, 24});
        for (String path : new String[]{tempPath, tempPath.replace("-temp.", ".")}) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
    }

    protected static void tapRow(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        list.getChildAt(row).performClick();
        Launcher.settle();
    }

    protected static Fragment shown(Activity activity, int containerId) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    protected static String texts(Activity activity) {
        return Launcher.texts(activity.getWindow().getDecorView()).toString();
    }
}
