/*
 * Lets the user walk the device file system in a list screen, pick a file or a directory, preview
 * media files, and save an incoming stream into a chosen directory. pickFile blocks its caller in
 * a 10 ms polling loop, while run and commandAction change fields that the loop reads.
 * loadDirectory leaves a listing in pendingEntries for the loop to draw, and the preview command
 * leaves a name in pendingFile for the loop to play. Cancel, save or open set selectedPath, which
 * ends the loop. saveFile calls pickFile(true) first and writes only if a directory was chosen.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.GUIControl;

public final class FileBrowser implements Runnable, CommandListener {
    /**
     * The icons are reloaded each time a listing is drawn, and a failed load keeps whatever image
     * was there before, which is null the first time.
     */
    private static Image backIcon;
    private static Image fileIcon;
    private static Image matchIcon;
    /**
     * Scratch flag for one entry, reset to false after that entry is appended.
     */
    private boolean matched = false;
    private List fileList;
    private Display display;
    private Command openCommand = new Command("Открыть", Command.OK, 1);
    private Command saveCommand = new Command("Сохранить", Command.OK, 2);
    private Command previewCommand = new Command("Обзор", Command.OK, 2);
    private Command closeCommand = new Command("Закрыть", Command.BACK, 2);
    private Command cancelCommand = new Command("Отмена", Command.CANCEL, 4);
    private Command backCommand = new Command("Назад", Command.BACK, 2);
    /**
     * Either "/" or a path ending in "/". "/" stands for the list of file system roots, and
     * directory entries are appended to it as they are opened.
     */
    private String currentPath = "/";
    /**
     * Hand-off from loadDirectory to the pickFile loop. A non-null value means a listing is
     * waiting to be drawn.
     */
    private Enumeration pendingEntries = null;
    /**
     * Entry names containing any of these words, ignoring case, get the match icon. Empty words
     * are skipped.
     */
    private static String[] filterWords  = Utils.split(".", " ");
    /**
     * Null while browsing, "" after cancel, otherwise the chosen path. Any non-null value ends the
     * pickFile loop.
     */
    private String selectedPath = null;
    /**
     * Name of a file in currentPath waiting to be previewed. It is set on the command thread and
     * played and cleared by the pickFile loop.
     */
    private String pendingFile = null;
    private Displayable previousScreen;
    /**
     * When true, opening a file previews it instead of returning it.
     */
    public boolean browseOnly = false;
    private Player player;

    public FileBrowser(Display display, Displayable previousScreen) {
        this.display = display;
        this.previousScreen = previousScreen;
    }

    public String pickFile(boolean saveMode) {
        if (saveMode) {
            fileList = new List("Сохранение", List.IMPLICIT);
        } else {
            fileList = new List("Загрузка", List.IMPLICIT);
        }

        // The first directory load runs on its own thread while this thread enters the polling
        // loop below.
        Thread t = new Thread(this);
        t.start();
        while (selectedPath == null) {
            // process file browse
            if (pendingEntries != null) {
                try {
                    backIcon = Image.createImage("/img/left.gif");
                } catch (Exception ex) {
                }
                try {
                    fileIcon = Image.createImage("/img/fs.gif");
                } catch (Exception ex) {
                }
                try {
                    matchIcon = Image.createImage("/img/fsl.gif");
                } catch (Exception ex) {
                }
                // process and show file list
                fileList.deleteAll();
                // Below the root, a back entry comes first, and commandAction treats it as "go
                // up".
                if (!currentPath.equals("/")) {
                    fileList.append("Назад", backIcon);
                }
                while (pendingEntries.hasMoreElements()) {
                    Object o = pendingEntries.nextElement();
                    String fn = o.toString();

                    // In save mode only directory names, which end in "/", are tested against the
                    // filter words. Files are still listed, but always with the plain icon.
                    if (!saveMode || saveMode && fn.endsWith("/"))
                        for (int i = 0; i < filterWords.length; i++) {
                            if (filterWords[i].equals("")) {
                                continue;
                            }
                            // This is a case-insensitive substring test. For example, the word
                            // "mp3" matches "Song.MP3".
                            if (fn.toLowerCase().indexOf(filterWords[i].toLowerCase()) >= 0) {
                                matched = true;
                                break;
                            }
                        }

                    if (matched) {
                        fileList.append(fn, matchIcon);
                    }
                    if (!matched) {
                        fileList.append(fn, fileIcon);
                    }
                    matched = false;
                }
                // Clearing this marks the listing as drawn, so it is not rebuilt on every 10 ms
                // pass.
                pendingEntries = null;
                fileList.addCommand(openCommand);
                fileList.setSelectCommand(openCommand);

                fileList.addCommand(previewCommand);
                fileList.addCommand(cancelCommand);
                if (saveMode) {
                    fileList.addCommand(saveCommand);
                }
                fileList.setCommandListener(this);
                // If a preview is already pending, the loading form stays on screen instead of
                // being replaced by the list.
                if (pendingFile == null) {
                    display.setCurrent(fileList);
                }
            }

            if (pendingFile != null) {
                // process file preview
                try {
                    FileConnection previewFC = (FileConnection) Connector.open("file://" + currentPath + pendingFile, Connector.READ);
                    player = Manager.createPlayer(previewFC.openDataInputStream(), Utils.getMediaType(pendingFile));
                    player.realize();
                    Form previewForm = new Form(pendingFile);
                    previewForm.addCommand(closeCommand);
                    GUIControl control = (GUIControl) player.getControl("GUIControl");
                    // When the player offers a GUIControl, its item is shown in the form.
                    // Otherwise the form gets a back command next to close.
                    if (control != null) {
                        previewForm.append((Item) control.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null));
                    } else {
                        previewForm.addCommand(backCommand);
                    }
                    previewForm.setCommandListener(this);
                    player.start();
                    display.setCurrent(previewForm);
                } catch (MediaException me) {
                    Alert alert = new Alert("Нельзя посмотреть файл");
                    display.setCurrent(alert, fileList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This is cleared whether or not the preview started, so a file is tried once per
                // request.
                pendingFile = null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }
        display.setCurrent(previousScreen);
        if (selectedPath != null) {
            // "" is the cancel marker, and it is turned into a null return.
            if (selectedPath.equals("")) {
                return null;
            }
        }
        return selectedPath;
    }

    /**
     * Loads the first listing for pickFile. Any error is printed and passed to mIRC.showError.
     */
    public void run() {
        try {
            loadDirectory();
        } catch (Exception ex) {
            ex.printStackTrace();
            mIRC.showError(ex, display, previousScreen);
        }
    }

    /**
     * Runs on the command thread. Most branches only set fields that pickFile polls, but open
     * reloads the directory here as well.
     */
    public void commandAction(Command c, Displayable d) {
        System.err.println("COMMAND:" + c);
        if (c == closeCommand) {
            display.setCurrent(fileList);
            try {
                // Failures while stopping or releasing the player are ignored, so close always
                // returns to the list.
                player.stop();
                player.deallocate();
            } catch (Exception ex) {
            }
            return;
        }
        if (c == backCommand) {
            display.setCurrent(fileList);
            return;
        }
        if (c == cancelCommand) {
            selectedPath = "";
            return;
        }
        if (c == saveCommand) {
            // Save selects the current directory itself. saveFile then adds the file name to it.
            selectedPath = currentPath;
            return;
        }
        if (c == openCommand) {
            String selected = fileList.getString(fileList.getSelectedIndex());
            if (selected.equals("Назад")) {
                // go up one directory
                String[] dirs = Utils.split(currentPath, "/");
                String newPath = "";
                // Keeps every piece returned by split except the last two.
                for (int i = 0; i < dirs.length - 2; i++) {
                    newPath += dirs[i] + "/";
                }
                currentPath = newPath;
            } else {
                // Entries ending in "/" are directories, so opening one descends into it.
                if (selected.endsWith("/")) {
                     currentPath = currentPath + selected;
                } else {
                    if (!browseOnly){
                    selectedPath = currentPath + selected;
                    } else c = previewCommand;
                }
            }
            // The reload runs for every open, including a file selection, and the polling loop
            // then redraws from pendingEntries.
            try {
                loadDirectory();
            } catch (Exception ex) {
                ex.printStackTrace();
                mIRC.showError(ex, display, previousScreen);
            }
        }
        if (c == previewCommand) {
            String fileName = fileList.getString(fileList.getSelectedIndex());
            String lowerFileName = fileName.toLowerCase();
            // Directories and the back entry cannot be previewed, so the command is ignored for
            // them.
            if (lowerFileName.endsWith("/") || fileName.equals("Назад")) {
                return;
            }
            Form processForm = new Form(lowerFileName);
            Gauge ind = new Gauge("Загрузка", false, Gauge.INDEFINITE, Gauge.INCREMENTAL_UPDATING);
            processForm.append(ind);
            display.setCurrent(processForm);
            // This is set last, after the loading form is shown. The player is then created by the
            // pickFile loop and not on this thread.
            pendingFile = fileName;
        }
    }

    /**
     * Asks for a target directory and then copies exactly length bytes from is into a new file
     * there, named after the last part of fileName.
     */
    public void saveFile(InputStream is, int length, String fileName) throws IOException {
        // Keeps only the text after the last "/", so "a/b/c.txt" becomes "c.txt".
        while (fileName.indexOf("/") != -1) {
            fileName = fileName.substring(fileName.indexOf("/") + 1); //поиск символьной позиции начала
        }

        String path = pickFile(true);
        // Null means the user cancelled, and then nothing is written.
        if (path == null) {
            return;
        }

        System.err.println("FILENAME: " + path + fileName);
        FileConnection fc = (FileConnection) Connector.open("file://" + path + fileName, Connector.WRITE);

        // The target file is created before its output stream is opened.
        fc.create();
        DataOutputStream dos = fc.openDataOutputStream();
        //read & write parts
        int available = 1024;
        int pos = 0;
        DataInputStream dis = new DataInputStream(is);
        // Copies in 1024-byte chunks and stops after the first shorter chunk. For length 2500 it
        // writes 1024, 1024 and 452 bytes.
        while (available == 1024) {
            // Only the last chunk is clamped. If length is an exact multiple of 1024, a final
            // zero-byte pass ends the loop.
            if (available + pos > length) {
                available = length - pos;
            }
            pos += available;
            byte[] buffer = new byte[available];
            // readFully waits until the whole chunk is read, and an early end of the stream
            // throws.
            dis.readFully(buffer);
            dos.write(buffer);
            dos.flush();

        }
        dos.close();
    }

    /**
     * At the root it lists file system roots. Otherwise it lists currentPath through a read
     * connection. Either way, the result is handed to pickFile through pendingEntries.
     */
    private void loadDirectory() throws IOException {
        Enumeration entries = null;
        System.err.println("DIR: " + currentPath);
        if (currentPath.equals("/")) {
            entries = FileSystemRegistry.listRoots();
        } else {
            FileConnection currentDir = (FileConnection) Connector.open("file://" + currentPath, Connector.READ);
            if (currentDir != null) {
                entries = currentDir.list();
            }
            currentDir.close();
        }
        // The field is set only after the enumeration is complete, so the loop never sees a
        // partial listing.
        pendingEntries = entries;
    }
}
