package co.pelveno.asp_win_6.callerid.outgoing;

/**
 * Keys of the "pref" preferences and of the outgoing screen's extras.
 */
public class pref_keys {
    public static final String out_number = "out_number";
    public static final String call_name = "call_name";
    public static final String OutgoingAdCounter = "OutgoingAdCounter";
    public static final String mute_state = "mute_state";
    public static final String speaker_state = "speaker_state";
}
