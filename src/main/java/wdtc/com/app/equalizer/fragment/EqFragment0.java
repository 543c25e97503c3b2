/*
 * Builds the equalizer screen and keeps it in step with the AudioEffects state. The screen has
 * preset tabs, five band readouts, bass and surround sliders, a volume slider and six sound-mode
 * buttons. onCreateView loads presets and finds the views. initModes then copies the current
 * effect values into the widgets and reapplies the stored mode, and only after that are listeners
 * attached. Callbacks inherited from BaseEqFragment (band progress, preset applied or edited,
 * volume index steps, waveform data) push later changes back into the views. The fields
 * currentMode, customMode and tracking decide where volume changes are stored, whether a trailing
 * "user" tab survives, and when the volume readout shows; a Handler hides that readout after a
 * delay.
 */
package wdtc.com.app.equalizer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.AudioEffects;
import unnamed.EqManager;
import unnamed.ModeSettings;
import unnamed.PrefUtils;
import unnamed.PresetEditCallback;
import unnamed.PresetEditDialog;

import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.view.LeftVisualizerView;
import wdtc.com.app.equalizer.view.RightVisualizerView;

import wetc.mylibrary.snackbar.SnackBar;

/**
 * Equalizer Tab
 */

public class EqFragment0 extends BaseEqFragment {
    /**
     * Holds one tab per preset, plus at most one trailing tab titled with R.string.user that
     * onPresetChanged appends while the bands are customized.
     */
    public TabLayout tabLayout;// 自定义tab的布局
    public LeftVisualizerView leftVisualizer;
    public RightVisualizerView rightVisualizer;
    public TextView eq1Value, eq2Value, eq3Value, eq4Value, eq5Value;
    /**
     * Indexed by band number 0 to 4, the same index loadSettings, onBandProgress and
     * onBandReleased use.
     */
    public TextView[] eqValueViews;
    public MySeekbar bassSeekBar, surroundSeekBar;
    public TextView bassValue, d3Value, bassFlag, d3Flag;
    public SeekBar balanceSeekBar;
    public ImageView questionIcon, rotateIcon;
    public TextView volumeValue;
    public RelativeLayout normalLayout;
    /**
     * rootView is the anchor view for the mode snackbar.
     */
    public View musicLayout, outdoorLayout, meetingLayout, sleepLayout, muteLayout, rootView;
    public ImageView editIcon, userIcon, musicIcon, screenIcon, meetingIcon, sleepIcon, novoiceIcon;
    /**
     * modeIcons and modeTexts are indexed by mode number 0 to 5, in the same order as
     * normalModeIcons and selectedModeIcons, so highlightMode can use one index for all four
     * arrays.
     */
    public ImageView[] modeIcons;
    public int[] normalModeIcons;
    public int[] selectedModeIcons;
    public TextView userText, musicText, screenText, meetingText, sleepText, novoiceText,
            visualizerTip;
    public TextView[] modeTexts;
    public PresetEditDialog presetDialog;
    /**
     * Set true by onPresetChanged when the bands no longer match a preset, and false when a preset
     * tab is applied; the tab listener keeps the "user" tab only while this is true.
     */
    public boolean customMode = false;
    /**
     * Delay before the volume readout is hidden; every new volume value restarts it.
     */
    public long delayMillis = 2000;
    public Short snackBarDuration = 2000;
    // modes: 0 normal, 1 music, 2 outdoor, 3 meeting, 4 sleep, 5 mute, -1 none
    public int currentMode = -1;
    /**
     * True only between start and stop of a touch on the balance slider, so the listener shows the
     * readout for drags but not for progress set from code.
     */
    public boolean tracking = false;
    /**
     * Static, so it survives recreation of the fragment: the +5 volume bump in selectMode happens
     * at most once per process.
     */
    public static boolean firstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eq_0, container, false);
        // Presets must be loaded before bindEqViews, which builds one tab per preset through
        // addTabs as soon as tabLayout is found.
        initPresets();
        bindEqViews(view);
        setupView(view);
        setupExtras();
        initModes();
        bindListeners();
        return view;
    }

    /**
     * Empty hook run after setupView and before initModes, so an override can change views before
     * settings are loaded into them.
     */
    public void setupExtras() {
    }

    private void bindEqViews(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        // Tabs are added here, before defaultTabChangeListener is attached, so the automatic
        // selection of the first tab does not fire it.
        addTabs();
        leftVisualizer = view.findViewById(R.id.leftVisualizer);
        rightVisualizer = view.findViewById(R.id.rightVisualizer);
        visualizerTip = view.findViewById(R.id.visualizer_tip);

        eq1Value = view.findViewById(R.id.eq1_val);
        eq2Value = view.findViewById(R.id.eq2_val);
        eq3Value = view.findViewById(R.id.eq3_val);
        eq4Value = view.findViewById(R.id.eq4_val);
        eq5Value = view.findViewById(R.id.eq5_val);
        eqValueViews = new TextView[]{eq1Value, eq2Value, eq3Value, eq4Value, eq5Value};

        bassSeekBar = view.findViewById(R.id.seekbar_bass);
        surroundSeekBar = view.findViewById(R.id.seekbar_3d);
        bassValue = view.findViewById(R.id.bass_val);
        d3Value = view.findViewById(R.id.d3_val);
        bassFlag = view.findViewById(R.id.bass_flag);
        d3Flag = view.findViewById(R.id.d3_flag);
        balanceSeekBar = view.findViewById(R.id.seekbar_balance);
        questionIcon = view.findViewById(R.id.iv_question);
        rotateIcon = view.findViewById(R.id.iv_zhuan);
        volumeValue = view.findViewById(R.id.volume_value);
        normalLayout = view.findViewById(R.id.nomal_layout);
        musicLayout = view.findViewById(R.id.music_layout);
        outdoorLayout = view.findViewById(R.id.ourdor_layout);
        meetingLayout = view.findViewById(R.id.metting_layout);
        sleepLayout = view.findViewById(R.id.sleep_layout);
        muteLayout = view.findViewById(R.id.mute_layout);
        rootView = view.findViewById(R.id.root_view);
        editIcon = view.findViewById(R.id.iv_edit);
        userIcon = view.findViewById(R.id.iv_user);
        musicIcon = view.findViewById(R.id.iv_music);
        screenIcon = view.findViewById(R.id.iv_sceen);
        meetingIcon = view.findViewById(R.id.iv_huiyi);
        sleepIcon = view.findViewById(R.id.iv_sleep);
        novoiceIcon = view.findViewById(R.id.iv_novoic);
        modeIcons = new ImageView[]{userIcon, musicIcon, screenIcon, meetingIcon, sleepIcon, novoiceIcon};
        userText = view.findViewById(R.id.tv_user);
        musicText = view.findViewById(R.id.tv_music);
        screenText = view.findViewById(R.id.tv_screen);
        meetingText = view.findViewById(R.id.tv_huiyi);
        sleepText = view.findViewById(R.id.tv_sleep);
        novoiceText = view.findViewById(R.id.tv_novoic);
        modeTexts = new TextView[]{userText, musicText, screenText, meetingText, sleepText, novoiceText};
    }

    /**
     * The icon tables are filled first because selectMode calls highlightMode, which reads them.
     * The mode is reapplied with showTip false and first true, so startup shows no snackbar and
     * mode -1 only restores the volume instead of clearing modes.
     */
    public final void initModes() {
        normalModeIcons = new int[]{R.drawable.user_icon, R.drawable.music_icon, R.drawable.sceen_icon, R.drawable.huiyi_icon,
                R.drawable.sleep_icon, R.drawable.novoice_icon};
        selectedModeIcons = new int[]{R.drawable.user_icon_on, R.drawable.music_icon_on, R.drawable.sceen_icon_on, R.drawable.huiyi_icon_on,
                R.drawable.sleep_icon_on, R.drawable.novoice_icon_on};

        loadSettings();
        refreshView();
        selectMode(AudioEffects.getMode(), false, true);
        // Visualizer visibility comes from the "visualizer" preference, true when unset.
        setVisualizerVisible((Boolean) PrefUtils.get(getContext(), "visualizer", true));
    }

    public final void loadSettings() {
        // Strengths are scaled to a 0-15 style readout by multiplying by 15 and dividing by 1000,
        // then truncating: 1000 gives 15 and 500 gives 7 (7.5 truncated).
        float bassProgress = AudioEffects.getBassStrength();
        float surroundProgress = AudioEffects.getSurroundStrength();

        bassSeekBar.setProgress((int) bassProgress);
        surroundSeekBar.setProgress((int) surroundProgress);

        bassValue.setText(String.valueOf((int) (bassProgress * 15 / 1000)));
        d3Value.setText(String.valueOf((int) (surroundProgress * 15 / 1000)));

        for (int i = 0; i < eqValueViews.length; i++) {
            int level = EqManager.getBandLevel(i);
            // Positive levels get an explicit plus sign: 3 gives "+3", 0 gives "0", -2 gives "-2".
            String levelText = level > 0 ? ("+" + String.valueOf(level)) : String.valueOf(level);
            eqValueViews[i].setText(levelText);
        }

        // The max is set before onBandsReset sets the progress, because SeekBar clamps progress to
        // its current max.
        balanceSeekBar.setMax(MusicService.maxMusicVolume);
        onBandsReset();
    }

    /**
     * Shows the eq_tip string as a long, centered toast; reached from the question icon.
     */
    public final void showEqTip() {
        Toast toast = Toast.makeText(getActivity(), getString(R.string.eq_tip), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows the value, makes the readout visible if it is not, and restarts the hide timer, so the
     * readout disappears delayMillis after the latest change.
     */
    public final void setVolumeValue(int val) {
        volumeValue.setText(String.valueOf(val));
        if (volumeValue.getVisibility() != View.VISIBLE) {
            volumeValue.setVisibility(View.VISIBLE);
        }

        scheduleVolumeHide();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the readout also gives up its layout space.
     */
    public final void hideVolumeText() {
        if (volumeValue.getVisibility() != View.GONE) {
            volumeValue.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Each mode layout maps to mode numbers 0 to 5 and then falls through to onBandsReset,
        // which reloads the volume slider from AudioEffects because applying or clearing a mode
        // can change the volume. The question and edit icons return early and skip that resync.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_question:
                        showEqTip();
                        return;
                    case R.id.nomal_layout:
                        selectMode(0, true, false);
                        break;
                    case R.id.music_layout:
                        selectMode(1, true, false);
                        break;
                    case R.id.ourdor_layout:
                        selectMode(2, true, false);
                        break;
                    case R.id.metting_layout:
                        selectMode(3, true, false);
                        break;
                    case R.id.sleep_layout:
                        selectMode(4, true, false);
                        break;
                    case R.id.mute_layout:
                        selectMode(5, true, false);
                        break;
                    case R.id.iv_edit:
                        showPresetDialog();
                        return;
                    default:
                        return;
                }

                onBandsReset();
            }
        };

        // The listeners are attached only now, after loadSettings has set every initial progress.
        surroundSeekBar.setOnSeekBarChangeListener(d3TouchListener);
        bassSeekBar.setOnSeekBarChangeListener(bassSeekListener);
        tabLayout.setOnTabSelectedListener(defaultTabChangeListener);
        balanceSeekBar.setOnSeekBarChangeListener(balanceBarChange);

        questionIcon.setOnClickListener(listener);
        normalLayout.setOnClickListener(listener);
        musicLayout.setOnClickListener(listener);
        meetingLayout.setOnClickListener(listener);
        outdoorLayout.setOnClickListener(listener);
        sleepLayout.setOnClickListener(listener);
        muteLayout.setOnClickListener(listener);
        editIcon.setOnClickListener(listener);
    }

    /**
     * The dialog reports edits through a state code. State 0 rebuilds the tabs with none selected,
     * then treats the bands as custom through onPresetChanged(true). State 1 rebuilds the tabs and
     * reselects the previously selected index. If that index is now -1 or past the end, getTabAt
     * returns null and the exception is caught and logged. Any other state only refreshes the
     * presets list.
     */
    public final void showPresetDialog() {
        try {
            presetDialog = new PresetEditDialog(getActivity());
            presetDialog.setup(getActivity(), presetManager, new PresetEditCallback() {
                @Override
                public void onPresetsEdited(int state) {
                    try {
                        // presets is the list shared with the base class; it is refilled in place,
                        // or created if null, from presetManager before the tabs are rebuilt from
                        // it.
                        if (presets != null) {
                            presets.clear();
                        } else {
                            presets = new ArrayList<>();
                        }

                        presets.clear();
                        presets.addAll(presetManager.getPresets());

                        if (state == 0) {
                            clearTabs();
                            addTabsSilently();
                            onPresetChanged(true);
                        } else if (state == 1) {
                            if (tabLayout != null) {
                                int selected = tabLayout.getSelectedTabPosition();
                                clearTabs();
                                addTabsSilently();
                                tabLayout.getTabAt(selected).select();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            presetDialog.create();
            presetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every tab, including a trailing "user" tab.
     */
    public final void clearTabs() {
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
    }

    /**
     * Adds each tab with setSelected false, so no tab becomes selected and the tab listener is not
     * fired; the caller chooses the selection afterwards.
     */
    public final void addTabsSilently() {
        //one tab per preset, none selected
        for (int i = 0; i < presets.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(presets.get(i).getName());
            tabLayout.addTab(tab, false);
        }

    }

    /**
     * Uses addTab(tab), which selects the first tab added to an empty strip. Once listeners are
     * bound, that selection reaches defaultTabChangeListener.
     */
    public final void addTabs() {
        //one tab per preset
        for (int i = 0; i < presets.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(presets.get(i).getName());
            tabLayout.addTab(tab);
        }
    }

    /**
     * Pending hide messages are removed before a new one is posted, so only the latest one runs:
     * changes at 0 ms and 1500 ms hide the readout at 3500 ms. Does nothing while handler is null.
     */
    public void scheduleVolumeHide() {
        if (handler != null) {
            cancelHideMessages();

            Message msg = new Message();
            msg.what = HANDLER_HIDE_VOLUME;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * The tip is shown exactly when the visualizers are hidden. INVISIBLE keeps the space of the
     * hidden views in the layout.
     */
    public void setVisualizerVisible(boolean show) {
        if (leftVisualizer != null) {
            leftVisualizer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (rightVisualizer != null) {
            rightVisualizer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (visualizerTip != null) {
            visualizerTip.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Passing null removes every pending callback and message on this handler, not only the hide
     * message.
     */
    public void cancelHideMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Rebuilds the tabs from the refreshed presets and selects the last tab whatever position was
     * passed; position is only forwarded to the base class.
     */
    @Override
    public void onPresetsChanged(int position) {
        super.onPresetsChanged(position);
        clearTabs();
        addTabs();
        applyTabAt(tabLayout.getTabCount() - 1);
    }

    /**
     * fft[0] drives the left meter and fft[1] the right, so the array must hold at least two
     * entries.
     */
    @Override
    public void onWaveformData(byte[] fft) {
        super.onWaveformData(fft);

        if (leftVisualizer != null) {
            leftVisualizer.setLevel(fft[0]);
        }

        if (rightVisualizer != null) {
            rightVisualizer.setLevel(fft[1]);
        }
    }

    /**
     * Marks the bands as custom and shows the save button. A "user" tab is appended only if the
     * last tab is not already one, so repeated edits add it once; that last tab is then selected
     * 200 ms later. With no tabs, getTabAt(-1) returns null and nothing is done.
     */
    @Override
    public void onPresetChanged(boolean fromUser) {
        super.onPresetChanged(fromUser);
        customMode = true;
        updateLayoutVisibility(true, -1);

        if (tabLayout.getTabAt(tabLayout.getTabCount() - 1) != null) {
            if (!tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals
                    (getResources().getString(R.string.user))) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(R.string.user);
                tabLayout.addTab(tab);
            }

            applyTabAt(tabLayout.getTabCount() - 1);
        }
    }

    @Override
    public void onEffectChanged() {
        super.onEffectChanged();
        refreshView();
    }

    /**
     * Resets the band readout to gray when a drag on that band ends; onBandProgress turned it to
     * the accent color.
     */
    @Override
    public void onBandReleased(int band) {
        super.onBandReleased(band);
        eqValueViews[band].setTextColor(getResources().getColor(R.color.txt_default_gray));
    }

    @Override
    public void onBandProgress(int band, int realLevel, boolean fromUser) {
        super.onBandProgress(band, realLevel, fromUser);
        // Same signing as loadSettings. band must be a valid index into the five value views.
        String levelText = realLevel > 0 ? "+" + String.valueOf(realLevel) : String.valueOf(realLevel);
        // The accent color marks a band being moved by the user; progress set from code keeps the
        // current color.
        eqValueViews[band].setText(levelText);

        if (fromUser) {
            eqValueViews[band].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Only delegates; onCreateView runs it before any tab is built.
     */
    @Override
    public void initPresets() {
        super.initPresets();
    }

    /**
     * A preset is in force again: custom mode ends, the icons follow the preset index, and its tab
     * is selected.
     */
    @Override
    public void onPresetApplied(int position, boolean fromUser) {
        super.onPresetApplied(position, fromUser);
        customMode = false;
        updateLayoutVisibility(false, position);
        applyTabAt(position);
    }

    /**
     * With on true (custom bands), only the save button is visible. With on false, index 0 to 9
     * shows the rotate icon and any other index, including -1 or 12, shows the edit icon; the save
     * button is hidden in both cases.
     */
    public final void updateLayoutVisibility(boolean on, int index) {

        if (!on) {
            if (index >= 0 && index < 10) {
                rotateIcon.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
            } else {
                rotateIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.VISIBLE);
            }
            saveButton.setVisibility(View.INVISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            rotateIcon.setVisibility(View.INVISIBLE);
            editIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors a volume index step into the slider and readout. setProgress also runs
     * balanceBarChange, with fromUser false, which writes the volume to AudioEffects and the
     * per-mode field.
     */
    @Override
    public void onIndexIncremented(final int index) {
        super.onIndexIncremented(index);
        balanceSeekBar.setProgress(index);
        setVolumeValue(index);
    }

    @Override
    public void onIndexDecremented(final int index) {
        super.onIndexDecremented(index);
        balanceSeekBar.setProgress(index);
        setVolumeValue(index);
    }

    /**
     * Runs on the UI thread 200 ms later through tabLayout.postDelayed. Selecting the tab fires
     * defaultTabChangeListener, and the preset name and change notice are then set again here. A
     * position outside the tabs gives a null tab, and the exception is caught and logged.
     */
    public final void applyTabAt(final int position) {
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.getTabAt(position).select();
                    MusicService.currentPresetName = tabLayout.getTabAt(position).getText().toString();
                    AudioEffects.notifyPresetChanged(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void onBandsReset() {
        super.onBandsReset();

        // Guarded because the base class may call this before the slider is bound.
        if (balanceSeekBar != null) {
            balanceSeekBar.setProgress(AudioEffects.getVolume());
        }
    }

    /**
     * showTip true means a user tap: tapping the mode already active turns it into -1, which
     * clears all modes. For example, with currentMode 2, tapping outdoor calls clearMode(true) and
     * shows the cancel tip. first true only comes from startup, where -1 restores the volume
     * instead of clearing. Numbers other than 0 to 5 and -1 apply nothing but are still stored.
     */
    public final void selectMode(int mode, boolean showTip, boolean first) {
        try {
            String tip = "";

            if (showTip && currentMode == mode) {
                mode = -1;
            }

            switch (mode) {
                case 0:
                    tip = getString(R.string.normal);
                    AudioEffects.applyNormalMode();
                    break;

                case 1:
                    tip = getString(R.string.music_mode);
                    AudioEffects.applyMusicMode();
                    break;

                case 2:
                    tip = getString(R.string.ourdors_mode);
                    AudioEffects.applyOutdoorMode();
                    break;

                case 3:
                    tip = getString(R.string.metting_mode);
                    AudioEffects.applyMeetingMode();
                    break;

                case 4:
                    tip = getString(R.string.sleep_mode);
                    AudioEffects.applySleepMode();
                    break;

                case 5:
                    tip = getString(R.string.mute_mode);
                    AudioEffects.applyMuteMode();
                    break;
                case -1:
                    if (!first) {
                        tip = getString(R.string.cancel_all_mode);
                        AudioEffects.clearMode(true);
                    } else {
                        // On the first startup in a process the volume is raised by 5, so 7
                        // becomes 12; later calls restore 7 unchanged. The slider clamps the value
                        // to its max.
                        int progress = AudioEffects.getVolume();
                        if (firstTime) {
                            firstTime = false;
                            progress += 5;
                        }
                        AudioEffects.setVolume(progress);
                        balanceSeekBar.setProgress(progress);
                    }
                    break;
            }

            // Stored even when -1, so the next tap on any mode applies it rather than toggling it
            // off.
            currentMode = mode;
            highlightMode(currentMode);
            showModeSnackBar(showTip, tip);

        } catch (Exception e) {
        }
    }

    /**
     * The action button is added only while a mode is active; currentMode was already updated by
     * selectMode. The action opens ModeSettings for that mode with 1002, and the token is the base
     * class's selectedIndex.
     */
    public final void showModeSnackBar(boolean showTip, String tip) {
        if (showTip) {
            SnackBar.Builder snackBar = new SnackBar.Builder(getActivity().getApplicationContext(), rootView);
            snackBar.setMessage(getString(R.string.around_sound_tip) + " " + tip);
            snackBar.setBackgroundColorId(R.color.colorAccent);
            snackBar.setDuration(snackBarDuration);
            SnackBar.OnActionClickListener listener = null;

            if (currentMode >= 0) {
                snackBar.setActionMessage(getResources().getString(R.string.action_settings));
                snackBar.setToken(selectedIndex);
                listener = new SnackBar.OnActionClickListener() {
                    @Override
                    public void onActionClick(Parcelable parcelable) {
                        ModeSettings.open(getActivity(), currentMode, 1002);
                    }
                };
            }

            snackBar.setOnActionClickListener(listener);
            snackBar.show();
        }
    }

    private static final int HANDLER_HIDE_VOLUME = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Only the hide-volume message is handled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == HANDLER_HIDE_VOLUME) {
                hideVolumeText();
            }
        }
    };

    /**
     * For mode 0 to 5, that entry gets the selected icon and accent text and the rest get normal
     * icons and white text. For a negative mode, or one above 5, every entry is normal and white.
     */
    public final void highlightMode(int mode) {
        try {
            for (int i = 0; i < modeIcons.length; i++) {
                if (mode >= 0 && mode == i) {
                    //selected mode
                    modeIcons[i].setImageResource(selectedModeIcons[i]);
                    modeTexts[i].setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (mode >= 0 && mode != i) {
                    //others mode
                    modeIcons[i].setImageResource(normalModeIcons[i]);
                    modeTexts[i].setTextColor(getResources().getColor(R.color.a_white));
                } else if (mode < 0) {
                    //others mode
                    modeIcons[i].setImageResource(normalModeIcons[i]);
                    modeTexts[i].setTextColor(getResources().getColor(R.color.a_white));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires for taps and for selection from code. A tab inside the presets range loads that
     * preset's band levels into the base class seekBars, offset by 15 (level -3 gives progress 12,
     * level 0 gives 15), and ends custom mode. Then, unless custom mode is on, a trailing "user"
     * tab is removed. The "user" tab itself sits at index presets.size(), outside that range, so
     * selecting it keeps custom mode and keeps the tab.
     */
    public TabLayout.OnTabSelectedListener defaultTabChangeListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //user changed the effect
            try {
                MusicService.currentPresetName = tab.getText().toString();
                AudioEffects.notifyPresetChanged(true);

                int position = tab.getPosition();

                if (position >= 0 && position < presets.size()) {
                    customMode = false;
                    updateLayoutVisibility(false, position);

                    for (int i = 0; i < seekBars.length; i++) {
                        int val = presets.get(position).getBandLevels()[i] + 15;
                        seekBars[i].setProgress(val);
                    }
                }

                if (!customMode && tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals
                        (getResources().getString(R.string.user))) {
                    tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes the first child of tabLayout as the strip holding the tab views and makes each tab
     * unclickable while effects are off. Unselected tab text is always the normal color; selected
     * text is the accent color when effects are on and the off color when they are off.
     */
    @Override
    public void refreshView() {
        //enable the seekbars only while the effects are on

        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setEnabled(AudioEffects.isEnabled());
        }

        bassSeekBar.setEnabled(AudioEffects.isEnabled());
        surroundSeekBar.setEnabled(AudioEffects.isEnabled());

        //and the tabs likewise
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(AudioEffects.isEnabled());
            }
        }

        try {
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_nomal_text_color),
                    getResources().getColor(AudioEffects.isEnabled() ? R.color.colorAccent : R.color.tab_off_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no fromUser check, so progress set from code also writes the bass strength and
     * vibrates. The readout uses the same scaling as loadSettings: progress 600 shows 9. The
     * accent color lasts until the touch ends.
     */
    public SeekBar.OnSeekBarChangeListener bassSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            bassValue.setTextColor(getResources().getColor(R.color.txt_default_gray));
            bassFlag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrate();
            AudioEffects.setBassStrength(progress);
            bassValue.setText(String.valueOf(progress * 15 / 1000));
            bassValue.setTextColor(getResources().getColor(R.color.colorAccent));
            bassFlag.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    };

    /**
     * Same pattern as the bass listener, applied to the surround strength and its readout.
     */
    public SeekBar.OnSeekBarChangeListener d3TouchListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            d3Value.setTextColor(getResources().getColor(R.color.txt_default_gray));
            d3Flag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrate();
            AudioEffects.setSurroundStrength(progress);
            d3Value.setText(String.valueOf(progress * 15 / 1000));
            d3Value.setTextColor(getResources().getColor(R.color.colorAccent));
            d3Flag.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    };

    /**
     * Each change sets the volume and also records it in the MusicService field of the active
     * mode; mode -1 records nowhere. The readout is shown only during a drag, because tracking is
     * set by the start and stop callbacks.
     */
    public SeekBar.OnSeekBarChangeListener balanceBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrate();
            AudioEffects.setVolume(progress);

            switch (currentMode) {
                case 0:
                    MusicService.normalMusicVolume = progress;
                    break;
                case 1:
                    MusicService.musicModeMusicVolume = progress;
                    break;
                case 2:
                    MusicService.outdoorMusicVolume = progress;
                    break;
                case 3:
                    MusicService.meetingMusicVolume = progress;
                    break;
                case 4:
                    MusicService.sleepMusicVolume = progress;
                    break;
                case 5:
                    MusicService.muteMusicVolume = progress;
                    break;
            }

            if (tracking) {
                setVolumeValue(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        // On release, the final progress is written with commit to the default preferences under
        // the active mode's key; mode -1 writes nothing. The hide timer is then restarted so the
        // readout stays up for delayMillis after the finger lifts.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            switch (currentMode) {
                case 0:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 1:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 2:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 3:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 4:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 5:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
            }

            scheduleVolumeHide();
        }
    };
}
