package unnamed;

/** EqulizerSeekBar's value on each draw, with its touch, release and set-by-user flags. */
public interface EqSeekBarListener {
    void onValueChanged(int value, boolean touching, boolean released, boolean fromUser);
}
