/*
 * Declares the card operations that a wristband or ticket flow needs against the Gantner system.
 * These are choosing what is left to write from a bill, reading the card on the reader, checking
 * and clearing a card, writing items or tickets, recording an exit item and releasing the
 * connection. Card methods may fail with a Gantner error or a device communication error.
 */
package hr.taltalix.gantner.model;

import hr.taltalix.gantner.communication.GatException;
import hr.taltalix.gantner.data.NarukvicaArtikalStavka;
import hr.taltalix.gantner.data.NarukvicaArtikli;
import hr.taltalix.gantner.data.WriteNarukvicaResult;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.util.List;

/**
 * Reads and writes wristbands and tickets in the Gantner system.
 */
public interface GantnerWriteService {

    List<NarukvicaArtikalStavka> getStavkeToWrite(Racun racun);

    List<String> getStavkeForQRCode();

    String getIzlazArtikl();

    long getIdForUnique(Stavka stavka);

    String getCardNumber() throws GatException, CommunicationException;

    void checkCardForInit(String cardNumber) throws GatException, CommunicationException;

    void initCard(String cardNumber) throws GatException, CommunicationException;

    void clearEAN(String cardNumber) throws GatException, CommunicationException;

    WriteNarukvicaResult writeStavke(int rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws GatException, CommunicationException;

    WriteNarukvicaResult writeUlaznice(int rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws GatException, CommunicationException;

    void sendIzlaz(String cardNumber, String izlazArtikl) throws GatException, CommunicationException;

    /**
     * Lets callers release the connection once a flow is done.
     */
    void closeConnection();
}
