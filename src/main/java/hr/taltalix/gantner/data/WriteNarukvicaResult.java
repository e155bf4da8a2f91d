package hr.taltalix.gantner.data;

import hr.taltalix.pos.data.Stavka;

import java.util.Map;

/**
 * The quantity of each bill item that a write put on a card.
 */
public class WriteNarukvicaResult {

    private final Map<Stavka, Integer> stavkaKolicinaMap;

    public WriteNarukvicaResult(Map<Stavka, Integer> stavkaKolicinaMap) {
        this.stavkaKolicinaMap = stavkaKolicinaMap;
    }

    public Map<Stavka, Integer> getStavkaKolicinaMap() {
        return stavkaKolicinaMap;
    }
}
