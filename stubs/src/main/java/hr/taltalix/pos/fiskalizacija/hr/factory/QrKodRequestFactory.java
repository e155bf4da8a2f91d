package hr.taltalix.pos.fiskalizacija.hr.factory;

import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;

/**
 * Host stand-in: makes QR code requests.
 */
public final class QrKodRequestFactory {

    private static final QrKodRequestFactory FACTORY = new QrKodRequestFactory();

    public static QrKodRequestFactory getFactory() {
        return FACTORY;
    }

    public IIIFiskalQRKodRequest buildQrKodReqest(String sadrzaj) {
        return new IIIFiskalQRKodRequest(sadrzaj);
    }
}
