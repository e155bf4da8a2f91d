package hr.taltalix.gantner.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.gantner.communication.GantnerSustav;
import hr.taltalix.gantner.funkcije.arguments.IspisUlaznicaFunctionArguments;
import hr.taltalix.gantner.model.WellnessStorageListener;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

public class IspisUlaznicaFunkcijaTest {

    static final ResourceBundle BUNDLE = ResourceBundle.getBundle("Plugin");
    private ConfigurableApplicationContext context;
    private IspisUlaznicaFunkcija funkcija;

    @Before
    public void ucitaj() {
        WellnessStorageListener.PREFS.putBoolean("enabled", true);
        context = KagApplication.ucitajKontekst();
        funkcija = context.getBean("ispisUlaznicaFunkcija", IspisUlaznicaFunkcija.class);
    }

    @After
    public void zatvori() {
        context.close();
    }

    static RacuniController controller(Racun racun) {
        return new RacuniController(new Kasa(1), new Konobar(1, "Ana", Set.of("WELLNESS_CLEAR_CARD")), racun);
    }

    static void assertPoruka(String key, Runnable funkcija) {
        assertEquals(BUNDLE.getString(key), assertThrows(UserException.class, funkcija::run).getMessage());
    }

    @Test
    public void ispisujeUlaznicuZaSvakuNeiskoristenuJedinicu() {
        Stavka ulaz = new Stavka(1234567, "ULAZ", 2);
        Stavka sauna = new Stavka(8, "SAUNA", 1);
        RacuniController controller = controller(new Racun(5, 5, List.of(ulaz, sauna)));

        funkcija.execute(controller);

        List<String> kartice = List.of("23456709", "23456716", "00000826");
        assertEquals(String.join("|", kartice), context.getBean(LogPrintProcessor.class).getSpremljeni().get(0).sadrzaj());
        GantnerSustav gantner = new GantnerSustav();
        assertEquals(List.of("ULAZ x1", "IZLAZ x1"), gantner.zapisi(kartice.get(1)));
        assertEquals(List.of("SAUNA x1", "IZLAZ x1"), gantner.zapisi(kartice.get(2)));
        assertEquals(2, ulaz.getIskoristenaKolicina());
        assertPoruka("label.nemaNeiskoristenihStavaka", () -> funkcija.execute(controller));
    }

    @Test
    public void stavkaKojaNijeUlaznicaSeNeIspisuje() {
        Stavka masaza = new Stavka(3, "MASAZA", 1);
        RacuniController controller = controller(new Racun(6, 6, List.of(new Stavka(2, "ULAZ", 1), masaza)));

        assertPoruka("error.neiskoristeneStavke.narukvica", () -> funkcija.execute(controller));
        assertEquals(0, masaza.getIskoristenaKolicina());
    }

    @Test
    public void omogucenaNaZatvorenomRacunuUzPravoIPostavku() {
        Racun racun = new Racun(9, 9, List.of());
        RacuniController controller = controller(racun);
        for (Funkcija<?, ?> f : List.of(funkcija, context.getBean("narukvicaInitializationFunkcija", Funkcija.class))) {
            assertTrue(f.isEnabled(controller));
            racun.setOtvoren(true);
            assertFalse(f.isEnabled(controller));
            racun.setOtvoren(false);
            racun.setStorniran(true);
            assertFalse(f.isEnabled(controller));
            racun.setStorniran(false);
            controller.getKasa().setDozvoljenUnos(false);
            assertFalse(f.isEnabled(controller));
            controller.getKasa().setDozvoljenUnos(true);
            assertFalse(f.isEnabled(new RacuniController(new Kasa(1), new Konobar(1, "Ivo", Set.of()), racun)));
            assertFalse(f.isEnabled(controller(null)));
            WellnessStorageListener.PREFS.putBoolean("enabled", false);
            assertFalse(f.isEnabled(controller));
            WellnessStorageListener.PREFS.putBoolean("enabled", true);
        }
        Racun storniran = new Racun(10, 10, List.of());
        storniran.setStorniran(true);
        funkcija.setFunctionArguments(new IspisUlaznicaFunctionArguments(storniran));
        assertFalse(funkcija.isEnabled(controller));
    }
}
