/*
 * Shows the latest videos in a RecyclerView that loads more pages as the user scrolls.
 * onCreateView calls loadData, which requests page 1 the first time and otherwise reattaches the
 * kept adapter and list. The scroll listener asks for the next page when the last row is visible
 * and no request is running. Each response is appended to mPlaylistVideos, and a null result marks
 * the last page. isLoading, currentPageNumber and isLastPage are shared between the listener and
 * the request callback.
 */
package com.cylabex.indianwebseriesapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylabex.indianwebseriesapp.Models.GetVideoFromCategoryAsyncTask;
import com.cylabex.indianwebseriesapp.Models.VideoData;
import com.squareup.picasso.Picasso;

public class SocialFragment extends Fragment {
    private String mPopularPlaylistIds = "";
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private VideoAdapter mAdapter;
    private VideoData mPlaylistVideos;
    private TextView mTextView;
    private View fragmentThis;
    private Boolean isLoading = false;
    /**
     * One-based page number. It is increased before each next-page request, and reloadUi reads it
     * to build the URL.
     */
    private int currentPageNumber = 1;
    private Boolean isLastPage = false;
    /**
     * Replaced in onCreateView by the per_page_videos string resource.
     */
    private int perPage = 6;

    /**
     * Called only for page 1. Later pages notify the existing adapter, which shares the same
     * mPlaylistVideos object.
     */
    private void initCardAdapter(VideoData videoData) {
        mAdapter = new VideoAdapter(videoData);
        mAdapter.videoCategory = "Latest";
        mAdapter.isLastPage = isLastPage;
        mRecyclerView.setAdapter(mAdapter);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isLastPage) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // For example, with 6 rows and the last visible position at 5, 5 == 6 - 1, so the
                // next page is requested. onScrolled fires often, so the isLoading check keeps
                // this from sending duplicate requests.
                if (lastVisibleItem == totalItemCount - 1) {
                    if (!isLoading) {
                        Log.d("#pagination", "page no=" + currentPageNumber);
                        currentPageNumber = currentPageNumber + 1;
                        reloadUi(mPlaylistVideos, true);
                    }
                }
            }
        }
    };

    /**
     * Only the first call starts a request. Later calls, from a recreated view, put the kept
     * adapter on the new list and pass false, and reloadUi then does nothing.
     */
    private void loadData() {
        if (mPlaylistVideos != null) {
            mRecyclerView.setAdapter(mAdapter);
            // If the kept list is empty and a request is still running, the message is left
            // unchanged.
            if (mPlaylistVideos.listVideo.size() > 0) {
                mTextView.setVisibility(View.GONE);
            } else if (!isLoading) {
                mTextView.setText("No videos available at the moment.");
            }
            reloadUi(mPlaylistVideos, false);
        } else {
            mPlaylistVideos = new VideoData();
            reloadUi(mPlaylistVideos, true);
        }
    }

    private void reloadUi(VideoData videoData, boolean isToBeUpdated) {
        if (isToBeUpdated) {
            // The message view is shown only for the first page.
            if (currentPageNumber == 1) {
                //show loader
                mTextView.setVisibility(View.VISIBLE);
            }

            VideoData videos = new VideoData();
            // For page 2 with perPage 6, the URL ends in "&page=2&per_page=6".
            String apiUrl = YouTubeShareClass.getInstance().ApiEndPoint + "posts?categories=" + YouTubeShareClass.getInstance().CategoryIdForLatest + "&page=" + currentPageNumber + "&per_page=" + perPage;
            // Set before the request starts so that the scroll listener starts no second request
            // in the meantime.
            isLoading = true;
            Log.d("##url", apiUrl);
            new GetVideoFromCategoryAsyncTask(apiUrl, videos, false) {


                @Override
                protected void onPostExecute(Object videoDataObj) {
                    handleVideoData((VideoData) videoDataObj);
                }

                protected void handleVideoData(VideoData videoData) {
                    // A null result, or one with no video list, is treated as the end of the
                    // listing.
                    if (videoData != null && videoData.listVideo != null) {
                        if (mPlaylistVideos.listVideo != null) {
                            int initialListSize = mPlaylistVideos.listVideo.size();
                            // Appends the new videos in order after the existing ones: j is the
                            // position to insert at and i the position in the new page. With 6
                            // existing and 6 new videos, they go to positions 6 through 11.
                            for (int j = initialListSize, i = 0; j < (initialListSize + videoData.listVideo.size()); j++) {
                                mPlaylistVideos.listVideo.add(j, videoData.listVideo.get(i));
                                i++;
                            }
                        } else {
                            // If the kept data has no video list yet, the response object is
                            // adopted as a whole.
                            mPlaylistVideos = videoData;
                        }

                        // A non-null page keeps isLastPage false even when it holds fewer than
                        // perPage videos or none at all.
                        isLastPage = false;
                        if (currentPageNumber == 1) {
                            initCardAdapter(mPlaylistVideos);
                        } else {
                            //update list here
                            mAdapter.isLastPage = isLastPage;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //means its last page
                        isLastPage = true;
                        if (mAdapter != null) {
                            mAdapter.isLastPage = isLastPage;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    isLoading = false;

                    // Runs after both branches and chooses the message from the total number of
                    // videos loaded so far.
                    if (mPlaylistVideos.listVideo.size() < 1) {
                        mTextView.setText("No videos available at the moment.");
                        mTextView.setVisibility(View.VISIBLE);
                    } else {
                        mTextView.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View relativeLayout = inflater.inflate(R.layout.social_layout, null);
        fragmentThis = relativeLayout;
        // Turns off Picasso's debug colour markers on loaded images.
        Picasso.with(getActivity()).setIndicatorsEnabled(false);

        mTextView = relativeLayout.findViewById(R.id.textView_pleaseWait);

        mRecyclerView = relativeLayout.findViewById(R.id.rv_recycler_view_social);
        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        // Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
        perPage = Integer.parseInt(getResources().getString(R.string.per_page_videos));

        loadData();

        return relativeLayout;
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState for this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
