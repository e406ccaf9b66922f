package com.cylabex.indianwebseriesapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8, J9, J11 to J13: a category's screen, its video cards, sharing and the player. */
public class CategoryScreenTest extends AppTestBase {

    /** Taps the category card at that position on the main screen and opens the screen it starts. */
    private CollectionDetailsActivity openCategory(int position) throws Exception {
        // Position follows the adapter order of the categories the main screen loaded from the
        // server.
        RecyclerView categories = launchMain().findViewById(R.id.rv_recycler_view_collection);
        // launchMain has already waited for the main fragment, so the card's view holder is laid
        // out.
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(nextStarted());
    }

    private static long logs(String tag, String start) {
        // Counts a tag's log lines that start with the prefix.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    @Test
    public void categoryScreenPagesUntilTheServerHasNoMore() throws Exception {
        CollectionDetailsActivity details = openCategory(0);
        Toolbar toolbar = details.findViewById(R.id.toolbarCollectionDetails);
        assertEquals("Family Drama", toolbar.getTitle().toString());
        // The first Category Screen event carries the tapped category's ID, 2 for the first card.
        assertTrue(events("Category Screen").get(0).contains("Category Id=2"));
        RecyclerView videos = details.findViewById(R.id.rv_recycler_view_collection_details);
        // The first page of the stub data has five videos.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 5);

        // Scrolling to the last row asks for the next page; the waits check the adapter's count
        // after each request until the server has no more.
        videos.scrollToPosition(4);
        waitFor(() -> videos.getAdapter().getItemCount() == 7);
        videos.scrollToPosition(6);
        waitFor(() -> videos.getAdapter().getItemCount() == 6);

        // The toolbar child at index 1 is taken as the navigation button; tapping it must finish
        // the activity.
        toolbar.getChildAt(1).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void offlineCategoryScreenAlertsAndLoadsNothing() throws Exception {
        launchMain();
        // Goes offline only after launchMain, so the splash fetch has already set ApiEndPoint.
        setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailsActivity.class)
                .putExtra("videoListUrl", YouTubeShareClass.getInstance().ApiEndPoint + "posts?categories=2");
        CollectionDetailsActivity details = open(intent);
        assertEquals("No Internet Connection", shadowOf(latestDialog()).getTitle());
        // Offline, the screen alerts and never sets an adapter or sends the screen event.
        assertNull(((RecyclerView) details.findViewById(R.id.rv_recycler_view_collection_details)).getAdapter());
        assertEquals(0, events("Category Screen").size());
    }

    @Test
    public void interstitialShowsFromTheFourthOpening() throws Exception {
        // An intent with no extras: the test only counts openings, and the counter persists in
        // preferences between builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailsActivity.class);
        for (int opening = 1; opening <= 4; opening++) {
            Robolectric.buildActivity(CollectionDetailsActivity.class, intent).setup();
            // A condition that is already true just idles the main looper once.
            waitFor(() -> true);
            // The first three openings show nothing; only the fourth logs a shown interstitial.
            assertEquals(opening == 4 ? 1 : 0, logs("Ads", "interstitial shown"));
        }
    }

    @Test
    public void videoCardShowsPlaysAndShares() throws Exception {
        // The second category's first card holds the video whose ID the stub data marks as wrong.
        CollectionDetailsActivity details = openCategory(1);
        RecyclerView videos = details.findViewById(R.id.rv_recycler_view_collection_details);
        waitFor(() -> videos.getAdapter() != null && videos.findViewHolderForAdapterPosition(0) != null);
        View card = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Office Laughs & More", ((TextView) card.findViewById(R.id.description_vid_text)).getText().toString());
        assertEquals("09:45", ((TextView) card.findViewById(R.id.duration_text)).getText().toString());
        assertTrue(events("UTube Video Id Wrong").get(0).contains("Id=Bad4Id2"));

        View image = card.findViewById(R.id.iv_image);
        // Without the YouTube app or any http viewer, the tap starts nothing.
        image.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        addViewer("http");
        image.performClick();
        // With a viewer for http but no YouTube app, the tap opens the watch address in that
        // viewer.
        assertEquals("http://www.youtube.com/watch?v=Bad4Id2", nextStarted().getDataString());
        // Both taps count as views, including the first one, which started nothing.
        assertEquals(2, events("Video Viewed").size());

        // Once the YouTube package is present, the tap opens the in-app player instead.
        installYouTube();
        image.performClick();
        Intent player = nextStarted();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Bad4Id2", player.getStringExtra("videoID"));

        card.findViewById(R.id.img_shareImg).performClick();
        // The share chooser wraps the real send intent in EXTRA_INTENT.
        String text = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Office Laughs & More\n\nhttp://www.youtube.com/watch?v=Bad4Id2\n\nDownload the app - \n"
                + YouTubeShareClass.getInstance().PlayStoreUrl, text);

        // Offline, tapping the image shows the alert and starts no activity.
        setOnline(false);
        image.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    private static void installYouTube() {
        // A bare PackageInfo with only the package name is enough for the package lookup to
        // succeed.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
    }

    private static Intent playerIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("videoID", "Cm4Rt8Vb1Kz").putExtra("videoName", "Office Laughs");
    }

    @Test
    public void playerPlaysTheVideoAndFollowsTheScreen() throws Exception {
        installYouTube();
        // Set directly on the singleton, without going through Remote Config.
        YouTubeShareClass.getInstance().isBannerAdOnPlayerActivityEnabled = "true";
        YoutubePlayerActivity player = open(playerIntent());
        assertEquals("Office Laughs", ((TextView) player.findViewById(R.id.textViewVideoName)).getText().toString());
        // A fresh start is not restored, so the video loads exactly once.
        assertEquals(1, logs("YouTubePlayer", "load Cm4Rt8Vb1Kz"));
        assertEquals(1, logs("Ads", "banner load"));

        // These broadcasts reach the receiver that the player activity registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> logs("YouTubePlayer", "pause") == 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> logs("YouTubePlayer", "play") == 1);

        // Any value other than "true" hides the banner.
        YouTubeShareClass.getInstance().isBannerAdOnPlayerActivityEnabled = "false";
        assertEquals(View.GONE, open(playerIntent()).findViewById(R.id.adViewBannerPlayer).getVisibility());
    }

    @Test
    public void playerWithoutTheYouTubeAppTellsTheUser() throws Exception {
        // Without the YouTube package, initialization fails with SERVICE_MISSING.
        open(playerIntent());
        assertEquals("Failed to initialize the player: SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
    }
}
