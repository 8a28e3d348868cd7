package com.lordeza.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.VideoTutorialArrayAdapter;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AppTutorials;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.VideoTutorialDO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tutorial videos screen: the list stored under the "tutorials" autofill key, shown with
 * YouTube thumbnails. A tapped video plays in the YouTube app or the browser.
 */
public class YouTubePlayerActivityFragment extends BasicFragment {

    private ListView tutorialList;
    private AutoGramTextView noTutorialsText;
    private VideoTutorialArrayAdapter adapter;
    private final List<VideoTutorialDO> tutorials = new ArrayList<>();

    public YouTubePlayerActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_you_tube_player_activity, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tutorialList = (ListView) mView.findViewById(R.id.tutorialList);
        noTutorialsText = (AutoGramTextView) mView.findViewById(R.id.txtNoTutorials);

        loadTutorials();
        adapter = new VideoTutorialArrayAdapter(getActivity(), tutorials);
        tutorialList.setAdapter(adapter);
        tutorialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideo(adapter.getItem(position).getVideoId());
            }
        });
        noTutorialsText.setVisibility(tutorials.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.releaseLoaders();
        }
        super.onDestroyView();
    }

    /**
     * Called by the activity after it has changed its own bar and background.
     */
    public void onFullscreen(boolean isFullscreen) {
        if (tutorialList != null) {
            tutorialList.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Keeps active entries (status 1) that have a video key. A parse error keeps the entries read so far.
     */
    private void loadTutorials() {
        tutorials.clear();
        AutoFillKeyValDO keyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("tutorials");
        if (keyValDO == null || Utils.isStringNullOrEmpty(keyValDO.Value)) {
            return;
        }
        try {
            JSONArray tutorialArr = new JSONArray(keyValDO.Value);
            for (int i = 0; i < tutorialArr.length(); i++) {
                JSONObject obj = tutorialArr.getJSONObject(i);
                AppTutorials tutorial = new AppTutorials(obj.optString("id"), obj.optInt("status", 1),
                        obj.optString("videokey"), obj.optString("title"), obj.optString("desc"));
                if (tutorial.getStatus() == 1 && !Utils.isStringNullOrEmpty(tutorial.getVideokey())) {
                    // The row label is the title, or the description when there is no title.
                    String text = Utils.isStringNullOrEmpty(tutorial.getTitle()) ? tutorial.getDesc() : tutorial.getTitle();
                    tutorials.add(new VideoTutorialDO(tutorial.getVideokey(), text, tutorial.getTitle()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // No in-app player is available, so the video opens in whatever app handles YouTube links.
    private void playVideo(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
