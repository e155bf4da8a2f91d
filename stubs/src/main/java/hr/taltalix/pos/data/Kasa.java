/*
 * Register holding id, creation time, print parameters; input allowed by default.
 */
package hr.taltalix.pos.data;

import java.util.Date;

/**
 * Host stand-in: the register.
 */
public class Kasa {

    private final long id;
    private final Date datum = new Date();
    private final PrintParametri printParametri = new PrintParametri();
    private boolean dozvoljenUnos = true;

    public Kasa(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Date getDatum() {
        return datum;
    }

    public PrintParametri getPrintParametri() {
        return printParametri;
    }

    public boolean isDozvoljenUnos() {
        return dozvoljenUnos;
    }

    public void setDozvoljenUnos(boolean dozvoljenUnos) {
        this.dozvoljenUnos = dozvoljenUnos;
    }
}
