/*
 * Shared base for the equalizer screens. setupView wires five SeekBars to five EqManager bands,
 * with level = progress − 15, and writes each change straight to the equalizer. After the initial
 * sync, and whenever a drag ends, the current five levels are compared with every loaded preset,
 * and subclasses learn through empty hook methods whether a preset matches or the setting became
 * custom. A dynamically registered receiver reacts to stop, UI-update, sound-state and track-info
 * broadcasts. The transport buttons either send media key events or open a music player, and
 * onDestroy undoes the receiver, callback and background-helper registrations made during setup.
 */
package wdtc.com.app.equalizer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.BackgroundHelper;
import unnamed.CallbackRegistry;
import unnamed.EqManager;
import unnamed.Preset;
import unnamed.PresetListener;
import unnamed.PresetManager;
import unnamed.SavePresetDialog;
import unnamed.WaveformListener;

import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.receiver.MusicInfo;

/**
 * 均衡器/低音增强 Fragment 基类
 * <p>
 * 封装公共逻辑：
 * <ul>
 *     <li>5 段频段 SeekBar 调节（EQ Flag 文字颜色反馈）</li>
 *     <li>预设匹配与保存</li>
 *     <li>播放控制（上一曲/播放暂停/下一曲）</li>
 *     <li>音乐播放信息同步（动态广播接收）</li>
 * </ul>
 * 子类实现 {@link #refreshView()}。
 */
public abstract class BaseEqFragment extends Fragment implements PresetListener, WaveformListener {

    // ==================== 控件 ====================

    public MySeekbar        seekBar1, seekBar2, seekBar3, seekBar4, seekBar5;
    /**
     * Index i holds the bar for band i (seekbar1 is band 0), and eqFlags uses the same indexing;
     * bindSeekBarListeners relies on both arrays lining up.
     */
    public MySeekbar[]      seekBars;
    public TextView         eqFlag1, eqFlag2, eqFlag3, eqFlag4, eqFlag5;
    public TextView[]       eqFlags;
    public TextView         trackNameText, trackArtistText;
    public ImageView        saveButton, playButton, nextButton, prevButton;

    // ==================== 服务与组件 ====================

    public PresetManager  presetManager;
    public SavePresetDialog         saveDialog;
    public AudioManager                audioManager;
    public Vibrator                    vibrator;
    public BackgroundHelper       backgroundHelper;
    public List<Preset> presets;

    // ==================== 状态 ====================

    /** 是否有音乐正在播放（由广播或播放按钮状态更新） */
    public boolean musicActive = false;

    public int selectedIndex = 0;

    /**
     * Static, so the setting is shared by every instance of every subclass in the process.
     */
    public static boolean vibrationEnabled = true;

    // ==================== 广播接收器 ====================

