/*
 * Plain holder for one online photo: an id plus five address strings, one per size from raw down
 * to thumb. It is filled and read only through its getters and setters.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.model;

/**
 * One online photo and the addresses of its sizes.
 */
public class UnSplashImage {
    /**
     * Every field stays null until its setter is called; nothing here checks or defaults the
     * values.
     */
    private String id;
    private String raw;
    private String full;
    private String regular;
    private String small;
    private String thumb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
