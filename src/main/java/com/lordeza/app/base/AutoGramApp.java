/*
 * Application class that creates the Dagger component at startup, gives static access to the
 * application context and instance, and loads images into views with Picasso. Most image helpers
 * follow one pattern: take the view's size, fall back to the dimension40 resource when a side is
 * zero or less (before layout), pass the sizes through Utils.convertDpToPixel, and load only when
 * the URL is non-empty and the network is available, or else set a fallback drawable. The static
 * fields are filled in onCreate, so getContext and getApplication return null until it has run.
 */
package com.lordeza.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.widget.CustomCircleImageView;
import com.lordeza.app.widget.CustomImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class AutoGramApp extends MultiDexApplication {

    /**
     * Set only once, on the first onCreate, and null before that.
     */
    private static Context appContext;
    private static AutoGramApp instance;
    private ApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // DaggerApplicationComponent is the class Dagger generates from ApplicationComponent;
        // create() builds it with its modules.
        component = DaggerApplicationComponent.create();

        if (appContext == null)
            appContext = getApplicationContext();

        if (instance == null) {
            instance = this;
        }
    }

    public static ApplicationComponent getApplicationComponent(Context context) {
        // Goes through getApplicationContext, so a context from any activity or service of this
        // app can be passed.
        return ((AutoGramApp) context.getApplicationContext()).component;
    }

    public static Context getContext() {
        return appContext;
    }

    public static AutoGramApp getApplication() {
        return instance;
    }

    /**
     * Returns without touching the view when the view is null, the URL is empty, or there is no
     * network, so the view keeps whatever image it had; fit() waits until the view is measured.
     */
    public void setImage(CustomImageView customImageView, String imageUrl) {

        if (customImageView == null) {
            return;
        }

        if (Utils.isStringNullOrEmpty(imageUrl)) {
            return;
        }

        if (! Utils.isStringNullOrEmpty(imageUrl) && Utils.isNetworkAvailable(this)) {

            Picasso.with(this).load(imageUrl).fit().into(customImageView);

        }
    }

    /**
     * Loads a profile picture scaled down to the view's size and cropped to fill it; with no URL
     * or network it shows the male drawable, and a null view is simply ignored.
     */
    public void setProfileImage(CustomCircleImageView cirImgProfilePic, String imageUrl) {

        int defaultImageSet = 0;

        if (cirImgProfilePic == null) {
            defaultImageSet = 1;
        } else {

            // Example: a view not laid out yet reports width 0, so the dimension40 value is used
            // in its place.
            int desiredWidth = cirImgProfilePic.getWidth();
            if (desiredWidth <= 0) {
                desiredWidth = (int) getResources().getDimension(R.dimen.dimension40);
            }

            int desiredHeight = cirImgProfilePic.getHeight();
            if (desiredHeight <= 0) {
                desiredHeight = (int) getResources().getDimension(R.dimen.dimension40);
            }

            int desiredWidthConverted = Utils.convertDpToPixel(desiredWidth, this.getApplicationContext());

            int desiredHeightConverted = Utils.convertDpToPixel(desiredHeight, this.getApplicationContext());


            if (!Utils.isStringNullOrEmpty(imageUrl) && Utils.isNetworkAvailable(this)) {

                // onlyScaleDown keeps images smaller than the target at their own size instead of
                // enlarging them.
                Picasso.with(this).load(imageUrl).resize(desiredWidthConverted, desiredHeightConverted).onlyScaleDown().centerCrop().into(cirImgProfilePic);

            } else {
                defaultImageSet = 1;
            }

            if (defaultImageSet == 1) {
                cirImgProfilePic.setImageResource(R.drawable.male);
            }
        }
    }


    /**
     * Loads a company logo fitted inside the view so the whole logo stays visible, with
     * placeholder_image shown while it loads and if the load fails.
     */
    public void setCompanyLogo(CustomCircleImageView cirImgCompany, String imageUrl) {

        int defaultImageSet = 0;

        if (cirImgCompany == null) {
            defaultImageSet = 1;
        } else {
            int desiredWidth = cirImgCompany.getWidth();

            if (desiredWidth <= 0)
                desiredWidth = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredHeight = cirImgCompany.getHeight();

            if (desiredHeight <= 0)
                desiredHeight = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredWidthConverted = Utils.convertDpToPixel(desiredWidth, this.getApplicationContext());

            int desiredHeightConverted = Utils.convertDpToPixel(desiredHeight, this.getApplicationContext());

            if (!Utils.isStringNullOrEmpty(imageUrl) && Utils.isNetworkAvailable(this)) {
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).resize(desiredWidthConverted, desiredHeightConverted).centerInside().into(cirImgCompany);
            } else
                defaultImageSet = 1;
        }


        // defaultImageSet is also 1 when the view is null, so the null check is needed before
        // setting the fallback.
        if (defaultImageSet == 1 && cirImgCompany != null) {

            cirImgCompany.setImageResource(R.drawable.placeholder_image);
        }


    }

    /**
     * Same logo loading as the overload above, for a plain ImageView.
     */
    public void setCompanyLogo(ImageView cirImgCompany, String imageUrl) {

        int defaultImageSet = 0;

        if (cirImgCompany == null) {
            defaultImageSet = 1;
        } else {
            int desiredWidth = cirImgCompany.getWidth();

            if (desiredWidth <= 0)
                desiredWidth = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredHeight = cirImgCompany.getHeight();

            if (desiredHeight <= 0)
                desiredHeight = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredWidthConverted = Utils.convertDpToPixel(desiredWidth, this.getApplicationContext());

            int desiredHeightConverted = Utils.convertDpToPixel(desiredHeight, this.getApplicationContext());

            if (!Utils.isStringNullOrEmpty(imageUrl) && Utils.isNetworkAvailable(this)) {
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).resize(desiredWidthConverted, desiredHeightConverted).centerInside().into(cirImgCompany);
            } else
                defaultImageSet = 1;
        }


        if (defaultImageSet == 1 && cirImgCompany != null) {

            cirImgCompany.setImageResource(R.drawable.placeholder_image);
        }


    }

    /**
     * Loads the profile picture from the stored web URL when online; offline or with no URL it
     * uses the locally saved profile file for the current user, and shows the male drawable if
     * that file does not exist.
     */
    public void setProfileImage(CustomCircleImageView cirImgProfilePic) {

        if (cirImgProfilePic == null) {
            return;
        }

        String imageUrl = Utils.getProfilePicWedUrl(this);

        if (Utils.isStringNullOrEmpty(imageUrl) || !Utils.isNetworkAvailable(this)) {

            String filePath = NetworkUtil.getProfileImageFilePath(this, Utils.getUserId(getApplicationContext()));

            //create a transformation to scale the image as per the screen size.
            Transformation transformation = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // Scales the local image to 40% of the screen height while keeping its shape;
                    // e.g. screen height 2000 gives 800, and a 400-wide, 200-high source has ratio
                    // 0.5, so the width becomes 800 / 0.5 = 1600.
                    int desiredHeight = Utils.getScreenHeight(getApplicationContext());
                    desiredHeight = (int) (desiredHeight * .4);
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int desiredWidth = (int) (desiredHeight / aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
                    // Picasso expects a transformation to recycle its input whenever it returns a
                    // different bitmap.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }


                    return result;
                }

                @Override
                public String key() {
                    // Picasso folds this key into its cache key; it is the same for every screen
                    // size.
                    return "transformation desiredWidth";
                }
            };

            File file = new File(filePath);

            if (file.exists()) {
                Picasso.with(this).load(file).transform(transformation).into(cirImgProfilePic);

            } else {
                cirImgProfilePic.setImageResource(R.drawable.male);
            }

        } else {

            int desiredWidth = cirImgProfilePic.getWidth();

            if (desiredWidth <= 0)
                desiredWidth = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredHeight = cirImgProfilePic.getHeight();

            if (desiredHeight <= 0)
                desiredHeight = (int) getResources().getDimension(R.dimen.dimension40);

            int desiredWidthConverted = Utils.convertDpToPixel(desiredWidth, this.getApplicationContext());

            int desiredHeightConverted = Utils.convertDpToPixel(desiredHeight, this.getApplicationContext());

            // The online path scales the image to fit inside the view, with no onlyScaleDown,
            // unlike the two-argument overload.
            Picasso.with(this).load(imageUrl).resize(desiredWidthConverted, desiredHeightConverted).centerInside().into(cirImgProfilePic);
        }

    }

}
