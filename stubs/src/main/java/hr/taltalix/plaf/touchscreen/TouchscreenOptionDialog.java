package hr.taltalix.plaf.touchscreen;

import hr.taltalix.common.ErrorManager;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Host stand-in: the touchscreen's dialogs, here plain option panes.
 */
public class TouchscreenOptionDialog {

    /**
     * Returns 1 for yes, 0 for anything else.
     */
    public static int showConfirmationDialog(Window parent, String poruka) {
        return JOptionPane.showConfirmDialog(parent, poruka, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? 1 : 0;
    }

    public static void createMessageForDialog(ResourceBundle bundle, String key) {
        JOptionPane.showMessageDialog(ErrorManager.getParentWindow(), bundle.getString(key));
    }
}
