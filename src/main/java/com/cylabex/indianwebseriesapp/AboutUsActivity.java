/*
 * Shows the about screen: a toolbar whose back arrow finishes the activity, a version label, and a
 * banner ad requested once while the activity is created.
 */
package com.cylabex.indianwebseriesapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutUsActivity extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        final Toolbar toolbar = findViewById(R.id.toolbarAboutUs);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        // The label shows a literal string instead of a value read at run time, so it changes only
        // when this line is edited.
        final TextView textViewVersion=findViewById(R.id.tetxViewVersionValue);
        textViewVersion.setText("1.3");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdView = findViewById(R.id.adViewBannerAboutUs);
        // The two listed test devices receive test ads instead of live ones; every other device
        // gets normal ads from the same request.
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("AAB837121C2E9460D81D7CA1E8928643")
                .build();

        // No ad listener is attached here, so a failed load just leaves the banner empty.
        mAdView.loadAd(adRequest);
    }
}
