/*
 * Portfolio item that is also a list entry for the video player and visibility libraries.
 * updateVideoInfo binds title and description into a view holder and stores the player manager,
 * which setActive and deactivate later use, so it must run before them. getVisibilityPercents
 * measures how much of the item's view is on screen; setActive plays mData's remote URL and
 * reports to the ItemCallback, and deactivate stops playback.
 */
package com.lordeza.app.database.dataobject;

import android.graphics.Rect;
import android.view.View;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.PortfolioViewAdapter;
import com.volokh.danylo.video_player_manager.manager.VideoItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.volokh.danylo.video_player_manager.utils.Logger;
import com.volokh.danylo.visibility_utils.items.ListItem;

public class CandidatePortfolioDO implements VideoItem, ListItem {

    public String mPortfolioId;
    public String mTitle;
    public String mDesc;
    public int mStatus;
    public String mType;
    public String mPortfolio;
    public String mData;

    /**
     * Overwritten on each getVisibilityPercents call and then read by the two edge helpers.
     */
    private final Rect currentViewRect = new Rect();
    /**
     * Set only in updateVideoInfo; setActive and deactivate pass it on, so it is still null if
     * they run first.
     */
    private VideoPlayerManager<MetaData> playerManager;
    private final ItemCallback callback;

    public interface ItemCallback {
        void onActiveViewChangedActive(View newActiveView, int newActiveViewPosition);
        void makeToast(String message);
    }

    public CandidatePortfolioDO(ItemCallback callback) {
        this.callback = callback;
    }

    public void updateVideoInfo(int pos, PortfolioViewAdapter.VideoTypeViewHolder videoViewHolder,
                                 VideoPlayerManager videoPlayerManager) {
        this.playerManager = videoPlayerManager;

        videoViewHolder.bufferingText.setVisibility(View.VISIBLE);
        videoViewHolder.candiPortFolio_Title.setText(mTitle);
        videoViewHolder.candiPortFolio_Desc.setText(mDesc);
    }


    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player,
                              VideoPlayerManager<MetaData> videoPlayerManager) {
        // A null or empty mData skips playback entirely, leaving the player idle.
        if(!Utils.isStringNullOrEmpty(mData))
        {
            videoPlayerManager.playNewVideo(currentItemMetaData, player, NetworkUtil.getMediaRemoteURL(mData));
        }
    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
    }

    @Override
    public int getVisibilityPercents(View currentView) {
        int percents = 100;

        Logger.v("autogram", ">> getVisibilityPercents view " + currentView);

        // Fills currentViewRect with the part of the view visible in its own coordinates.
        currentView.getLocalVisibleRect(currentViewRect);

        Logger.v("autogram", "getVisibilityPercents mCurrentViewRect top " + currentViewRect.top + ", left " + currentViewRect.left + ", bottom " + currentViewRect.bottom + ", right " + currentViewRect.right);

        int height = currentView.getHeight();

        Logger.v("autogram", "getVisibilityPercents height " + height);

        // Top clipped: visible part is height minus top, so height 400 and top 100 give 75.
        // Otherwise, if only the bottom is clipped, the visible part is bottom, so bottom 300 of
        // 400 gives 75. A view that is fully on screen keeps 100.
        if(isTopEdgeHidden()){
            int visibleHeight = height - currentViewRect.top;
            percents = 100 * visibleHeight / height;
        }else if(isBottomEdgeVisible(height)){
            int visibleHeight = currentViewRect.bottom;
            percents = 100 * visibleHeight / height;
        }
        Logger.v("autogram", "<< getVisibilityPercents, percents "+percents);

        return percents;
    }


    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        Logger.v("autogram", "setActive, newActiveViewPosition "+newActiveViewPosition);

        // Fades the buffering label in over 500 ms and back out over another 500 ms, but only when
        // the view contains one.
        final View videoView = newActiveView.findViewById(R.id.bufferingText);
        if (videoView != null) {
            videoView.animate().alpha(1).setDuration( 500).withEndAction(new Runnable(){
                @Override
                public void run() {
                    videoView.animate().alpha(0).setDuration( 500).start();
                }
            }).start();
        }

        // Only rows whose tag is a VideoTypeViewHolder start playback; other rows still reach the
        // callback calls below.
        if (newActiveView.getTag() instanceof PortfolioViewAdapter.VideoTypeViewHolder) {
            VideoPlayerView player = ((PortfolioViewAdapter.VideoTypeViewHolder) newActiveView.getTag()).mPlayer;
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), player, playerManager);
        }

        // Both callback calls run on every activation, video row or not.
        callback.makeToast("New Active View at position " + newActiveViewPosition);
        callback.onActiveViewChangedActive(newActiveView, newActiveViewPosition);

    }

    @Override
    public void deactivate(View currentView, int position) {

        callback.makeToast("Deactivate View");

        // Playback is stopped only for video rows, while the toast above is shown for every row.
        if (currentView.getTag() instanceof PortfolioViewAdapter.VideoTypeViewHolder) {

            stopPlayback(playerManager);

        }

    }

    private boolean isBottomEdgeVisible(int height){
        // The bottom edge counts as clipped when it lies strictly between 0 and the view height.
        return currentViewRect.bottom > 0 && currentViewRect.bottom < height;
    }

    private boolean isTopEdgeHidden(){
        return currentViewRect.top > 0;
    }
}
