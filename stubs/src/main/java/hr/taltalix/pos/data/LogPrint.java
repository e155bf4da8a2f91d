package hr.taltalix.pos.data;

import java.util.Date;

/**
 * Host stand-in: one entry of the print log.
 */
public record LogPrint(long kasaId, long racunId, int redniBrojRacuna, LogType tip, int brojIspisa, String konobar,
                       Date datumKase, Date vrijeme, Date datumRacuna, String sadrzaj) {
}
