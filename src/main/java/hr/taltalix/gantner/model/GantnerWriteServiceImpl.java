/*
 * Implements the card operations over one lazily opened GantnerSustav connection. Every card
 * method reaches it through veza(), and closeConnection drops it, so the next card call opens a
 * new one. Quantities to write come from the bill itself: each item's ordered quantity less its
 * used quantity. The QR item codes and the exit item are set through setters and returned as
 * stored.
 */
package hr.taltalix.gantner.model;

import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.gantner.communication.GantnerSustav;
import hr.taltalix.gantner.communication.GatException;
import hr.taltalix.gantner.data.NarukvicaArtikalStavka;
import hr.taltalix.gantner.data.NarukvicaArtikli;
import hr.taltalix.gantner.data.WriteNarukvicaResult;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class GantnerWriteServiceImpl implements GantnerWriteService {

    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    private List<String> stavkeForQRCode;
    private String izlazArtikl;
    private GantnerSustav veza;

    @Override
    public List<NarukvicaArtikalStavka> getStavkeToWrite(Racun racun) {
        // Skips items with nothing left. For example, ordered 2 and used 1 gives one pair with
        // count 1, and used 2 of 2 drops the item. Stream.toList gives an unmodifiable list.
        return racun.getStavke().stream()
                .filter(stavka -> stavka.getKolicina() > stavka.getIskoristenaKolicina())
                .map(stavka -> new NarukvicaArtikalStavka(stavka, stavka.getKolicina() - stavka.getIskoristenaKolicina()))
                .toList();
    }

    @Override
    public List<String> getStavkeForQRCode() {
        return stavkeForQRCode;
    }

    public void setStavkeForQRCode(List<String> stavkeForQRCode) {
        this.stavkeForQRCode = stavkeForQRCode;
    }

    @Override
    public String getIzlazArtikl() {
        return izlazArtikl;
    }

    public void setIzlazArtikl(String izlazArtikl) {
        this.izlazArtikl = izlazArtikl;
    }

    @Override
    public long getIdForUnique(Stavka stavka) {
        return stavka.getId();
    }

    @Override
    public String getCardNumber() throws CommunicationException {
        return veza().procitajKarticu();
    }

    @Override
    public void checkCardForInit(String cardNumber) throws GatException {
        // A card passes only when it holds no records; any existing record throws, with the card
        // number in the message.
        if (!veza().zapisi(cardNumber).isEmpty()) {
            throw new GatException(MessageFormat.format(BUNDLE.getString("error.karticaNijePrazna"), cardNumber));
        }
    }

    @Override
    public void initCard(String cardNumber) {
        // Initialising a card here only wipes its records, the same call clearEAN makes.
        veza().obrisi(cardNumber);
    }

    @Override
    public void clearEAN(String cardNumber) {
        veza().obrisi(cardNumber);
    }

    @Override
    public WriteNarukvicaResult writeStavke(int rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) {
        Map<Stavka, Integer> stavkaKolicinaMap = new LinkedHashMap<>();
        // Writes each pair as one record and sums counts per bill item, so two pairs for the same
        // item give one map entry; the LinkedHashMap keeps first-write order.
        for (NarukvicaArtikalStavka stavka : narukvicaArtikli.getStavke()) {
            veza().upisi(cardNumber, stavka.getSifraArtikla(), stavka.getKolicina());
            stavkaKolicinaMap.merge(stavka.getStavka(), stavka.getKolicina(), Integer::sum);
        }
        return new WriteNarukvicaResult(stavkaKolicinaMap);
    }

    @Override
    public WriteNarukvicaResult writeUlaznice(int rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) {
        return writeStavke(rbr, narukvicaArtikli, cardNumber);
    }

    @Override
    public void sendIzlaz(String cardNumber, String izlazArtikl) {
        veza().upisi(cardNumber, izlazArtikl, 1);
    }

    @Override
    public void closeConnection() {
        // The null check makes a second close a no-op, and clearing the field lets veza() reopen
        // on the next card call.
        if (veza != null) {
            veza.zatvori();
            veza = null;
        }
    }

    private GantnerSustav veza() {
        if (veza == null) {
            veza = new GantnerSustav();
        }
        return veza;
    }
}
