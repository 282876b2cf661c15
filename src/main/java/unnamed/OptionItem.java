package unnamed;

/**
 * One option of a custom field's spinner or multi-select: the value sent to the server and the
 * title shown to the user (toString, so an ArrayAdapter shows it).
 */
public class OptionItem {

    public String value;
    public String title;
    public boolean selected;

    public OptionItem(String value, String title) {
        // A new option starts unselected.
        this(value, title, false);
    }

    public OptionItem(String value, String title, boolean selected) {
        this.value = value;
        this.title = title;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return title;
    }

    // an adapter's getPosition finds an option by its value: a saved field holds the value
    @Override
    public boolean equals(Object o) {
        // String.valueOf turns null into "null", so two options with null values are equal, and a
        // null value equals the text "null". Titles and selection are ignored.
        return o instanceof OptionItem && String.valueOf(value).equals(String.valueOf(((OptionItem) o).value));
    }

    @Override
    public int hashCode() {
        // This hashes the same text that equals compares, so equal options share a hash.
        return String.valueOf(value).hashCode();
    }
}
