/**
 * Makes the colour codes that the symbol picker inserts into a message.
 */
public final class TextFormatter {
    /**
     * The colour control character (code 3) and the colour number, in two digits when twoDigits is set,
     * then "," and the background number when one is given.
     */
    public String format(final String color, final String background, final boolean twoDigits) {
        final StringBuffer code = new StringBuffer("\u0003");
        if (twoDigits && color.length() < 2) {
            code.append('0');
        }
        code.append(color);
        if (background != null) {
            code.append(',').append(background);
        }
        return code.toString();
    }
}
