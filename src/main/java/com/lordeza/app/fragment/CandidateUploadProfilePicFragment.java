/*
 * Lets a candidate pick a profile photo from the camera or gallery, crop it to a square, check it
 * with the Play Services face detector and upload it. Camera and gallery taps are forwarded to the
 * host through OnCandidateUploadProfilePicListener. Images arrive either through onActivityResult,
 * which loads a URI into the crop view asynchronously, or through the public display methods,
 * which decode a downsampled, EXIF-rotated bitmap. Pressing Next crops, requires exactly one face,
 * then submitProfilePic fetches an upload URL and uploadPic sends croppedBitmap, saves the
 * returned web URL locally, writes a local copy, logs analytics and notifies the host. While the
 * sample-picture overlay is visible, the Next, gallery and camera buttons do nothing.
 */
package com.lordeza.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.media.ExifInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.TakePictureActivity;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CandidateUploadProfilePicFragment.OnCandidateUploadProfilePicListener} interface
 * to handle interaction events.
 * Use the {@link CandidateUploadProfilePicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateUploadProfilePicFragment extends BasicFragment {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int CAMERA_REQUEST_CODE = 101;
    public static final int GALLERY_REQUEST_CODE = 100;

    /**
     * Used as both the requested width and height for Utils.calculateInSampleSize when decoding
     * from a file or a URI.
     */
    private int maxSize = 300;

    private CropImageView cropView;
    private CustomImageView previewImage;
    private Button nextButton;
    private OnCandidateUploadProfilePicListener listener;
    private String firstArg;
    private String secondArg;
    /**
     * Last image shown or cropped; displayPic and the Next button set it, onResume puts it back on
     * screen, and uploadPic sends and saves it.
     */
    private Bitmap croppedBitmap;

    /**
     * Overlay of sample pictures; while it is visible the Next, gallery and camera buttons return
     * without acting.
     */
    protected ConstraintLayout samplePicViewContainer;
    protected AutoGramTextView txtClose;

    public CandidateUploadProfilePicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandidateUploadProfilePicFragment.
     */
    public static CandidateUploadProfilePicFragment newInstance(String param1, String param2) {
        // The two values are stored under "param1" and "param2", the keys onCreate reads back.
        CandidateUploadProfilePicFragment fragment = new CandidateUploadProfilePicFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_upload_profile_pic, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause empties both image views, so the bitmap kept in croppedBitmap is put back into
        // the crop view here; nothing is restored if none was ever kept.
        if(croppedBitmap != null) {
            cropView.setImageBitmap(croppedBitmap);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both views are cleared while paused; croppedBitmap still holds the image for onResume.
        cropView.setImageBitmap(null);
        previewImage.setImageBitmap(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        previewImage = (CustomImageView)mView.findViewById(R.id.profilePic);
        cropView = (CropImageView) mView.findViewById(R.id.cropImageView);
        // A fixed 1:1 ratio makes every crop square.
        cropView.setAspectRatio(1, 1);

        nextButton = (Button) mView.findViewById(R.id.next);
        nextButton.setBackgroundResource(R.drawable.candidate_button);

        // Hidden until an image is shown; displayPic and onActivityResult make it visible.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(samplePicViewContainer.getVisibility()==View.VISIBLE){
                    return;
                }
                // Replaces croppedBitmap with the crop of whatever the crop view currently shows,
                // including images that were loaded asynchronously from a URI.
                croppedBitmap = cropView.getCroppedImage();
                if (croppedBitmap != null) {
                    FaceDetector faceDetector = new
                            FaceDetector.Builder(mActivity)
                            .setTrackingEnabled(false)
                            .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                            .build();
                    // If the detector is not operational, the face check is skipped and the upload
                    // goes ahead. If it is operational, zero faces or two or more faces both stop
                    // with a toast. The detector is released on every path.
                    if (faceDetector.isOperational()) {
                        Frame frame = new Frame.Builder().setBitmap(croppedBitmap).build();
                        SparseArray<Face> faces = faceDetector.detect(frame);
                        if(faces.size() != 1) {
                            faceDetector.release();
                            Utils.showToast(getActivity(), R.string.face_detection_failed);
                            return;
                        }
                    }
                    faceDetector.release();
                } else {
                    Utils.showToast(getActivity(), R.string.err_no_photo_selected);
                    return;
                }

                // Reached only with a non-null crop that passed or skipped the face check.
                CandidateUploadProfilePicFragment.this.submitProfilePic();
            }
        });

        Button galary = (Button) mView.findViewById(R.id.galary);
        galary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(samplePicViewContainer.getVisibility()==View.VISIBLE){
                    return;
                }
                if (listener != null) {
                    listener.onPhotoGallery();
                }
            }
        });
        Button camera = (Button) mView.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(samplePicViewContainer.getVisibility()==View.VISIBLE){
                    return;
                }
                if (listener != null) {
                    listener.onCamera();
                }

            }
        });

        // The precaution text gets a clickable, underlined span that opens the sample-picture
        // overlay.
        SpannableString spanString = new SpannableString(getString(R.string.picPrecaution));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                samplePicViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // The span covers characters 53 to 70 of the string resource; setSpan throws if the text
        // is shorter than 71 characters, so these offsets must follow any change to picPrecaution.
        spanString.setSpan(clickableSpan, 53, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        samplePicViewContainer = (ConstraintLayout)mView.findViewById(R.id.samplePicViewContainer);
        // Starts hidden; the clickable span shows it and txtClose hides it again.
        samplePicViewContainer.setVisibility(View.GONE);

        txtClose = (AutoGramTextView)mView.findViewById(R.id.txtClose);
        txtClose.setBackground(AutoGramApp.getContext().getResources().getDrawable( R.drawable.btn_email_not_verified));
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                samplePicViewContainer.setVisibility(View.GONE);
            }
        });

        TextView prcaution = (TextView)mView.findViewById(R.id.prcaution);
        prcaution.setText(spanString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight removes the colour flash on touch.
        prcaution.setMovementMethod(LinkMovementMethod.getInstance());
        prcaution.setHighlightColor(Color.TRANSPARENT);


    }

    /**
     * Shows an already decoded bitmap in the crop view, hides the preview image, keeps the bitmap
     * as croppedBitmap and reveals the Next button.
     */
    public void displayPic(Bitmap bitmap){
        cropView.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);

        cropView.setImageBitmap(bitmap);
        croppedBitmap = bitmap;
        setButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnCandidateUploadProfilePicListener) {
            listener = (OnCandidateUploadProfilePicListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateUploadProfilePicListener");
        }
    }

    private void setButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandidateUploadProfilePicListener {
        /**
         * Called for a camera tap when the overlay is not shown.
         */
        void onCamera();
        void onPhotoGallery();
        /**
         * Called after a successful upload, once the progress dialog has been closed.
         */
        void onUploadCandiProfilePic();
    }

    /**
     * First of two network steps. It shows a progress dialog at 0, asks the server for an upload
     * URL and passes a non-empty "url" string on to uploadPic. A missing or empty URL shows a
     * generic error and closes the dialog; on success the dialog stays open to show uploadPic's
     * progress.
     */
    private void submitProfilePic(){

        showProgressBar(getString(R.string.candi_submit_pic_msg), 1);
        progressDialog.setProgress(0);

        final Context context = AutoGramApp.getContext();
        NetworkUtil.getURLtoUploadCandiMedia(new NetworkAction() {
            @Override
            public void onSuccess(Map resultMap, Context context) {
                boolean hasError = false;
                Log.d("autogram", resultMap.toString());

                Object urlObj  = resultMap.get("url");

                if(urlObj != null) {
                    String url = (String)urlObj;
                    if(!Utils.isStringNullOrEmpty(url)) {
                        uploadPic(url);
                    } else {
                        hasError = true;
                    }
                } else {
                    hasError = true;
                }

                if(hasError) {
                    Utils.showToast(context, R.string.unknown_error);
                    cancleProgressDialog();
                }
            }

            @Override
            public void onFailure(String errorMessage, Context context) {
                Utils.showToast(context, errorMessage);
                cancleProgressDialog();
            }

            // This request uses only the Map result; the JSONObject overload and progress updates
            // are ignored.
            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onProgress(long percentage, Context context) {

            }
        }, 1, context);

    }

    /**
     * Second network step: uploads croppedBitmap to the given URL with the stored login token and
     * reports progress into the dialog opened by submitProfilePic.
     */
    private void uploadPic(String url){
        Context context = AutoGramApp.getContext();
        // Without a bitmap the upload is not started and only a toast is shown.
        if(croppedBitmap == null) {
            Utils.showToast(context, "Error uploading Photo. No Photo selected");
            return;
        }

        NetworkAction networkAction =  new NetworkAction() {
            @Override
            public void onSuccess(Map resultMap, Context context) {
                String msg = "";
                Object messageObj = resultMap.get("message");

                // "details" carries the web URL of the stored picture.
                Object picObj = resultMap.get("details");

                if(messageObj != null) {
                    msg = (String)messageObj;
                    //show toast
                    Utils.showToast(context, msg);
                }

                // When the server returns the URL, it is saved to preferences and written to the
                // logged-in user's candidate row under "profilepic".
                if(picObj != null) {
                    String webUrl = (String)picObj;
                    //save the web url
                    Utils.setProfilePicWebUrl(context, webUrl) ;

                    //update database
                    Map map = new HashMap<String,Object>();
                    map.put("profilepic",webUrl);
                    String userId = Utils.getUserId(context);
                    DBUtils.getInstance().updateCandidateProfileInDB(userId, map);
                }
                //Save the local pic too
                String fullPath = NetworkUtil.getProfileImageFilePath(context,Utils.getUserId(context));
                Utils.SaveBitMapToFile(croppedBitmap, fullPath);

                //Analytics
                Bundle params = new Bundle();
                // Logged as a SELECT_CONTENT event with a fixed item id, item name and content
                // type.
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Cand_Profile_Pic");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Profile Pic");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                //Update UI
                cancleProgressDialog();
                // The host is notified only after the dialog is closed, and only while the
                // fragment is attached.
                if (listener != null) {
                    listener.onUploadCandiProfilePic();
                }

            }

            @Override
            public void onFailure(String errorMessage, Context context) {
                Utils.showToast(context, errorMessage);
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onProgress(long percentage, Context context) {
                Log.d("autogram", String.format("Percentage : %d", percentage));
                // percentage arrives as a long and is narrowed to int for the dialog.
                progressDialog.setProgress((int)percentage);

            }
        };

        context = AutoGramApp.getContext();
        NetworkUtil.uploadImageToServer(url, Utils.getLoginToken(context), croppedBitmap, networkAction, context);
    }

    /**
     * Decodes the camera image file at path, downsampled and rotated by its EXIF data, then shows
     * it; a failed decode passes null to displayPic.
     */
    public void displayCameraPic(String path){
        Bitmap bitmap = loadBitmapFromFile(path);
        displayPic(bitmap);
    }

    /**
     * A null uri does nothing; otherwise the image is decoded and shown.
     */
    public void displayGalleryPic(Uri uri){
        Bitmap bitmap=null;
        if(uri != null) {
            bitmap = loadBitmapFromUri(uri);
            displayPic(bitmap);
        }
    }

    /**
     * On API 19 and above the image is read through a file descriptor with no file path, so no
     * EXIF rotation is applied. Below that level, the MediaStore DATA column supplies a path that
     * is decoded directly. A null cursor or an empty result returns null.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        Log.i("PHAOR", "---"+uri.getEncodedPath());
        String[] s = {
                MediaStore.Images.Media.DATA
        };

        Log.d("MyCameraApp", uri.toString());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap = loadBitmapFromUriWithPath(uri, null);
        }else {

            Cursor cr = AutoGramApp.getContext().getContentResolver().query(uri, s, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String fpath = cr.getString(cr.getColumnIndex(s[0]));
                    cr.close();
                    Log.e("autogram", "---------------File Path = " + fpath);
                    if(Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT){
                        bitmap = loadBitmapFromFile(fpath);
                    }else{
                        bitmap = loadBitmapFromUriWithPath(uri, fpath);
                    }
                } else {
                    cr.close();
                }

            }
        }
        return bitmap;
    }

    /**
     * Two-pass decode: the first pass, with inJustDecodeBounds, only fills in the image
     * dimensions, from which inSampleSize is computed; the second pass decodes the pixels, and the
     * bitmap is then rotated by the EXIF angle. Any exception returns null.
     */
    private Bitmap loadBitmapFromFile(String fpath) {

        Bitmap bitmap=null;
        float angle = 0;
        try {
            angle = getRotationAngle(fpath);
            // Fetch the image
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fpath, bitmapOptions);
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = Utils.calculateInSampleSize(bitmapOptions, maxSize, maxSize);
            bitmapOptions.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(fpath, bitmapOptions);
            bitmap = Utils.rotateBitmap(bitmap, angle);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Same two-pass decode as loadBitmapFromFile, but through a content-resolver file descriptor.
     * fpath is used only for the EXIF angle, so null means no rotation, and a URI that cannot be
     * opened is logged and returns null.
     */
    private Bitmap loadBitmapFromUriWithPath(Uri uri, String fpath) {
        Bitmap bitmap = null;
        float angle = 0;
        angle = getRotationAngle(fpath);
        Log.d("autogram", "Path " + uri.toString());
        Log.d("autogram", "Angle of rotation "+ angle);

        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    AutoGramApp.getContext().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            Log.d("autogram", "fileDescriptor.toString() " + fileDescriptor.toString());

            // Fetch the image

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions);
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = Utils.calculateInSampleSize(bitmapOptions, maxSize, maxSize);
            bitmapOptions.inPurgeable = true;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor,
                    null, bitmapOptions);
            // Closed only after both decode passes, which read the same descriptor.
            parcelFileDescriptor.close();
            bitmap = Utils.rotateBitmap(bitmap, angle);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to an angle in degrees: ROTATE_90 gives 90, ROTATE_180 gives
     * 180 and ROTATE_270 gives 270. Every other tag value, a null path or an unreadable file gives
     * 0.
     */
    private float getRotationAngle(String fpath) {
        float angle = 0;

        if (null == fpath) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(fpath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }



    /**
     * Starts the app's camera activity with a new picture name under the "campath" extra;
     * onActivityResult expects the result under CAMERA_REQUEST_CODE with the path in the "fpath"
     * extra.
     */
    public void showCameraPreview() {
        Intent intent = new Intent(mActivity, TakePictureActivity.class);
        intent.putExtra("campath", NetworkUtil.createNewPicName(AutoGramApp.getContext()));
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Opens a chooser for any app that can return an image; the picked URI comes back under
     * GALLERY_REQUEST_CODE.
     */
    public void showPicGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.selectPictureVia)),
                GALLERY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches load the image with setImageUriAsync, so croppedBitmap is not updated
        // until Next crops the view.
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // A successful result without data does nothing; a missing "fpath", a cancellation
                // and any other result code all show the same picNotTaken toast.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String fpath = bundle.getString("fpath");

                    if (fpath != null) {
                        Uri uri = Uri.fromFile(new File(fpath));
                        if (uri != null) {
                            cropView.setVisibility(View.VISIBLE);
                            previewImage.setVisibility(View.GONE);
                            cropView.setImageUriAsync(uri);
                            setButtonVisibility(View.VISIBLE);
                        } else {
                            Utils.showToast(getActivity(), R.string.picNotTaken);
                        }
                    } else {
                        Utils.showToast(getActivity(), R.string.picNotTaken);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the image capture
                Utils.showToast(getActivity(), R.string.picNotTaken);
            } else {
                // Image capture failed, advise user
                Utils.showToast(getActivity(), R.string.picNotTaken);
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // Gallery results other than RESULT_OK are ignored without a message.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    cropView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                    cropView.setImageUriAsync(uri);
                    setButtonVisibility(View.VISIBLE);
                }
            }
        }
    }
}
