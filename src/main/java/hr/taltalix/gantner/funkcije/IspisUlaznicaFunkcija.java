/*
 * Prints QR-code admission tickets for a closed receipt. Each pending item is split into single
 * units, and every unit gets its own eight-digit card number, which is written through the write
 * service, logged and printed as a QR code on the default receipt printer. execute checks the
 * preconditions. sendArtikli owns the write-service connection and closes it whatever happens.
 * doSend runs the per-unit loop that calls writeStavkeToNarukvica for each card. After all units
 * succeed, one print log holding every card number is saved. Spring beans are looked up from the
 * context stored by setApplicationContext, so that call must happen before execute.
 */
package hr.taltalix.gantner.funkcije;

import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.common.LogProcessor;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.gantner.communication.GatException;
import hr.taltalix.gantner.data.NarukvicaArtikalStavka;
import hr.taltalix.gantner.data.NarukvicaArtikli;
import hr.taltalix.gantner.data.WriteNarukvicaResult;
import hr.taltalix.gantner.funkcije.arguments.IspisUlaznicaFunctionArguments;
import hr.taltalix.gantner.funkcije.builders.IspisUlaznicaFunctionArgumentBuilder;
import hr.taltalix.gantner.model.GantnerWriteService;
import hr.taltalix.gantner.model.GantnerWriteServiceImpl;
import hr.taltalix.gantner.model.WellnessStorageListener;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.KasaLog;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.LogType;
import hr.taltalix.pos.data.PrintParametri;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.persistence.ParametriKaseService;
import hr.taltalix.pos.fiskalizacija.IIIFiskalClient;
import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;
import hr.taltalix.pos.fiskalizacija.hr.factory.QrKodRequestFactory;
import hr.taltalix.pos.model.IskoristenjeKolicineStavkeProcessor;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.print.QRCodePrinter;
import hr.taltalix.pos.print.RacunPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class IspisUlaznicaFunkcija extends Funkcija<IspisUlaznicaFunctionArguments, IspisUlaznicaFunctionArgumentBuilder> implements ApplicationContextAware {

    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    /**
     * Set from the kagApplication bean in setApplicationContext; its context is used for the
     * printer and register-log lookups.
     */
    protected KagApplication application;
    protected ApplicationContext applicationContext;
    /**
     * Injected through setGantnerWriteService; every card operation and the closing of the
     * connection go through it.
     */
    protected GantnerWriteService gantnerWriteService;

    protected IspisUlaznicaFunkcija(String naziv, ParametriKaseService parametriKaseService) {
        super(naziv, parametriKaseService);
    }

    /**
     * Offered only for a receipt that is neither cancelled nor still open, when the wellness
     * preference flag is on, the user holds WELLNESS_CLEAR_CARD and the register allows input; a
     * missing receipt returns false before the register flag is read.
     */
    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = getRacun(controller);
        Kasa kasa = controller.getKasa();
        if (racun == null) {
            return false;
        }
        return (!racun.isStorniran() && !racun.isOtvoren()) && WellnessStorageListener.PREFS.getBoolean("enabled", false) && controller.findCanDo("WELLNESS_CLEAR_CARD") && kasa.isDozvoljenUnos();
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        Racun racun = getRacun(controller);
        List<NarukvicaArtikalStavka> neiskoristeneStavke = gantnerWriteService.getStavkeToWrite(racun);

        // With nothing left to write there is nothing to print, so the call stops before any card
        // is written.
        if (neiskoristeneStavke.isEmpty()) {
            throw new PluginException(BUNDLE, "label.nemaNeiskoristenihStavaka");
        }
        List<String> stavkeForQRCode = gantnerWriteService.getStavkeForQRCode();
        // Every pending item must be in the QR-code article list; a single item outside it rejects
        // the whole receipt, and an empty QR list rejects any receipt.
        boolean sadrzeSamoQRCode = neiskoristeneStavke.stream().allMatch(narukvicaArtikalStavka -> stavkeForQRCode.contains(narukvicaArtikalStavka.getSifraArtikla()));
        if (!sadrzeSamoQRCode) {
            throw new PluginException(BUNDLE, "error.neiskoristeneStavke.narukvica");
        }
        // Checked up front because each card is written before its ticket is printed, and the
        // printer is looked up again per card in writeStavkeToNarukvica.
        if (getDefaultRacunPrinter() == null) {
            throw new PluginException(BUNDLE, "error.nemaZadanogPrintera");
        }

        sendArtikli(controller, neiskoristeneStavke, racun);
    }

    /**
     * A receipt passed in the function arguments takes precedence; without one, the controller's
     * current receipt is used, so isEnabled and execute look at the same receipt.
     */
    private Racun getRacun(RacuniController controller) {
        Racun racun = getFunctionArguments().getRacun();
        return Objects.isNull(racun) ? controller.getRacun() : racun;
    }

    /**
     * Turns the two communication exceptions into a UserException carrying their message. The
     * connection is closed in finally, so it is released on success, on those errors and on any
     * other runtime exception.
     */
    protected void sendArtikli(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) {
        try {
            doSend(controller, neiskoristeneStavke, racun);
        } catch (GatException | CommunicationException e) {
            throw new UserException(e.getMessage());
        } finally {
            gantnerWriteService.closeConnection();
        }
    }

    /**
     * rbr is one running counter across all units of all items, not a per-item counter: items of
     * quantity 2 and 3 give five cards with rbr 0 to 4, which keeps card numbers apart within one
     * receipt.
     */
    private void doSend(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) throws GatException, CommunicationException {
        List<String> cardNumberList = new ArrayList<>();
        Kasa kasa = controller.getKasa();
        Konobar konobar = controller.getKonobar();
        String izlazArtikl = gantnerWriteService.getIzlazArtikl();
        int rbr = 0;
        for (NarukvicaArtikalStavka narukvicaArtikalStavka : neiskoristeneStavke) {
            // Each unit becomes its own NarukvicaArtikli of one stavka, so one card number, one
            // write and one printed ticket match exactly one unit.
            List<NarukvicaArtikalStavka> stavkaWithKolicinaJedan = getStavkaWithKolicinaJedan(narukvicaArtikalStavka);
            for (NarukvicaArtikalStavka artikalStavka : stavkaWithKolicinaJedan) {
                NarukvicaArtikli artikli = new NarukvicaArtikli(rbr++, Collections.singletonList(artikalStavka));
                String cardNumberToPrint = generateUniqueCardNumber(artikli);
                writeStavkeToNarukvica(kasa, konobar, artikli, cardNumberToPrint, racun, izlazArtikl);
                cardNumberList.add(cardNumberToPrint);
            }
        }
        // Reached only if every card succeeded; an exception in the loop skips the combined print
        // log, even for cards already written and printed.
        kreirajISpremiPrintLogove(kasa, racun, konobar, cardNumberList);

    }

    /**
     * Card numbers are joined with '|', so cards a, b and c give the single value a|b|c; an empty
     * list yields an empty string.
     */
    protected void kreirajISpremiPrintLogove(Kasa kasa, Racun racun, Konobar konobar, List<String> allQrCodesList) {
        String allQrCodes = String.join("|", allQrCodesList);
        LogPrint logPrint = new LogPrint(
                kasa.getId(),
                racun.getId(),
                racun.getRedniBrojRacuna(),
                LogType.GANTNER,
                1,
                konobar.getKonobarPodaci(),
                kasa.getDatum(),
                new Date(),
                racun.getDatumVrijeme(),
                allQrCodes
        );
        spremiPrintLogove(logPrint);
    }

    /**
     * Steps for each card run in this order: clear the number on the service, write the ticket and
     * record usage, send the exit article, save the register log, then fetch the QR image and
     * print. Printing comes last, so a failure in any earlier step leaves no ticket for that card.
     */
    private void writeStavkeToNarukvica(Kasa kasa, Konobar konobar, NarukvicaArtikli narukvicaArtikli, String cardNumber, Racun racun, String izlazArtikl) throws GatException, CommunicationException {
        gantnerWriteService.clearEAN(cardNumber);
        sendUlaznica(cardNumber, narukvicaArtikli, kasa, konobar, racun);
        gantnerWriteService.sendIzlaz(cardNumber, izlazArtikl);
        spremiLogove(cardNumber, konobar, kasa);
        byte[] qrCodeBytes = getQrCodeBytes(cardNumber);

        PrintParametri printParametri = kasa.getPrintParametri();
        QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumber, qrCodeBytes);
        qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
        qrCodePrinter.setUlaznica(true);
        qrCodePrinter.print();
    }

    private void spremiPrintLogove(LogPrint log) {
        LogPrintProcessor logPrintProcessor = createLogPrintProcessor();
        logPrintProcessor.addLog(log);
        logPrintProcessor.finish();
    }

    /**
     * Hands the per-item quantities returned by the write to a usage processor bean, together with
     * the register, Konobar and receipt; finish() is called only after all setters.
     */
    protected void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult, Kasa kasa, Konobar konobar, Racun racun) {
        IskoristenjeKolicineStavkeProcessor iskoristenjeKolicineStavkeProcessor = createIskoristenjeProcessor();
        iskoristenjeKolicineStavkeProcessor.setStavkaKolicinaMap(writeNarukvicaResult.getStavkaKolicinaMap());
        iskoristenjeKolicineStavkeProcessor.setKasa(kasa);
        iskoristenjeKolicineStavkeProcessor.setKonobar(konobar);
        iskoristenjeKolicineStavkeProcessor.setRacun(racun);
        iskoristenjeKolicineStavkeProcessor.finish();

    }

    private IskoristenjeKolicineStavkeProcessor createIskoristenjeProcessor() {
        return (IskoristenjeKolicineStavkeProcessor) applicationContext.getBean("iskoristenjeKolicineStavkeProcessor");
    }

    private LogPrintProcessor createLogPrintProcessor() {
        return (LogPrintProcessor) applicationContext.getBean("logPrintProcessor");
    }

    private void sendUlaznica(String cardNumber, NarukvicaArtikli narukvicaArtikli, Kasa kasa, Konobar konobar, Racun racun) throws GatException, CommunicationException {
        // Usage is recorded right after each card's write from that write's result, so it is
        // booked per card, not once per receipt.
        WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeUlaznice(1, narukvicaArtikli, cardNumber);
        setIskoristenje(writeNarukvicaResult, kasa, konobar, racun);
    }

    /**
     * Returns as many quantity-one copies as the item's quantity, so quantity 3 gives three
     * entries; a zero or negative quantity gives an empty list and that item produces no card.
     */
    protected List<NarukvicaArtikalStavka> getStavkaWithKolicinaJedan(NarukvicaArtikalStavka stavka) {
        List<NarukvicaArtikalStavka> artikalStavkaList = new LinkedList<>();
        for (int i = stavka.getKolicina(); i > 0; i--) {
            artikalStavkaList.add(stavka.getStavkaWithKolicina(1));
        }
        return artikalStavkaList;
    }

    /**
     * The fiscal client returns the image as Base64 text, which is decoded to raw bytes for
     * QRCodePrinter.
     */
    private byte[] getQrCodeBytes(String cardNumberToPrint) {
        IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
        IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
        String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
        return Base64.decodeBase64(qrCodeImage);
    }

    /**
     * Any failure of the client, checked or unchecked, is replaced by a fixed UserException, and
     * the original message is not kept.
     */
    private String getQRCodeImage(IIIFiskalClient qrCodeClient, IIIFiskalQRKodRequest iiiFiskalQRKodRequest) {
        try {
            return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
        } catch (Exception e) {
            throw new UserException(BUNDLE, "error.greskaKodKreiranjaKoda");
        }
    }

    /**
     * The tens part of rbr is added at the 100000 place and its last digit becomes the seventh
     * digit. With rbr 23 and a service id of 123456, idModifier is 2 * 100000 = 200000, id is
     * 323456 % 1000000 = 323456, and appending 3 gives 3234563, whose check digit makes 32345636.
     * The modulo keeps id below one million, so it fits six characters.
     */
    private String generateUniqueCardNumber(NarukvicaArtikli narukvicaArtikli) {
        if (Objects.isNull(narukvicaArtikli)) {
            throw new UserException(BUNDLE, "error.greskaKodKreiranjaKodaSifraKase");
        }
        int artiklRbr = narukvicaArtikli.getRbr();
        Stavka stavka = narukvicaArtikli.getStavke().get(0).getStavka();
        long idModifier = artiklRbr / 10 * 100000L;

        long uniqueId = gantnerWriteService.getIdForUnique(stavka) + idModifier;
        long id = uniqueId % 1000000L;
        String cardNumber = UtilitiesText.fillChar(String.valueOf(id), 6, '0', false);
        String rbr = String.valueOf(artiklRbr % 10);
        return generateEAN8(cardNumber + rbr);
    }

    /**
     * EAN-8 check digit: the seven digits are weighted 3,1,3,1,3,1,3 and summed, and the digit
     * that brings the sum to a multiple of ten is appended. The weights cover only seven
     * positions, so the input must be seven digits, as generateUniqueCardNumber supplies. For
     * 3234563 the sum is 9+2+9+4+15+6+9 = 54, and 10 - 4 gives 6.
     */
    private String generateEAN8(String cardNumber) {
        int[] digits = new int[cardNumber.length()];
        int[] weights = {3, 1, 3, 1, 3, 1, 3};
        int[] results = new int[cardNumber.length()];
        int checksum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            digits[i] = cardNumber.charAt(i) - '0';
            results[i] = digits[i] * weights[i];
            checksum += results[i];
        }
        // When the sum is already a multiple of ten, this gives 10, and the % 10 below turns it
        // into 0.
        int checkDigit = 10 - (checksum % 10);
        return cardNumber + (checkDigit % 10);
    }

    /**
     * Protected so a subclass can change the register-log entry; the label is fixed and the card
     * number is the logged value.
     */
    protected KasaLog prepareKasaLog(String cardNumberToPrint, Konobar konobar, Kasa kasa) {
        return new KasaLog(konobar.getKasaId(), "Gantner QR kod", konobar.getIme(), cardNumberToPrint, LogType.GANTNER, kasa.getDatum());
    }

    private void spremiLogove(String cardNumberToPrint, Konobar konobar, Kasa kasa) {
        KasaLog kasaLog = prepareKasaLog(cardNumberToPrint, konobar, kasa);
        // The log processor is fetched for each card and finished right after its single entry, so
        // each card's log is saved on its own.
        LogProcessor logProcessor = (LogProcessor) application.getApplicationContext().getBean("logProcessor");
        logProcessor.addLog(kasaLog);
        logProcessor.finish();
    }

    /**
     * Walks every RacunPrinter bean in the order the context reports their names and returns the
     * first flagged as default; it returns null when none is flagged, which execute turns into an
     * error.
     */
    public RacunPrinter getDefaultRacunPrinter() {
        ApplicationContext applicationContext = application.getApplicationContext();
        String[] beanDefinitionNames = applicationContext.getBeanNamesForType(RacunPrinter.class);
        for (String bean : beanDefinitionNames) {
            RacunPrinter racunPrinter = (RacunPrinter) applicationContext.getBean(bean);
            if (racunPrinter.isDefaultPrinter()) {
                return racunPrinter;
            }
        }
        return null;
    }

    @Override
    protected IspisUlaznicaFunctionArgumentBuilder createBuilderInstance() {
        return IspisUlaznicaFunctionArgumentBuilder.getInstance();
    }

    /**
     * Accepts only the implementation type, though the field holds the interface.
     */
    public void setGantnerWriteService(GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
    }
}
