import javax.microedition.lcdui.Font;

/**
 * The app's settings, with their defaults.
 */
public final class Settings {
    /** Font size of the app's text. */
    public static int fontSize = Font.SIZE_MEDIUM;

    /** Whether keys in the symbol picker click. */
    public static boolean keyClick = false;

    /** Vibration on a private message, in milliseconds. */
    public static int vibrateDuration = 500;

    /** 0 to 100. */
    public static int soundVolume = 100;

    /** Backlight level while the app runs, 0 to 100. */
    public static int lightLevel = 100;

    /** Sound files under /sounds/: a private message, a key click, the end of the connection. */
    public static String headSoundFile = "head.mp3";

    public static String beepSoundFile = "beep.mp3";

    public static String endSoundFile = "end.mp3";

    public static boolean fullScreen = false;

    /** The IRC server and the nick registered there. */
    public static String server = "localhost";

    public static int port = 6667;

    public static String nick = "mobile";
}
