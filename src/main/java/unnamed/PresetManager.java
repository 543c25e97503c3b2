/*
 * Builds the preset list from ten fixed built-ins followed by the user presets parsed from a JSON
 * string in the default preferences. save appends an entry and delete removes one, each reading
 * the stored array, changing it and writing it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ten built-in presets (indexes 0 to 9) followed by the user's own, which are kept in the
 * default preferences as a JSON array of [name, level1, ..., level5].
 */
public class PresetManager {
    public static final String USER_PRESETS_KEY = "user_presets";
    public final SharedPreferences prefs;

    public PresetManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public List<Preset> getPresets() {
        // A new list is built on each call, so callers may change it freely, and indexes 0 to 9
        // always hold the same built-ins.
        List<Preset> presets = new ArrayList<>(Arrays.asList(
                new Preset("Normal", 3, 0, 0, 0, 3),
                new Preset("Classical", 5, 3, -2, 4, 4),
                new Preset("Dance", 6, 0, 2, 4, 1),
                new Preset("Flat", 0, 0, 0, 0, 0),
                new Preset("Folk", 3, 0, 0, 2, -1),
                new Preset("Heavy Metal", 4, 1, 9, 3, 0),
                new Preset("Hip Hop", 5, 3, 0, 1, 3),
                new Preset("Jazz", 4, 2, -2, 2, 5),
                new Preset("Pop", -1, 2, 5, 1, -2),
                new Preset("Rock", 5, 3, -1, 3, 5)));
        // User presets follow in the order they were saved.
        presets.addAll(getUserPresets());
        return presets;
    }

    public List<Preset> getUserPresets() {
        List<Preset> presets = new ArrayList<>();
        JSONArray saved = userPresetsJson();
        try {
            for (int i = 0; i < saved.length(); i++) {
                JSONArray entry = saved.getJSONArray(i);
                // One level per element after the name. For example, an entry of 6 elements gives
                // 5 levels.
                int[] levels = new int[entry.length() - 1];
                for (int band = 0; band < levels.length; band++) {
                    levels[band] = entry.getInt(band + 1);
                }
                presets.add(new Preset(entry.getString(0), levels));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return presets;
    }

    /** Adds a user preset after the others. */
    public void save(String name, int[] levels) {
        JSONArray saved = userPresetsJson();
        JSONArray entry = new JSONArray().put(name);
        for (int level : levels) {
            entry.put(level);
        }
        saved.put(entry);
        // commit() writes synchronously, so a getPresets call right after already sees the new
        // entry.
        prefs.edit().putString(USER_PRESETS_KEY, saved.toString()).commit();
    }

    /** Deletes the user preset at index (0 is the first user preset). */
    public void delete(int index) {
        JSONArray saved = userPresetsJson();
        // An index out of range removes nothing, and the unchanged array is written back.
        saved.remove(index);
        prefs.edit().putString(USER_PRESETS_KEY, saved.toString()).commit();
    }

    public JSONArray userPresetsJson() {
        try {
            // A missing key gives an empty array, and unparsable text also gives an empty one, so
            // the next save or delete replaces the stored text.
            return new JSONArray(prefs.getString(USER_PRESETS_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
