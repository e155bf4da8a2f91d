/*
 * Exposes a shared per-user preferences node for this package.
 */
package hr.taltalix.gantner.model;

import java.util.prefs.Preferences;

public class WellnessStorageListener {

    public static final Preferences PREFS = Preferences.userNodeForPackage(WellnessStorageListener.class);
}
