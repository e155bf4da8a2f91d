/*
 * Lets the operator assign each unit of the items to a numbered wristband, then turns that choice
 * into wristband contents. setStavke builds one label and spinner row per unit into two parallel
 * lists and must run before showDialog. showDialog blocks until the dialog closes and passes the
 * result chosen with Potvrdi to the commit consumer, which must be set by then.
 */
package hr.taltalix.gantner.ui;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.gantner.data.NarukvicaArtikalStavka;
import hr.taltalix.gantner.data.NarukvicaArtikli;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.model.StavkaFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * One row per unused unit of each item, with the number of the wristband it goes on.
 */
public class NarukvicaStavkaSelectPanel extends JPanel {

    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    /**
     * Entry i is the item that unit row i stands for; its spinner is entry i of narukvice.
     */
    private final List<NarukvicaArtikalStavka> jedinice = new ArrayList<>();
    private final List<JSpinner> narukvice = new ArrayList<>();
    private StavkaFactory stavkaFactory;
    private KagApplication application;
    private Consumer<List<NarukvicaArtikli>> onCommitConsumer;
    private List<NarukvicaArtikli> odabrano;

    public NarukvicaStavkaSelectPanel() {
        // Zero rows lets the grid grow by rows; the two columns hold the item code and the
        // wristband number.
        super(new GridLayout(0, 2, 10, 5));
    }

    public void setStavke(List<NarukvicaArtikalStavka> stavke) {
        for (NarukvicaArtikalStavka stavka : stavke) {
            // An item with count 3 adds three rows, each spinner starting at wristband 1 and
            // limited to 1 to 99. A count of zero adds none, and a second call appends rows.
            for (int i = 0; i < stavka.getKolicina(); i++) {
                JSpinner narukvica = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
                add(new JLabel(stavka.getSifraArtikla()));
                add(narukvica);
                jedinice.add(stavka);
                narukvice.add(narukvica);
            }
        }
    }

    public void setStavkaFactory(StavkaFactory stavkaFactory) {
        this.stavkaFactory = stavkaFactory;
    }

    public void setApplication(KagApplication application) {
        this.application = application;
    }

    public void setOnCommitConsumer(Consumer<List<NarukvicaArtikli>> onCommitConsumer) {
        this.onCommitConsumer = onCommitConsumer;
    }

    /**
     * Modal; after Potvrdi the commit consumer gets the wristbands on the calling thread.
     */
    public void showDialog() {
        JDialog dialog = new JDialog(ErrorManager.getParentWindow(), BUNDLE.getString("label.rasporedNarukvica"), Dialog.ModalityType.APPLICATION_MODAL);
        JButton potvrdi = new JButton(BUNDLE.getString("button.potvrdi"));
        JButton odustani = new JButton(BUNDLE.getString("button.odustani"));
        potvrdi.addActionListener(e -> {
            odabrano = rasporedi();
            dialog.dispose();
        });
        odustani.addActionListener(e -> dialog.dispose());
        JPanel gumbi = new JPanel();
        gumbi.add(potvrdi);
        gumbi.add(odustani);
        dialog.add(this);
        dialog.add(gumbi, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        // Only Potvrdi sets odabrano; Odustani and closing the window dispose the dialog without
        // touching it.
        if (odabrano != null) {
            onCommitConsumer.accept(odabrano);
        }
    }

    /**
     * Wristbands in ascending number order, numbered 1..n; one item's units on one wristband merged.
     */
    private List<NarukvicaArtikli> rasporedi() {
        Map<Integer, Map<NarukvicaArtikalStavka, Integer>> poNarukvici = new TreeMap<>();
        for (int i = 0; i < jedinice.size(); i++) {
            // The TreeMap orders wristbands by their chosen number, and the inner LinkedHashMap
            // counts units per item in row order.
            poNarukvici.computeIfAbsent((Integer) narukvice.get(i).getValue(), broj -> new LinkedHashMap<>())
                    .merge(jedinice.get(i), 1, Integer::sum);
        }
        List<NarukvicaArtikli> lista = new ArrayList<>();
        for (Map<NarukvicaArtikalStavka, Integer> stavke : poNarukvici.values()) {
            List<NarukvicaArtikalStavka> naNarukvici = new ArrayList<>();
            stavke.forEach((stavka, kolicina) -> naNarukvici.add(stavka.getStavkaWithKolicina(kolicina)));
            // Wristbands are renumbered from 1 in order, which closes gaps. For example, choices
            // 1, 5, 1 for ULAZ, ULAZ, SAUNA give wristband 1 with ULAZ x1 and SAUNA x1, and
            // wristband 2 with ULAZ x1.
            lista.add(new NarukvicaArtikli(lista.size() + 1, naNarukvici));
        }
        return lista;
    }
}
