/*
 * Loads named bundles; pads text to a length.
 */
package hr.taltalix.common.utilities;

import java.util.ResourceBundle;

/**
 * Host stand-in: text helpers.
 */
public class UtilitiesText {

    public static ResourceBundle getResourceBundleForName(String name) {
        return ResourceBundle.getBundle(name);
    }

    public static String fillChar(String text, int length, char character, boolean desno) {
        String padding = String.valueOf(character).repeat(Math.max(0, length - text.length()));
        return desno ? text + padding : padding + text;
    }
}
