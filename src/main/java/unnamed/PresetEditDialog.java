/*
 * Shows the user's presets from PresetManager as a list. Tapping a row deletes that preset, closes
 * the dialog and tells the callback whether the selected preset, matched by the name in
 * MusicService.currentPresetName, came before the deleted one in the full list. setup must run
 * before the dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import wdtc.com.app.equalizer.service.MusicService;

/**
 * Lists the user's presets; tapping one deletes it.
 */
public class PresetEditDialog extends AlertDialog {
    public PresetEditDialog(Context context) {
        super(context);
    }

    public void setup(Activity activity, final PresetManager presetManager, final PresetEditCallback callback) {
        // The row positions refer to this snapshot, so the stored array must not change while the
        // dialog is open.
        final List<Preset> userPresets = presetManager.getUserPresets();
        List<String> names = new ArrayList<>();
        for (Preset preset : userPresets) {
            names.add(preset.getName());
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // State 1 reselects the tab by position, so it fits only when the selected preset
                // comes before the deleted one; otherwise state 0 keeps the levels under the User tab.
                List<Preset> presets = presetManager.getPresets();
                // Index of the deleted preset in the full list. For example, with 10 built-ins and
                // 3 user presets, tapping row 1 gives 13 - 3 + 1 = 11.
                int deleted = presets.size() - userPresets.size() + position;
                boolean selectedBefore = false;
                // The loop stops before the deleted index, so the deleted preset never counts. A
                // user preset that shares a built-in's name also matches.
                for (int i = 0; i < deleted; i++) {
                    selectedBefore |= presets.get(i).getName().equals(MusicService.currentPresetName);
                }
                // The list is read before the delete so the deleted index still points at the
                // right preset.
                presetManager.delete(position);
                dismiss();
                // Called after dismiss, so the dialog is already closed when the callback runs.
                callback.onPresetsEdited(selectedBefore ? 1 : 0);
            }
        });
        setTitle(R.string.delete_preset);
        setView(listView);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
