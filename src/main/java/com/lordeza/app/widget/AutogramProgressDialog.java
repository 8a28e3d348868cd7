package com.lordeza.app.widget;

import android.content.Context;
import android.app.ProgressDialog;

/**
 * The app's progress dialog. It must be given an activity, since callers unwrap the dialog's
 * context to find the activity that owns it.
 */
public class AutogramProgressDialog extends ProgressDialog {

    public AutogramProgressDialog(Context context) {
        super(context);
    }
}
