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

    public static int lightsMode = 0;

    public static void vibrate() {
        mIRC.display.vibrate(Settings.vibrateDuration);
    }

    public static void prepareFirst() {
        try {
            final Class cls = new Object().getClass();
            InputStream inputStream;
            if ((inputStream =
                    cls.getResourceAsStream("/sounds/" + Settings.headSoundFile)) == null) {
                inputStream =
                        cls.getResourceAsStream("sounds/" + Settings.headSoundFile);
            }
            headPlayer = Manager.createPlayer(inputStream, "audio/mpeg");
            headPlayer.realize();
            headPlayer.prefetch();
            if ((headVolumeControl = (VolumeControl) headPlayer
                    .getControl("VolumeControl")) != null) {
                headVolumeControl.setLevel(Settings.soundVolume);
            }
            headPlayer.setLoopCount(1);
        } catch (Exception e) {
        }
    }

    public static void prepareThird() {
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

    public static void prepareSecond() {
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

    public static void playFirst() {
        if (headPlayer == null) {
            prepareFirst();
        }
        try {
            if (headPlayer != null) {
                headPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

    public static void playThird() {
        if (endPlayer == null) {
            prepareThird();
        }
        try {
            if (endPlayer != null) {
                endPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

    public static void playSecond() {
        if (beepPlayer == null) {
            prepareSecond();
        }
        try {
            if (beepPlayer != null) {
                beepPlayer.start();
            }
        } catch (final MediaException e) {
        }
    }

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
