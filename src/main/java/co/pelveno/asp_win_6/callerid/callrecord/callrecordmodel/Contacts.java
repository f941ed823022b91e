package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

/**
 * A recorded number, or one recording of it: the contact's name (null when the number has no
 * contact), how long ago, when, and the favourite mark (1) of the number.
 */
public class Contacts {
    private String name;
    private String number;
    private String time;
    private long date;
    private int fav;

    public Contacts(String name, String number, String time, long date, int fav) {
        this.name = name;
        this.number = number;
        this.time = time;
        this.date = date;
        this.fav = fav;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public long getDate() {
        return date;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }
}
