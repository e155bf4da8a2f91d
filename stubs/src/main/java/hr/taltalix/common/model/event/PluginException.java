package hr.taltalix.common.model.event;

import hr.taltalix.pos.data.UserException;

import java.util.ResourceBundle;

/**
 * Host stand-in: a plug-in's error shown to the operator.
 */
public class PluginException extends UserException {

    public PluginException(ResourceBundle bundle, String key) {
        super(bundle, key);
    }
}
