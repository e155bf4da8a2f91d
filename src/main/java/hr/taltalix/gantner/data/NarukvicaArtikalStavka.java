/*
 * Pairs a bill item with a unit count. The item code is read through from the item, and
 * getStavkaWithKolicina builds a new pair for the same item with another count, leaving this pair
 * unchanged.
 */
package hr.taltalix.gantner.data;

import hr.taltalix.pos.data.Stavka;

/**
 * A bill item with the quantity of it to write.
 */
public class NarukvicaArtikalStavka {

    private final Stavka stavka;
    private final int kolicina;

    public NarukvicaArtikalStavka(Stavka stavka, int kolicina) {
        this.stavka = stavka;
        this.kolicina = kolicina;
    }

    public Stavka getStavka() {
        return stavka;
    }

    public String getSifraArtikla() {
        return stavka.getSifraArtikla();
    }

    public int getKolicina() {
        return kolicina;
    }

    public NarukvicaArtikalStavka getStavkaWithKolicina(int kolicina) {
        return new NarukvicaArtikalStavka(stavka, kolicina);
    }
}
