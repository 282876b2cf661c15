package unnamed;

/**
 * One entry of the drawer, read from the "MENU" setting. type says what the entry does, value and
 * content are what it works on, valueText is shown beside the title (the wallet balance, the
 * region).
 */
public class MenuItem {
    public String img;
    public String title;
    /**
     * img must not be null, because MenuListAdapter calls equals on it. The other fields are
     * passed along as text.
     */
    public String type;
    public String value;
    public String valueText;
    public String content;

    public MenuItem(String img, String title, String type, String value, String valueText, String content) {
        this.img = img;
        this.title = title;
        this.type = type;
        this.value = value;
        this.valueText = valueText;
        this.content = content;
    }
}
