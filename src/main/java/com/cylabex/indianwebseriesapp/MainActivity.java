/*
 * Main screen. It sets up the toolbar, the navigation drawer and a banner ad, records the screen
 * size in YouTubeShareClass, and then loads the category listing if the shared list is still
 * empty. The categories are parsed from the description of the first video returned by the posts
 * endpoint and added to the shared list that CollectionsFragment reads. TabFragment is then placed
 * in containerView through a transaction that onCreate began. Drawer items open other activities,
 * store links or a share sheet. Back must be pressed twice within two seconds, and the second
 * press ends the whole process.
 */
package com.cylabex.indianwebseriesapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.cylabex.indianwebseriesapp.Models.CategoryList;
import com.cylabex.indianwebseriesapp.Models.GetVideoFromCategoryAsyncTask;
import com.cylabex.indianwebseriesapp.Models.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    FragmentManager fragmentManager;
    /**
     * Begun in onCreate and committed in the load callback. A FragmentTransaction can be committed
     * only once.
     */
    FragmentTransaction fragmentTransaction;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    LinearLayout linearLayout;
    /**
     * Time in milliseconds of the last back press that did not exit. It starts at 0, so the first
     * press always shows the toast.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;
    private ProgressDialog mDialog;
    private List<CategoryList> searchList = new ArrayList<CategoryList>();
    private static String TAG = "#Json exception";
    private AdView mAdView;

    /**
     * Opens MoreAppUrl with ACTION_VIEW, but only when resolveStartActivity returns true for the
     * intent.
     */
    private void developerPlayStoreUrl() {
        Uri webpage = Uri.parse(YouTubeShareClass.getInstance().MoreAppUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (YouTubeShareClass.getInstance().resolveStartActivity(intent, this)) {
            startActivity(intent);
        }
    }

    private void fetchCategoryListingData() {
        VideoData videoData = new VideoData();
        String listingUrl = YouTubeShareClass.getInstance().ApiEndPoint + "posts/" + YouTubeShareClass.getInstance().CategoryIdsToFetch;
        // The load runs only while the shared list is empty. When the activity is created again
        // with categories already loaded, no dialog is shown and containerView is not replaced
        // here.
        if (YouTubeShareClass.getInstance().categoryList.size() <= 0) {
            mDialog = new ProgressDialog(MainActivity.this);
            mDialog.setMessage("Loading videos...");
            // While the request runs, back cannot close the dialog; only the load callback or
            // onDestroy dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();

            new GetVideoFromCategoryAsyncTask(listingUrl, videoData, true) {
                @Override
                protected void onPostExecute(Object videoDataObj) {
                    handleVideoData((VideoData) videoDataObj);
                }

                protected void handleVideoData(VideoData videoData) {
                    // Only the first video's description is read. An empty or failed result leaves
                    // the shared list untouched, but TabFragment is still shown and the dialog is
                    // still closed.
                    if (videoData != null && videoData.listVideo != null && videoData.listVideo.size() > 0) {
                        String text = videoData.listVideo.get(0).descriptionText;
                        // Blocks separated by a blank line each describe one category.
                        String[] lines = text.split("\n\n");
                        // A load started again by a recreated activity replaces the list.
                        YouTubeShareClass.getInstance().categoryList.clear();

                        // Each line is "catId$$$catName$$$catUrl"
                        for (int i = 0; i < lines.length; i++) {
                            String line = lines[i];
                            // Skips empty blocks, such as the "" produced when "a\n\n\n\nb" is
                            // split into "a", "" and "b".
                            if (!line.equals("")) {
                                // The dollar signs are escaped because split takes a regex.
                                // "12$$$Drama$$$u" gives id "12", name "Drama" and URL "u", and
                                // any field after the third is ignored.
                                String[] catIdNameUrl = line.split("\\$\\$\\$");
                                // A block with fewer than three fields, such as "12$$$Drama", is
                                // not added. It is reported to CleverTap with its text instead.
                                if (catIdNameUrl.length > 2) {
                                    String catId = catIdNameUrl[0];
                                    String catName = catIdNameUrl[1];
                                    String catUrl = catIdNameUrl[2];

                                    CategoryList catInfo = new CategoryList();
                                    catInfo.catId = catId;
                                    catInfo.catName = catName;
                                    catInfo.videoUrl = catUrl;

                                    YouTubeShareClass.getInstance().categoryList.add(catInfo);
                                } else {
                                    HashMap<String, Object> prop = new HashMap<String, Object>();
                                    prop.put("Category Text", line);
                                    // i counts the blank-line-separated blocks, empty ones
                                    // included, not the text lines.
                                    prop.put("Category Line no. in post", Integer.toString(i));
                                    YouTubeShareClass.getInstance().pushCleverTapEvents("Category Listing Data Wrong", prop, MainActivity.this);
                                }
                            }
                        }
                    }

                    // commitAllowingStateLoss lets the commit go through even if the activity
                    // saved its state while the request ran, though the change may then be lost on
                    // restore.
                    fragmentTransaction.replace(R.id.containerView, new TabFragment()).commitAllowingStateLoss();

                    // Dismissing a dialog whose window is already gone can throw, so errors are
                    // swallowed, and mDialog is cleared either way.
                    try {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } catch (final IllegalArgumentException e) {
                    } catch (final Exception e) {
                    } finally {
                        mDialog = null;
                    }
                }

            }.execute();
        }
    }

    private void openPlaystoreUrl() {
        Uri webpage = Uri.parse(YouTubeShareClass.getInstance().PlayStoreUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (YouTubeShareClass.getInstance().resolveStartActivity(intent, this)) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the toast. A press at 11500 ms exits because
        // 10000 + 2000 > 11500. A press at 12500 ms instead shows the toast again and restarts the
        // window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            // Ends the whole process rather than just this activity, so shared singleton state
            // such as the category list is discarded.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            return;
        } else {
            Toast.makeText(getBaseContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }

        mBackPressed = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.shitstuff);
        fragmentManager = getSupportFragmentManager();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer is closed before any item action. Each item is tested separately, and
                // returning false leaves the item unmarked as selected.
                drawerLayout.closeDrawers();
                if (menuItem.getItemId() == R.id.nav_item_collections) {
                    Intent intent = new Intent(MainActivity.this, CollectionListActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getItemId() == R.id.nav_item_home) {
                    // Unlike the load callback, this uses commit(), which throws if the activity
                    // has already saved its state.
                    fragmentManager.beginTransaction().replace(R.id.containerView, new TabFragment()).commit();
                }
                if (menuItem.getItemId() == R.id.nav_item_More_App) {
                    developerPlayStoreUrl();
                }
                if (menuItem.getItemId() == R.id.nav_item_about_us) {
                    Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getItemId() == R.id.nav_item_Rate_App) {
                    openPlaystoreUrl();
                }
                if (menuItem.getItemId() == R.id.nav_item_Share_App) {
                    // The share text is the share_app_text string resource followed directly by
                    // PlayStoreUrl.
                    String yourShareText = getString(R.string.share_app_text) + YouTubeShareClass.getInstance().PlayStoreUrl;
                    YouTubeShareClass.getInstance().shareVideo(MainActivity.this, yourShareText, "");
                }
                return false;
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Syncs the toolbar's drawer icon with whether the drawer is currently open.
        actionBarDrawerToggle.syncState();
        linearLayout = findViewById(R.id.linear_layout_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.adMob_App_Id));

        mAdView = findViewById(R.id.adViewBannerHome);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen's pixel size is stored in the singleton so that other screens can read it.
        YouTubeShareClass.getInstance().WindowHeight = displayMetrics.heightPixels;
        YouTubeShareClass.getInstance().WindowWidth = displayMetrics.widthPixels;

        // Must run before fetchCategoryListingData, because the load callback commits this field.
        fragmentTransaction = fragmentManager.beginTransaction();

        fetchCategoryListingData();

    }

    @Override
    protected void onDestroy() {
        // The load's callback can't dismiss a dialog whose activity is gone, so it is closed here.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Passes the extras of an intent that reopens this activity to CleverTap as a notification
        // event. Any throwable is caught, so the normal onNewIntent handling still runs
        // afterwards.
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(this);
            cleverTapAPI.event.pushNotificationEvent(intent.getExtras());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onNewIntent(intent);
    }

}
