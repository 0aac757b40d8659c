/*
 * Activity that shows a RecyclerView of ads. It fills the list from the static AdCache straight
 * away, then starts a load whose results arrive through showAds.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.AdCache;
import unnamed.AdUtils;
import unnamed.AdsListAdapter;
import unnamed.R;

/**
 * Lists the cached ads and asks the ads server for a fresh list, shown by showAds() when it arrives.
 */
public class AdsShowScreen extends Activity {

    private AdsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_show_screen);
        RecyclerView adList = (RecyclerView) findViewById(R.id.rv_ads_show);
        adList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdsListAdapter(this);
        adList.setAdapter(adapter);
        // Cached ads show at once, before the network load; AdCache.ads starts empty, so a first
        // run shows no rows until showAds is called again.
        showAds();
        AdUtils.loadAds(this, true);
    }

    /**
     * Shows what AdCache.ads holds now; AdUtils.loadAds calls it when a new list arrives.
     */
    public void showAds() {
        // setAds copies the list, so later changes to AdCache.ads appear only after another call.
        adapter.setAds(AdCache.ads);
    }
}
