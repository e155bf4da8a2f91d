package hr.taltalix.pos.data;

/**
 * Host stand-in: the kinds of register log.
 */
public enum LogType {
    GANTNER
}
