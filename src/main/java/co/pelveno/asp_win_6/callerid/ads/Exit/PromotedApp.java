/*
 * Holds the five texts describing one promoted app; they are set in the constructor and only read
 * afterwards.
 */
package co.pelveno.asp_win_6.callerid.ads.Exit;

/**
 * An app that an ad configuration promotes, in Home's popup and on the exit screen.
 */
public class PromotedApp {
    /**
     * All final, so an instance shared through the static lists can't be changed by its readers.
     */
    private final String thumbnail, title, free_tag, message, package_name;

    public PromotedApp(String thumbnail, String title, String free_tag, String message, String package_name) {
        this.thumbnail = thumbnail;
        this.title = title;
        this.free_tag = free_tag;
        this.message = message;
        this.package_name = package_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getFree_tag() {
        return free_tag;
    }

    public String getMessage() {
        return message;
    }

    public String getPackage_name() {
        return package_name;
    }
}
