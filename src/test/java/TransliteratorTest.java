/*
 * Capitals, small letters and @ are mapped, while z passes unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {
    @Test
    public void mapsCapitalsSmallLettersAndSymbolsAndPassesTheRest() {
        assertEquals("Aa/z", Transliterator.transliterate("Qq@z"));
    }
}
