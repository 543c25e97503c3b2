/*
 * Checks the equalizer screen through EqFragment0's views and the shared EqManager equalizer:
 * presets as tabs, band sliders, the extra user tab, saving and deleting user presets, and the
 * effect switch. Each test starts MainActivity through TestApp and acts on views. Where the
 * fragment reacts later, it lets 500 ms of looper time pass. It then checks both what the UI shows
 * and the levels EqManager holds. All the numbers follow one mapping: slider progress minus 15 is
 * the gain in dB shown in the value text, and dB times 100 is the band level in millibels.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.AudioEffects;
import unnamed.EqManager;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.fragment.EqFragment0;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @After
    public void tearDown() {
        TestApp.resetStatics();
    }

    /**
     * Reads the text of the tab currently selected in the fragment's tab layout.
     */
    static String selectedTab(EqFragment0 fragment) {
        return fragment.tabLayout.getTabAt(fragment.tabLayout.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void startsFlatWithOneTabPerPreset() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        assertEquals(10, fragment.tabLayout.getTabCount());
        assertEquals("Flat", selectedTab(fragment));
        assertEquals(View.VISIBLE, fragment.rotateIcon.getVisibility());
    }

    @Test
    public void draggingABandSetsTheEqualizerAndSelectsTheUserTab() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());

        // Progress 21 is +6 dB, level 600; progress 12 below is -3 dB.
        TestApp.drag(fragment.seekBars[0], 21);
        TestApp.idle(500);

        assertEquals(600, EqManager.getEqualizer().getBandLevel((short) 0));
        assertEquals("+6", fragment.eq1Value.getText().toString());
        assertEquals("User", selectedTab(fragment));
        assertEquals(View.VISIBLE, fragment.saveButton.getVisibility());

        // a second edit reuses the user tab
        TestApp.drag(fragment.seekBars[1], 12);
        TestApp.idle(500);
        // The ten preset tabs plus one user tab; no second user tab is added.
        assertEquals(11, fragment.tabLayout.getTabCount());
        assertEquals("-3", fragment.eq2Value.getText().toString());
    }

    @Test
    public void presetTabSetsSlidersAndEqualizerAndDropsTheUserTab() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        TestApp.drag(fragment.seekBars[0], 21);
        TestApp.idle(500);

        fragment.tabLayout.getTabAt(9).select();

        // Tab 9 is expected to be Rock. Its dB values plus 15 are the slider positions, and times
        // 100 they are the levels: +5 gives 20 and 500.
        int[] rock = {5, 3, -1, 3, 5};
        for (int band = 0; band < 5; band++) {
            assertEquals(rock[band] + 15, fragment.seekBars[band].getProgress());
            assertEquals(rock[band] * 100, EqManager.getEqualizer().getBandLevel((short) band));
        }
        assertEquals(10, fragment.tabLayout.getTabCount());
    }

    @Test
    public void savedPresetGetsItsTabAndOutlivesARestart() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);
        TestApp.drag(fragment.seekBars[0], 21);
        TestApp.idle(500);

        fragment.saveButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        fragment.saveDialog.nameInput.setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(500);

        assertEquals(11, fragment.tabLayout.getTabCount());
        assertEquals("Mine", selectedTab(fragment));
        assertEquals(View.VISIBLE, fragment.editIcon.getVisibility());

        main.finish();
        // A fresh MainActivity, started after the old one finishes, must list the saved preset as
        // tab 10, right after the ten built-in ones.
        EqFragment0 again = TestApp.fragment(TestApp.startMain());
        assertEquals("Mine", again.tabLayout.getTabAt(10).getText().toString());
    }

    @Test
    public void emptyPresetNameIsRefused() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        TestApp.drag(fragment.seekBars[0], 21);
        TestApp.idle(500);

        fragment.saveButton.performClick();
        fragment.saveDialog.nameInput.setText("  ");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(500);

        // A blank name is refused: the user tab stays (11 tabs) and the preset list keeps its ten
        // entries.
        assertEquals(fragment.getString(R.string.preset_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(11, fragment.tabLayout.getTabCount());
        assertEquals(10, fragment.presetManager.getPresets().size());
    }

    @Test
    public void deletingPresetsRemovesTheirTabs() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        fragment.presetManager.save("Mine", new int[]{6, 0, 0, 0, 0});
        fragment.presetManager.save("Other", new int[]{0, 6, 0, 0, 0});
        fragment.onPresetsChanged(11);
        TestApp.idle(500);
        fragment.tabLayout.getTabAt(10).select();
        assertEquals("Mine", selectedTab(fragment));

        // deleting a preset that is not selected keeps the selection (state 1)
        deleteUserPreset(fragment, 1);
        // 11 tabs are the ten built-ins plus Mine. When Mine is deleted below, the user tab takes
        // its place and the count stays 11.
        assertEquals(11, fragment.tabLayout.getTabCount());
        assertEquals("Mine", selectedTab(fragment));

        // deleting the selected one falls back to the user tab (state 0)
        deleteUserPreset(fragment, 0);
        assertEquals(11, fragment.tabLayout.getTabCount());
        assertEquals("User", selectedTab(fragment));
        assertEquals(10, fragment.presetManager.getPresets().size());
    }

    @Test
    public void deletingAPresetBeforeTheSelectedOneKeepsTheSound() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        fragment.presetManager.save("Mine", new int[]{6, 0, 0, 0, 0});
        fragment.presetManager.save("Other", new int[]{6, 4, 0, 0, 0});
        fragment.presetManager.save("Third", new int[]{6, 4, 4, 0, 0});
        fragment.onPresetsChanged(12);
        TestApp.idle(500);
        fragment.tabLayout.getTabAt(11).select();

        // Mine, Other and Third sit at tabs 10 to 12, and Other (tab 11) is selected. Deleting
        // Mine moves the selection to User and shifts Other to tab 10, while Other's levels, 6 and
        // 4 dB, stay in the equalizer.
        deleteUserPreset(fragment, 0);

        assertEquals("User", selectedTab(fragment));
        assertEquals("Other", fragment.tabLayout.getTabAt(10).getText().toString());
        int[] other = {600, 400, 0, 0, 0};
        for (int band = 0; band < 5; band++) {
            assertEquals(other[band], EqManager.getEqualizer().getBandLevel((short) band));
        }
    }

    static void deleteUserPreset(EqFragment0 fragment, int index) {
        fragment.editIcon.performClick();
        // Opens the preset dialog with the edit icon and clicks the row at index, passing index as
        // both position and id. The row must already be laid out for getChildAt to return it.
        ListView list = TestApp.find(fragment.presetDialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(index), index, index);
        TestApp.idle(500);
        assertFalse(fragment.presetDialog.isShowing());
    }

    @Test
    public void effectSwitchTurnsEveryEffectAndSliderOffAndOn() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);

        // Each click on the title's close icon flips the effect state, so two clicks bring it back
        // on.
        main.titleBar.closeIcon.performClick();

        assertFalse(EqManager.getEqualizer().getEnabled());
        assertFalse(AudioEffects.bassBoost.getEnabled());
        assertFalse(AudioEffects.virtualizer.getEnabled());
        assertFalse(fragment.seekBars[2].isEnabled());
        assertFalse(fragment.bassSeekBar.isEnabled());

        main.titleBar.closeIcon.performClick();
        assertTrue(EqManager.getEqualizer().getEnabled());
        assertTrue(fragment.seekBars[2].isEnabled());
    }
}
