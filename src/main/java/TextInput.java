/*
 * Builds the message TextBox, registers three commands on it and listens to them itself. Send
 * hands the text to mIRC.send, Symbol shows a SymbolPicker given this input and the box's size,
 * and DCC starts a DccTransfer thread with the text. Static helpers give code holding a TextInput
 * its view, its box, the display's colours and caret insertion.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The message input, the app's main screen: sends the typed line to the server, opens the symbol
 * picker and sends a file over DCC to the nick typed in it.
 */
final class TextInput implements CommandListener {
    private final mIRC view;

    private final TextBox screen;

    private final Command sendCommand = new Command("Отправить", Command.OK, 1);

    private final Command symbolCommand = new Command("Символ", Command.SCREEN, 2);

    private final Command dccCommand = new Command("DCC", Command.SCREEN, 3);

    TextInput(final mIRC view) {
        this.view = view;
        this.screen = new TextBox("Сообщение", "", 512, TextField.ANY);
        this.screen.addCommand(this.sendCommand);
        this.screen.addCommand(this.symbolCommand);
        this.screen.addCommand(this.dccCommand);
        this.screen.setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        try {
            if (command == this.sendCommand) {
                mIRC.send(this.screen.getString());
                // Reached only when send returns, so text that failed to send stays in the box.
                this.screen.setString("");
            } else if (command == this.symbolCommand) {
                this.view.show(new SymbolPicker(this, this.screen.getWidth(), this.screen.getHeight()));
            } else if (command == this.dccCommand) {
                // A thread of its own keeps the transfer off the command callback, and exceptions
                // inside that thread do not reach the catch below.
                new Thread(new DccTransfer(this.screen.getString(), mIRC.display, this.screen)).start();
            }
        } catch (Exception e) {
            // The Alert shows first, then this box comes back with its text.
            mIRC.showError(e, mIRC.display, this.screen);
        }
    }

    static mIRC getView(final TextInput input) {
        return input.view;
    }

    static TextBox getScreen(final TextInput input) {
        return input.screen;
    }

    static int getBackgroundColor(final TextInput input) {
        // The colours come from the device's display, not from the box.
        return mIRC.display.getColor(Display.COLOR_BACKGROUND);
    }

    static int getTextColor(final TextInput input) {
        return mIRC.display.getColor(Display.COLOR_FOREGROUND);
    }

    /** Inserts at the caret. */
    static void insert(final TextInput input, final String text) {
        input.screen.insert(text, input.screen.getCaretPosition());
    }

    static void keyClick() {
        SoundPlayer.playBeep();
    }
}
