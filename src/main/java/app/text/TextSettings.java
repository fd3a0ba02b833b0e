package app.text;

/** The renderer and size last applied to a host; -1 when none is applied yet. */
public class TextSettings {

    public int index = -1;
    public int size = -1;

    public void reset() {
        index = -1;
        size = -1;
    }
}
