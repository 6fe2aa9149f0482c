// Stand-in for the phone's backlight control (Nokia UI API), which no registry serves: there is no
// backlight here, so it only keeps the level it was last given.
package com.nokia.mid.ui;

public class DeviceControl {
    /** The backlight level last set, 0 (off) to 100. */
    public static int lightLevel;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }
}
