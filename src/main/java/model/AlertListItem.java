package model;

/**
 * One checkable row of a list dialog. A row has no separate id: its id is its title, which is
 * the text a report sends.
 */
public class AlertListItem {
    private boolean checked;
    private String title;

    public AlertListItem(boolean checked, String title) {
        this.checked = checked;
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return title;
    }
}
