// Stand-in for the JSR-135 media control that gives a player's display item; no registry serves it,
// and the emulator's players return no such control.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
