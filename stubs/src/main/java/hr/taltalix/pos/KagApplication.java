/*
 * Runs the function named by the first argument on one bill built from code:quantity arguments.
 * The word ispis selects printing and any other word selects wristband initialisation; the JVM
 * then exits.
 */
package hr.taltalix.pos;

import hr.taltalix.gantner.model.WellnessStorageListener;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Host stand-in: the POS application. main() runs one function on one closed bill.
 */
public class KagApplication implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static ConfigurableApplicationContext ucitajKontekst() {
        return new ClassPathXmlApplicationContext("kag-context.xml", "gantner-plugin.xml");
    }

    public static void main(String[] args) {
        WellnessStorageListener.PREFS.putBoolean("enabled", true);
        List<Stavka> stavke = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] stavka = args[i].split(":");
            stavke.add(new Stavka(i, stavka[0], Integer.parseInt(stavka[1])));
        }
        RacuniController controller = new RacuniController(new Kasa(1),
                new Konobar(1, "Operater", Set.of("WELLNESS_CLEAR_CARD")), new Racun(1, 1, stavke));
        try (ConfigurableApplicationContext context = ucitajKontekst()) {
            Funkcija<?, ?> funkcija = (Funkcija<?, ?>) context.getBean("ispis".equals(args[0]) ? "ispisUlaznicaFunkcija" : "narukvicaInitializationFunkcija");
            System.out.println("Funkcija omogucena: " + funkcija.isEnabled(controller));
            if (funkcija.isEnabled(controller)) {
                funkcija.execute(controller);
            }
        } catch (UserException e) {
            System.out.println(e.getMessage());
        }
        System.exit(0);
    }
}
