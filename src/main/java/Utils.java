import java.util.Vector;

/**
 * Helpers shared by the app's screens.
 */
public final class Utils {
    private static final String[] EXTENSIONS = {"mp3", "wav", "au", "mid", "midi", "amr", "3gp", "mp4"};

    private static final String[] MEDIA_TYPES = {"audio/mpeg", "audio/x-wav", "audio/basic", "audio/midi", "audio/midi",
            "audio/amr", "video/3gpp", "video/mp4"};

    /**
     * Splits at each separator and keeps empty pieces: "/c/d/" by "/" gives "", "c", "d", "".
     */
    public static String[] split(final String text, final String separator) {
        final Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        final String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    public static boolean isFullScreen() {
        return Settings.fullScreen;
    }

    /**
     * The media type for a file name's extension, or null where it is unknown, so that the player
     * finds the type itself.
     */
    public static String getMediaType(final String name) {
        final String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (EXTENSIONS[i].equals(extension)) {
                return MEDIA_TYPES[i];
            }
        }
        return null;
    }
}
