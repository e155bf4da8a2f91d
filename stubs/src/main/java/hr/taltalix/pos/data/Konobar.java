/*
 * Operator with register id, name and a set of rights.
 */
package hr.taltalix.pos.data;

import java.util.Set;

/**
 * Host stand-in: the operator at the register and the rights he holds.
 */
public class Konobar {

    private final long kasaId;
    private final String ime;
    private final Set<String> prava;

    public Konobar(long kasaId, String ime, Set<String> prava) {
        this.kasaId = kasaId;
        this.ime = ime;
        this.prava = prava;
    }

    public long getKasaId() {
        return kasaId;
    }

    public String getIme() {
        return ime;
    }

    public String getKonobarPodaci() {
        return ime + " (kasa " + kasaId + ")";
    }

    public Set<String> getPrava() {
        return prava;
    }
}
