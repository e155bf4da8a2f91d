package hr.taltalix.pos.data;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Host stand-in: an error whose message the host shows to the operator.
 */
public class UserException extends RuntimeException {

    public UserException(String message) {
        super(message);
    }

    public UserException(ResourceBundle bundle, String key, Object... args) {
        super(MessageFormat.format(bundle.getString(key), args));
    }
}
