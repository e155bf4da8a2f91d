package hr.taltalix.gantner.model;

/**
 * The operator cancelled writing a wristband.
 */
public class CancelSnimanjeNarukviceException extends Exception {
}
