/*
 * Shows a candidate's portfolio as a RecyclerView list in which each item is drawn as an image,
 * audio, video or PDF card, chosen from the item's type string. getItemViewType maps that string
 * to a view type code. onCreateViewHolder inflates the matching layout and sizes it from the
 * screen width, and onBindViewHolder passes the holder to a bind method for its type. Each bind
 * method fills in text, hides the edit button in read-only mode and loads web or video content.
 * Taps on rows and buttons go, with the row's current adapter position, to one static
 * PortFolioClickListener shared by every instance, so setOnItemClickListener must be called before
 * rows are tapped.
 */
package com.lordeza.app.adaptor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidatePortfolioDO;
import com.lordeza.app.widget.CustomImageView;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.ArrayList;

public class PortfolioViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the latest setOnItemClickListener call on any PortfolioViewAdapter replaces the
     * listener for all of them, and the static nested holders can read it without a reference to
     * the adapter.
     */
    private static PortFolioClickListener itemClickListener;
    private final Context context;
    /**
     * The caller's list itself, not a copy, so addItem and deleteItem also change the list the
     * caller holds.
     */
    private ArrayList<CandidatePortfolioDO> items;
    /**
     * When true, every bind method hides the card's edit button; otherwise it is shown.
     */
    private boolean readOnly;
    /**
     * Used only by video cards, which receive it through each item's updateVideoInfo during
     * binding.
     */
    private final VideoPlayerManager videoPlayerManager;
    /**
     * View type codes returned by getItemViewType and matched in both switch statements; being
     * final ints with constant initializers lets them serve as case labels.
     */
    private final int typeImage = 0;
    private final int typeAudio = 1;
    private final int typeVideo = 2;
    private final int typeDoc = 3;

    public void setOnItemClickListener(PortFolioClickListener onItemClickListener) {
        PortfolioViewAdapter.itemClickListener = onItemClickListener;
    }

    public PortfolioViewAdapter(VideoPlayerManager vpm,Context context, ArrayList<CandidatePortfolioDO> items, boolean readOnly) {
        this.items = items;
        this.readOnly = readOnly;
        this.videoPlayerManager = vpm;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Each known type inflates its own layout and then sets the height to 1.3 times the screen
        // width in pixels, e.g. a 1080 px wide screen gives (int)(1080 * 1.3) = 1404 px, so cards
        // are taller than wide whatever the parent's size.
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case typeImage:
                View view0 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_candi_portfolio_image, viewGroup, false);
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                // Inflating against viewGroup with attachToRoot false gives the view layout params
                // from the parent, so these params exist and can be edited before the holder is
                // built.
                ViewGroup.LayoutParams layoutParams = view0.getLayoutParams();
                layoutParams.height = (int) ((double) screenWidth * 1.3);
                holder = new ImageTypeViewHolder(view0);
                break;
            case typeAudio:
                View view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_candi_portfolio_audio, viewGroup, false);

                DisplayMetrics displayMetrics1 = this.context.getResources().getDisplayMetrics();
                int screenWidth1 = displayMetrics1.widthPixels;
                ViewGroup.LayoutParams layoutParams1 = view1.getLayoutParams();
                layoutParams1.height = (int) ((double) screenWidth1 * 1.3);
                holder = new AudioTypeViewHolder(view1);
                break;
            case typeVideo:
                View view2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_candi_portfolio_video, viewGroup, false);

                DisplayMetrics displayMetrics2 = this.context.getResources().getDisplayMetrics();
                int screenWidth2 = displayMetrics2.widthPixels;
                ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
                layoutParams2.height = (int) ((double) screenWidth2 * 1.3);
                holder = new VideoTypeViewHolder(view2);
                break;
            case typeDoc:
                View view3 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_candi_portfolio_doc, viewGroup, false);
                DisplayMetrics displayMetrics3 = this.context.getResources().getDisplayMetrics();
                int screenWidth3 = displayMetrics3.widthPixels;
                ViewGroup.LayoutParams layoutParams3 = view3.getLayoutParams();
                layoutParams3.height = (int) ((double) screenWidth3 * 1.3);
                holder = new PDFTypeViewHolder(view3);
                break;
            // Reached for view type -1, which covers text and unrecognised types; it uses the
            // image layout but keeps the layout's own height instead of the 1.3 ratio.
            default:
                View viewdef = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_candi_portfolio_image, viewGroup, false);
                holder = new ImageTypeViewHolder(viewdef);
                break;
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A tap on the row itself (not on its buttons) views the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured from this bind
                // call, so it stays correct after later insertions or removals shift the row.
                itemClickListener.onViewPortFolioClick(holder.getAdapterPosition(), v);
            }
        });

        // The view type was fixed when the holder was created, so each cast matches the class
        // built in onCreateViewHolder; -1 reaches the default branch here as it did there, where
        // an ImageTypeViewHolder was built.
        switch (holder.getItemViewType()) {
            case typeImage:
                bindImageItem((ImageTypeViewHolder) holder, position);
                break;
            case typeAudio:
                bindAudioItem((AudioTypeViewHolder) holder, position);
                break;
            case typeVideo:
                bindVideoItem((VideoTypeViewHolder) holder, position);
                break;
            case typeDoc:
                bindPdfItem((PDFTypeViewHolder) holder, position);
                break;
            default:
                bindImageItem((ImageTypeViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, and text or any unmatched string both leave -1, which the
        // switches treat as an image card. Example: mType "PDF" returns typeDoc, 3.
        int viewtype = -1;
        String type = items.get(position).mType;
        if (type.equalsIgnoreCase("image")) {
            viewtype = typeImage;
        } else if (type.equalsIgnoreCase("audio")) {
            viewtype = typeAudio;
        } else if (type.equalsIgnoreCase("video")) {
            viewtype = typeVideo;
        } else if (type.equalsIgnoreCase("text")) {
            viewtype = -1;
        } else if (type.equalsIgnoreCase("pdf")) {
            viewtype = typeDoc;
        }
        return viewtype;
    }

    /**
     * Inserts into the shared list and notifies only that slot, so later rows shift down by one
     * without a full rebind; position must be from 0 to size inclusive or ArrayList.add throws.
     */
    public void addItem(CandidatePortfolioDO cpdo, int position) {
        items.add(position, cpdo);
        notifyItemInserted(position);
    }

    /**
     * position must be a valid index or ArrayList.remove throws IndexOutOfBoundsException; only
     * the removed slot is notified, and rows after it move up.
     */
    public void deleteItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row tap calls onViewPortFolioClick, an edit button calls onEditPortFolioClick, the audio
     * play button onPlayAudioClicked and the video play button onViewVideoClicked, each with the
     * adapter position at tap time and the tapped view.
     */
    public interface PortFolioClickListener {
        void onViewPortFolioClick(int position, View v);
        void onPlayAudioClicked(int position, View v);
        void onViewVideoClicked(int position, View v);
        void onEditPortFolioClick(int position, View v);
        void onShowPDFClicked(int position, View v);
    }

    public interface OnShowWebViewFragmentListener {
        void onLoadUrl();
    }

    ////////////////////// Image Type View Holder //////////////////////

    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView titleText;
        AutoGramTextView descText;
        AutoGramTextView bufferingText;
        ImageButton editButton;

        WebView webView;




        /**
         * Looks up the card's views once per holder. The buffering label starts hidden, and the
         * WebView may read local files and fits pages to its width through overview mode and a
         * wide viewport.
         */
        public ImageTypeViewHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.candiPortFolio_Title);
            descText = v.findViewById(R.id.candiPortFolio_Desc);
            bufferingText = v.findViewById(R.id.bufferingText);
            bufferingText.setVisibility(View.GONE);

            editButton = v.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(this);

            webView = v.findViewById(R.id.webViewMedia);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);



        }

        /**
         * Only the edit button is registered with this holder as its listener, so every call here
         * is an edit request.
         */
        @Override
        public void onClick(View view) {
            itemClickListener.onEditPortFolioClick(getAdapterPosition(), view);
        }
    }

    ////////////////////// Audio Type View Holder //////////////////////

    public static class AudioTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView titleText;
        AutoGramTextView descText;
        AutoGramTextView bufferingText;
        ImageButton editButton;
        ImageButton playButton;
        CustomImageView picView;




        /**
         * Edit and play share this holder as their click listener, and the string tags set on them
         * let onClick tell which one fired.
         */
        public AudioTypeViewHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.candiPortFolio_Title);
            descText = v.findViewById(R.id.candiPortFolio_Desc);


            editButton = v.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(this);
            editButton.setTag("100");

            playButton = v.findViewById(R.id.btnPlayAudio);
            playButton.setOnClickListener(this);
            playButton.setTag("400");

            picView = v.findViewById(R.id.candiPic);

            bufferingText = v.findViewById(R.id.bufferingText);
            bufferingText.setVisibility(View.GONE);




        }

        @Override
        public void onClick(View view) {

            // Tag "100" marks the edit button and "400" the play button; a view with any other tag
            // is ignored.
            if ( view.getTag().toString().compareToIgnoreCase("100") == 0) {
                itemClickListener.onEditPortFolioClick(getAdapterPosition(), view);
            } else if ( view.getTag().toString().compareToIgnoreCase("400") == 0){
                itemClickListener.onPlayAudioClicked(getAdapterPosition(), view);
            }
        }


    }

    ////////////////////// video Type View Holder //////////////////////

    public static class VideoTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AutoGramTextView candiPortFolio_Title;
        public AutoGramTextView candiPortFolio_Desc;
        ImageButton editButton;
        public ImageButton btnPlayVideo;

        public AutoGramTextView bufferingText;

        /**
         * Playback itself is driven elsewhere; this holder only exposes the player and reacts to
         * its events below.
         */
        public final VideoPlayerView mPlayer;


        public VideoTypeViewHolder(View v) {
            super(v);
            candiPortFolio_Title = v.findViewById(R.id.candiPortFolio_Title);
            candiPortFolio_Desc = v.findViewById(R.id.candiPortFolio_Desc);

            editButton = v.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(this);
            editButton.setTag("100");

            btnPlayVideo = v.findViewById(R.id.btnPlayVideo);
            btnPlayVideo.setOnClickListener(this);
            btnPlayVideo.setTag("300");

            bufferingText = v.findViewById(R.id.bufferingText);
            bufferingText.setVisibility(View.GONE);

            mPlayer = (VideoPlayerView) v.findViewById(R.id.portfolioVideoView);
            // Stores the holder on the item view so code holding only the view can get back to the
            // holder and its player.
            v.setTag(this);
            // Keeps the play button in step with playback: hidden once the video is prepared,
            // shown again when it completes or is stopped; size, error and buffering events change
            // nothing.
            mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
                @Override
                public void onVideoSizeChangedMainThread(int width, int height) {

                }

                @Override
                public void onVideoPreparedMainThread() {
                    btnPlayVideo.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onVideoCompletionMainThread() {
                    btnPlayVideo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorMainThread(int what, int extra) {

                }

                @Override
                public void onBufferingUpdateMainThread(int percent) {

                }

                @Override
                public void onVideoStoppedMainThread() {
                    btnPlayVideo.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public void onClick(View view) {

            // Tag "100" is the edit button and "300" the play-video button; any other tag does
            // nothing.
            if ( view.getTag().toString().compareToIgnoreCase("100") == 0) {
                itemClickListener.onEditPortFolioClick(getAdapterPosition(), view);
            } else if ( view.getTag().toString().compareToIgnoreCase("300") == 0){
                itemClickListener.onViewVideoClicked(getAdapterPosition(), view);
            }
        }


    }

    ////////////////////// PDF Type View Holder //////////////////////

    public static class PDFTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView titleText;
        AutoGramTextView descText;
        AutoGramTextView bufferingText;
        ImageButton editButton;

        WebView webView;


        /**
         * Unlike the image card, this WebView has JavaScript turned on and local file access
         * turned off, since it shows a remote document viewer page.
         */
        public PDFTypeViewHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.candiPortFolio_Title);
            descText = v.findViewById(R.id.candiPortFolio_Desc);

            editButton = v.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(this);

            webView = v.findViewById(R.id.webViewDoc);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            bufferingText = v.findViewById(R.id.bufferingText);
            bufferingText.setVisibility(View.GONE);



        }

        @Override
        public void onClick(View view) {
            itemClickListener.onEditPortFolioClick(getAdapterPosition(), view);
        }

    }


    /**
     * Base client for both web-view cards; the bind methods subclass it anonymously to drive the
     * buffering label while a page loads.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Override page so it's load on my view only
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads each followed link inside the same WebView, so navigation stays within the
            // card instead of leaving for an external browser.
            view.loadUrl(url);


            // Return true to indicate that the host application has
            // handled the request itself
            return true;
        }
    }



    /**
     * Recycled holders still show their previous item's page, so this clears it before the new
     * item loads: below API 18 by clearView, from 18 on by loading a blank page.
     */
    private void resetWebView(WebView webView) {
        if (Build.VERSION.SDK_INT<18)
            webView.clearView();
        else
            webView.loadUrl("about:blank");
    }

    /**
     * Binding sets text, edit visibility and a fresh client, then loads the item's mData address
     * directly as the image page.
     */
    private void bindImageItem(final ImageTypeViewHolder holder, int position) {

        CandidatePortfolioDO cpdo = items.get(position);
        holder.titleText.setText(cpdo.mTitle);
        holder.descText.setText(cpdo.mDesc);


        if(this.readOnly) {
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
        }

        // Clearing comes before the new client and load, so the old page cannot flash while the
        // new one starts.
        resetWebView(holder.webView);

        // Hidden up front so an item with no URL, which loads nothing, shows no stale loading
        // label from a previous item.
        holder.bufferingText.setVisibility(View.GONE);
        // A new client is installed on every bind so its callbacks point at this holder's label:
        // shown from page start until the page finishes or fails.
        holder.webView.setWebViewClient(new myWebClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                holder.bufferingText.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                holder.bufferingText.setVisibility(View.GONE);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                holder.bufferingText.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }

            // The platform calls this only on API 21 and later, which the annotation records.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                holder.bufferingText.setVisibility(View.GONE);
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        String url = cpdo.mData;
        // With a null or empty mData nothing is loaded and the WebView stays as resetWebView left
        // it.
        if (!Utils.isStringNullOrEmpty(url)) {

            holder.webView.loadUrl(url);
        }

    }

    /**
     * Sets only the text and edit visibility; playing the audio is left to the listener's
     * onPlayAudioClicked.
     */
    private void bindAudioItem(final AudioTypeViewHolder holder, int position) {
        CandidatePortfolioDO cpdo = items.get(position);
        holder.titleText.setText(cpdo.mTitle);
        holder.descText.setText(cpdo.mDesc);

        if(this.readOnly) {
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
        }



    }

    private void bindVideoItem(final VideoTypeViewHolder holder, int position) {
        CandidatePortfolioDO cpdo = items.get(position);

        // The title, description and player content for video cards are not set in this class; the
        // item's updateVideoInfo receives the position, the holder and the shared player manager.
        cpdo.updateVideoInfo(position,holder,this.videoPlayerManager);

        if(this.readOnly) {
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same loading steps as the image card, but the stored path is shown through an online
     * document viewer rather than loaded directly.
     */
    private void bindPdfItem(final PDFTypeViewHolder holder, int position) {

        CandidatePortfolioDO cpdo = items.get(position);
        holder.titleText.setText(cpdo.mTitle);
        holder.descText.setText(cpdo.mDesc);

        if(this.readOnly) {
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
        }


        resetWebView(holder.webView);
        holder.bufferingText.setVisibility(View.GONE);
        // A fresh client per bind ties the buffering label to this holder, visible from page start
        // until finish or error.
        holder.webView.setWebViewClient(new myWebClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                holder.bufferingText.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                holder.bufferingText.setVisibility(View.GONE);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                holder.bufferingText.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                holder.bufferingText.setVisibility(View.GONE);
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });




        String url = cpdo.mData;
        if (!Utils.isStringNullOrEmpty(url)) {
            // The stored path is turned into a remote URL by NetworkUtil and appended as the url
            // parameter of an embedded online viewer address, so the PDF renders as a web page
            // inside the card.
            String remoteUrl = NetworkUtil.getMediaRemoteURL(url);
            String viewerUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + remoteUrl;
            holder.webView.loadUrl(viewerUrl);
        }

    }


}
