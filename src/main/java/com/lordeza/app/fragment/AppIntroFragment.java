/*
 * Shows one full-screen intro image whose drawable resource id comes in through the fragment
 * arguments. newInstance stores the id, onCreate reads it back, and onCreateView inflates the
 * layout. Each onResume finds the image view and loads the image, and onPause clears it again, so
 * the picture is held only while the fragment is resumed.
 */
package com.lordeza.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.widget.CustomImageView;

public class AppIntroFragment extends Fragment {
    protected View mView;
    private CustomImageView splashImageView;
    private int imageResId;

    /**
     * The id goes into the arguments bundle so the framework restores it when it re-creates the
     * fragment.
     */
    public static AppIntroFragment newInstance(int imageResId) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putInt("imagename", imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageResId stays 0.
        if (getArguments() != null) {
            imageResId = getArguments().getInt("imagename");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_app_intro, container, false);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before reloading, a bitmap still held by a view found on an earlier resume is recycled.
        // After onPause the drawable is null, so this only runs when no pause cleared it.
        if ( splashImageView != null ) {
            if ( ((BitmapDrawable)splashImageView.getDrawable()) != null ) {
                Bitmap bitmap = ((BitmapDrawable) splashImageView.getDrawable()).getBitmap();
                bitmap.recycle();
            }
        }
        splashImageView = (CustomImageView) mView.findViewById(R.id.imageSplash);
        splashImageView.setImageResource(imageResId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on onResume having set splashImageView, and the lifecycle always runs
        // onResume before onPause.
        splashImageView.setImageDrawable(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
