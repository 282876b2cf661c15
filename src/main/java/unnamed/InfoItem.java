package unnamed;

/**
 * One row of the ad page's details list. type 0 shows the value as text, 1 a checked box and 2 an
 * unchecked one; end 1 draws a divider under the row and 0 none.
 */
public class InfoItem {

    public String title;
    public String value;
    /**
     * Any type other than 0 or 1 shows as an unchecked box, just as 2 does.
     */
    public int type;
    public int end;

    public InfoItem(String title, String value, int type, int end) {
        this.title = title;
        this.value = value;
        this.type = type;
        this.end = end;
    }
}
