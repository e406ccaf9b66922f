package com.cylabex.indianwebseriesapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylabex.indianwebseriesapp.Models.CategoryList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 to J7, J10, J14 to J17: the main screen, its tabs, search, drawer and back. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenLoadsTheCategoriesAndShowsTheTabs() throws Exception {
        MainActivity main = launchMain();
        List<String> names = new ArrayList<>();
        for (CategoryList category : YouTubeShareClass.getInstance().categoryList) {
            names.add(category.catId + " " + category.catName + " " + category.videoUrl);
        }
        assertEquals(List.of("2 Family Drama Dq7Lm2Xa9Pe", "3 Comedy Cm4Rt8Vb1Kz", "4 Thriller Th3Nw6Yq0Js"), names);
        List<String> wrong = events("Category Listing Data Wrong");
        assertEquals(1, wrong.size());
        assertTrue(wrong.get(0).contains("Horror without its separators"));

        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Collections", tabs.getTabAt(0).getText());
        assertEquals("Latest", tabs.getTabAt(1).getText());
        assertTrue(YouTubeShareClass.getInstance().WindowWidth > 0);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("banner load")).count());
    }

    @Test
    public void rotationDuringTheFirstLoadKeepsEachCategoryOnce() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        main.recreate();
        hold.countDown();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.containerView) != null);
        assertEquals(3, YouTubeShareClass.getInstance().categoryList.size());
    }

    @Test
    public void collectionsTabShowsACardPerCategory() throws Exception {
        RecyclerView list = launchMain().findViewById(R.id.rv_recycler_view_collection);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        assertEquals("Family Drama", ((TextView) card.itemView.findViewById(R.id.collection_title_text)).getText().toString());
        assertNotNull(((ImageView) card.itemView.findViewById(R.id.img_thumbnail_list)).getDrawable());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndSubmitShowsAll() throws Exception {
        MainActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.rv_recycler_view_collection);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("dRaMa", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("o", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("Comedy", true);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void latestTabShowsTheLatestVideosOrTheEmptyText() throws Exception {
        MainActivity main = launchMain();
        RecyclerView latest = main.findViewById(R.id.rv_recycler_view_social);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() == 4);
        FragmentManager tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView).getChildFragmentManager();
        for (Fragment social : tabs.getFragments()) {
            if (social instanceof SocialFragment) {
                tabs.beginTransaction().detach(social).commitNow();
                tabs.beginTransaction().attach(social).commitNow();
                assertEquals(4, ((RecyclerView) social.getView().findViewById(R.id.rv_recycler_view_social)).getAdapter().getItemCount());
                assertEquals(View.GONE, social.getView().findViewById(R.id.textView_pleaseWait).getVisibility());
            }
        }

        YouTubeShareClass.getInstance().categoryList.clear();
        server.config.put("fetch_latest_category_id", "4");
        TextView text = launchMain().findViewById(R.id.textView_pleaseWait);
        waitFor(() -> text.getText().toString().equals("No videos available at the moment."));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = launchMain();
        Menu drawer = ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu();
        drawer.performIdentifierAction(R.id.nav_item_collections, 0);
        assertEquals(CollectionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer.performIdentifierAction(R.id.nav_item_about_us, 0);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());

        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(YouTubeShareClass.getInstance().PlayStoreUrl));
        drawer.performIdentifierAction(R.id.nav_item_Rate_App, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        addViewer("market");
        drawer.performIdentifierAction(R.id.nav_item_Rate_App, 0);
        assertEquals(store.getData(), nextStarted().getData());

        drawer.performIdentifierAction(R.id.nav_item_Share_App, 0);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch Indian web series with this app: market://details?id=com.cylabex.indianwebseriesapp",
                share.getStringExtra(Intent.EXTRA_TEXT));

        drawer.performIdentifierAction(R.id.nav_item_home, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof TabFragment);
    }

    @Test
    public void aboutAndCollectionsScreensShowTheirContentAndGoBack() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.3", ((TextView) about.findViewById(R.id.tetxViewVersionValue)).getText().toString());
        ((Toolbar) about.findViewById(R.id.toolbarAboutUs)).getChildAt(1).performClick();
        assertTrue(about.isFinishing());

        launchMain();
        CollectionListActivity collections = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        RecyclerView list = collections.findViewById(R.id.rv_recycler_view_collection);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Toolbar toolbar = collections.findViewById(R.id.toolbarCollectionList);
        assertEquals("Collections", toolbar.getTitle().toString());
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("thr", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void backTwiceEndsTheApp() throws Exception {
        MainActivity main = launchMain();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertThrows(SecurityException.class, main::onBackPressed);
    }

    @Test
    public void notificationsAndTokensReachCleverTap() throws Exception {
        Intent notification = new Intent().putExtra("wzrk_pn", "true");
        Robolectric.buildActivity(SplashActivity.class).setup().newIntent(notification);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(notification);
        Robolectric.buildActivity(CollectionDetailsActivity.class).setup().newIntent(notification);
        assertEquals(3, ShadowLog.getLogsForTag("CleverTap").stream().filter(log -> log.msg.contains("wzrk_pn=true")).count());

        Robolectric.buildService(FirebaseIDService.class).create()
                .withIntent(new Intent("com.google.firebase.INSTANCE_ID_EVENT")).startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("CleverTap").stream().anyMatch(log -> log.msg.startsWith("token ")));
    }
}
