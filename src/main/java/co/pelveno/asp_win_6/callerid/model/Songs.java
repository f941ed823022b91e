package co.pelveno.asp_win_6.callerid.model;

/**
 * One ringtone or audio file: what the list shows and where it plays from.
 */
public class Songs {
    private final String title;
    private final String path;

    public Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
