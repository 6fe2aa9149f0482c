import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class DccTest {
    private static TextBox input;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
        input = Phone.await(TextBox.class);
    }

    private static byte[] bytes(final int length) {
        final byte[] data = new byte[length];
        new Random(length).nextBytes(data);
        return data;
    }

    private static Alert offer() throws Exception {
        Phone.until("the offer", () -> "Dcc save".equals(Phone.current().getTitle()));
        return (Alert) Phone.current();
    }

    @Test
    public void acceptedOfferIsSavedIntoTheChosenDirectory() throws Exception {
        final byte[] data = bytes(3000);
        try (ServerSocket sender = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Phone.say(":peer!p@host PRIVMSG mobile :\u0001DCC SEND dir/got.bin 2130706433 " + sender.getLocalPort() + " "
                    + data.length + "\u0001");
            Phone.fire(offer(), "Да");
            Phone.open("c/");
            Phone.fire(Phone.listing(), "Сохранить");
            sender.setSoTimeout(20000);
            try (Socket peer = sender.accept()) {
                peer.getOutputStream().write(data);
                Phone.until("the file", () -> Phone.file("c/got.bin").length() == data.length);
            }
        }
        assertArrayEquals(data, Files.readAllBytes(Phone.file("c/got.bin").toPath()));
        assertSame(input, Phone.await(TextBox.class));
    }

    @Test
    public void refusedOfferSavesNothingAndReturnsToTheInput() throws Exception {
        try (ServerSocket sender = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Phone.say(":peer!p@host PRIVMSG mobile :\u0001DCC SEND no.bin 2130706433 " + sender.getLocalPort() + " 10\u0001");
            Phone.fire(offer(), "Нет");
            assertSame(input, Phone.await(TextBox.class));
            sender.setSoTimeout(500);
            try {
                sender.accept().close();
                fail("the app connected to the sender");
            } catch (SocketTimeoutException expected) {
            }
        }
        assertFalse(Phone.file("c/no.bin").exists());
    }

    @Test
    public void pickedFileIsSentToTheNick() throws Exception {
        final byte[] data = bytes(2500);
        Files.write(Phone.file("c/up.bin").toPath(), data);
        input.setString("peer");
        Phone.fire(input, "DCC");
        Phone.open("c/");
        Phone.open("up.bin");
        assertTrue(Phone.line().startsWith("NOTICE peer :DCC Send up.bin "));
        final String offer = Phone.line();
        assertTrue(offer, offer.matches("PRIVMSG peer :\u0001DCC SEND up\\.bin \\d+ \\d+ 2500\u0001"));
        final String[] words = offer.split("[ \u0001]+");
        final long ip = Long.parseLong(words[6]);
        final String host = (ip >> 24) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255);
        try (Socket peer = new Socket(host, Integer.parseInt(words[7]))) {
            final InputStream in = peer.getInputStream();
            assertArrayEquals(data, in.readAllBytes());
        }
        Phone.until("sent alert", () -> Phone.current() instanceof Alert
                && ((Alert) Phone.current()).getString().equals("Отправлен файл up.bin"));
        assertSame(input, Phone.await(TextBox.class));
    }

    @Test
    public void cancelInTheBrowserSendsNothing() throws Exception {
        input.setString("peer");
        Phone.fire(input, "DCC");
        Phone.fire(Phone.await(List.class), "Отмена");
        assertSame(input, Phone.await(TextBox.class));
        input.setString("PING after");
        Phone.fire(input, "Отправить");
        assertEquals("PING after", Phone.line());
    }
}
