package unnamed;

/** Told when the preset list changed; index is the preset to select. */
public interface PresetListener {
    void onPresetsChanged(int index);
}
