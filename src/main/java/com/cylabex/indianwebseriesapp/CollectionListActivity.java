/*
 * Hosts CollectionsFragment in the layout's container under a toolbar titled with the collections
 * string. Tapping the toolbar's back icon only finishes the activity, which returns to whatever
 * screen started it.
 */
package com.cylabex.indianwebseriesapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The drawer's Collections screen: CollectionsFragment, with its search, under a toolbar with a
 * back icon.
 */
public class CollectionListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);

        final Toolbar toolbar = findViewById(R.id.toolbarCollectionList);
        toolbar.setTitle(R.string.nav_collections);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it again would throw away that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerCollectionList, new CollectionsFragment())
                    .commit();
        }
    }
}
