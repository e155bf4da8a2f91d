package hr.taltalix.pos.data;

/**
 * Host stand-in: the register's print settings.
 */
public class PrintParametri {
}
