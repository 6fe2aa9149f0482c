/**
 * Rewrites a string one character at a time through a lookup table indexed by char value, leaving
 * any character without an entry unchanged. The static initializer fills some uppercase entries
 * and a few punctuation entries. It then scans all 65536 slots and, for each filled one, stores
 * the lowercased replacement at the lowercased key, so 'q' maps to "a" just as 'Q' maps to "A".
 * Keys with no lowercase form, such as '!', are written again with the same value. transliterate
 * appends either the replacement or the original character, so "Q!" becomes "A ".
 */
public final class Transliterator {

    private final static char[][] charMap = new char[0x10000][];

    static {
        // uppercase replacements; lowercase variants are derived below
        charMap['Q'] = "A".toCharArray();
        charMap['E'] = "C".toCharArray();
        charMap['R'] = "D".toCharArray();
        charMap['T'] = "E".toCharArray();
        charMap['U'] = "G".toCharArray();
        charMap['I'] = "H".toCharArray();
        charMap['O'] = "I".toCharArray();
        charMap['P'] = "J".toCharArray();
        charMap['A'] = "K".toCharArray();
        charMap['D'] = "M".toCharArray();
        charMap['F'] = "N".toCharArray();
        charMap['G'] = "O".toCharArray();
        charMap['H'] = "P".toCharArray();
        charMap['K'] = "R".toCharArray();
        charMap['L'] = "S".toCharArray();
        charMap['X'] = "U".toCharArray();
        charMap['V'] = "W".toCharArray();
        charMap['B'] = "X".toCharArray();
        charMap['N'] = "Y".toCharArray();

        charMap['M'] = ".".toCharArray();
        charMap['!'] = " ".toCharArray();
        charMap['@'] = "/".toCharArray();
        charMap['&'] = "#".toCharArray();

        for (int i = 0; i < charMap.length; i++) {
            final char c = (char) i;
            char small = Character.toLowerCase(c);
            if (charMap[i] == null)
                continue;
            char[] src = charMap[i], dest = new char[src.length];
            for (int j = 0; j < src.length; j++) {
                dest[j] = Character.toLowerCase(src[j]);
            }
            charMap[small] = dest;
        }
    }

    public static String transliterate(String str) {
        StringBuffer result = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            char[] repl = charMap[ch];
            if (repl == null) {
                result.append(str.charAt(i));
            } else {
                result.append(repl);
            }
        }

        return result.toString();
    }
}
