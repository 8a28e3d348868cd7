// Stand-in for the material-intro-screen library (com.materialintroscreen): one intro slide; subclasses build their view and override the slide's rules and colours.
package com.materialintroscreen;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SlideFragment extends Fragment {
    static final int PERMISSIONS_REQUEST_CODE = 15621;

    public void initializeView() {
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    /** @return a colour resource id */
    public int backgroundColor() {
        return android.R.color.white;
    }

    /** @return a colour resource id */
    public int buttonsColor() {
        return android.R.color.black;
    }

    /** Permissions the slide cannot be left without. */
    public String[] neededPermissions() {
        return null;
    }

    /** Permissions the slide asks for but can do without. */
    public String[] possiblePermissions() {
        return null;
    }

    public boolean hasNeededPermissionsToGrant() {
        return !notGranted(neededPermissions()).isEmpty();
    }

    public boolean hasAnyPermissionsToGrant() {
        return hasNeededPermissionsToGrant() || !notGranted(possiblePermissions()).isEmpty();
    }

    public void askForPermissions() {
        List<String> permissions = notGranted(neededPermissions());
        permissions.addAll(notGranted(possiblePermissions()));
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    private List<String> notGranted(String[] permissions) {
        List<String> result = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    result.add(permission);
                }
            }
        }
        return result;
    }
}
