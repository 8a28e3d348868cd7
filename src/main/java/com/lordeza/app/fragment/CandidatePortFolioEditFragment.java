/*
 * Lets a candidate add a new portfolio entry, or edit or delete an existing one, choosing among
 * image, audio, video and pdf media and attaching a file picked from storage or captured with the
 * camera or recorder. The mode and, for edits, a JSON record come in through the arguments built
 * by newInstance. onActivityCreated wires the views, and the type spinner's text decides which
 * upload options appear. A picked or captured file arrives in onActivityResult, which checks it
 * against the chosen type and writes its path into the file-name text that the submit button later
 * reads. Submitting with a file runs two network steps: fetch an upload URL, then send the file
 * and form fields there. An edit without a file, or a delete, sends only the fields through
 * updatePortfolioInfo.
 */
package com.lordeza.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.Constants;
import com.lordeza.app.FilePath;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.TakePictureActivity;
import com.lordeza.app.activity.VideoCaptureActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mView, mActivity, progressDialog and mFirebaseAnalytics from BasicFragment. It also
 * relies on showProgressBar and cancleProgressDialog, which manage the one progress dialog that
 * every network path here shares.
 */
public class CandidatePortFolioEditFragment extends BasicFragment {

    /**
     * Host activity callback, set in onAttach and cleared in onDetach. Network callbacks test it
     * for null because a reply can arrive after the fragment has detached.
     */
    private OnCandidatePortFolioEditFragmentListener listener;

    /**
     * Server id of the record being edited, taken from the "id" field of portfolioData. It is only
     * set in update mode, and it is sent as "entityid" for both updates and deletes.
     */
    private String portfolioId;
    /**
     * Either "add" or "update", compared without regard to case. Any other value leaves the layout
     * defaults for button text and visibility, and makes the submit button do nothing once
     * validation passes.
     */
    private String editMode;
    /**
     * JSON text of the existing record with "id", "ptitle", "pdesc" and "ptype" keys, read only in
     * update mode.
     */
    private String portfolioData;

    private AutoGramEditText titleEditText;
    private AutoGramEditText descriptionEditText;

    private MaterialBetterSpinner typeSpinner;
    /**
     * Row holding the type spinner. It is hidden while a file is selected, so the spinner cannot
     * be reached until the selection is removed.
     */
    private View fileTypeLayout;

    /**
     * Row with the capture and pick-from-storage actions, shown by the per-type option methods
     * once a known type is selected.
     */
    private View uploadOptionLayout;
    private AutoGramTextView clickPicText;
    private AutoGramTextView selectFileText;

    /**
     * Row showing the chosen file path together with a control to discard it.
     */
    private View fileSelectedLayout;
    /**
     * Its text is the full path of the chosen file, not just a name, and the submit handler reads
     * the path back from here. An empty text means no file is attached.
     */
    private AutoGramTextView fileNameText;
    private CustomImageView removeSelectionImage;

    private CustomImageView deleteImage;

    /**
     * Last accepted local path. It is reset to an empty string whenever a pick is rejected.
     */
    private String selectedFilePath;

