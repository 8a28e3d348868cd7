/*
 * Lets the user choose a picture from a gallery chooser, from the camera screen or from a path
 * passed in the launching intent. The picture is shown either in a square crop view or in a plain
 * image view, then checked for a face and uploaded. The camera and gallery buttons first ask for
 * permissions; onPermissionsGranted then opens the matching screen, and onActivityResult loads the
 * returned image into the crop view. The Next button or menu item runs checkFaceAndUpload, which
 * settles selectedBitmap, requires exactly one detected face and then calls requestUploadUrl. Its
 * success handler passes the fetched URL to uploadProfilePic, which sends selectedBitmap, stores
 * the returned details and closes the screen. selectedBitmap is the state that the display,
 * lifecycle, face-check and upload code all share.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.media.ExifInterface;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends PermissionRequestActivity, so requestAppPermissions and the onPermissionsGranted
 * callback drive camera and gallery access. mLayout, mActivityThis, progressDialog and
 * mFirebaseAnalytics are not declared here and come from the superclass chain.
 */
public class UploadProfilePicActivity extends PermissionRequestActivity {

    // region: Class member fields
    //**************************Constants
    public static final int GALLERY_REQUEST_CODE = 100;
    /**
     * onActivityResult compares against these two request codes to tell a camera-screen result
     * from a gallery-chooser result.
     */
    public static final int CAMERA_REQUEST_CODE = 101;

    /**
     * Overlay holding a sample picture. While it is visible, the Next, gallery and camera buttons
     * ignore taps. The link in the hint text opens it and txtClose hides it.
     */
    protected ConstraintLayout samplePicViewContainer;
    protected AutoGramTextView txtClose;

    //**************************Private fields
    private CropImageView cropImageView;
    /**
     * profileImageView shows the picture uncropped for non-candidate users. cropImageView is used
     * for candidates and for every camera or gallery result.
     */
    private CustomImageView profileImageView;
    private String userType;

    /**
     * Set in onCreate from the user type. displayBitmap reads it to send a preloaded picture to
     * the crop view or the plain view. It stays false for any user type other than the two
     * handled.
     */
    private boolean isCandidate;
    /**
     * The picture that is face-checked, uploaded and saved locally. displayBitmap sets it, and
     * checkFaceAndUpload replaces it with the crop. Camera and gallery results go only into the
     * crop view and reach this field when the crop is taken.
     */
    private Bitmap selectedBitmap;

    /**
     * Pixel bound for both width and height, handed to Utils.calculateInSampleSize so large photos
     * are subsampled before they are held in memory.
     */
    private int targetImageSize = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent myIntent = getIntent(); // gets the previously created intent
        // Without the launching intent there are no extras to read, so the screen closes before
        // inflating its layout.
        if (myIntent == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_upload_profile_pic);
        mLayout = findViewById(R.id.main_layout);
        mActivityThis = this;

        profileImageView = (CustomImageView) findViewById(R.id.profilePic);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setAspectRatio(1, 1);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(myToolbar);

        samplePicViewContainer = (ConstraintLayout) findViewById(R.id.samplePicViewContainer);
        samplePicViewContainer.setVisibility(View.GONE);

