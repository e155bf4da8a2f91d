/*
 * Loads the Spring context for each test and runs the ticket-printing and wristband-initialisation
 * functions on a bill of two ULAZ units and one SAUNA unit. The tests check cards, the print log,
 * used quantities and error messages. Cards are read through a separate GantnerSustav, which sees
 * the function's writes because that class keeps cards in a static map; that map also outlives
 * each test, and the card numbers used here differ between tests. Wristband runs start execute on
 * a pool thread with pokreni, answer each dialog with rasporedi and odgovori in the order the
 * function opens them, and collect the outcome with greska.
 */
package hr.taltalix.gantner.funkcije;

import static javax.swing.JOptionPane.NO_OPTION;
import static javax.swing.JOptionPane.OK_OPTION;
import static javax.swing.JOptionPane.YES_OPTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import hr.taltalix.pos.print.RacunPrinter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Both functions as the start joins them. The wristband tests drive the dialogs while execute
 * runs on its own thread.
 */
public class GantnerFunkcijeTest {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("Plugin");
    private final GantnerSustav gantner = new GantnerSustav();
    private final Stavka ulaz = new Stavka(1, "ULAZ", 2);
    private final Stavka sauna = new Stavka(2, "SAUNA", 1);
    private final Racun racun = new Racun(1, 1, List.of(ulaz, sauna));
    private ConfigurableApplicationContext context;
    private IspisUlaznicaFunkcija ispis;
    private CompletableFuture<Void> izvrsavanje;

    @Before
    public void ucitaj() {
        // Preferences persist beyond the JVM, so each test sets enabled to true before the context
        // loads.
        WellnessStorageListener.PREFS.putBoolean("enabled", true);
        context = KagApplication.ucitajKontekst();
        ispis = context.getBean(IspisUlaznicaFunkcija.class);
    }

    @After
    public void zatvori() {
        context.close();
    }

    private static RacuniController controller(Racun racun) {
        // The operator holds the clear-card right; omogucena shows that both functions are
        // disabled for an operator without it.
        return new RacuniController(new Kasa(1), new Konobar(1, "Ana", Set.of("WELLNESS_CLEAR_CARD")), racun);
    }

    private static String poruka(String key, Object... args) {
        return MessageFormat.format(BUNDLE.getString(key), args);
    }

    @Test
    public void ispisujeUlaznicuZaSvakuNeiskoristenuJedinicu() {
        RacuniController controller = controller(racun);
        ispis.execute(controller);

        // The three unused units give three ticket cards, and the single saved print entry lists
        // their numbers joined by a pipe. The second and third cards each hold one unit of their
        // item followed by one exit record.
        List<String> kartice = List.of("00000109", "00000116", "00000222");
        assertEquals(String.join("|", kartice), context.getBean(LogPrintProcessor.class).getSpremljeni().get(0).sadrzaj());
        assertEquals(List.of("ULAZ x1", "IZLAZ x1"), gantner.zapisi(kartice.get(1)));
        assertEquals(List.of("SAUNA x1", "IZLAZ x1"), gantner.zapisi(kartice.get(2)));
        // Both ULAZ units are now marked used, so a second run on the same controller finds
        // nothing left and fails.
        assertEquals(2, ulaz.getIskoristenaKolicina());
        assertEquals(poruka("label.nemaNeiskoristenihStavaka"), assertThrows(UserException.class, () -> ispis.execute(controller)).getMessage());
    }

    @Test
    public void stavkaKojaNijeUlaznicaSeNeIspisuje() {
        Stavka masaza = new Stavka(3, "MASAZA", 1);
        RacuniController controller = controller(new Racun(6, 6, List.of(ulaz, masaza)));

        // A bill whose unused items include MASAZA fails with the neiskoristeneStavke.narukvica
        // message.
        assertEquals(poruka("error.neiskoristeneStavke.narukvica"), assertThrows(UserException.class, () -> ispis.execute(controller)).getMessage());
        // With no default printer, printing the plain ticket bill also fails. After both failures
        // nothing is marked used, and ulaz belongs to both bills.
        context.getBean(RacunPrinter.class).setDefaultPrinter(false);
        assertThrows(UserException.class, () -> ispis.execute(controller(racun)));
        assertEquals(0, masaza.getIskoristenaKolicina() + ulaz.getIskoristenaKolicina());
    }

