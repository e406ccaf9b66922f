/*
 * Displays categories as fixed-height cards with a title, a description and a YouTube thumbnail,
 * and opens a category's video list when its card is tapped. The constructor copies the given list
 * into mDataset, which binding and clicks read by position. onCreateViewHolder sets each card's
 * fonts and a click listener that reads the holder's currentItemPosition. onBindViewHolder updates
 * that position on each bind, so a tap on a recycled card opens the row it currently shows. The
 * tap builds the extras that CollectionDetailsActivity reads and logs an analytics event.
 */
package com.cylabex.indianwebseriesapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylabex.indianwebseriesapp.Models.CategoryList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps its own copy of the categories, so later changes to the caller's list are
     * not seen here.
     */
    private List<CategoryList> mDataset = new ArrayList<>();
    public Context mContext;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public Boolean isLastPage = true;
    /**
     * Highest position already animated, shared by both animation helpers. It starts at -1 so
     * position 0 animates, and scrolling back up replays nothing.
     */
    private int lastPosition = -1;
    /**
     * Set to 0.562 of the window width, close to 16:9; a 1080 px window gives (int) 606.96 = 606
     * px. It is read once, when the adapter is constructed.
     */
    private int cardHeight = (int) (YouTubeShareClass.getInstance().WindowWidth * 0.562);

    public CollectionsAdapter(List<CategoryList> myDataset) {
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
        Log.d("#category", mDataset.toString());
    }

    private void setAnimation(View viewToAnimate, int position, Context context) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void setScaleAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Grows the view from 80% to full size around its centre over 300 ms.
            ScaleAnimation anim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Returns the list size; the conditional yields 0 only for an empty list, and no extra row
        // is counted.
        return (mDataset.size() < 1) ? 0 : mDataset.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position reports TYPE_ITEM, so each row is built as a category card.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CollectionViewHolder) {
            CollectionViewHolder viewHolder = (CollectionViewHolder) holder;
            // Stored so that the click listener, set once when the holder is created, knows which
            // category the recycled holder now shows.
            viewHolder.currentItemPosition = position;
            viewHolder.mTextView.setText(mDataset.get(position).catName);
            viewHolder.mDescriptionTextView.setText(mDataset.get(position).catDescription);
            Log.d("#category", mDataset.get(position).catId);
            String thumbUrl = mDataset.get(position).videoUrl;
            // videoUrl is used as a YouTube video id to build the medium-quality thumbnail URL.
            // When it is null, no image is loaded and a recycled card's image is cleared.
            if (thumbUrl != null) {
                String url = "https://img.youtube.com/vi/" + thumbUrl + "/mqdefault.jpg";
                Picasso.with(mContext).
                        load(url).
                        placeholder(R.drawable.ic_placeholder_new).
                        into(viewHolder.mImageThumbnail);
            } else {
                // Cancelling first stops an earlier pending load from placing another category's
                // image into this recycled view.
                Picasso.with(mContext).cancelRequest(viewHolder.mImageThumbnail);
                viewHolder.mImageThumbnail.setImageDrawable(null);
            }
        } else if (holder instanceof VideoAdapter.FooterViewHolder) {
            // footer needs no binding
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collection_item_card_layout, parent, false);

            // Card height is fixed to cardHeight, and the width wraps its content.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cardHeight);
            v.setLayoutParams(params);
            CollectionViewHolder cvh = new CollectionViewHolder(v);
            vh = cvh;

            cvh.mTextView.setTypeface(YouTubeShareClass.getInstance().getFontCondensed(mContext));
            cvh.mDescriptionTextView.setTypeface(YouTubeShareClass.getInstance().getFontLight(mContext));
            cvh.mDescriptionTextView.setMaxLines(4);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(view.getContext(), CollectionDetailsActivity.class);
                    String categoryTitle = mDataset.get(cvh.currentItemPosition).catName;
                    String categoryId = mDataset.get(cvh.currentItemPosition).catId;
                    String videoUrl = mDataset.get(cvh.currentItemPosition).videoUrl;
                    intent.putExtra("playlistID", categoryId);
                    intent.putExtra("title", categoryTitle);
                    // Only the category filter goes into this URL; CollectionDetailsActivity
                    // appends page and per_page. For example, id 7 gives ApiEndPoint +
                    // posts?categories=7.
                    String url = YouTubeShareClass.getInstance().ApiEndPoint + "posts?categories=" + categoryId;
                    intent.putExtra("videoListUrl", url);
                    Log.d("#put", url);
                    view.getContext().startActivity(intent);

                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    prodViewedAction.put("Category Id", categoryId);
                    prodViewedAction.put("Category Title", categoryTitle);
                    YouTubeShareClass.getInstance().pushCleverTapEvents("Category Click", prodViewedAction, mContext);
                }
            });

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_item_card_layout, parent, false);

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            vh = new VideoAdapter.FooterViewHolder(v);
        }
        return vh;
    }

    // Provide a reference to the views for each data item
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mDescriptionTextView;
        public ImageView mImageThumbnail;
        public CardView mCardView;
        /**
         * Rewritten on every bind and read when the card is tapped.
         */
        public int currentItemPosition;

        public CollectionViewHolder(View view) {
            super(view);

            mCardView = view.findViewById(R.id.collection_card_view);
            mTextView = view.findViewById(R.id.collection_title_text);
            mImageThumbnail = view.findViewById(R.id.img_thumbnail_list);
            mDescriptionTextView = view.findViewById(R.id.collection_desc_text);

        }
    }
}