        txtClose = (AutoGramTextView) findViewById(R.id.txtClose);
        txtClose.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.btn_email_not_verified));
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                samplePicViewContainer.setVisibility(View.GONE);
            }
        });

        userType = Utils.getUserType(getApplicationContext());
        // The comparison ignores case, so "Candi" or "EMPLOYER" also match. Any other value keeps
        // the default title and color and leaves isCandidate false.
        if (userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setTitle(R.string.uploadProfilePic);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            isCandidate = true;
        } else if (userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setTitle(R.string.uploadCompanyLogo);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
            isCandidate = false;
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button nextButton = (Button) findViewById(R.id.next);
        setButtonColor(nextButton);
        // Next stays hidden until a picture is loaded from the extras or from a camera or gallery
        // result.
        setNextButtonVisibility(View.GONE);

        Bundle extras = myIntent.getExtras();
        if (extras != null) {

            extras.containsKey("edJson");
            extras.getBoolean("fromHome");
            String fPath = extras.getString("fpath");
            // A picture path passed in by the caller is decoded and shown at once. Content URIs
            // and plain file paths go through different decoders.
            if ( !Utils.isStringNullOrEmpty(fPath) && Utils.fileExists(fPath)) {
                if(fPath.contains("content://")) {
                    //handle content uri
                    Bitmap bitMap = decodeBitmapFromUri(Uri.parse(fPath));
                    displayBitmap(bitMap);
                } else {
                    // handle plain file path
                    Bitmap bitMap = decodeBitmapFromPath(fPath);
                    displayBitmap(bitMap);
                }

                // Runs after displayBitmap, so it overrides the GONE that displayBitmap sets for
                // non-candidate users and leaves Next visible in both cases.
                setNextButtonVisibility(View.VISIBLE);
            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the sample overlay covers the screen, as in the gallery
                // and camera listeners below.
                if ( samplePicViewContainer.getVisibility() == View.VISIBLE){
                    return;
                }
                checkFaceAndUpload();

            }
        });

        Button galleryButton = (Button) findViewById(R.id.galary);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( samplePicViewContainer.getVisibility() == View.VISIBLE){
                    return;
                }
                String [] required_permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // 30: permission request for the gallery picker
                UploadProfilePicActivity.super.requestAppPermissions(required_permissions, R.string.permission_camera_rationale,
                        30);
            }
        });

        Button cameraButton = (Button) findViewById(R.id.camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( samplePicViewContainer.getVisibility() == View.VISIBLE){
                    return;
                }
                String [] required_permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // 24: permission request for the camera
                UploadProfilePicActivity.super.requestAppPermissions(required_permissions, R.string.permission_camera_rationale,
                        24);
            }
        });



        String preCautionHintText = getString(R.string.picPrecaution);
        SpannableString preCautionDetailsSpannableString = new SpannableString(preCautionHintText);
        // Only the characters at indices 53 to 70 of the hint string become a link, because end
        // index 71 is exclusive. picPrecaution must therefore be at least 71 characters long in
        // every locale, or setSpan throws. Tapping the link shows the sample overlay.
        preCautionDetailsSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                samplePicViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        }, 53, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView profileHint = (TextView) findViewById(R.id.profileHint);
        profileHint.setText(preCautionDetailsSpannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
        // highlight hides the selection color while the link is pressed.
        profileHint.setMovementMethod(LinkMovementMethod.getInstance());
        profileHint.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the image views, so the last chosen bitmap is put back into the crop
        // view. The plain profile view is not refilled here.
        if (selectedBitmap != null) {
            cropImageView.setImageBitmap(selectedBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the views' references to the bitmaps while the screen is in the background.
        // selectedBitmap still holds the picture.
        cropImageView.setImageBitmap(null);
        profileImageView.setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The codes match the ones passed by the gallery and camera button listeners. Any other
        // code is ignored.
        if (requestCode == 30) {
            openGalleryPicker();
        } else if (requestCode == 24) {
            launchCameraActivity();
        }
    }

    //endregion

    private void launchCameraActivity(){
        Intent myIntent = new Intent(getApplicationContext(), TakePictureActivity.class);

        // The generated name goes to the camera screen under "campath". onActivityResult reads the
        // saved path back from the "fpath" extra.
        String fileName = NetworkUtil.createNewPicName(getApplicationContext());
        myIntent.putExtra("campath", fileName);
        startActivityForResult(myIntent, CAMERA_REQUEST_CODE);
    }

    private void openGalleryPicker() {
        Intent pickPhotoIntent = new Intent();
        pickPhotoIntent.setType("image/*");
        pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser wraps the ACTION_GET_CONTENT request so the user picks which app supplies
        // the image.
        pickPhotoIntent = Intent.createChooser(pickPhotoIntent, getString(R.string.selectPictureVia));
        // GALLERY_REQUEST_CODE is the value onActivityResult matches for gallery results.
        startActivityForResult(pickPhotoIntent, GALLERY_REQUEST_CODE);
    }

    private void setNextButtonVisibility(int visibility) {
        // Looks the button up on each call instead of keeping it in a field.
        Button button = (Button) findViewById(R.id.next);
        button.setVisibility(visibility);
    }

    private void checkFaceAndUpload() {

        // A shown crop view gives the crop, which replaces selectedBitmap; an image that
        // displayBitmap showed in profileImageView is sent as it is. uploadProfilePic later sends
        // and saves selectedBitmap.
        if (cropImageView.getVisibility() == View.VISIBLE) {
            selectedBitmap = cropImageView.getCroppedImage();
        }
        if (selectedBitmap == null) {
            Utils.showToast(AutoGramApp.getContext(), getString(R.string.err_no_photo_selected));
            return;
        }

        // Tracking is off because only a single still frame is examined. Landmarks are requested
        // for every face found.
        FaceDetector detector = new FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(com.google.android.gms.vision.face.FaceDetector.ALL_LANDMARKS)
                .build();

        // when the detector is not operational the check is skipped
        boolean isFaceDetected = true;
        if (detector.isOperational()) {
            Frame frame = new Frame.Builder().setBitmap(selectedBitmap).build();
            SparseArray<Face> faces = detector.detect(frame);
            // Exactly one face passes. A group photo with two faces and a picture with none both
            // clear the flag.
            if (faces.size() != 1) {
                isFaceDetected = false;
            }
        }

        if (!isFaceDetected){
            // The detector is released on the failure path here and again before the upload path
            // continues.
            detector.release();
            Utils.showToast(AutoGramApp.getContext(), getString(R.string.face_detection_failed));
            return;
        }

        detector.release();

        // Reached only with a non-null selectedBitmap that holds one face, or when the detector
        // could not run.
        requestUploadUrl();
    }

    //region Activity Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intent myIntent = getIntent(); // gets the previously created intent

        // Next appears in the menu only when the extras carry fromHome set to true. getBoolean
        // returns false for a missing key, so missing extras, a missing flag or false are all
        // treated as coming from video upload.
        boolean fromVideoUpload = true;
        Bundle extras = myIntent.getExtras();
        if (extras != null) {
            extras.containsKey("edJson");
            boolean fromHome = extras.getBoolean("fromHome");

            if (fromHome == true) {
                fromVideoUpload = false;
            } else {
                fromVideoUpload = true;
            }
        } else {
            fromVideoUpload = true;
        }

        if ( fromVideoUpload == false) {
            getMenuInflater().inflate(R.menu.next_menu_item, menu);
            return super.onCreateOptionsMenu(menu);
        }
        else {
            // Returning true without inflating leaves the options menu empty.
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow, shown with a cancel icon, closes the screen without uploading.
            finish();
            return true;
        }

        if (id == R.id.next_actiom ) {
            // The menu item runs the same check and upload as the Next button, but without the
            // overlay guard.
            checkFaceAndUpload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    private void displayBitmap( Bitmap bitmap) {
        // The decoders return null on failure. A null bitmap leaves the views and selectedBitmap
        // unchanged.
        if (bitmap != null) {
            // Candidates get the square crop view, so the face check and upload use the cropped
            // area. Other users see the picture as it is.
            if (isCandidate) {
                cropImageView.setVisibility(View.VISIBLE);
                profileImageView.setVisibility(View.GONE);
                cropImageView.setImageBitmap(bitmap);
                selectedBitmap = bitmap;
            } else {
                cropImageView.setVisibility(View.GONE);
                profileImageView.setVisibility(View.VISIBLE);
                profileImageView.setImageBitmap(bitmap);
                selectedBitmap = bitmap;

                // Hides Next for non-candidates. When called from onCreate, the button is made
                // visible again right after this call.
                setNextButtonVisibility(View.GONE);
            }
        }
    }

    //region: Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // A RESULT_OK with no data intent shows no message and loads no picture.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The camera screen reports the saved file's path under "fpath".
                    String fPath = extras.getString("fpath");

                    if (fPath != null) {
                        File fileImage = new File(fPath);
                        Uri imageUri = Uri.fromFile(fileImage);
                        if (imageUri != null) {
                            cropImageView.setVisibility(View.VISIBLE);
                            profileImageView.setVisibility(View.GONE);

                            // setImageUriAsync loads in the background, so Next can appear before
                            // the image is shown. selectedBitmap is only filled when
                            // checkFaceAndUpload reads the crop.
                            cropImageView.setImageUriAsync(imageUri);
                            setNextButtonVisibility(View.VISIBLE);
                        } else {
                            Utils.showToast(this, R.string.picNotTaken);
                        }
                    } else {
                        Utils.showToast(this, R.string.picNotTaken);
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Utils.showToast(this, R.string.picNotTaken);
            } else {
                Utils.showToast(this, R.string.picNotTaken);
            }
        }

        else if (requestCode == GALLERY_REQUEST_CODE) {
            // A cancelled gallery pick shows no message, unlike a cancelled camera capture.
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    cropImageView.setVisibility(View.VISIBLE);
                    profileImageView.setVisibility(View.GONE);
                    cropImageView.setImageUriAsync(imageUri);
                    setNextButtonVisibility(View.VISIBLE);
                } else {
                    Utils.showToast(this, R.string.picNotSelected);
                }
            }
        }
    }

    //region Bitmap decoding with EXIF rotation
    private Bitmap decodeBitmapFromUri(Uri uri){
        Log.i("PHAOR", "---"+uri.getEncodedPath());
        Log.d("MyCameraApp", uri.toString());
        // On KitKat and later the URI is read through a file descriptor with no file path, so
        // readExifRotation gets null and no rotation is applied. Older versions look up the file
        // path in the media store DATA column and decode from that path instead.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return decodeBitmapFromUriWithPath(uri, null);
        }
        else {
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    Log.e("autogram", "---------------File Path = " + picturePath);
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        return decodeBitmapFromPath(picturePath);
                    }
                    else {
                        return decodeBitmapFromUriWithPath(uri, picturePath);
                    }
                } else {
                    // An empty cursor is closed and control falls through to the null return.
                    cursor.close();
                }
            }
        }

        // Reached when the query returns no cursor or no row.
        return null;
    }

    private Bitmap decodeBitmapFromPath(String path) {

        try {

            // Orientation is read from the file before decoding because the decoded bitmap carries
            // no EXIF data.
            float rotationAngle = readExifRotation(path);

            Bitmap bitmap = null;

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only the image dimensions into options, without allocating
                // pixels. calculateInSampleSize then compares them with the 300-pixel target, and
                // the second pass decodes at the reduced size. For example, a factor of 4 turns a
                // 4000 by 3000 photo into about 1000 by 750. BitmapFactory rounds factors that are
                // not powers of two down.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;

                options.inSampleSize = Utils.calculateInSampleSize(options, targetImageSize, targetImageSize);
                options.inPurgeable = true;

                bitmap = BitmapFactory.decodeFile(path, options);
                // Turns the bitmap by the EXIF angle so the picture appears upright.
                bitmap = Utils.rotateBitmap(bitmap, rotationAngle);

            return bitmap;

        }catch( Exception e) {

        }

        // Any exception while reading or decoding ends here. displayBitmap then shows nothing.
        return null;
    }

    private Bitmap decodeBitmapFromUriWithPath(Uri imageUri, String path){

        // path is null when decodeBitmapFromUri calls this on KitKat and later, which gives an
        // angle of 0.
        float rotationAngle = readExifRotation(path);
        Log.d("autogram", "Path " + imageUri.toString());

        Log.d("autogram", "Angle of rotation " + rotationAngle );

        Bitmap image = null;
        try{
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(imageUri, "r");
            // The same descriptor is decoded twice, once for bounds and once for pixels, before
            // the ParcelFileDescriptor is closed.
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Log.d("autogram", "fileDescriptor.toString() " + fileDescriptor.toString() );

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inJustDecodeBounds = false;

            options.inSampleSize = Utils.calculateInSampleSize(options, targetImageSize, targetImageSize);
            options.inPurgeable = true;

            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            parcelFileDescriptor.close();

            image = Utils.rotateBitmap(image, rotationAngle);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still null if the URI could not be opened or read.
        return image;
    }

    private float readExifRotation(String filePath) {
        // With no file path there is no EXIF data to read, so no rotation is applied.
        if( filePath == null )
            return 0.0f;

        float angle = 0.0f;
        try {

            android.support.media.ExifInterface mExif = new android.support.media.ExifInterface(filePath);
            // A missing tag defaults to 0. That value, like the flip and transpose values, matches
            // no case below and leaves the angle at 0. For example, ROTATE_90 gives 90 degrees.
            int orientation = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation){
                case android.media.ExifInterface.ORIENTATION_NORMAL:  //Do not have to do anything
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90.0f;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180.0f;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270.0f;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file also leaves the angle at 0.
            e.printStackTrace();
        }

        return angle;
    }

    //endregion

    //region: NetworkAction

    private void requestUploadUrl() {
        // The same media type value goes to the progress dialog and to the URL request. Progress
        // starts at 0, and uploadProfilePic's onProgress moves it later.
        int mediaType = 1;
        showProgressBar(getString(R.string.candi_submit_pic_msg), mediaType);
        progressDialog.setProgress(0);
        NetworkAction networkAction = new NetworkAction() {

            // The upload URL arrives through the Map callback, so this JSONObject variant is left
            // empty.
            @Override
            public void onSuccess(JSONObject response, Context mContext) {

            }

            @Override
            public void onSuccess(Map map, Context mContext) {
                Log.d("autogram", map.toString());

                boolean isError = true;

                // Only a non-empty "url" string continues to the upload. A missing, null or empty
                // value shows a generic error and closes the dialog. On success the dialog stays
                // open because uploadProfilePic closes it later.
                Object object = map.get("url");
                if (object != null) {
                    String urlString = (String) object;
                    if (Utils.isStringNullOrEmpty(urlString) == false) {
                        isError = false;
                        uploadProfilePic(urlString);
                    }
                }

                if (isError == true) {
                    Utils.showToast(mContext, getString(R.string.unknown_error));
                    cancleProgressDialog();
                }
            }

            @Override
            public void onFailure(String message, Context mContext) {
                Utils.showToast(mContext, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long percentage, Context mContext) {

            }
        };

        Context mContext = getApplicationContext();
        NetworkUtil.getURLtoUploadCandiMedia(networkAction, mediaType, mContext);
    }

    private void uploadProfilePic( String urlString){

        // selectedBitmap is read again when the upload succeeds, so the same picture is sent and
        // saved locally.
        if ( selectedBitmap == null ) {
            Utils.showToast(this, "Error uploading Photo. No Photo selected");
            return;
        }
        NetworkAction networkAction = new NetworkAction() {

            @Override
            public void onSuccess(JSONObject response, Context mContext) {

            }

            @Override
            public void onSuccess(Map map, Context mContext) {

                // Each field is handled only when present. A "message" is shown to the user. The
                // "details" value is stored as the profile picture web URL.
                Object messageObject = map.get("message");
                Object detailObject = map.get("details");
                if (messageObject != null) {
                    String msg = (String) messageObject;
                    Utils.showToast(mContext, msg);
                }
                if ( detailObject != null ){
                    String detail = (String) detailObject;
                    Utils.setProfilePicWebUrl(mContext, detail);
                    // The local database record for the current user gets the same details value
                    // under "profilepic".
                    Map profileMap = new HashMap();
                    profileMap.put("profilepic", detail);

                    String candiUid = Utils.getUserId(mContext);
                    DBUtils.getInstance().updateCandidateProfileInDB(candiUid, profileMap);
                }

                // The uploaded bitmap is written to the user's profile image file after every
                // success, whether or not details came back.
                String filePath = NetworkUtil.getProfileImageFilePath(mContext, Utils.getUserId(mContext));
                Utils.SaveBitMapToFile(selectedBitmap, filePath);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Cand_Profile_Pic");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Profile Pic");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                // The dialog is closed before the screen finishes, which ends the upload flow.
                cancleProgressDialog();
                finish();
            }

            @Override
            public void onFailure(String message, Context mContext) {
                Utils.showToast(mContext, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long percentage, Context mContext) {
                Log.d("autogram", String.format("Percentage : %d", percentage));
                // Advances the dialog that requestUploadUrl opened, using the callback's value
                // cast to int.
                progressDialog.setProgress((int)percentage);
            }
        };

        Context mContext = getApplicationContext();
        String userToken = Utils.getLoginToken(mContext);

        // Sends the bitmap and the login token to the URL fetched in requestUploadUrl.
        NetworkUtil.uploadImageToServer(urlString, userToken, selectedBitmap, networkAction, mContext);
    }

    @SuppressWarnings("deprecation")
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        return isCamera ? getCachedPickImageUri() : data.getData();
    }

    private Uri getCachedPickImageUri() {

        // Returns null when the external cache directory is unavailable. The file name is fixed,
        // so each capture resolves to the same file.
        File externalCacheDir = getExternalCacheDir();
        return externalCacheDir != null ? Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg")) : null;
    }
    //endregion

}
