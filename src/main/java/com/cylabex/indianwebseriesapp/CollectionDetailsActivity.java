/*
 * Lists the videos of one category, fetched page by page from a base URL passed in the launching
 * intent. onCreate reads the extras and builds the toolbar and list through updateUI. Only when
 * the network is available does it log an analytics event, load ads and fetch page 1 through
 * reloadUi. The scroll listener asks for the next page when the last row becomes visible, guarded
 * by isLoading and isLastPage. Each loaded page is appended to mPlaylistVideos, the same object
 * the adapter displays, and a page that comes back empty marks the end.
 */
package com.cylabex.indianwebseriesapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cylabex.indianwebseriesapp.Models.GetVideoFromCategoryAsyncTask;
import com.cylabex.indianwebseriesapp.Models.VideoData;

import java.util.HashMap;

public class CollectionDetailsActivity extends AppCompatActivity {

    private VideoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private String mCategoryId = "";
    private String mVideoCategoryTitle = "";
    /**
     * Holds the videos of all pages loaded so far; the adapter is built on this object, so
     * appending to its list and notifying is enough to show later pages.
     */
    private VideoData mPlaylistVideos;
    private ProgressDialog mDialog;
    /**
     * Base posts query for the category; page and per_page parameters are appended for each
     * request.
     */
    private String mVideoListUrl = "";

