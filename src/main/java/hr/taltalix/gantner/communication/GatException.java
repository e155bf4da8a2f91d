package hr.taltalix.gantner.communication;

/**
 * An error reported by the Gantner system.
 */
public class GatException extends Exception {

    public GatException(String message) {
        super(message);
    }
}
