/*
 * Checks the candidate's photo upload from both the gallery and the camera. For the gallery, a 300
 * by 200 PNG written to the cache is returned as the chooser's result. The face detector shadow
 * then reports zero faces and then one, so both the refusal toast and the accepted path are
 * exercised. The stored picture must be square, its URL must change and match the one Utils
 * reports, and a local copy must exist after the CV is shown. For the camera, the capture activity
 * is opened from the app's own intent and its result fed back.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.UploadProfilePicActivity;
import com.lordeza.host.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The candidate's photo from the gallery or the camera, face check, square crop, upload, shown back. */
public class ProfilePictureTest extends ProfileScreens {

    @Test
    public void galleryPhotoIsCheckedCroppedUploadedAndShownBack() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        // The picture URL before the upload is kept to prove it changes.
        String before = profile().getJSONObject("basic_details").getString("profilepic");
        tap(cv(R.id.imageViewBasicInfo), R.id.imageViewCandidate);
        Activity upload = follow(UploadProfilePicActivity.class);
        tap(upload, R.id.galary);
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A 300 by 200 photo is used so the square check after upload shows that a crop took
        // place.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffc08040);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Launcher.settle();
        // With no face reported, Next must be refused with the face-detection toast; one face then
        // lets the upload go through.
        ShadowFaceDetector.facesInPicture = 0;
        tap(upload, R.id.next);
        assertEquals(string(R.string.face_detection_failed), lastToast());
        ShadowFaceDetector.facesInPicture = 1;
        submit(upload, R.id.next);

        String after = profile().getJSONObject("basic_details").getString("profilepic");
        // The new URL must differ from the old one and equal the URL Utils reports for this
        // session.
        assertTrue(!after.equals(before) && after.equals(Utils.getProfilePicWedUrl(upload)));
        try (InputStream in = new URL(after).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            // The 300 by 200 source comes back with equal sides.
            assertEquals(stored.getWidth(), stored.getHeight());
        }
        // Opening the basic-info screen is what is expected to leave the photo at the local
        // profile-image path checked next.
        cv(R.id.imageViewBasicInfo);
        assertTrue(new File(com.lordeza.app.NetworkUtil.getProfileImageFilePath(upload, Utils.getUserId(upload))).exists());
    }

    @Test
    public void cameraPhotoIsTakenAndUploaded() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewBasicInfo), R.id.imageViewCandidate);
        Activity upload = follow(UploadProfilePicActivity.class);
        tap(upload, R.id.camera);
        Intent shoot = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The camera screen is opened from the exact intent the upload screen started.
        Activity camera = Launcher.open(shoot);
        // Its surfaces are shown before the take-picture button is tapped.
        showSurfaces(camera.getWindow().getDecorView());
        tap(camera, R.id.takePicture);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's own result intent is handed back to the upload screen as the reply to that
        // request.
        shadowOf(upload).receiveResult(shoot, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Launcher.settle();
        submit(upload, R.id.next);
        assertEquals(Utils.getProfilePicWedUrl(upload), profile().getJSONObject("basic_details").getString("profilepic"));
        // The stored picture must be served from the test server through a serve key URL.
        assertTrue(Utils.getProfilePicWedUrl(upload).startsWith(server.baseUrl() + "/serve?key="));
    }
}
