package hr.taltalix.pos.data;

import java.util.Date;
import java.util.List;

/**
 * Host stand-in: a bill with its items.
 */
public class Racun {

    private final long id;
    private final int redniBrojRacuna;
    private final Date datumVrijeme = new Date();
    private final List<Stavka> stavke;
    private boolean otvoren;
    private boolean storniran;

    public Racun(long id, int redniBrojRacuna, List<Stavka> stavke) {
        this.id = id;
        this.redniBrojRacuna = redniBrojRacuna;
        this.stavke = stavke;
    }

    public long getId() {
        return id;
    }

    public int getRedniBrojRacuna() {
        return redniBrojRacuna;
    }

    public Date getDatumVrijeme() {
        return datumVrijeme;
    }

    public List<Stavka> getStavke() {
        return stavke;
    }

    public boolean isOtvoren() {
        return otvoren;
    }

    public void setOtvoren(boolean otvoren) {
        this.otvoren = otvoren;
    }

    public boolean isStorniran() {
        return storniran;
    }

    public void setStorniran(boolean storniran) {
        this.storniran = storniran;
    }
}
