package hr.taltalix.pos.print;

import hr.taltalix.pos.data.PrintParametri;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Host stand-in: prints a QR code; here it saves the image as a PNG file in the temporary folder.
 */
public class QRCodePrinter extends RacunPrinter {

    private final String tekst;
    private final byte[] slika;
    private boolean ulaznica;

    public QRCodePrinter(PrintParametri printParametri, String tekst, byte[] slika) {
        this.tekst = tekst;
        this.slika = slika;
    }

    public void setUlaznica(boolean ulaznica) {
        this.ulaznica = ulaznica;
    }

    public void print() {
        Path datoteka = Path.of(System.getProperty("java.io.tmpdir"), "ulaznica-" + tekst + ".png");
        try {
            Files.write(datoteka, slika);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("pisac " + getPrinterNames() + ": " + tekst + (ulaznica ? " (ulaznica)" : "") + " -> " + datoteka);
    }
}
