package hr.taltalix.common;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * Host stand-in: where the host's dialogs belong.
 */
public class ErrorManager {

    public static Window getParentWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