    /**
     * 音乐播放状态广播接收器
     * （动态注册在 Fragment 上，生命周期跟随 Fragment）
     */
    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action closes the whole host activity after a toast.
            if (intent.getAction().equals("bass.eq.music.player.theme.et_te")) {
                Toast.makeText(getActivity(), getString(R.string.toast_eq_stop), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (intent.getAction().equals("bass.eq.music.player.theme.sound_state_change")) {
                // Only the play icon is refreshed here; band values are left untouched.
                updatePlayButton();
            } else if (intent.getAction().equals("bass.eq.music.player.theme.updateui")
                    && EqManager.getEqualizer() != null) {
                try {
                    ((MainActivity) getActivity()).updateUi(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("net.coocent.eq.receive.action9".equals(intent.getAction())) {
                try {
                    // Set before the extra is read, so even a failed or empty message makes the
                    // transport buttons send media keys instead of opening a player.
                    musicActive = true;
                    MusicInfo info = intent.getParcelableExtra("music");
                    if (info != null) {
                        if (trackNameText != null) {
                            // A null title keeps any text already shown; the placeholder is
                            // written only when the field is empty.
                            if (info.getTitle() != null) {
                                trackNameText.setText(info.getTitle());
                            } else if (trackNameText.getText() == null
                                    || trackNameText.getText().toString().isEmpty()) {
                                trackNameText.setText("unknow");
                            }
                        }
                        if (trackArtistText != null) {
                            if (info.getArtist() != null) {
                                trackArtistText.setText(info.getArtist());
                            } else if (trackArtistText.getText() == null
                                    || trackArtistText.getText().toString().isEmpty()) {
                                trackArtistText.setText("unknow");
                            }
                        }
                    } else {
                        // With no music extra, the labels stay as they are and only a toast is
                        // shown.
                        Toast.makeText(getContext(),
                                getString(R.string.toast_song_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(),
                            getString(R.string.toast_song_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public BaseEqFragment() {
        // 以下监听器创建后未被使用
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchMediaKey(MediaIntent.PLAY_PAUSE);
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchMediaKey(MediaIntent.PREVIOUS);
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchMediaKey(MediaIntent.NEXT);
            }
        };
    }

    // ==================== 生命周期 ====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Adds nothing to Fragment's own behaviour. setupView needs the inflated root view, so
        // whatever inflates the layout must call it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveDialog != null) {
            // Dismissed so that its window does not outlive the activity; showSaveDialog() then
            // builds a new one next time.
            saveDialog.dismiss();
            saveDialog = null;
        }
        // getActivity() returns null after detach, and the call is skipped then.
        if (musicReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(musicReceiver);
        }
        // Pairs with registerCallbacks, which setupView runs.
        CallbackRegistry.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && backgroundHelper != null) {
            // Uses the same API 26 check as registerReceivers, where the helper is created; below
            // that level the field stays null.
            backgroundHelper.detach(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback may have started or stopped while the fragment was hidden, so the icon is
        // re-evaluated on every resume.
        updatePlayButton();
    }

    @Override
    public void onWaveformData(byte[] data) {
    }

    // ==================== 初始化模板方法 ====================

    /**
     * 初始化入口
     * <ol>
     *     <li>bindViews()         — View 引用绑定</li>
     *     <li>initAudioServices() — AudioManager + Vibrator</li>
     *     <li>setupClickListeners() — 播放/保存/SeekBar 监听</li>
     *     <li>syncBandProgress()  — 同步初始频段进度</li>
     *     <li>registerReceivers() — 注册动态广播（音乐状态）</li>
     *     <li>registerCallbacks() — 可视化电平回调</li>
     *     <li>onAfterSetup()      — 空实现</li>
     * </ol>
     *
     * @param view Layout 填充后的根 View
     */
    public void setupView(View view) {
        // bindViews must run first because each later step dereferences the bound views. Listeners
        // are attached before syncBandProgress, so any setProgress there that moves a bar goes
        // through onProgressChanged, which writes the same level back, vibrates and calls
        // onBandProgress with false.
        bindViews(view);
        initAudioServices();
        setupClickListeners();
        // syncBandProgress ends in applyPreset, which iterates presets, so initPresets has to have
        // run before setupView.
        syncBandProgress();
        registerReceivers();
        registerCallbacks();
        onAfterSetup();
    }

    /**
     * 初始化模板方法的最后一步，当前为空实现。
     */
    public final void onAfterSetup() {
    }

    /**
     * 绑定所有 View 引用
     * <p>
     * 调用 findViewById 绑定 XML 中定义的控件到成员变量，
     * 供后续点击监听、频段调节等使用。
     *
     * @param view Layout 填充后的根 View
     */
    public final void bindViews(View view) {
        // 5 段频段 SeekBar + EQ Flag 文字（用于调参时颜色反馈）
        seekBar1 = view.findViewById(R.id.seekbar1);
        seekBar2 = view.findViewById(R.id.seekbar2);
        seekBar3 = view.findViewById(R.id.seekbar3);
        seekBar4 = view.findViewById(R.id.seekbar4);
        seekBar5 = view.findViewById(R.id.seekbar5);
        seekBars = new MySeekbar[]{seekBar1, seekBar2, seekBar3, seekBar4, seekBar5};

        eqFlag1  = view.findViewById(R.id.eq_flag_1);
        eqFlag2  = view.findViewById(R.id.eq_flag_2);
        eqFlag3  = view.findViewById(R.id.eq_flag_3);
        eqFlag4  = view.findViewById(R.id.eq_flag_4);
        eqFlag5  = view.findViewById(R.id.eq_flag_5);
        eqFlags  = new TextView[]{eqFlag1, eqFlag2, eqFlag3, eqFlag4, eqFlag5};

        // 底部操作栏
        saveButton   = view.findViewById(R.id.iv_save);
        playButton   = view.findViewById(R.id.playbtn);
        prevButton   = view.findViewById(R.id.prev);
        nextButton   = view.findViewById(R.id.next);
        trackNameText  = view.findViewById(R.id.track_name);
        trackArtistText = view.findViewById(R.id.track_artist);
    }

    /**
     * 初始化音频系统相关服务
     * <p>
     * AudioManager — 音乐活跃状态查询<br/>
     * Vibrator    — 频段调节时的震动反馈
     */
    private void initAudioServices() {
        // getActivity() must be non-null here, so setupView can only run while the fragment is
        // attached.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vibrator     = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 绑定所有点击/拖动监听
     * <p>
     * 本方法将以下监听统一注册：
     * <ul>
     *     <li>底部栏按钮（播放/上一曲/下一曲/保存）</li>
     *     <li>5 段频段 SeekBar 的进度变化和按下/释放事件</li>
     * </ul>
     */
    public final void setupClickListeners() {
        View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four buttons and picks the action by view id; any other
                // id is ignored.
                switch (v.getId()) {
                    case R.id.iv_save:  showSaveDialog();  break;
                    case R.id.playbtn:  onPlayPauseClicked(); break;
                    case R.id.prev:     onPreviousClicked();   break;
                    case R.id.next:     onNextClicked();       break;
                }
            }
        };
        saveButton.setOnClickListener(clickHandler);
        playButton.setOnClickListener(clickHandler);
        nextButton.setOnClickListener(clickHandler);
        prevButton.setOnClickListener(clickHandler);

        // SeekBar 触摸监听：频段微调 + 文字色标识
        bindSeekBarListeners();
    }

    /**
     * 将 EqManager 中当前的频段值
     * 同步到 UI 上对应的 SeekBar 位置
     */
    public final void syncBandProgress() {
        // Progress is the band level plus 15: level -3 shows as 12 and level 0 as 15.
        // onProgressChanged subtracts the same offset.
        seekBar1.setProgress(EqManager.getBandLevel(0) + 15);
        seekBar2.setProgress(EqManager.getBandLevel(1) + 15);
        seekBar3.setProgress(EqManager.getBandLevel(2) + 15);
        seekBar4.setProgress(EqManager.getBandLevel(3) + 15);
        seekBar5.setProgress(EqManager.getBandLevel(4) + 15);

        // 同步完成后立即尝试匹配预设
        applyPreset(false);
    }

    /**
     * 注册动态广播接收器
     * <p>
     * musicReceiver：监听音效停止 / UI 更新 / 音效状态变化 / 音乐信息
     */
    public final void registerReceivers() {
        // 8.0+ 额外初始化 BackgroundHelper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            backgroundHelper = new BackgroundHelper();
            backgroundHelper.attach(getActivity());
        }

        // 动态广播注册在 Fragment 上（生命周期跟随 Fragment）
        IntentFilter filter = new IntentFilter();
        // One filter covers all four actions that musicReceiver handles; an action left out here
        // would never reach its branch.
        filter.addAction("bass.eq.music.player.theme.et_te");
        filter.addAction("bass.eq.music.player.theme.updateui");
        filter.addAction("bass.eq.music.player.theme.sound_state_change");
        filter.addAction("net.coocent.eq.receive.action9");
        // Registered on whatever getActivity() returns. It must be unregistered with the same
        // object, which onDestroy() does.
        getActivity().registerReceiver(musicReceiver, filter);
    }

    // ==================== 频段调节 ====================

    /**
     * 为所有 5 个频段 SeekBar 绑定拖动监听器
     * <p>
     * 拖动时实时写入 EqManager，
     * 同时更新对应的文字颜色（拖动中 = 主题色，释放后 = 灰色）
     */
    public final void bindSeekBarListeners() {
        for (int i = 0; i < seekBars.length; i++) {
            // Copied into a final local so that each anonymous listener captures its own band
            // index.
            final int band = i;
            // A one-element array gives each bar its own touch flag that the anonymous listener
            // can change; a plain local could not be reassigned from inside it.
            final boolean[] isTouching = {false};
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs on every progress change, including programmatic ones such as those
                    // from syncBandProgress, not only while dragging.
                    vibrate();
                    // Example: progress 20 gives level 5, and progress 0 gives -15.
                    int realLevel = progress - 15;
                    // Without an equalizer the level is not written, yet the colour change and the
                    // onBandProgress hook still run.
                    if (EqManager.getEqualizer() != null) {
                        EqManager.setBandLevel(band, realLevel);
                    }
                    // 拖动时变色
                    if (isTouching[0]) {
                        // The accent colour appears only during a touch; programmatic changes
                        // leave the label alone.
                        eqFlags[band].setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                    // 【子类扩展点】通知子类频段值变化
                    onBandProgress(band, realLevel, isTouching[0]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Set on finger down, then read by onProgressChanged and onStopTrackingTouch.
                    isTouching[0] = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 触摸释放时尝试匹配预设
                    applyPreset(isTouching[0]);
                    // Reset only after applyPreset has read it, so a release reports touch = true
                    // to the preset hooks.
                    isTouching[0] = false;
                    // 恢复灰色文字
                    eqFlags[band].setTextColor(getResources().getColor(R.color.txt_default_gray));
                    // 【子类扩展点】通知子类拖动结束
                    onBandReleased(band);
                }
            });
        }
    }

    // ==================== 预设管理 ====================

    /**
     * 预设列表初始化
     */
    public void initPresets() {
        // Creates the manager that onPresetsChanged and the save dialog use later, and takes its
        // current preset list.
        presetManager = new PresetManager(getActivity());
        presets = presetManager.getPresets();
    }

    /**
     * 预设列表变化时重新加载
     */
    @Override
    public void onPresetsChanged(int index) {
        // The existing list object is kept and refilled in place from presetManager; a new list is
        // made only when none exists yet. presetManager must already be set by initPresets.
        if (presets != null) {
            presets.clear();
        } else {
            this.presets = new ArrayList<>();
        }
        this.presets.clear();
        this.presets.addAll(presetManager.getPresets());
    }

    // ==================== 预设匹配 ====================

    /**
     * 封装频段匹配预设逻辑
     * <p>
     * 在同步频段进度 / SeekBar 触摸释放后调用，
     * 遍历识别是否与某个预设完全匹配，匹配则委托给
     * {@link #onPresetApplied}，否则触发 {@link #onPresetChanged}。
     *
     * @param touch 本次调用来源是否为手指触摸
     */
    public final void applyPreset(boolean touch) {
        // Compares the equalizer's live levels, not the SeekBar positions, with the first five
        // band levels of each preset, and only exact equality counts. The first match wins: if
        // presets 2 and 5 both equal the current levels, only onPresetApplied(2, touch) is called.
        // With no match, or an empty list, onPresetChanged(touch) runs instead.
        boolean matched = false;
        for (int i = 0; i < presets.size(); i++) {
            if (EqManager.getBandLevel(0) == presets.get(i).getBandLevels()[0]
                    && EqManager.getBandLevel(1) == presets.get(i).getBandLevels()[1]
                    && EqManager.getBandLevel(2) == presets.get(i).getBandLevels()[2]
                    && EqManager.getBandLevel(3) == presets.get(i).getBandLevels()[3]
                    && EqManager.getBandLevel(4) == presets.get(i).getBandLevels()[4]) {
                // 【子类扩展点】匹配到预设
                onPresetApplied(i, touch);
                matched = true;
                break;
            }
        }
        if (!matched) {
            // 【子类扩展点】频段变为自定义
            onPresetChanged(touch);
        }
    }

    // ==================== 子类扩展点 ====================

    /**
     * 【子类扩展点】频段值变化
     *
     * @param band        频段索引（0~4）
     * @param realLevel   频段值（SeekBar 进度减 15）
     * @param fromUser    是否为用户手动拖动
     */
    public void onBandProgress(int band, int realLevel, boolean fromUser) {
    }

    /**
     * 【子类扩展点】频段值变为已匹配预设
     *
     * @param presetIndex 预设索引
     * @param fromUser    是否为用户手动操作触发
     */
    public void onPresetApplied(int presetIndex, boolean fromUser) {
    }

    /**
     * 【子类扩展点】频段值变为未匹配预设（自定义状态）
     *
     * @param fromUser    是否为用户手动操作触发
     */
    public void onPresetChanged(boolean fromUser) {
    }

    /**
     * 【子类扩展点】频段值调整释放（SeekBar 触摸结束）
     *
     * @param band        释放的频段索引（0~4）
     */
    public void onBandReleased(int band) {
    }

    /**
     * 【子类扩展点】默认空实现
     */
    public void onBandsReset() {
    }

    /**
     * 设置音效开关，并通知子类
     *
     * @param enabled     true = 音效开关开启
     */
    public void onSoundStateChanged(boolean enabled) {
        // The effect is switched first, so onEffectChanged overrides run after EqManager has the
        // new state.
        EqManager.setEnabled(enabled);
        onEffectChanged();
    }

    /**
     * 【子类扩展点】音效开关设置后回调
     * <p>
     * 默认空实现，子类按需覆写。
     */
    public void onEffectChanged() {
    }

    /** 选中上一个预设 */
    public void selectPreviousPreset() {
        try {
            if (EqManager.getEqualizer() != null) {
                int index = EqManager.getPresetIndex();
                // At index 0 nothing happens, so the preset index never goes below 0 here; index 3
                // becomes 2, followed by onIndexDecremented(2).
                if (index > 0) {
                    EqManager.setPresetIndex(index - 1);
                    // 【子类扩展点】索引变化后通知子类
                    onIndexDecremented(index - 1);
                }
            }
        } catch (java.lang.Exception e) {
            // Any failure from EqManager is only logged, and the hook is then not called.
            e.printStackTrace();
        }
    }

    /** 【子类扩展点】预设索引递减后回调 */
    public void onIndexDecremented(int index) {
    }

    /** 【子类扩展点】预设索引递增后回调 */
    public void onIndexIncremented(int index) {
    }

    /** 选中下一个预设 */
    public void selectNextPreset() {
        try {
            if (EqManager.getEqualizer() != null) {
                int index = EqManager.getPresetIndex();
                // A negative current index leaves the selection unchanged; otherwise, for example,
                // 3 becomes 4, followed by onIndexIncremented(4).
                if (index >= 0) {
                    EqManager.setPresetIndex(index + 1);
                    // 【子类扩展点】索引变化后通知子类
                    onIndexIncremented(index + 1);
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /** 向 CallbackRegistry 注册当前 Fragment */
    public void registerCallbacks() {
        // Adds this fragment to the shared registry; onDestroy calls CallbackRegistry.release()
        // afterwards.
        CallbackRegistry.getInstance().register(this);
    }

    /** 媒体按键控制命令 */
    public enum MediaIntent {
        /** Action code for next track */ NEXT,
        /** Action code for play/pause */ PLAY_PAUSE,
        /** Action code for previous track */ PREVIOUS,
        /** Action code for stop */ STOP
    }

    /**
     * 发送媒体按键事件（按下 + 抬起）
     * <p>
     * API >= 19 使用 AudioManager 分发 KeyEvent，否则通过反射调用 IAudioService。
     * 用于底部栏的播放/上一曲/下一曲按钮。
     *
     * @param action 控制命令（播放/暂停/下一曲/上一曲/停止）
     */
    public final void dispatchMediaKey(MediaIntent action) {
        try {
            Context context = getActivity();
            long uptimeMillis = SystemClock.uptimeMillis();
            KeyEvent keyDown, keyUp;
            switch (action) {
                case NEXT:
                    // Each command is sent as a down event and then an up event, with the same key
                    // code and timestamp.
                    keyDown = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    keyUp   = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    break;
                case PREVIOUS:
                    keyDown = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    keyUp   = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    break;
                case PLAY_PAUSE:
                    keyDown = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    keyUp   = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    break;
                case STOP:
                    keyDown = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 0);
                    keyUp   = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0);
                    break;
                default:
                    keyDown = null;
                    keyUp   = null;
                    break;
            }
            // From API 19 the public AudioManager.dispatchMediaKeyEvent is used, and the method
            // returns early.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.dispatchMediaKeyEvent(keyDown);
                am.dispatchMediaKeyEvent(keyUp);
                return;
            }
            // 4.3 及以下：反射 ServiceManager 分发
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            java.lang.reflect.Method m = clazz.getDeclaredMethod("checkService",
                    new Class[]{String.class});
            IBinder binder = (IBinder) m.invoke(null, "audio");
            Class<?> clazz2 = Class.forName("android.media.IAudioService$Stub");
            m = clazz2.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            Object audioService = m.invoke(null, new Object[]{binder});
            Class<?> clazz3 = Class.forName("android.media.IAudioService");
            m = clazz3.getDeclaredMethod("dispatchMediaKeyEvent", new Class[]{KeyEvent.class});
            m.invoke(audioService, keyDown);
            clazz3 = Class.forName("android.media.IAudioService");
            m = clazz3.getDeclaredMethod("dispatchMediaKeyEvent", new Class[]{KeyEvent.class});
            m.invoke(audioService, keyUp);
        } catch (java.lang.Exception e) {
            // Every failure here, including reflection lookups that find nothing, is only logged,
            // and the button press then has no effect.
            e.printStackTrace();
        }
    }

    /** 检查是否有音乐正在播放（通过 AudioManager） */
    public final boolean isMusicPlaying() {
        // False while audioManager is null, that is, before initAudioServices has run.
        return audioManager != null && audioManager.isMusicActive();
    }

    /** 根据播放状态切换播放按钮的「暂停」/「播放」图标 */
    public final void updatePlayButton() {
        try {
            // musicActive is raised here and in the receiver but never lowered in this class, so
            // once playback has been detected the transport buttons keep sending media keys.
            if (playButton != null && isMusicPlaying()) {
                playButton.setImageResource(R.drawable.bg_bottom_pause_white);
                musicActive = true;
            } else {
                playButton.setImageResource(R.drawable.bg_bottom_play_white);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 震动反馈 ====================

    /**
     * 震动反馈（SeekBar 拖动时）
     * <p>
     * 仅在 vibrator 可用且 vibrationEnabled 开启时震动。
     */
    public void vibrate() {
        if (vibrator != null && vibrationEnabled) {
            // Pattern: no delay, then 50 ms of vibration; repeat index -1 means the pattern plays
            // once.
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    // ==================== 播放控制 ====================

    /**
     * 抽象方法：刷新界面，由子类实现
     */
    public abstract void refreshView();

    /**
     * 播放/暂停按钮点击处理
     */
    public final void onPlayPauseClicked() {
        // musicActive lets a key go out even when AudioManager reports nothing active, for example
        // right after a track-info broadcast.
        if (musicActive || isMusicPlaying()) {
            // 发送播放/暂停指令
            dispatchMediaKey(MediaIntent.PLAY_PAUSE);
        } else {
            // 无音乐播放 —— 打开系统音乐播放器
            openMusicPlayer();
        }
    }

    /**
     * 上一曲按钮点击处理
     */
    public final void onPreviousClicked() {
        if (musicActive || isMusicPlaying()) {
            // 发送上一曲指令
            dispatchMediaKey(MediaIntent.PREVIOUS);
        } else {
            // 无音乐播放 —— 打开系统音乐播放器
            openMusicPlayer();
        }
    }

    /**
     * 下一曲按钮点击处理
     */
    public final void onNextClicked() {
        if (musicActive || isMusicPlaying()) {
            // 发送下一曲指令
            dispatchMediaKey(MediaIntent.NEXT);
        } else {
            // 无音乐播放 —— 打开系统音乐播放器
            openMusicPlayer();
        }
    }

    /**
     * 启动系统音乐播放器
     * <p>
     * 当用户点击播放控制按钮但没有音乐在播放时触发，
     * 打开失败时提示。
     */
    public final void openMusicPlayer() {
        try {
            // Implicit intent; when no app handles it, startActivity throws and the toast below is
            // shown instead of a crash.
            startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
        } catch (java.lang.Exception ex) {
            Toast.makeText(getContext(), R.string.can_not_open_musicplayer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示保存预设对话框
     */
    public final void showSaveDialog() {
        // The dialog is built and set up only once and then reused; update() runs before every
        // show. onDestroy() clears it, so a later call builds a fresh one.
        if (saveDialog == null) {
            saveDialog = new SavePresetDialog(getActivity());
            saveDialog.setup(getActivity(), presetManager, this);
        }
        saveDialog.update();
        saveDialog.show();
    }

}
