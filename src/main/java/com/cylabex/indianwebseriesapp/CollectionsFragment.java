/*
 * Shows the shared category list held by YouTubeShareClass in a vertical RecyclerView and lets the
 * user filter it by name from a search item in the options menu. onCreateView builds the list and
 * its first adapter over the shared list, which MainActivity's category load fills. Each change to
 * the query rebuilds the adapter over the matches collected in searchList, and submitting the
 * query puts the full list back. When the page becomes visible, refreshRecyclerView rebuilds the
 * adapter if its item count no longer matches the list, then scrolls back to the row that was
 * first on screen.
 */
package com.cylabex.indianwebseriesapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cylabex.indianwebseriesapp.Models.CategoryList;

import java.util.ArrayList;
import java.util.List;

public class CollectionsFragment extends Fragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView rv;
    private CollectionsAdapter mAdapter;
    /**
     * After onCreateView this refers to the same object as the shared list, not a copy, so changes
     * to the shared list show up here.
     */
    public List<CategoryList> categoryList = new ArrayList<CategoryList>();
    private Context mContext;
    private static String TAG = "#Json exception";
    SearchView searchView;
    /**
     * The same list object is reused for every query and handed to a new adapter each time.
     */
    private List<CategoryList> searchList = new ArrayList<CategoryList>();
    /**
     * Nothing in this class changes this value, so every adapter built here gets false.
     */
    private Boolean isLastPage = false;

    /**
     * Builds a new adapter over applist rather than updating the old one, and copies the context
     * and last-page flag onto it. The null check lets a call made while no view exists do nothing.
     */
    private void initCardAdapter(List<CategoryList> applist) {
        mAdapter = new CollectionsAdapter(applist);
        mAdapter.mContext = mContext;
        mAdapter.isLastPage = isLastPage;
        if (rv != null)
            rv.setAdapter(mAdapter);
    }

    private void refreshRecyclerView() {
        if (layoutManager != null) {
            // Read before a possible adapter swap, so the same row can be scrolled back to
            // afterwards.
            int currentIndex = layoutManager.findFirstVisibleItemPosition();
            // The counts differ when the shared list has grown or shrunk since the adapter was
            // built, or while a filtered adapter is shown. For example, a filtered adapter with 3
            // items against a list of 20 gives 3 != 20, so the full list is shown again.
            if (layoutManager.getItemCount() != categoryList.size()) {
                mAdapter = new CollectionsAdapter(YouTubeShareClass.getInstance().categoryList);
                mAdapter.isLastPage = isLastPage;
                if (rv != null)
                    rv.setAdapter(mAdapter);
            }
            layoutManager.scrollToPosition(currentIndex);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);

        // The search listeners are attached only when the menu item supplies an action view.
        searchView = (SearchView) menuItem.getActionView();

        if (searchView != null) {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    menuItem.collapseActionView();
                    initCardAdapter(YouTubeShareClass.getInstance().categoryList);
                    // Returning false lets SearchView carry out its default submit handling after
                    // the full list is restored.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {

                    // Empties searchList in place so that matches from the previous keystroke
                    // don't carry over.
                    searchList.removeAll(searchList);
                    // Both sides are lower-cased, so the match ignores case. For example, "ro"
                    // matches both "Romance" and "Horror". An empty query matches every category
                    // because contains("") is true, so clearing the box shows the whole list.
                    String searchQuery = query.toLowerCase();

                    for (CategoryList app : YouTubeShareClass.getInstance().categoryList) {
                        if (app.catName.toLowerCase().contains(searchQuery)) {
                            searchList.add(app);
                        }
                    }
                    initCardAdapter(searchList);
                    return true;
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View relativeLayout = inflater.inflate(R.layout.collections_layout, null);

        // This context is kept for the adapters that initCardAdapter builds later.
        mContext = relativeLayout.getContext();

        rv = relativeLayout.findViewById(R.id.rv_recycler_view_collection);
        rv.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        categoryList = YouTubeShareClass.getInstance().categoryList;
        initCardAdapter(categoryList);
        // Without this call onCreateOptionsMenu is never invoked, and the search view is never set
        // up.
        setHasOptionsMenu(true);
        return relativeLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists. refreshRecyclerView then does nothing, because
        // layoutManager is still null.
        if (isVisibleToUser) {
            refreshRecyclerView();
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState for this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
