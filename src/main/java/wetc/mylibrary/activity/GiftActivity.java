/*
 * Shows a grid of gift items from GiftManager, with a back button and, when the launching intent
 * names a page, a remove-ads link. If GiftManager has no list yet, it shows a spinning loading
 * image and starts a load with this activity as the listener. onGiftsLoaded then passes the list
 * to the adapter and hides the image. The handler shows and animates that image on message 0 and
 * hides it on message 1. Tapping an item saves its package name in the default shared preferences,
 * reports the click and redraws the grid.
 */
package wetc.mylibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.GiftListener;
import unnamed.DensityUtil;
import unnamed.GiftManager;
import unnamed.GiftAdapter;
import unnamed.GiftItem;

@SuppressLint("NewApi")
public class GiftActivity extends Activity implements GiftListener {

    public ImageView loadingView;
    public GridView gridView;
    public GiftAdapter adapter;
    public ImageView backButton;
    public String pageName = "";
    public TextView removeAdsView;

    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnimation(AnimationUtils.loadAnimation(
                            GiftActivity.this,
                            R.anim.loading));
                    break;
                case 1:
                    loadingView.setVisibility(View.GONE);
                    loadingView.clearAnimation();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gift);
        DensityUtil.init(this);

        // From Lollipop on, the content is laid out behind the navigation bar, which is painted a
        // semi-transparent dark grey; on KitKat the bar is made translucent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0x4D212121);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // readIntentExtras has to run first, because initViews decides from pageName whether to
        // show the remove-ads link.
        readIntentExtras();
        initViews();

        super.onCreate(savedInstanceState);
    }

    public final void initViews() {
        loadingView = findViewById(R.id.iv_gift_loading);
        gridView = findViewById(R.id.lvGift);
        removeAdsView = findViewById(R.id.tv_remove_ads);

        // getStringExtra returns null when the extra is absent, so a missing or an empty page name
        // both hide the link.
        if (pageName != null && !pageName.isEmpty()) {
            removeAdsView.setVisibility(View.VISIBLE);
            removeAdsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftManager.removeAds(GiftActivity.this, pageName);
                }
            });
        } else {
            removeAdsView.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<GiftItem> gifts = GiftManager.getGifts();
        // A null list means nothing is loaded yet; the adapter starts with null and receives the
        // list later through onGiftsLoaded.
        if (gifts == null) {
            handler.sendEmptyMessage(0);
            GiftManager.loadGifts(this, this);
        }
        adapter = new GiftAdapter(this, gifts, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GiftActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                String packageName = ((GiftItem) adapter.getItem(position)).getPackageName();
                // The package name is stored with itself as the key, giving one entry per package,
                // and a repeat click rewrites the same entry. commit writes synchronously on the
                // UI thread.
                editor.putString(packageName, packageName);
                editor.commit();
                GiftManager.reportClick(GiftActivity.this, packageName, "GridView");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onGiftsLoaded(List<GiftItem> gifts) {
        // The adapter check covers a load callback that arrives before initViews has built the
        // adapter.
        if (adapter != null) {
            adapter.updateGifts(gifts);
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public final void readIntentExtras() {
        pageName = getIntent().getStringExtra("pro_pageName");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) menu item closes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
