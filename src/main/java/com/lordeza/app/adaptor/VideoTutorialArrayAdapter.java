/*
 * Builds list rows for video tutorial records, each showing a YouTube thumbnail and a text label.
 * A row view's thumbnail starts initializing when the row is first inflated; the video id it
 * should show waits in the view's tag until the shared ThumbnailListener gets the loader, stores
 * it in loaders and loads that id. Recycled rows whose loader is already stored load the new video
 * at once, and rows still initializing only get their tag replaced. Inflated rows are kept so
 * label visibility can be switched on all of them, and releaseLoaders frees every stored loader.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lordeza.app.R;
import com.lordeza.app.database.dataobject.VideoTutorialDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoTutorialArrayAdapter extends BaseAdapter {

	/**
	 * Loader for each thumbnail view whose initialization succeeded; a view with no entry has not
	 * finished initializing, or its initialization failed.
	 */
	private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> loaders;
	/**
	 * Current label state, used by setLabelVisibility for existing rows and by getView for each
	 * row it binds afterwards.
	 */
	private boolean labelVisible;
	/**
	 * Holds each row view at the moment it is inflated; recycled rows are not added again because
	 * getView adds only on inflation.
	 */
	private final List<View> labelViews;
	private final List<VideoTutorialDO> videos;
	private final LayoutInflater inflater;
	/**
	 * One listener instance serves the initialization and load callbacks of every thumbnail.
	 */
	private final ThumbnailListener listener;

	public VideoTutorialArrayAdapter(Context context, List<VideoTutorialDO> videos) {
		this.videos = videos;
		labelViews = new ArrayList<View>();
		loaders = new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();
		inflater = LayoutInflater.from(context);
		listener = new ThumbnailListener();
		labelVisible = true;
	}

	public void releaseLoaders() {
		// The map is not cleared here, so its entries still refer to the released loaders.
		for (YouTubeThumbnailLoader loader : loaders.values()) {
			loader.release();
		}
	}

	public void setLabelVisibility(boolean visible) {
		// Stored first so rows bound later by getView follow the same setting.
		labelVisible = visible;
		for (View view : labelViews) {
			view.findViewById(R.id.text).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public VideoTutorialDO getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoTutorialDO video = videos.get(position);
		YouTubeThumbnailView thumbnail;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// thumbnail initialization begins.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_tutorial_list_item, parent, false);
			labelViews.add(convertView);

			thumbnail = (YouTubeThumbnailView) convertView.findViewById(R.id.thumbnail);
			// The tag must be set before initialize, because onInitializationSuccess reads it to
			// decide which video to load.
			thumbnail.setTag(video.getVideoId());
			thumbnail.initialize("YOUR_YOUTUBE_API_KEY", listener);
		} else {
			thumbnail = (YouTubeThumbnailView) convertView.findViewById(R.id.thumbnail);
			YouTubeThumbnailLoader loader = loaders.get(thumbnail);
			// No loader yet means initialization is still running, so only the tag is changed and
			// the callback will load this newer id.
			if (loader == null) {
				// The view is already created, but is in the process of
				// initialization.
				// We store the desired video in the tag, so that we can start
				// loading
				// it, once the initialization is finished.
				thumbnail.setTag(video.getVideoId());
			} else {
				// The view is already created and already initialized. Simply
				// set the right video on it.
				thumbnail.setImageResource(R.drawable.loading_thumbnail);
				loader.setVideo(video.getVideoId());

			}
		}
		TextView label = (TextView) convertView.findViewById(R.id.text);
		label.setText(video.getText());
		// Set on every bind, since a recycled row may still carry the visibility from an earlier
		// setting.
		label.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ThumbnailListener implements
			YouTubeThumbnailLoader.OnThumbnailLoadedListener,
			YouTubeThumbnailView.OnInitializedListener {

		@Override
		public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
			// Registering the loaded listener and storing the loader lets later getView calls
			// reuse this loader directly.
			loader.setOnThumbnailLoadedListener(this);
			loaders.put(view, loader);
			view.setImageResource(R.drawable.loading_thumbnail);
			// Reads the tag at callback time, so if getView replaced it during initialization, the
			// latest requested video is the one loaded.
			loader.setVideo((String) view.getTag());
		}

		@Override
		public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
			// No loader is stored on failure, so later binds of this view only update its tag.
			view.setImageResource(R.drawable.no_thumbnail);
		}

		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
		}

		@Override
		public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
			// Replaces the loading image with the no-thumbnail image when a video's thumbnail
			// cannot be fetched.
			view.setImageResource(R.drawable.no_thumbnail);
		}
	}
}
