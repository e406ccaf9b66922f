/*
 * RecyclerView adapter that shows one card per video in a VideoData list, plus a footer card at
 * the end while more pages may follow. getItemCount adds the footer slot only when isLastPage is
 * false, and getItemViewType marks the slot at index list size as the footer. Binding an item card
 * loads its YouTube thumbnail with Picasso and reports malformed ids. It also wires clicks that
 * either play the video or share a text link, and these send CleverTap events tagged with
 * videoCategory. Callers control the adapter through the public fields isLastPage, videoCategory
 * and isAnimatedView.
 */
package com.cylabex.indianwebseriesapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylabex.indianwebseriesapp.Models.VideoData;
import com.cylabex.indianwebseriesapp.Models.VideoWP;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final VideoData mPlaylistVideos;
    /**
     * Defaults to true, so no footer is shown until a caller says more pages exist.
     */
    public Boolean isLastPage = true;
    private static final int TYPE_FOOTER = 1;  //Declaring Variable to Understand which View is being worked on
    //IF the view under inflation and population is footer or Item
    private static final int TYPE_ITEM = 0;

    /**
     * Read once, when the adapter is created. Example: WindowWidth 1080 gives 1080 * 0.562 =
     * 606.96, truncated to 606, plus 110 = 716 pixels.
     */
    private int cardHeight = 110 + (int)(YouTubeShareClass.getInstance().WindowWidth*0.562);

    public VideoAdapter(VideoData mPlaylistVideos) {
        this.mPlaylistVideos = mPlaylistVideos;
    }

    /**
     * With 10 videos the footer sits at position 10, one past the last item; that slot exists only
     * when getItemCount adds it.
     */
    private boolean isPositionFooter (int position) {
        return position == mPlaylistVideos.listVideo.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER:TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_item_card_layout, parent, false);
            // Each item card spans the full window width at the fixed cardHeight.
            v.setLayoutParams(new RecyclerView.LayoutParams(YouTubeShareClass.getInstance().WindowWidth, cardHeight));
            holder = new ItemViewHolder(v);
            ((ItemViewHolder) holder).mTextView.setTypeface(YouTubeShareClass.getInstance().getFontCondensed(((ItemViewHolder) holder).mContext));
            ((ItemViewHolder) holder).mTextView.setMaxLines(2);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_item_card_layout, parent, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder= new FooterViewHolder(v);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if(mPlaylistVideos.listVideo.size() == 0)
            return;

        // Footer holders are left as inflated; only item holders get data.
        if(holder instanceof ItemViewHolder) {

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.currentItemPosition = position;
            final VideoWP video =  mPlaylistVideos.listVideo.get(itemHolder.currentItemPosition);
            itemHolder.mTextView.setText(video.vidTitle);
            Log.d("#duration", video.duration);
            itemHolder.mDurationView.setText(video.duration);
            // video.url holds the bare YouTube video id, used for both the thumbnail path and the
            // watch link.
            String imageUrl = "https://img.youtube.com/vi/" + video.url + "/mqdefault.jpg";

            //
            // Send Wrong VideoId Event
            //
            if(video.url.length() != 11)
            {
                // YouTube ids are 11 characters long, so an id of any other length is reported
                // with its category and title, and the card is still bound as usual.
                HashMap<String,Object> EventProperty = new HashMap<String,Object>();
                EventProperty.put("Id", video.url);
                EventProperty.put("Category", videoCategory);
                EventProperty.put("Title", video.vidTitle);
                YouTubeShareClass.getInstance().pushCleverTapEvents("UTube Video Id Wrong", EventProperty, itemHolder.mContext);
            }

            // The placeholder drawable shows while Picasso loads the thumbnail.
            Picasso.with(itemHolder.mContext).load(imageUrl).placeholder(R.drawable.ic_placeholder_new).into(itemHolder.mImageView);

            //
            // Hold the ImageView Click
            //
            itemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //
                    //Check for Network Availability and load Youtube App or Youtube Mobile Site if App is not installed
                    //

                    if(YouTubeShareClass.getInstance().isNetworkAvailable(itemHolder.mContext))
                    {
                        // With the YouTube app installed, the video plays in
                        // YoutubePlayerActivity. Otherwise the watch URL goes to any app that can
                        // handle it, and nothing starts if resolveStartActivity finds none.
                        if(YouTubeShareClass.getInstance().isAppInstalled(itemHolder.mContext, "com.google.android.youtube"))
                        {
                            Intent intent = new Intent(itemHolder.mContext, YoutubePlayerActivity.class);
                            intent.putExtra("videoID", video.url);
                            intent.putExtra("videoName", video.vidTitle);
                            itemHolder.mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.youtube.com/watch?v=" + video.url));
                            if (YouTubeShareClass.getInstance().resolveStartActivity(intent, itemHolder.mContext))
                                itemHolder.mContext.startActivity(intent);
                        }

                        // "Video Viewed" is sent whichever route was taken, as long as the network
                        // check passed.
                        HashMap<String,Object> EventProperty = new HashMap<String,Object>();
                        EventProperty.put("Id", video.url);
                        EventProperty.put("Category", videoCategory);
                        EventProperty.put("Title", video.vidTitle);
                        YouTubeShareClass.getInstance().pushCleverTapEvents("Video Viewed", EventProperty, itemHolder.mContext);
                    }
                    else
                    {
                        // showNoInternetConnection checks the network again before alerting, so if
                        // the connection came back in between, no alert is shown.
                        showNoInternetConnection(itemHolder.mContext);
                    }
                }
            });

            //
            // Hold the ShareImage View Click and Share text, image to various Application
            //
            itemHolder.mShareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PlayStoreUrl is the value SplashActivity copied from Remote Config.
                    String shareBodyText = (video.vidTitle + "\n\n" + "http://www.youtube.com/watch?v=" + video.url + "\n\n" + "Download the app - \n" + YouTubeShareClass.getInstance().PlayStoreUrl);
                    YouTubeShareClass.getInstance().shareVideo(itemHolder.mContext, shareBodyText, "Share Video");
                }
            });

            //
            // Set Animation
            //
            if(isAnimatedView)
                setScaleAnimation(holder.itemView, position);
        }
    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    public String videoCategory = "";
    public Boolean isAnimatedView = false;
    //Set ScaleAnimation for Views
    private void setScaleAnimation(View view, int position) {
        // Only positions beyond lastPosition animate, so scrolling back up does not replay the
        // effect. A card grows from 80% to full size about its centre over 300 ms.
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.8f,1,0.8f,1, ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }

    //Notify user of no internet connection with a dialog
    private  void showNoInternetConnection(Context context){
        Boolean isConnected = YouTubeShareClass.getInstance().isNetworkAvailable(context);
        if(!isConnected)
        {
            YouTubeShareClass.getInstance().showAlertDialog("No Internet Connection", "Please check Internet Connection.", context);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        //Returns the total Number of items in our Adapter

        if(mPlaylistVideos == null || mPlaylistVideos.listVideo == null)
            return 0;

        Log.d("Video Adapter", Integer.toString(mPlaylistVideos.listVideo.size()));
        // Example: 10 videos give 10 when isLastPage is true and 11 otherwise, the extra slot
        // being the footer. An empty list gives 0, so a footer never shows on its own.
        if(mPlaylistVideos.listVideo.size() < 1)
            return 0;
        else
            return isLastPage ? mPlaylistVideos.listVideo.size() : mPlaylistVideos.listVideo.size()+1;
    }

    /**
     * Holds the footer card. It carries no data, so binding leaves it as inflated.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public CardView mCardView;

        public FooterViewHolder(View view) {
            super(view);
            this.mView = view;
            this.mCardView = view.findViewById(R.id.card_view_footer);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public TextView mDurationView;
        public ImageView mShareImageView;
        public ImageView mImageView;
        public CardView mCardView;
        /**
         * The view's context, used for the font, Picasso, intents and CleverTap events.
         */
        public final Context mContext;
        /**
         * Set on each bind and used to look up the bound video.
         */
        public int currentItemPosition;

        public ItemViewHolder(View v) {
            super(v);
            mContext = v.getContext();


            mCardView = v.findViewById(R.id.card_view);
            mTextView = v.findViewById(R.id.description_vid_text);
            mDurationView = v.findViewById(R.id.duration_text);
            mImageView = v.findViewById(R.id.iv_image);
            mShareImageView = v.findViewById(R.id.img_shareImg);
        }
    }
}
