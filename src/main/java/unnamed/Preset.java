package unnamed;

/** A named set of five band levels in dB. */
public class Preset {
    public final String name;
    public final int[] bandLevels;

    public Preset(String name, int... bandLevels) {
        this.name = name;
        this.bandLevels = bandLevels;
    }

    public String getName() {
        return name;
    }

    public int[] getBandLevels() {
        return bandLevels;
    }
}
