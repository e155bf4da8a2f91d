package hr.taltalix.pos.model;

import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;

/**
 * Host stand-in: the register's current bill, register and operator.
 */
public class RacuniController {

    private final Kasa kasa;
    private final Konobar konobar;
    private final Racun racun;

    public RacuniController(Kasa kasa, Konobar konobar, Racun racun) {
        this.kasa = kasa;
        this.konobar = konobar;
        this.racun = racun;
    }

    public Racun getRacun() {
        return racun;
    }

    public Kasa getKasa() {
        return kasa;
    }

    public Konobar getKonobar() {
        return konobar;
    }

    public boolean findCanDo(String pravo) {
        return konobar.getPrava().contains(pravo);
    }
}