    /**
     * True while a page request is running, so scroll events cannot start a second, overlapping
     * request.
     */
    private Boolean isLoading = false;
    /**
     * One-based page to fetch; page 1 alone shows the progress dialog and creates the adapter.
     */
    private int currentPageNumber = 1;
    /**
     * Set once a request returns no list; after that the scroll listener stops asking for pages.
     */
    private Boolean isLastPage = false;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_details);
        final Intent intent = getIntent();
        mCategoryId = intent.getStringExtra("playlistID");
        mVideoCategoryTitle = intent.getStringExtra("title");
        mVideoListUrl = intent.getStringExtra("videoListUrl");
        updateUI();

        Boolean isConnected = YouTubeShareClass.getInstance().isNetworkAvailable(this);
        Log.d("#network", isConnected.toString());
        if (!isConnected) {
            YouTubeShareClass.getInstance().showAlertDialog("No Internet Connection", "Please check Internet Connection.", this);
        } else {
            trackEvent();//track event with clevertap
            loadAdMob();
            showAdIfNeeded();

            // On a new activity instance this field is still null, so the else branch creates an
            // empty holder and requests page 1.
            if (mPlaylistVideos != null) {
                reloadUi(mPlaylistVideos, false);
            } else {
                mPlaylistVideos = new VideoData();
                reloadUi(mPlaylistVideos, true);
            }
        }

    }

    /**
     * Called only for page 1; it passes the current isLastPage so the adapter knows whether more
     * pages may follow.
     */
    private void initCardAdapter(VideoData data) {
        mAdapter = new VideoAdapter(data);
        mAdapter.videoCategory = mVideoCategoryTitle;
        mAdapter.isLastPage = isLastPage;
        mAdapter.isAnimatedView = true;
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadAdMob() {
        mAdView = findViewById(R.id.adViewBannerCollectionDetails);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Asks the list to lay out again once the banner has loaded and taken its space.
                mRecyclerView.requestLayout();
            }
        });
    }

    /**
     * Does nothing when reloadData is false; otherwise fetches the page given by currentPageNumber
     * in the background and merges the result into mPlaylistVideos in the callback.
     */
    private void reloadUi(final VideoData list, final boolean reloadData) {
        if (reloadData) {
            // preparing list data

            if (currentPageNumber == 1) {
                // The blocking, non-cancelable dialog appears only for the first page; later pages
                // load while the user keeps scrolling.
                mDialog = new ProgressDialog(this);
                mDialog.setMessage("Loading videos...");
                mDialog.setCancelable(false);
                mDialog.show();
            }

            final VideoData dataFromServer = new VideoData();
            // The per_page_videos string resource must hold an integer or parseInt throws
            // NumberFormatException. For example, with base ...posts?categories=7, page 2 and size
            // 10, the request is ...posts?categories=7&page=2&per_page=10.
            int totalVideoCountToLoad = Integer.parseInt(this.getResources().getString(R.string.per_page_videos));
            String urlPlaylist = mVideoListUrl + "&page=" + currentPageNumber + "&per_page=" + totalVideoCountToLoad;
            // Set before the task starts, so the scroll listener cannot trigger another page until
            // the callback clears it.
            isLoading = true;
            new GetVideoFromCategoryAsyncTask(urlPlaylist, dataFromServer, false) {
                protected void onVideoListLoaded(final VideoData data) {
                    if (data != null && data.listVideo != null) {
                        if (mPlaylistVideos.listVideo != null) {
                            int currentListSize = mPlaylistVideos.listVideo.size();
                            int j = 0;
                            // Appends each new video after the existing ones in order; with 10
                            // videos held and 10 returned, items go to positions 10 through 19.
                            for (int i = currentListSize; i < currentListSize + data.listVideo.size(); i++) {
                                mPlaylistVideos.listVideo.add(i, data.listVideo.get(j));
                                j = j + 1;
                            }
                        } else {
                            // When the holder has no list yet, the loaded object itself becomes
                            // the shared list.
                            mPlaylistVideos = data;
                        }
                        isLastPage = false;
                        // The adapter is created only on the first page; later pages just notify
                        // it, since it already reads mPlaylistVideos.
                        if (currentPageNumber == 1) {
                            initCardAdapter(mPlaylistVideos);
                        } else {
                            mAdapter.isLastPage = isLastPage;
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A null result or null list ends paging. If this happens on page 1, no
                        // adapter exists yet and the list stays empty.
                        isLastPage = true;
                        if (mAdapter != null) {
                            mAdapter.isLastPage = isLastPage;
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // The window may be gone by the time the request finishes, so dismissing can
                    // throw; any exception is swallowed, and the reference is always cleared.
                    if (currentPageNumber == 1) {
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } catch (final IllegalArgumentException e) {
                            // dialog may no longer be attached to a window
                        } catch (final Exception e) {
                            // ignored
                        } finally {
                            mDialog = null;
                        }
                    }
                    // Cleared only after the data and adapter are updated, so the next scroll can
                    // request another page.
                    isLoading = false;
                }

                @Override
                protected void onPostExecute(final Object result) {
                    // A result of any type other than VideoData would throw ClassCastException
                    // here.
                    onVideoListLoaded((VideoData) result);
                }
            }.execute();
        }
    }

    /**
     * Counts visits in a stored preference and shows an interstitial once the value read before
     * this visit is 3 or more. Starting from a stored 0, the first three visits show no ad and
     * every later one does, because nothing here resets the counter.
     */
    private void showAdIfNeeded() {
        int sessionValue = YouTubeShareClass.getInstance().getPreferenceForInterestitialAd(this);
        YouTubeShareClass.getInstance().storePreferenceForInterestitialAd(this, sessionValue + 1);
        int showAdAfterEvery = 3;
        if (sessionValue >= showAdAfterEvery) {
            YouTubeShareClass.getInstance().showInterestialAd(CollectionDetailsActivity.this, "Category Listing");
        }
    }

    private void trackEvent() {
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        prodViewedAction.put("Category Id", mCategoryId);
        prodViewedAction.put("Category Title", mVideoCategoryTitle);
        YouTubeShareClass.getInstance().pushCleverTapEvents("Category Screen", prodViewedAction, this);
    }

    /**
     * Must run before any page load, because it creates mRecyclerView and layoutManager, which
     * initCardAdapter and the scroll listener use.
     */
    private void updateUI() {

        final Toolbar toolbar = findViewById(R.id.toolbarCollectionDetails);
        toolbar.setTitle(mVideoCategoryTitle);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_recycler_view_collection_details);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //pagination scroll listener
        mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }

    /**
     * Created as a field initializer, so it already exists when updateUI registers it. With 20
     * items and position 19 visible, no request running and more pages expected, the page goes
     * from 2 to 3 and is fetched.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (!isLastPage) {
                if (lastVisibleItem == totalItemCount - 1 && !isLoading) {
                    Log.d("#pagination", "page no=" + currentPageNumber);
                    currentPageNumber = currentPageNumber + 1;
                    reloadUi(mPlaylistVideos, true);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Passes the new intent's extras to CleverTap as a notification event. Any failure,
            // including a null intent, is caught and only printed, so the activity keeps running.
            CleverTapAPI.getInstance(this).event.pushNotificationEvent(intent.getExtras());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onNewIntent(intent);
    }
}
