import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: shows the message input and, on a thread of its own, keeps the
 * connection to the IRC server and reads its lines.
 */
public final class mIRC extends MIDlet implements Runnable {
    public static Display display;

    public static TextFormatter formatter;

    private static OutputStream output;

    /** The font of the app's text, at Settings.fontSize. */
    public Font font;

    protected final void startApp() {
        display = Display.getDisplay(this);
        formatter = new TextFormatter();
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Settings.fontSize);
        SoundPlayer.setLights(0);
        this.show(TextInput.getScreen(new TextInput(this)));
        new Thread(this).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
        SoundPlayer.setLights(1);
    }

    public final void show(final Displayable screen) {
        display.setCurrent(screen);
    }

    /** Sends one IRC line to the server. */
    public static synchronized void send(final String line) throws IOException {
        output.write((line + "\r\n").getBytes("UTF-8"));
        output.flush();
    }

    /** Shows an Alert with the error, then the given screen. */
    public static void showError(final Exception e, final Display display, final Displayable next) {
        display.setCurrent(new Alert("Ошибка", e.toString(), null, AlertType.ERROR), next);
    }

    public final void run() {
        try {
            final StreamConnection connection = (StreamConnection) Connector.open("socket://" + Settings.server + ":" + Settings.port);
            output = connection.openOutputStream();
            final Reader input = new InputStreamReader(connection.openInputStream(), "UTF-8");
            send("NICK " + Settings.nick);
            send("USER " + Settings.nick + " 0 * :" + Settings.nick);
            final StringBuffer line = new StringBuffer();
            int c;
            while ((c = input.read()) != -1) {
                if (c == '\n') {
                    this.receive(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            SoundPlayer.playEnd();
        } catch (Exception e) {
            showError(e, display, display.getCurrent());
        }
    }

    /**
     * Answers PING; hands a DCC file offer on to DccTransfer; sounds and vibrates on a private
     * message to the user.
     */
    private void receive(final String line) throws IOException {
        if (line.startsWith("PING")) {
            send("PONG" + line.substring(4));
            return;
        }
        final String[] words = Utils.split(line, " ");
        final int textStart = line.indexOf(" :");
        if (words.length < 4 || !words[1].equals("PRIVMSG") || textStart < 0) {
            return;
        }
        final String nick = Utils.split(words[0].substring(1), "!")[0];
        final String text = line.substring(textStart + 2);
        if (text.startsWith("\u0001DCC SEND ")) {
            // DCC SEND <file> <ip as one number> <port> <size>
            final String[] offer = Utils.split(text.replace('\u0001', ' ').trim(), " ");
            new DccTransfer(display, offer[2], Long.parseLong(offer[3]), offer[4], Integer.parseInt(offer[5]), nick,
                    display.getCurrent());
        } else if (words[2].equalsIgnoreCase(Settings.nick) && !text.startsWith("\u0001")) {
            SoundPlayer.playHead();
            SoundPlayer.vibrate();
        }
    }
}
