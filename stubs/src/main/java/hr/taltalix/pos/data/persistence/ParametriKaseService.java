package hr.taltalix.pos.data.persistence;

/**
 * Host stand-in: the register's settings service, handed to every function.
 */
public class ParametriKaseService {
}