    @Test
    public void omogucenaNaZatvorenomRacunuUzPravoIPostavku() {
        RacuniController controller = controller(racun);
        // Each check flips one condition and restores it before the next, so each failure isolates
        // that condition; the loop covers every Funkcija bean in the context.
        for (Funkcija<?, ?> f : context.getBeansOfType(Funkcija.class).values()) {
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
        Racun storniran = new Racun(2, 2, List.of());
        storniran.setStorniran(true);
        // Explicit arguments that name a cancelled bill disable printing even though the
        // controller's own bill qualifies.
        ispis.setFunctionArguments(new IspisUlaznicaFunctionArguments(storniran));
        assertFalse(ispis.isEnabled(controller));
    }

    @Test
    public void zapisujeNarukviceRedom() throws Exception {
        pokreni();
        // Spinner values follow the unit order ULAZ, ULAZ, SAUNA, so wristband 1 gets ULAZ and
        // SAUNA and wristband 2 gets the second ULAZ.
        rasporedi("button.potvrdi", 1, 2, 1);
        // For each wristband the test answers yes on the prompt, then types the card number into
        // the reader dialog; the last OK answers one more dialog before execute returns.
        odgovori(YES_OPTION, null);
        odgovori(OK_OPTION, "N1");
        odgovori(YES_OPTION, null);
        odgovori(OK_OPTION, "N2");
        odgovori(OK_OPTION, null);

        assertNull(greska());
        assertEquals(List.of("ULAZ x1", "SAUNA x1"), gantner.zapisi("N1"));
        assertEquals(List.of("ULAZ x1"), gantner.zapisi("N2"));
        assertEquals(List.of(2, 1), List.of(ulaz.getIskoristenaKolicina(), sauna.getIskoristenaKolicina()));
    }

    @Test
    public void odustajanjeIZauzetaKarticaPrekidajuZapisivanje() throws Exception {
        pokreni();
        // Odustani ends the run without an error and marks nothing used.
        rasporedi("button.odustani");
        assertNull(greska());
        assertEquals(0, ulaz.getIskoristenaKolicina());

        pokreni();
        rasporedi("button.potvrdi", 1, 2, 1);
        odgovori(YES_OPTION, null);
        odgovori(OK_OPTION, "Z1");
        // Declining the second wristband stops after one of two, and execute throws with the
        // zapisivanje.uspjesno message formatted with 1 and 2.
        odgovori(NO_OPTION, null);
        assertEquals(poruka("label.zapisivanje.uspjesno", 1, 2), greska());

        pokreni();
        // Only the second ULAZ is left, as one row that stays on wristband 1. Z1 already holds
        // records, so the check refuses it without wiping it or marking anything used.
        rasporedi("button.potvrdi");
        odgovori(YES_OPTION, null);
        odgovori(OK_OPTION, "Z1");
        assertEquals(poruka("error.karticaNijePrazna", "Z1"), greska());
        assertEquals(List.of("ULAZ x1", "SAUNA x1"), gantner.zapisi("Z1"));
        assertEquals(1, ulaz.getIskoristenaKolicina());
    }

    private void pokreni() {
        Funkcija<?, ?> funkcija = context.getBean(NarukvicaInitializationFunkcija.class);
        // runAsync uses the common pool, so execute and its modal dialogs run off the test thread
        // while the test answers them.
        izvrsavanje = CompletableFuture.runAsync(() -> funkcija.execute(controller(racun)));
    }

    private String greska() throws Exception {
        try {
            // Returns null on normal completion and otherwise the message of what execute threw;
            // after 20 seconds a TimeoutException fails the test.
            izvrsavanje.get(20, TimeUnit.SECONDS);
            return null;
        } catch (ExecutionException e) {
            return e.getCause().getMessage();
        }
    }

    private static JDialog dijalog() throws InterruptedException {
        // Polls for up to 10 seconds, 200 tries 50 ms apart.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // focused once mapped, after the pane resets its value
                if (window instanceof JDialog dialog && dialog.isShowing() && dialog.isFocused()) {
                    return dialog;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nijedan dijalog nije otvoren");
    }

    private static <T> List<T> nadji(Container container, Class<T> tip) {
        List<T> nadjene = new ArrayList<>();
        // Searches depth-first in component order, so spinners come back in the order the panel
        // added its rows.
        for (Component komponenta : container.getComponents()) {
            if (tip.isInstance(komponenta)) {
                nadjene.add(tip.cast(komponenta));
            }
            if (komponenta instanceof Container dijete) {
                nadjene.addAll(nadji(dijete, tip));
            }
        }
        return nadjene;
    }

    private static void rasporedi(String gumb, int... narukvice) throws Exception {
        JDialog dialog = dijalog();
        // Components are changed on the event thread, and invokeAndWait returns only after the
        // click, which for Potvrdi and Odustani disposes the dialog. Spinners past the given
        // numbers keep 1. Buttons are matched by their bundle label, and get() fails the test if
        // none matches.
        SwingUtilities.invokeAndWait(() -> {
            List<JSpinner> spinneri = nadji(dialog, JSpinner.class);
            for (int i = 0; i < narukvice.length; i++) {
                spinneri.get(i).setValue(narukvice[i]);
            }
            nadji(dialog, JButton.class).stream().filter(b -> BUNDLE.getString(gumb).equals(b.getText())).findFirst().get().doClick();
        });
    }

    private static void odgovori(int odgovor, String unos) throws Exception {
        JOptionPane pane = nadji(dijalog(), JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            if (unos != null) {
                // The input value must be set first, because setting the value hides the option
                // pane's dialog and showInputDialog then returns the input value. YES_OPTION and
                // OK_OPTION are both 0.
                pane.setInputValue(unos);
            }
            pane.setValue(odgovor);
        });
    }
}
