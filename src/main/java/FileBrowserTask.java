/**
 * Runs one step of a FileBrowser: a selected name ending in "/" or equal to ".." changes into that
 * directory, and any other name is taken as the chosen file.
 */
final class FileBrowserTask implements Runnable {
    private final FileBrowser browser;

    FileBrowserTask(final FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        if (!FileBrowser.getSelectedName(this.browser).endsWith("/")
                && !FileBrowser.getSelectedName(this.browser).equals("..")) {
            FileBrowser.selectFile(this.browser);
        } else {
            FileBrowser.changeDirectory(this.browser,
                    FileBrowser.getSelectedName(this.browser));
        }
    }
}
