/*
 * Plays three short MP3 cues (head, end, beep) from bundled resources, vibrates the device and
 * switches the backlight through the Nokia DeviceControl API. Each cue has a static Player that
 * its prepare method builds the first time the cue is played, and later plays reuse it, so the
 * sound file and volume from Settings are read only when a player is prepared. Failures while
 * loading or starting are swallowed, which leaves that cue silent.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private static Player headPlayer;

    private static Player endPlayer;

    private static Player beepPlayer;

    private static VolumeControl headVolumeControl;

    private static VolumeControl endVolumeControl;

    private static VolumeControl beepVolumeControl;

    /**
     * Holds the last mode passed to setLights; values other than 0 and 1 are stored but change
     * nothing on the device.
     */
    public static int lightsMode = 0;

    public static void vibrate() {
        // The duration comes from Settings and is passed to Display.vibrate, which takes
        // milliseconds.
        mIRC.display.vibrate(Settings.vibrateDuration);
    }

    public static void prepareHead() {
        try {
            final Class cls = new Object().getClass();
            InputStream inputStream;
            // The absolute resource path is tried first, and the same name is tried as a relative
            // path only if that returns null.
            if ((inputStream =
                    cls.getResourceAsStream("/sounds/" + Settings.headSoundFile)) == null) {
                inputStream =
                        cls.getResourceAsStream("sounds/" + Settings.headSoundFile);
            }
            headPlayer = Manager.createPlayer(inputStream, "audio/mpeg");
            // Realizing and prefetching here moves decoding and resource allocation out of start,
            // so a later play begins with less delay.
            headPlayer.realize();
            headPlayer.prefetch();
            // Some players expose no VolumeControl; the cue then plays at the device default
            // instead of Settings.soundVolume.
            if ((headVolumeControl = (VolumeControl) headPlayer
                    .getControl("VolumeControl")) != null) {
                headVolumeControl.setLevel(Settings.soundVolume);
            }
            headPlayer.setLoopCount(1);
        } catch (Exception e) {
        }
    }

    public static void prepareEnd() {
        try {
            final Class cls = new Object().getClass();
            InputStream inputStream;
            if ((inputStream =
                    cls.getResourceAsStream("/sounds/" + Settings.endSoundFile)) == null) {
                inputStream =
                        cls.getResourceAsStream("sounds/" + Settings.endSoundFile);
            }
            endPlayer = Manager.createPlayer(inputStream, "audio/mpeg");
            endPlayer.realize();
            endPlayer.prefetch();
            if ((endVolumeControl = (VolumeControl) endPlayer
                    .getControl("VolumeControl")) != null) {
                endVolumeControl.setLevel(Settings.soundVolume);
            }
            endPlayer.setLoopCount(1);
        } catch (Exception e) {
        }
    }

    public static void prepareBeep() {
        try {
            final Class cls = new Object().getClass();
            InputStream inputStream;
            if ((inputStream =
                    cls.getResourceAsStream("/sounds/" + Settings.beepSoundFile)) == null) {
                inputStream =
                        cls.getResourceAsStream("sounds/" + Settings.beepSoundFile);
            }
            beepPlayer = Manager.createPlayer(inputStream, "audio/mpeg");
            beepPlayer.realize();
            beepPlayer.prefetch();
            if ((beepVolumeControl = (VolumeControl) beepPlayer
                    .getControl("VolumeControl")) != null) {
                beepVolumeControl.setLevel(Settings.soundVolume);
            }
            beepPlayer.setLoopCount(1);
        } catch (Exception e) {
        }
    }

    public static void playHead() {
        // If preparation failed at createPlayer, headPlayer stays null and preparation is retried
        // on every call; a failure after that point leaves a non-null player that is never
        // prepared again.
        if (headPlayer == null) {
            prepareHead();
        }
        try {
            if (headPlayer != null) {
                headPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

    public static void playEnd() {
        if (endPlayer == null) {
            prepareEnd();
        }
        try {
            if (endPlayer != null) {
                endPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

    public static void playBeep() {
        if (beepPlayer == null) {
            prepareBeep();
        }
        try {
            if (beepPlayer != null) {
                beepPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

    /**
     * Mode 0 sets light 0 to Settings.lightLevel and mode 1 sets it to 0; any other mode only
     * updates lightsMode.
     */
    public static void setLights(final int mode) {
        lightsMode = mode;
        switch (mode) {
            case 0:
                DeviceControl.setLights(0, Settings.lightLevel);
                break;
            case 1:
                DeviceControl.setLights(0, 0);
                break;
        }
    }
}
