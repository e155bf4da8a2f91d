package hr.taltalix.pos.communication;

/**
 * Host stand-in: a device that did not answer.
 */
public class CommunicationException extends Exception {

    public CommunicationException(String message) {
        super(message);
    }
}
