import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Runs the app under MicroEmulator's own class loader, which alone finds its sounds, so the app's
 * classes are reached by name through that loader.
 */
public class SoundTest {
    private static ClassLoader app;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(false);
        app = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    private static Field field(final String type, final String name) throws Exception {
        final Field field = app.loadClass(type).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object call(final String type, final String name, final Object target, final Object... args)
            throws Exception {
        for (Method method : app.loadClass(type).getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Waits for SoundPlayer to create the player, and counts down once a start of it has played
     * out: the emulator's player reports the end of media only after start.
     */
    private static CountDownLatch played(final String player) throws Exception {
        final Field field = field("SoundPlayer", player);
        Phone.until(player, () -> field.get(null) != null);
        final CountDownLatch played = new CountDownLatch(1);
        ((Player) field.get(null)).addPlayerListener((p, event, data) -> {
            if (event.equals("endOfMedia")) {
                played.countDown();
            }
        });
        return played;
    }

    @Test
    public void privateMessageThenTheConnectionsEndPlayTheHeadAndEndSounds() throws Exception {
        Phone.say(":peer!p@host PRIVMSG #chan :to the channel");
        Phone.say(":peer!p@host PRIVMSG mobile :\u0001VERSION\u0001");
        Phone.say("PING :irc.localhost");
        assertEquals("PONG :irc.localhost", Phone.line());
        assertNull("a channel message or a CTCP sounded", field("SoundPlayer", "headPlayer").get(null));
        Phone.say(":peer!p@host PRIVMSG mobile :hello");
        assertTrue("head sound", played("headPlayer").await(10, TimeUnit.SECONDS));
        Phone.connection.close();
        assertTrue("end sound", played("endPlayer").await(10, TimeUnit.SECONDS));
    }

    @Test
    public void keyInTheSymbolPickerClicksWhenKeyClickIsOn() throws Exception {
        field("Settings", "keyClick").setBoolean(null, true);
        final Display display = (Display) field("mIRC", "display").get(null);
        Phone.until("the input", () -> display.getCurrent() != null);
        Phone.fire(display.getCurrent(), "Символ");
        Phone.until("the picker", () -> display.getCurrent().getClass().getName().equals("SymbolPicker"));
        call("SymbolPicker", "keyPressed", display.getCurrent(), (int) '6');
        assertTrue("key click", played("beepPlayer").await(10, TimeUnit.SECONDS));
    }
    @Test
    public void backlightIsOnWhileTheAppRunsAndOffWhenItEnds() throws Exception {
        final Field level = field("com.nokia.mid.ui.DeviceControl", "lightLevel");
        assertEquals(field("Settings", "lightLevel").get(null), level.get(null));
        call("mIRC", "destroyApp", MIDletBridge.getCurrentMIDlet(), true);
        assertEquals(0, level.get(null));
    }
}
