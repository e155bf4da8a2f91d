package hr.taltalix.pos.model;

import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.util.Map;

/**
 * Host stand-in: books quantities of bill items as used.
 */
public class IskoristenjeKolicineStavkeProcessor {

    private Map<Stavka, Integer> stavkaKolicinaMap;
    private Kasa kasa;
    private Konobar konobar;
    private Racun racun;

    public void setStavkaKolicinaMap(Map<Stavka, Integer> stavkaKolicinaMap) {
        this.stavkaKolicinaMap = stavkaKolicinaMap;
    }

    public void setKasa(Kasa kasa) {
        this.kasa = kasa;
    }

    public void setKonobar(Konobar konobar) {
        this.konobar = konobar;
    }

    public void setRacun(Racun racun) {
        this.racun = racun;
    }

    public void finish() {
        stavkaKolicinaMap.forEach((stavka, kolicina) -> {
            stavka.setIskoristenaKolicina(stavka.getIskoristenaKolicina() + kolicina);
            System.out.println("racun " + racun.getId() + ", kasa " + kasa.getId() + ", " + konobar.getIme() + ": iskoristeno " + stavka.getSifraArtikla() + " x" + kolicina);
        });
    }
}
