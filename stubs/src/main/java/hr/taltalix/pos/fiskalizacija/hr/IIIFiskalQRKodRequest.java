package hr.taltalix.pos.fiskalizacija.hr;

/**
 * Host stand-in: what a QR code is to hold.
 */
public record IIIFiskalQRKodRequest(String sadrzaj) {
}
