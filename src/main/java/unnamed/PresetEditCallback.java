package unnamed;

/** State 0: the selected preset was deleted; 1: it is still there. */
public interface PresetEditCallback {
    void onPresetsEdited(int state);
}
