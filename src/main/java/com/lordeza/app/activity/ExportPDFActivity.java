package com.lordeza.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.lordeza.app.NetworkClient;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the candidate's CV as a PDF from the server into the app folder and shares it through
 * WhatsApp, Facebook or the system share sheet.
 */
public class ExportPDFActivity extends PermissionRequestActivity {

    private static final int SHARE_BY_WHATSAPP = 1;
    private static final int SHARE_BY_FACEBOOK = 2;
    private static final int SHARE_BY_CHOOSER = 3;

    // Views, bound by ExportPDFActivity_ViewBinding
    Toolbar mToolbar;
    CustomImageView shareByWhatsApp;
    CustomImageView shareByFaceBook;
    CustomImageView shareMyCV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_pdf);
        ButterKnife.bind(this);
        mLayout = findViewById(R.id.content_main);
        mActivityThis = this;

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.export_cv_title);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShareByWhatsApp(View view) {
        requestStorage(SHARE_BY_WHATSAPP);
    }

    public void onShareByFaceBook(View view) {
        requestStorage(SHARE_BY_FACEBOOK);
    }

    public void onShareByCV(View view) {
        requestStorage(SHARE_BY_CHOOSER);
    }

    // The PDF is written to external storage, so the share runs once storage access is granted.
    private void requestStorage(int shareTarget) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_storage_rationale, shareTarget);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == SHARE_BY_WHATSAPP) {
            exportAndShare("com.whatsapp");
        } else if (requestCode == SHARE_BY_FACEBOOK) {
            exportAndShare("com.facebook.katana");
        } else if (requestCode == SHARE_BY_CHOOSER) {
            exportAndShare(null);
        }
    }

    /**
     * Each share fetches the PDF again, so it shows the profile as it is now.
     */
    private void exportAndShare(final String packageName) {
        Context context = getApplicationContext();
        String folder = NetworkUtil.getAutogrameFolderDir(context);
        if (folder == null) {
            Utils.showToast(this, R.string.sdcardNotMounted);
            return;
        }
        final String pdfPath = folder + "/" + Utils.getUserLoginName(context) + "_CV.pdf";

        showProgressBar(getString(R.string.export_cv_progress), 1);
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
            }

            @Override
            public void onSuccess(Map response, Context context) {
                cancleProgressDialog();
                if (Utils.fileExists(pdfPath)) {
                    sharePdf(pdfPath, packageName);
                } else {
                    Utils.showToast(context, R.string.unknown_error);
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                cancleProgressDialog();
                Utils.showToast(context, error);
            }

            @Override
            public void onProgress(long progress, Context context) {
                if (progressDialog != null) {
                    progressDialog.setProgress((int) progress);
                }
            }
        };
        NetworkUtil.getFile(buildCvPdfUrl(context), pdfPath, action, context);
    }

    /**
     * Built like NetworkUtil's graph URLs. Empty when the token or user id is missing, which
     * getFile reports as an invalid parameter.
     */
    private String buildCvPdfUrl(Context context) {
        String authToken = Utils.getLoginToken(context);
        String userId = Utils.getUserId(context);
        if (Utils.isStringNullOrEmpty(authToken) || Utils.isStringNullOrEmpty(userId)) {
            return "";
        }
        return NetworkClient.SERVER_URL + "/w/export-pdf?token=" + Utils.encodeString(authToken) + "&usid=" + userId;
    }

    private void sharePdf(String pdfPath, String packageName) {
        Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pdfPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.export_cv_share_via)));
            return;
        }
        shareIntent.setPackage(packageName);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(this, R.string.export_cv_app_not_installed);
        }
    }
}
