/*
 * Shows a fixed list of tips for recording a video profile in a WebView, and tells the host when
 * the user taps the start-recording button. The host must implement
 * OnVideoProfileInstructionFragmentListener, or attaching fails. onCreateView inflates the layout
 * into mView. onActivityCreated then looks up the views in it, sets up the WebView, wires the
 * button and loads the tips. The listener is held only between attach and detach.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.Interview.BaseInterviewFragment;

public class CandidateVideoProfileInstructionFragment extends BaseInterviewFragment {
  private String mParam1;
  private String mParam2;

  private WebView instructionWebView;
  private View    instructionPanel;

  private OnVideoProfileInstructionFragmentListener listener;

  /**
   * Callback the host activity supplies; onAttach casts the context to this type.
   */
  public interface OnVideoProfileInstructionFragmentListener {
    void onReadVideoProfileInstruction();
  }

  /**
   * The values go into the arguments Bundle under "param1" and "param2", which the framework keeps
   * when it recreates the fragment; onCreate reads them back with the same keys.
   */
  public static CandidateVideoProfileInstructionFragment newInstance(String param1, String param2) {
    CandidateVideoProfileInstructionFragment fragment = new CandidateVideoProfileInstructionFragment();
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
      mParam1 = getArguments().getString("param1");
      mParam2 = getArguments().getString("param2");
    }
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
    // This runs after onCreateView, so mView already holds the inflated layout these lookups
    // search.
    instructionWebView = (WebView) mView.findViewById(R.id.webViewInstruction);
    if (instructionWebView != null) {
      // JavaScript and automatic image loading are turned on for whatever HTML is later loaded
      // into this view.
      instructionWebView.getSettings().setLoadsImagesAutomatically(true);
      instructionWebView.getSettings().setJavaScriptEnabled(true);
      instructionWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    instructionPanel = mView.findViewById(R.id.viewInstruction);

    Button btnStartRecording = (Button) mView.findViewById(R.id.btnStartRecording);
    btnStartRecording.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onReadVideoProfileInstruction();
        }
      }
    });

    // Called last, so the WebView and panel fields are already assigned when it uses them.
    showVideoRecordingInstructions();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mView = inflater.inflate(R.layout.fragment_candidate_video_profile_instruction, container, false);
    return mView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws a RuntimeException when the host does not implement the callback, so the click
    // handler needs no type check.
    if (context instanceof OnVideoProfileInstructionFragmentListener) {
      listener = (OnVideoProfileInstructionFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnVideoProfileInstructionFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the reference after detach turns later button taps into no-ops through the null
    // check in onClick.
    listener = null;
  }

  /**
   * Builds the page in a StringBuilder: an "Instructions:" heading, a "Please Note" subheading and
   * four square-bulleted tips. The style rule shrinks images to the view width and keeps their
   * aspect ratio.
   */
  protected void showVideoRecordingInstructions() {

    StringBuilder htmlString = new StringBuilder();
    htmlString.append("<html>");
    htmlString.append("<head>" +
                      "<style>" +
                      "img{display: inline; height: auto; max-width: 100%;}" +
                      "</style>" +
                      "</head>");
    htmlString.append("<body>");
    htmlString.append("<header>");
    htmlString.append("<h2>" + "Instructions:" + "</h2>");
    htmlString.append("<p><h4><u>" + "Please Note" + "</u></h4></p>");
    htmlString.append("</header>");
    htmlString.append("<p><h5>");
    htmlString.append("<ul>");
    htmlString.append("<li type=\"square\">" + "Please maintain good internet connection and a noise free surrounding." + "</li>");
    htmlString.append("<li type=\"square\">" + "A light background is preferred." +  "</li>");
    htmlString.append("<li type=\"square\">" + "Please dress well for the video." + "</li>");
    htmlString.append("<li type=\"square\">" + "Keep your video limited to 1-2 minutes." + "</li>");
    htmlString.append("</ul>");
    htmlString.append("</h5></p>");
    htmlString.append("</body>");
    htmlString.append("</html>");

    // The markup above is always appended, so this check passes. The HTML is then handed to the
    // WebView as UTF-8 text/html with an empty base URL, and the panel is made visible.
    if (!Utils.isStringNullOrEmpty(htmlString.toString())) {
      instructionWebView.loadDataWithBaseURL("", htmlString.toString(), "text/html", "utf-8", "");
      instructionPanel.setVisibility(View.VISIBLE);
    }
  }
}
