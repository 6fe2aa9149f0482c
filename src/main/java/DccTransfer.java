import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class DccTransfer implements Runnable, CommandListener {
    private long remoteIp;

    private int fileSize;

    private int mode;

    private String peerNick;

    private Displayable returnScreen;

    private String fileName;

    private String port;

    private Display display;

    private Command yesCommand;

    private Command noCommand;

    public DccTransfer(final String peerNick, final Display display, final Displayable returnScreen) {
        super();
        this.yesCommand = new Command("Да", Command.OK, 1);
        this.noCommand = new Command("Нет", Command.CANCEL, 1);
        this.peerNick = peerNick;
        this.display = display;
        this.returnScreen = returnScreen;
        this.mode = 1;
    }

    public DccTransfer(final Display display, final String fileName, final long remoteIp, final String port,
            final int fileSize, final String peerNick, final Displayable returnScreen) {
        super();
        this.yesCommand = new Command("Да", Command.OK, 1);
        this.noCommand = new Command("Нет", Command.CANCEL, 1);
        this.fileName = fileName;
        this.remoteIp = remoteIp;
        this.port = port;
        this.fileSize = fileSize;
        this.display = display;
        this.peerNick = peerNick;
        this.returnScreen = returnScreen;
        this.mode = 0;
        final Alert alert;
        (alert = new Alert("Dcc save", "Принять файл " + fileName + " (" + fileSize / 1024 + " KB ) от " + peerNick, null, AlertType.CONFIRMATION)).addCommand(
                this.yesCommand);
        alert.addCommand(this.noCommand);
        alert.setCommandListener(this);
        display.setCurrent(alert);
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.yesCommand) {
            new Thread(this).start();
        }
        this.display.setCurrent(this.returnScreen);
    }

    private void sendFile(final String path) throws IOException {
        final ServerSocketConnection serverSocketConnection = (ServerSocketConnection) Connector.open(
                "socket://:0");
        final String[] parts = Utils.split(serverSocketConnection.getLocalAddress(),
                ".");
        final long localIp = 16777216L * Long.parseLong(parts[0]) + 65536L * Long.parseLong(parts[1])
                + 256L * Long.parseLong(parts[2]) + Long.parseLong(parts[3]);
        this.fileName = baseName(path);
        final FileConnection fileConnection = (FileConnection) Connector.open("file://" + path, Connector.READ);
        this.fileSize = (int) fileConnection.fileSize();
        final String localAddress = serverSocketConnection.getLocalAddress();
        final int localPort = serverSocketConnection.getLocalPort();
        Alert alert;
        (alert = new Alert("Отправка", "Отправка" + this.fileName + " " + this.peerNick, null, AlertType.CONFIRMATION)).setCommandListener(this);
        alert.setTimeout(500);
        this.display.setCurrent(alert);
        mIRC.send("NOTICE " + this.peerNick + " :DCC Send " + this.fileName + " (" + localAddress + ")");
        mIRC.send("PRIVMSG " + this.peerNick + " :\u0001DCC SEND " + this.fileName + " " + localIp + " " + localPort + " " + this.fileSize + "\u0001");
        final StreamConnection connection = serverSocketConnection.acceptAndOpen();
        final DataOutputStream outputStream = connection.openDataOutputStream();
        final DataInputStream inputStream = fileConnection.openDataInputStream();
        int chunk = 1024;
        int written = 0;
        while (chunk == 1024) {
            System.err.println("WRITING: " + chunk);
            if (chunk + written > this.fileSize) {
                chunk = this.fileSize - written;
            }
            written += chunk;
            final byte[] buffer = new byte[chunk];
            inputStream.readFully(buffer);
            outputStream.write(buffer);
            outputStream.flush();
        }
        try {
            outputStream.close();
            connection.close();
            inputStream.close();
            fileConnection.close();
            serverSocketConnection.close();
        } catch (Exception ex) {
        }
        Alert alert2;
        (alert2 = new Alert("Отправка", "Отправлен файл " + this.fileName, null, AlertType.CONFIRMATION)).setCommandListener(this);
        alert2.setTimeout(3000);
        this.display.setCurrent(alert2);
    }

    private void receiveFile(final String directory) {
        try {
            this.fileName = directory + baseName(this.fileName);
            final FileConnection fileConnection = (FileConnection) Connector.open("file://" + this.fileName, Connector.WRITE);
            fileConnection.create();
            final DataOutputStream outputStream = fileConnection.openDataOutputStream();
            // the peer address arrives as a single number
            final String host = new StringBuffer().append(new Long((this.remoteIp & ~0xFFFFFFL) >> 24).toString()).append(".")
                    .append(new Long((this.remoteIp & 0xFF0000L) >> 16).toString()).append(".")
                    .append(new Long((this.remoteIp & 0xFF00L) >> 8).toString()).append(".")
                    .append(new Long(this.remoteIp & 0xFFL).toString()).toString();
            final StreamConnection streamConnection = (StreamConnection) Connector.open("socket://" + host + ":" + this.port, Connector.READ_WRITE);
            final DataInputStream inputStream = streamConnection.openDataInputStream();
            final byte[] buffer = new byte[this.fileSize];
            inputStream.readFully(buffer, 0, this.fileSize);
            outputStream.write(buffer);
            outputStream.flush();
            try {
                outputStream.close();
                fileConnection.close();
                inputStream.close();
                streamConnection.close();
            } catch (Exception ex) {
            }
        } catch (Exception e) {
        }
    }

    private static String baseName(final String name) throws IOException {
        final int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        final String base = name.substring(cut + 1);
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            throw new IOException(name);
        }
        return base;
    }

    @Override
    public final void run() {
        try {
            // a directory to save into (mode 0) or a file to send (mode 1); null on cancel
            final String picked = new FileBrowser(this.display, this.returnScreen).pickFile(this.mode == 0);
            if (picked != null) {
                switch (this.mode) {
                    case 0:
                        this.receiveFile(picked);
                        break;
                    case 1:
                        this.sendFile(picked);
                        break;
                }
            }
        } catch (Exception e) {
            mIRC.showError(e, this.display, this.display.getCurrent());
        }
    }
}
