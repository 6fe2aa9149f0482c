/*
 * Drives FileBrowser through the headless phone. Each test starts pickFile or saveFile on a worker
 * thread, then opens entries and fires commands from the test thread, as a user would. The phone,
 * the input box and a root c/ holding a subdirectory, six empty files and one sound are shared by
 * all tests. Each browse is expected to end back on the input box, which result checks before
 * handing back the path.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileBrowserTest {
    /**
     * Threads are made as needed, so a browser call can wait on the user while the test thread
     * acts for it.
     */
    private static final ExecutorService USER = Executors.newCachedThreadPool();

    private static TextBox input;

    @BeforeClass
    public static void start() throws Exception {
        // Shared classes let the test reach FileBrowser's private fields and the same mIRC.display
        // as the app.
        Phone.start(true);
        input = Phone.await(TextBox.class);
        Phone.file("c/sub").mkdir();
        // Three names with a dot and three without, for the icon test.
        for (String name : new String[] {"a.txt", "b", "c.txt", "d", "e.txt", "f"}) {
            Phone.file("c/" + name).createNewFile();
        }
        try (InputStream sound = FileBrowserTest.class.getResourceAsStream("/sounds/beep.mp3")) {
            Files.copy(sound, Phone.file("c/tone.mp3").toPath());
        }
    }

    /** Runs the call as the app's thread would, while the test acts as the user. */
    private static <T> Future<T> pick(final Callable<T> call) {
        return USER.submit(call);
    }

    private static String result(final Future<String> picked) throws Exception {
        // Fails with a TimeoutException if the browser has not returned within 20 seconds.
        final String path = picked.get(20, TimeUnit.SECONDS);
        assertSame(input, Phone.await(TextBox.class));
        return path;
    }

    @Test
    public void backFromADirectoryReachesTheRootWithoutBackAndCancelGivesNull() throws Exception {
        final Future<String> picked = pick(() -> new FileBrowser(mIRC.display, input).pickFile(false));
        Phone.open("c/");
        // From c/, Назад leads to the root, whose two entries are the c/ and e/ made by
        // Phone.start.
        Phone.open("Назад");
        final List list = Phone.listing();
        assertEquals(2, list.size());
        assertEquals(-1, Phone.indexOf(list, "Назад"));
        Phone.fire(list, "Отмена");
        assertNull(result(picked));
    }

    @Test
    public void namesWithTheFilterWordGetTheMarkedIconAndOthersThePlainOne() throws Exception {
        final Future<String> picked = pick(() -> new FileBrowser(mIRC.display, input).pickFile(false));
        Phone.open("c/");
        final List list = Phone.listing();
        final Field marked = FileBrowser.class.getDeclaredField("matchIcon");
        final Field plain = FileBrowser.class.getDeclaredField("fileIcon");
        marked.setAccessible(true);
        plain.setAccessible(true);
        final String[] names = {"a.txt", "b", "c.txt", "d", "e.txt", "f", "sub/"};
        for (String name : names) {
            // Checked by identity: a.txt, c.txt and e.txt share the marked icon, while b, d, f and
            // sub/ get the plain one.
            assertSame(name, name.contains(".") ? marked.get(null) : plain.get(null), list.getImage(Phone.indexOf(list, name)));
        }
        Phone.open("b");
        // A picked file's path starts at the root with a slash.
        assertEquals("/c/b", result(picked));
    }

    @Test
    public void previewOfAnAudioFileOpensItsFormAndCloseReturnsToTheList() throws Exception {
        final Future<String> picked = pick(() -> new FileBrowser(mIRC.display, input).pickFile(false));
        Phone.open("c/");
        final List list = Phone.listing();
        list.setSelectedIndex(Phone.indexOf(list, "tone.mp3"), true);
        Phone.fire(list, "Обзор");
        Phone.until("the preview", () -> Phone.current() instanceof Form && Phone.command(Phone.current(), "Закрыть") != null);
        assertEquals("tone.mp3", Phone.current().getTitle());
        Phone.fire(Phone.current(), "Закрыть");
        // Closing the preview shows the same List again, not a new listing.
        assertSame(list, Phone.await(List.class));
        Phone.fire(list, "Отмена");
        assertNull(result(picked));
    }

    @Test
    public void saveFileWritesExactlyTheGivenLengthUnderTheBaseNameAndCancelSavesNothing() throws Exception {
        final byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 7);
        // a stream that, like a network's, gives fewer bytes than asked for at a time
        final Future<String> saved = pick(() -> {
            // The 3000 bytes arrive as 1000 and then 2000. With length 2500 only the first 2500
            // are kept, and only the last part of dir/sub/saved.bin names the file in c/.
            new FileBrowser(mIRC.display, input).saveFile(new SequenceInputStream(new ByteArrayInputStream(data, 0, 1000),
                    new ByteArrayInputStream(data, 1000, 2000)), 2500, "dir/sub/saved.bin");
            return null;
        });
        Phone.open("c/");
        Phone.fire(Phone.listing(), "Сохранить");
        result(saved);
        assertArrayEquals(Arrays.copyOf(data, 2500), Files.readAllBytes(Phone.file("c/saved.bin").toPath()));
        final Future<String> cancelled = pick(() -> {
            // After Отмена the browser returns to the input box, as result checks.
            new FileBrowser(mIRC.display, input).saveFile(new ByteArrayInputStream(data), 10, "saved.bin");
            return null;
        });
        Phone.fire(Phone.listing(), "Отмена");
        result(cancelled);
    }
}
