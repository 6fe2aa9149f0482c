import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/**
 * Runs the app in MicroEmulator's headless phone in the test's JVM, with a file system of the
 * test's own and a stand-in IRC server on 127.0.0.1 that the app connects to.
 */
final class Phone {
    static File home;

    static ServerSocket server;

    static Socket connection;

    static BufferedReader fromApp;

    /**
     * With systemLoader the app shares this JVM's classes and its server is on a free port;
     * otherwise it runs under MicroEmulator's own class loader and connects to the default port.
     */
    static void start(final boolean systemLoader) throws Exception {
        home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        file("c").mkdirs();
        file("e").mkdirs();
        server = new ServerSocket(systemLoader ? 0 : Settings.port, 1, InetAddress.getByName("127.0.0.1"));
        Settings.port = server.getLocalPort();
        Headless.main(systemLoader
                ? new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system", "mIRC"}
                : new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "mIRC"});
        server.setSoTimeout(20000);
        connection = server.accept();
        connection.setSoTimeout(20000);
        fromApp = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        assertTrue(line().startsWith("NICK "));
        assertTrue(line().startsWith("USER "));
    }

    static String line() throws Exception {
        return fromApp.readLine();
    }

    static void say(final String line) throws Exception {
        final OutputStream out = connection.getOutputStream();
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    static File file(final String path) {
        return new File(home, ".microemulator/filesystem/" + path);
    }

    static void until(final String what, final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    static Displayable current() {
        return mIRC.display.getCurrent();
    }

    /** Waits for a screen of the given kind and returns it. */
    static <T> T await(final Class<T> type) throws Exception {
        until(type.getSimpleName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    private static Object call(final Object target, final Class<?> type, final String name) {
        try {
            final Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's command with this label, or null. */
    static Command command(final Displayable screen, final String label) {
        for (Object command : (Vector) call(screen, Displayable.class, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        return null;
    }

    /** Gives the command with this label to the screen's listener, as a press of its key would. */
    static void fire(final Displayable screen, final String label) {
        final Command command = command(screen, label);
        assertTrue("no command " + label, command != null);
        ((CommandListener) call(screen, Displayable.class, "getCommandListener")).commandAction(command, screen);
    }

    static int indexOf(final List list, final String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the file browser shows a whole listing, as a user would. */
    static List listing() throws Exception {
        final List list = await(List.class);
        final Field pending = FileBrowser.class.getDeclaredField("pendingEntries");
        pending.setAccessible(true);
        until("a listing", () -> {
            final Object browser = call(list, Displayable.class, "getCommandListener");
            return browser != null && pending.get(browser) == null;
        });
        return list;
    }

    /** Opens the name in the file browser's listing. */
    static List open(final String name) throws Exception {
        final List list = listing();
        assertTrue(name + " not listed", indexOf(list, name) >= 0);
        list.setSelectedIndex(indexOf(list, name), true);
        fire(list, "Открыть");
        return list;
    }
}
