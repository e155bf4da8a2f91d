package hr.taltalix.pos.fiskalizacija;

import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Host stand-in: the fiscal client's QR code renderer: a PNG from ZXing, as Base64 text.
 */
public class IIIFiskalClient {

    public String generateQRKodImage(IIIFiskalQRKodRequest request) throws WriterException, IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(request.sadrzaj(), BarcodeFormat.QR_CODE, 200, 200), "PNG", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
