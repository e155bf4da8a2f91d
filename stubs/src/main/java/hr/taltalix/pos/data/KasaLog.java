package hr.taltalix.pos.data;

import java.util.Date;

/**
 * Host stand-in: one entry of the register log.
 */
public record KasaLog(long kasaId, String opis, String konobar, String vrijednost, LogType tip, Date datum) {
}
