/*
 * Holds one wristband's sequence number and the item-count pairs to write on it, keeping the list
 * it was given rather than a copy, plus an init flag that callers can set.
 */
package hr.taltalix.gantner.data;

import java.util.List;

/**
 * What goes on one wristband or ticket.
 */
public class NarukvicaArtikli {

    private final int rbr;
    private final List<NarukvicaArtikalStavka> stavke;
    private boolean initState;

    public NarukvicaArtikli(int rbr, List<NarukvicaArtikalStavka> stavke) {
        this.rbr = rbr;
        this.stavke = stavke;
    }

    public int getRbr() {
        return rbr;
    }

    public List<NarukvicaArtikalStavka> getStavke() {
        return stavke;
    }

    public void setInitState(boolean initState) {
        this.initState = initState;
    }
}
