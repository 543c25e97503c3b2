/*
 * Builds a dialog with one name field. Save stores the equalizer's current five band levels under
 * the trimmed name through PresetManager, then reports the new preset's index to the listener.
 * setup must run before show, and update clears the field for reuse.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/**
 * Asks a name and saves the current five band levels as a user preset. An empty name is refused.
 */
public class SavePresetDialog extends AlertDialog {
    public EditText nameInput;
    public PresetManager presetManager;
    public PresetListener listener;

    public SavePresetDialog(Context context) {
        super(context);
    }

    /**
     * The manager and the listener are kept for save.
     */
    public void setup(Activity activity, PresetManager presetManager, PresetListener listener) {
        this.presetManager = presetManager;
        this.listener = listener;
        nameInput = new EditText(activity);
        nameInput.setHint(R.string.preset_name_hint);
        nameInput.setSingleLine();
        setTitle(R.string.save_preset);
        setView(nameInput);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.save), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog buttons dismiss the dialog after this returns, even when save
                // rejects an empty name.
                save();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }

    /** Clears the name before the dialog shows again. */
    public void update() {
        nameInput.setText("");
    }

    public void save() {
        // Trimming makes a name of only spaces count as empty.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getContext(), R.string.preset_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without an equalizer, getBandLevel returns 0 for each band, so a flat preset is saved.
        int[] levels = new int[5];
        for (int band = 0; band < levels.length; band++) {
            levels[band] = EqManager.getBandLevel(band);
        }
        // Names are not checked for duplicates, so two presets can share a name.
        presetManager.save(name, levels);
        // The new preset is the last one.
        listener.onPresetsChanged(presetManager.getPresets().size() - 1);
    }
}
