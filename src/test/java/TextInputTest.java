import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextInputTest {
    private static TextBox input;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
        input = Phone.await(TextBox.class);
    }

    private static SymbolPicker picker() throws Exception {
        input.setString("ab");
        Phone.fire(input, "Символ");
        return Phone.await(SymbolPicker.class);
    }

    @Test
    public void pickerInsertsTheChosenCodeAtTheCaret() throws Exception {
        final SymbolPicker picker = picker();
        picker.keyPressed('6');
        picker.keyPressed('8');
        picker.keyPressed('5');
        assertSame(input, Phone.await(TextBox.class));
        assertEquals("ab\u000306", input.getString());
    }

    @Test
    public void upFromTheFirstCellReachesCloseWhichInsertsNothing() throws Exception {
        final SymbolPicker picker = picker();
        picker.keyPressed('2');
        picker.keyPressed('5');
        assertSame(input, Phone.await(TextBox.class));
        assertEquals("ab", input.getString());
    }

    @Test
    public void sendPutsTheTypedLineOnTheServerConnection() throws Exception {
        input.setString("PRIVMSG #chan :привет");
        Phone.fire(input, "Отправить");
        assertEquals("PRIVMSG #chan :привет", Phone.line());
    }
}
