/*
 * Decides on launch whether the user still has to accept the privacy policy. A boolean flag in the
 * default SharedPreferences is missing on a fresh install and is then read as true; in that case
 * the bottom bar stays visible until the box is ticked and the start button tapped, which stores
 * false and opens MainActivity. When the flag is already false, the bar is hidden and a Handler
 * posts the jump to MainActivity after 2500 ms. onCreate must bind the views and read the flag
 * before updateBottomBar, because that method uses both bottomLayout and isFirstOpen.
 */
package wdtc.com.app.equalizer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.DensityUtil;

import wetc.mylibrary.activity.PrivacyActivity;

/**
 * App 启动页（Splash）
 * <p>
 * 核心流程：
 *   - 首次打开：显示隐私协议底部栏，用户勾选同意后进入主页，并记录已确认
 *   - 非首次打开：2.5 秒后自动进入主页
 */
public class SplashActivity extends AppCompatActivity {

    // ==================== UI ====================
    public Button           startButton;
    public AppCompatCheckBox  privacyCheckBox;
    public RelativeLayout     bottomLayout;
    public TextView           privacyPolicyText;

    // ==================== 状态 ====================
    public boolean             isFirstOpen;
    public SharedPreferences   preferences;
    /**
     * Built while the activity is constructed on the main thread, so the delayed Runnable also
     * runs on the UI thread.
     */
    public Handler             autoStartHandler = new Handler();

    // ==================== 生命周期 ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 刘海屏适配：内容可延伸到短边刘海区域（API 28+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The current attributes are changed and set back, so every other window setting is
            // kept.
            WindowManager.LayoutParams window = getWindow().getAttributes();
            window.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(window);
        }

        // setupViews sets the content view and finds the views, and loadPreferences fills
        // isFirstOpen; only after that can updateBottomBar and setupListeners use them.
        setupViews();
        loadPreferences();
        updateBottomBar();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // Leaving or rotating the splash cancels its pending auto start.
        autoStartHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ==================== 初始化 ====================

    /**
     * 加载首次打开标记
     */
    public final void loadPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install with no stored value counts as a first open.
        isFirstOpen = preferences.getBoolean("is_first_open", true);
    }

    /**
     * 初始化视图和窗口样式
     */
    public final void setupViews() {
        DensityUtil.init(this);

        // 适配沉浸式导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0+ 以上用原生 API
            Window window = getWindow();
            // Translucent navigation is cleared so that the layout flags and the explicit bar
            // colour set below take effect instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0x4D212121);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 使用透明导航栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Must come before the findViewById calls below, which would otherwise find nothing.
        setContentView(R.layout.activity_splash);

        privacyCheckBox    = findViewById(R.id.cb_privacy);
        startButton        = findViewById(R.id.btn_start);
        bottomLayout       = findViewById(R.id.rl_bottom);
        privacyPolicyText  = findViewById(R.id.tv_privacy_policy);
    }

    // ==================== 自动启动 ====================

    /**
     * 非首次打开时 2.5 秒后自动进入主页
     */
    public final void scheduleAutoStart() {
        // On a first open nothing is scheduled, and only proceedIfAccepted leaves the screen.
        if (!isFirstOpen) {
            autoStartHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 2500);
        }
    }

    // ==================== 底部栏状态 ====================

    public final void updateBottomBar() {
        // Also decides auto start: for example, a stored false hides the bar and schedules
        // MainActivity 2500 ms later.
        bottomLayout.setVisibility(isFirstOpen ? View.VISIBLE : View.GONE);
        scheduleAutoStart();
    }

    // ==================== 事件监听 ====================

    public final void setupListeners() {
        // 开始按钮与隐私协议文字共用一个监听器，用 id 区分
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_start) {
                    proceedIfAccepted();
                } else if (id == R.id.tv_privacy_policy) {
                    openPrivacyPolicy();
                }
            }
        };

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box enables start and unticking disables it; proceedIfAccepted still
                // rechecks the box itself.
                startButton.setEnabled(isChecked);
            }
        });

        startButton.setOnClickListener(listener);
        privacyPolicyText.setOnClickListener(listener);
    }

    /**
     * 打开隐私协议页面
     */
    public final void openPrivacyPolicy() {
        Intent privacyIntent = new Intent(this, PrivacyActivity.class);
        privacyIntent.putExtra("privacy_url",
                "https://policy-host.example/privacypolicy/PrivacyPolicy.txt");
        startActivity(privacyIntent);
    }

    /**
     * 同意隐私协议 → 记录已确认 → 进入主页
     */
    public final void proceedIfAccepted() {
        boolean agreed = privacyCheckBox.isChecked();
        // isFirstOpen is also required, so on a later launch a tap does nothing and the delayed
        // Runnable is what leaves the screen.
        if (agreed && isFirstOpen) {
            // commit() writes synchronously, so the flag is stored before this activity finishes,
            // and the next launch reads false and skips the bar.
            preferences.edit()
                    .putBoolean("is_first_open", false)
                    .commit();
            openMainActivity();
        }
    }

    // ==================== 启动主页 ====================

    public final void openMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        mainIntent.putExtra("splash_to_main", true);
        startActivity(mainIntent);
        // finish() takes the splash off the back stack, so Back from MainActivity does not return
        // here; it also leads to onDestroy, which drops any pending auto start.
        finish();
    }
}
