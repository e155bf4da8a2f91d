/*
 * Keeps card records in one static in-memory map shared by all instances, asks for the card number
 * in an input dialog, and prints each operation.
 */
package hr.taltalix.gantner.communication;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.pos.communication.CommunicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Stand-in for the Gantner access system and its card reader, one object per connection: cards
 * kept in memory, each operation printed, the card number asked for in a dialog.
 */
public class GantnerSustav {

    private static final Map<String, List<String>> KARTICE = new HashMap<>();

    public GantnerSustav() {
        System.out.println("Gantner: veza otvorena");
    }

    public String procitajKarticu() throws CommunicationException {
        String kartica = JOptionPane.showInputDialog(ErrorManager.getParentWindow(), "Broj kartice na citacu:");
        if (kartica == null || kartica.isBlank()) {
            throw new CommunicationException("Gantner: na citacu nema kartice");
        }
        return kartica.trim();
    }

    public List<String> zapisi(String kartica) {
        return List.copyOf(KARTICE.getOrDefault(kartica, List.of()));
    }

    public void obrisi(String kartica) {
        KARTICE.put(kartica, new ArrayList<>());
        System.out.println("Gantner: kartica " + kartica + " obrisana");
    }

    public void upisi(String kartica, String artikl, int kolicina) {
        KARTICE.computeIfAbsent(kartica, k -> new ArrayList<>()).add(artikl + " x" + kolicina);
        System.out.println("Gantner: kartica " + kartica + " <- " + artikl + " x" + kolicina);
    }

    public void zatvori() {
        System.out.println("Gantner: veza zatvorena");
    }
}