    /**
     * Keys "editMode" and "portfolio" must match what onCreate reads back. Arguments survive
     * fragment re-creation, unlike constructor parameters.
     */
    public static CandidatePortFolioEditFragment newInstance(String _editMode, String _portfolioData) {
        CandidatePortFolioEditFragment fragment = new CandidatePortFolioEditFragment();
        Bundle args = new Bundle();
        args.putString("editMode", _editMode);
        args.putString("portfolio", _portfolioData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editMode = getArguments().getString("editMode");
            portfolioData = getArguments().getString("portfolio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mView because all view lookups happen later, in
        // onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_candidate_port_folio_edit, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleEditText = (AutoGramEditText) mView.findViewById(R.id.txtPortfolioTitle);
        descriptionEditText = (AutoGramEditText) mView.findViewById(R.id.txtPotfolioDesc);

        // The spinner offers whatever strings Constants.CANDI_PORTFOLIO_TYPES holds. Only "image",
        // "audio", "video" and "pdf" get dedicated handling elsewhere; anything else falls to the
        // default branch of onMediaTypeChanged.
        ArrayAdapter<String> mediaTypeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, Constants.CANDI_PORTFOLIO_TYPES);

        mediaTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        fileTypeLayout = mView.findViewById(R.id.llFileType);
        // Starts hidden here; its visibility is then set per mode further down.
        fileTypeLayout.setVisibility(View.GONE);

        typeSpinner = (MaterialBetterSpinner) mView.findViewById(R.id.potfolioType_spinner);
        typeSpinner.setAdapter(mediaTypeAdapter);
        // The watcher is registered before the update branch calls setText, so loading a stored
        // type also fires it and reveals the matching upload options.
        typeSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String selectedPotFolioType = typeSpinner.getText().toString();
                // Clearing the spinner, as the remove-selection dialog does, produces empty text,
                // which must not re-show any options, so empty text is ignored.
                if (Utils.isStringNullOrEmpty(selectedPotFolioType)) {
                    return;
                }
                onMediaTypeChanged(selectedPotFolioType);
            }
        });

        uploadOptionLayout = mView.findViewById(R.id.llUploadOption);
        uploadOptionLayout.setVisibility(View.GONE);

        clickPicText = (AutoGramTextView) mView.findViewById(R.id.tvClickPic);
        clickPicText.setClickable(false);
        // Only image and video have a capture path. For audio and pdf the option methods hide this
        // text, and any other type falls through without action.
        clickPicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedPortfolioType = typeSpinner.getText().toString();
                if (Utils.isStringNullOrEmpty(selectedPortfolioType)) {
                    return;
                }
                if ("image".equals(selectedPortfolioType)) {
                    openPictureCapture();
                } else if ("video".equals(selectedPortfolioType)) {
                    openVideoCapture();
                }
            }
        });

        selectFileText = (AutoGramTextView) mView.findViewById(R.id.tvSelectFile);
        selectFileText.setClickable(false);
        selectFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFile();
            }
        });

        fileSelectedLayout = mView.findViewById(R.id.llFileSelected);
        fileSelectedLayout.setVisibility(View.GONE);

        fileNameText = (AutoGramTextView) mView.findViewById(R.id.file_name);
        removeSelectionImage = (CustomImageView) mView.findViewById(R.id.removeSelection);
        // Discarding a selection clears the path text that the submit handler checks, shows the
        // type row again and blanks the spinner.
        removeSelectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.reselect_portfolio_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.reselect_portfolio_message))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fileNameText.setText("");
                                        fileSelectedLayout.setVisibility(View.GONE);
                                        fileTypeLayout.setVisibility(View.VISIBLE);
                                        // The watcher ignores this empty text, so the upload row
                                        // must be hidden explicitly on the next line or it would
                                        // stay showing the old type's options.
                                        typeSpinner.setText("");
                                        uploadOptionLayout.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(CandidatePortFolioEditFragment.this.getString(R.string.action_no), null)
                        .show();
            }
        });

        deleteImage = (CustomImageView) mView.findViewById(R.id.imgDelete);
        // Deleting sends an update that sets status to "0" for the current entityid, through the
        // same path as a field-only edit, with its own progress text.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.delete_portfolio_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The mode is checked again at confirm time, so only a
                                        // record loaded in update mode can be deleted. In add mode
                                        // the yes button just closes the dialog.
                                        if (editMode.compareToIgnoreCase("update") == 0) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("entityid", portfolioId);
                                            params.put("action", "update");
                                            params.put("status", "0");
                                            updatePortfolioInfo(params, R.string.prompt_deleting);
                                        }
                                    }
                                }
                        )
                        .setNegativeButton(CandidatePortFolioEditFragment.this.getString(R.string.action_no), null)
                        .show();
            }
        });

        // Add mode starts with an empty form and the type row showing. Update mode prefills the
        // form from portfolioData and hides the type and selected-file rows, leaving only the
        // upload options that the watcher reveals for the stored type.
        Button actionButton = (Button) mView.findViewById(R.id.btnUpdate);
        if (editMode.compareToIgnoreCase("add") == 0) {
            actionButton.setText(AutoGramApp.getContext().getString(R.string.uploadAction));

            deleteImage.setVisibility(View.GONE);

            fileNameText.setText("");
            fileSelectedLayout.setVisibility(View.GONE);

            fileTypeLayout.setVisibility(View.VISIBLE);

            uploadOptionLayout.setVisibility(View.GONE);

            typeSpinner.setEnabled(true);
            typeSpinner.setClickable(true);
            typeSpinner.setVisibility(View.VISIBLE);
        } else if (editMode.compareToIgnoreCase("update") == 0) {
            actionButton.setText(AutoGramApp.getContext().getString(R.string.updateAction));
            // With no portfolioData the update form stays empty and the delete icon keeps its
            // layout visibility.
            if (!Utils.isStringNullOrEmpty(portfolioData)) {
                deleteImage.setVisibility(View.VISIBLE);

                try {
                    // Each getString throws if its key is missing, so every field after the
                    // missing one stays unfilled. For example, a record without "pdesc" fills id
                    // and title but leaves description and type blank.
                    JSONObject portfolioObject = new JSONObject(portfolioData);
                    portfolioId = portfolioObject.getString("id");
                    titleEditText.setText(portfolioObject.getString("ptitle"));
                    descriptionEditText.setText(portfolioObject.getString("pdesc"));
                    // Setting the type fires the watcher, which passes it to onMediaTypeChanged.
                    typeSpinner.setText(portfolioObject.getString("ptype"));
                } catch (JSONException e) {
                }

                fileSelectedLayout.setVisibility(View.GONE);
                fileTypeLayout.setVisibility(View.GONE);
            }
        }

        // Checks run in order: network, title, description, then type and attachment in add mode
        // only. Each failure shows a toast and stops the submit.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                    Utils.showToast(getActivity(), R.string.noInternetDesc);
                    return;
                }

                String title = titleEditText.getText().toString();
                if (Utils.isStringNullOrEmpty(title)) {
                    Utils.showToast(getActivity(), R.string.error_candi_port_folio_empty_title);
                    return;
                }

                String description = descriptionEditText.getText().toString();
                if (Utils.isStringNullOrEmpty(description)) {
                    Utils.showToast(getActivity(), R.string.error_candi_port_folio_empty_desc);
                    return;
                }

                String selectedPortfolioType = typeSpinner.getText().toString();
                if (Utils.isStringNullOrEmpty(selectedPortfolioType) && editMode.compareToIgnoreCase("add") == 0) {
                    Utils.showToast(getActivity(), R.string.error_candi_port_folio_empty_type);
                    return;
                }

                // The path comes from the file-name text rather than selectedFilePath, so clearing
                // that text through the remove-selection dialog is enough to drop the file.
                String filePath = fileNameText.getText().toString();
                if (Utils.isStringNullOrEmpty(filePath) && editMode.compareToIgnoreCase("add") == 0) {
                    Utils.showToast(getActivity(), R.string.error_candi_port_folio_empty_attachment);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                // Add always goes through the two-step upload. Update with no new file sends only
                // title and description through updatePortfolioInfo; with a file it also sends
                // ptype and uses the upload. Example: editing only the title of record 7 sends
                // entityid 7, action update, pdesc and ptitle, and no ptype.
                if (editMode.compareToIgnoreCase("add") == 0) {
                    params.put("action", "add");
                    params.put("ptype", selectedPortfolioType);
                    params.put("pdesc", description);
                    params.put("ptitle", title);
                    requestUploadUrl(selectedPortfolioType, filePath, params);
                } else if (editMode.compareToIgnoreCase("update") == 0) {
                    params.put("entityid", portfolioId);
                    params.put("action", "update");
                    params.put("pdesc", description);
                    params.put("ptitle", title);
                    if (Utils.isStringNullOrEmpty(filePath)) {
                        updatePortfolioInfo(params, R.string.candi_submit);
                    } else {
                        params.put("ptype", selectedPortfolioType);
                        requestUploadUrl(selectedPortfolioType, filePath, params);
                    }
                }
            }
        });
    }

    /**
     * Fails fast when the host activity does not implement the listener, since results are
     * reported only through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidatePortFolioEditFragmentListener) {
            listener = (OnCandidatePortFolioEditFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidatePortFolioEditFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Host-side callbacks. The network handlers in this class call onSuccessUpdatePortFolio after
     * both adds and updates.
     */
    public interface OnCandidatePortFolioEditFragmentListener {
        void onSuccessAddPortFolio();
        void onSuccessUpdatePortFolio();
    }

    /**
     * Maps the spinner text to the set of upload actions. An unrecognised type blanks the path
     * text and makes the option and selected-file rows INVISIBLE, which keeps their space in the
     * layout, unlike GONE.
     */
    private void onMediaTypeChanged(String newMediaType) {
        switch (newMediaType){
            case "image":
                showImageOptions();
                break;
            case "audio":
                showAudioOptions();
                break;
            case "video":
                showVideoOptions();
                break;
            case "pdf":
                showPdfOptions();
                break;
            default:
                //Unexpected Media Type...
                fileNameText.setText("");
                uploadOptionLayout.setVisibility(View.INVISIBLE);
                fileSelectedLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Request codes 101 and 102 tell onActivityResult which capture screen answered; the file
     * picker uses 1.
     */
    public final static int CAMERA_REQUEST_CODE = 101;
    private void openPictureCapture(){
        Intent i = new Intent(mActivity, TakePictureActivity.class);
        // The capture screen receives a new file name under "campath", and its reply is read from
        // the "fpath" extra in onActivityResult.
        i.putExtra("campath", NetworkUtil.createNewPortFolioPicName(AutoGramApp.getContext()));
        startActivityForResult(i, CAMERA_REQUEST_CODE);
    }

    public final static int VIDEO_REQUEST_CODE = 102;
    /**
     * The recorder gets no target name; the saved path is likewise read from its "fpath" reply
     * extra.
     */
    private void openVideoCapture(){
        Intent i = new Intent(mActivity, VideoCaptureActivity.class);
        startActivityForResult(i, VIDEO_REQUEST_CODE);
    }

    /**
     * Hides the type row so the type stays fixed while a file is chosen, and puts the full path in
     * the file-name text.
     */
    private void showSelectedFile(String selectedFilePath){
        fileTypeLayout.setVisibility(View.GONE);
        fileSelectedLayout.setVisibility(View.VISIBLE);
        fileNameText.setText(selectedFilePath);
    }

    /**
     * Image and video expose both capture and pick; they differ only in the capture label.
     */
    private void showImageOptions(){
        uploadOptionLayout.setVisibility(View.VISIBLE);

        clickPicText.setClickable(true);
        clickPicText.setEnabled(true);
        clickPicText.setVisibility(View.VISIBLE);
        clickPicText.setText(R.string.prompt_portfolio_click_pic);

        selectFileText.setClickable(true);
        selectFileText.setEnabled(true);
        selectFileText.setVisibility(View.VISIBLE);
    }

    /**
     * Audio and pdf only allow picking from storage, so the capture text is made INVISIBLE and
     * disabled.
     */
    private void showAudioOptions(){
        uploadOptionLayout.setVisibility(View.VISIBLE);

        clickPicText.setClickable(false);
        clickPicText.setEnabled(false);
        clickPicText.setVisibility(View.INVISIBLE);

        selectFileText.setClickable(true);
        selectFileText.setEnabled(true);
        selectFileText.setVisibility(View.VISIBLE);
    }

    private void showVideoOptions(){
        uploadOptionLayout.setVisibility(View.VISIBLE);

        clickPicText.setClickable(true);
        clickPicText.setEnabled(true);
        clickPicText.setVisibility(View.VISIBLE);
        clickPicText.setText(R.string.prompt_portfolio_record_video);

        selectFileText.setClickable(true);
        selectFileText.setEnabled(true);
        selectFileText.setVisibility(View.VISIBLE);
    }

    private void showPdfOptions(){
        uploadOptionLayout.setVisibility(View.VISIBLE);

        clickPicText.setClickable(false);
        clickPicText.setEnabled(false);
        clickPicText.setVisibility(View.INVISIBLE);

        selectFileText.setClickable(true);
        selectFileText.setEnabled(true);
        selectFileText.setVisibility(View.VISIBLE);
    }

    private void pickFile() {
        String selectedPotFolioType = typeSpinner.getText().toString();
        if (Utils.isStringNullOrEmpty(selectedPotFolioType)) {
            Utils.showToast(getActivity(), R.string.error_media_type_not_selected);
            return;
        }

        Intent intent = new Intent();
        if ("image".equals(selectedPotFolioType)) {
            intent.setType("image/*");
        } else if("video".equals(selectedPotFolioType)){
            //It is video...
            intent.setType("video/*");
        } else if("audio".equals(selectedPotFolioType)){
            //It is Audio...
            intent.setType("audio/*");
        } else if("pdf".equals(selectedPotFolioType)){
            //It is Pdf..
            intent.setType("application/pdf");
        } else {
            //It is Unknown Type...
            intent.setType("*/*");
        }

        // From KitKat on, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits results to files that
        // can be opened as streams. Older releases fall back to ACTION_GET_CONTENT through a
        // chooser. Both ask for local files only and use request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(
                    Intent.createChooser(intent, "Choose File to Upload.."),
                    1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here and leave the current selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Picker result. Each rejection below clears selectedFilePath and the path text, so the
        // submit check sees no file.
        if (requestCode == 1){
            if (data == null) {
                selectedFilePath = "";
                fileNameText.setText(selectedFilePath);
                return;
            }
            String selectedPotFolioType = typeSpinner.getText().toString();
            if (Utils.isStringNullOrEmpty(selectedPotFolioType)) {
                selectedFilePath = "";
                fileNameText.setText(selectedFilePath);
                Utils.showToast(getActivity(), R.string.error_media_type_not_selected);
                return;
            }

            Uri selectedMediaUri = data.getData();
            if (selectedMediaUri != null) {
                // FilePath.getPath turns the content Uri into a local path. The value from
                // Utils.getFileName, with all whitespace removed, is what gets checked, while the
                // stored path stays as returned. For example, "My Clip.mp4" is checked as
                // "MyClip.mp4".
                final String mediaFilePath = FilePath.getPath(mActivity, selectedMediaUri);
                final String selectedFileName = Utils.getFileName(mediaFilePath).replaceAll("\\s+","");
                if (Utils.isStringNullOrEmpty(selectedFileName)) {
                    selectedFilePath = "";
                    fileNameText.setText(selectedFilePath);
                    Utils.showToast(getActivity(), R.string.error_media_not_selected);
                    return;
                }

                // The category from Utils.getFileType must match the spinner type, ignoring case.
                // A type outside the four known ones matches no branch and leaves the previous
                // selection as it was.
                if ("image".equals(selectedPotFolioType)){
                    final String selectedFileType = Utils.getFileType(selectedFileName);
                    if (!selectedFileType.equalsIgnoreCase("image")){
                        //Only Images are supported...
                        selectedFilePath = "";
                        fileNameText.setText(selectedFilePath);
                        Utils.showToast(getActivity(), R.string.error_image_media_not_selected);
                        return;
                    }
                    selectedFilePath = mediaFilePath;
                    showSelectedFile(selectedFilePath);
                    Log.i("autogram", "Selected File Path:" + selectedFilePath);
                } else if("video".equals(selectedPotFolioType)){
                    final String selectedFileType = Utils.getFileType(selectedFileName);
                    if (!selectedFileType.equalsIgnoreCase("video")){
                        //Only Video files are supported...
                        selectedFilePath = "";
                        fileNameText.setText(selectedFilePath);
                        Utils.showToast(getActivity(), R.string.error_video_media_not_selected);
                        return;
                    }
                    selectedFilePath = mediaFilePath;
                    showSelectedFile(selectedFilePath);
                    Log.i("autogram", "Selected File Path:" + selectedFilePath);
                } else if("audio".equals(selectedPotFolioType)){
                    final String selectedFileType = Utils.getFileType(selectedFileName);
                    if(!selectedFileType.equalsIgnoreCase("audio")) {
                        //Only audio files are supported...
                        selectedFilePath = "";
                        fileNameText.setText(selectedFilePath);
                        Utils.showToast(getActivity(), R.string.error_audio_media_not_selected);
                        return;
                    }
                    selectedFilePath = mediaFilePath;
                    showSelectedFile(selectedFilePath);
                    Log.i("autogram", "Selected File Path:" + selectedFilePath);
                } else if("pdf".equals(selectedPotFolioType)){
                    final String selectedFileType = Utils.getFileType(selectedFileName);
                    if (!selectedFileType.equalsIgnoreCase("pdf")){
                        //Only PDFs are supported...
                        selectedFilePath = "";
                        fileNameText.setText(selectedFilePath);
                        Utils.showToast(getActivity(), R.string.error_pdf_media_not_selected);
                        return;
                    }
                    selectedFilePath = mediaFilePath;
                    showSelectedFile(selectedFilePath);
                    Log.i("autogram", "Selected File Path:" + selectedFilePath);
                }
            } else {
                selectedFilePath = "";
                fileNameText.setText(selectedFilePath);
                Utils.showToast(getActivity(), R.string.error_media_not_selected);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (data != null) {
                String rtrnFPath = data.getExtras().getString("fpath");
                if (rtrnFPath != null) {
                    Uri imageUri = Uri.fromFile(new File(rtrnFPath));
                    if (imageUri != null) {
                        selectedFilePath = imageUri.getPath();
                        showSelectedFile(selectedFilePath);
                    } else {
                        Utils.showToast(getActivity(), R.string.picNotTaken);
                    }
                } else {
                    Utils.showToast(getActivity(), R.string.picNotTaken);
                }
            } else {
                Utils.showToast(getActivity(), R.string.picNotTaken);
            }
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            if (data != null) {
                String rtrnFPath = data.getExtras().getString("fpath");
                if (rtrnFPath != null) {
                    Uri videoUri = Uri.fromFile(new File(rtrnFPath));
                    if (videoUri != null) {
                        selectedFilePath = videoUri.getPath();
                        showSelectedFile(selectedFilePath);
                    } else {
                        Utils.showToast(getActivity(), R.string.videoNotTaken);
                    }
                } else {
                    Utils.showToast(getActivity(), R.string.videoNotTaken);
                }
            } else {
                Utils.showToast(getActivity(), R.string.videoNotTaken);
            }
        }
    }

    /**
     * Step one of an upload: shows a progress dialog starting at zero and asks the server for a
     * destination URL. On a usable URL the dialog stays open so step two can keep updating it.
     */
    private void requestUploadUrl(final String selectedPotFolioType,
                                  final String mediaFileLocalPath,
                                  final Map<String, String> params) {
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit), 1);
        progressDialog.setProgress(0);

        //Step. 1
        //Get Url from server
        //to which the media file is to be uploaded...
        //
        NetworkUtil.getURLtoUploadCandiPortFolio(new NetworkAction() {
            @Override
            public void onSuccess(Map resultsMap, Context context) {
                boolean isUploadUrlReceived = false;
                Log.d("autogram", resultsMap.toString());
                // Only a non-empty value under "url" moves on. A missing, null or empty value ends
                // the flow with an unknown-error toast and closes the dialog.
                Object oUrl = resultsMap.get("url");
                if (oUrl != null) {
                    String url = (String) oUrl;
                    if (!Utils.isStringNullOrEmpty(url)) {
                        //Url to upload the media file is received...
                        isUploadUrlReceived = true;
                        // Step two is started from inside this callback, so the dialog opened
                        // above carries on into the file upload.
                        uploadPortfolioMedia(selectedPotFolioType, mediaFileLocalPath, params, url);
                    }
                }

                if (!isUploadUrlReceived) {
                    Utils.showToast(context, AutoGramApp.getContext().getString(R.string.unknown_error));
                    //
                    //hide progress dialog
                    //
                    cancleProgressDialog();
                }
            }

            @Override
            public void onSuccess(JSONObject resultsObject, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                //
                //hide progress dialog
                //
                Utils.showToast(context, error);
                // A failure here ends the flow before any file is sent, showing the server or
                // network error text.
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        }, AutoGramApp.getContext());
    }

    /**
     * Step two sends the file, login token, type and form fields to the URL from step one. On
     * success it shows the server's message if there is one, logs an analytics event, closes the
     * dialog and tells the host.
     */
    private void uploadPortfolioMedia(final String selectedPotFolioType,
                                      final String mediaFileLocalPath,
                                      final Map<String, String> params,
                                      final String uploadUrl) {

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map resultsMap, Context context) {
                Object message = resultsMap.get("message");
                if (message != null) {
                    Utils.showToast(context, (String) message);
                }
                //Analytics...
                Bundle bundle1 = new Bundle();
                // Both success forms log the same SELECT_CONTENT event with fixed item id, name
                // and content type.
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Portfolio");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Portfolio");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                //hide progress dialog
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdatePortFolio();
                }
            }

            @Override
            public void onSuccess(JSONObject resultsObject, Context context) {
                try {
                    if (resultsObject != null && resultsObject.has("message")) {
                        Utils.showToast(context, resultsObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Analytics...
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Portfolio");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Portfolio");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                //hide progress dialog
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdatePortFolio();
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                //hide progress dialog
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
                // Each progress value is logged as a percentage and passed to the dialog as an
                // int, so a report of 42 sets the bar to 42.
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                progressDialog.setProgress((int)progress);
            }
        };

        //Step. 2
        //If 'Url' received in step num. 1
        //then upload the media file to this Url...
        //
        Context context = AutoGramApp.getContext();
        NetworkUtil.uploadPortFolioMediaFileToServer(uploadUrl,
                                                Utils.getLoginToken(context),
                                                selectedPotFolioType,
                                                mediaFileLocalPath,
                                                params,
                                                networkAction,
                                                context);
    }

    /**
     * Sends only form fields, with no file. It serves edits without a new file and deletes, and
     * messageId picks the progress text, such as R.string.prompt_deleting for deletes.
     */
    private void updatePortfolioInfo(final Map<String, String> params,
                                     int messageId) {

        showProgressBar(AutoGramApp.getContext().getString(messageId), 0);

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map resultsMap, Context context) {
                // Unlike the JSON reply form below, a map reply here logs no analytics event.
                Object message = resultsMap.get("message");
                if (message != null) {
                    Utils.showToast(context, (String) message);
                }
                //hide progress dialog
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdatePortFolio();
                }
            }

            @Override
            public void onSuccess(JSONObject resultsObject, Context context) {
                try {
                    if (resultsObject != null && resultsObject.has("message")) {
                        Utils.showToast(context, resultsObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Analytics...
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Portfolio");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Portfolio");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                //hide progress dialog
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdatePortFolio();
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                //hide progress dialog
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };

        Context context = AutoGramApp.getContext();
        // The login token is read at call time, so the request uses whichever session is current
        // when the user confirms.
        NetworkUtil.updatePortFolioInfoToServer(Utils.getLoginToken(context),
                params,
                networkAction,
                context);
    }
}
