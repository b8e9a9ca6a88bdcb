package model;

/**
 * One row of a drawer menu: its title and the resource id of its icon.
 */
public class DrawerItem {
    private String title;
    private int iconId;

    public DrawerItem(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}
