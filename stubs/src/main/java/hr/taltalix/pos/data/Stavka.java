package hr.taltalix.pos.data;

/**
 * Host stand-in: one item of a bill and how much of it is already used.
 */
public class Stavka {

    private final long id;
    private final String sifraArtikla;
    private final int kolicina;
    private int iskoristenaKolicina;

    public Stavka(long id, String sifraArtikla, int kolicina) {
        this.id = id;
        this.sifraArtikla = sifraArtikla;
        this.kolicina = kolicina;
    }

    public long getId() {
        return id;
    }

    public String getSifraArtikla() {
        return sifraArtikla;
    }

    public int getKolicina() {
        return kolicina;
    }

    public int getIskoristenaKolicina() {
        return iskoristenaKolicina;
    }

    public void setIskoristenaKolicina(int iskoristenaKolicina) {
        this.iskoristenaKolicina = iskoristenaKolicina;
    }
}
