package hr.taltalix.pos.model;

/**
 * Host stand-in: makes bill items.
 */
public class StavkaFactory {
}
