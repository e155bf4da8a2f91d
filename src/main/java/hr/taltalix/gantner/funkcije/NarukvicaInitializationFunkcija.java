/*
 * Writes a closed receipt's pending items onto cards, one card per group that the user builds in a
 * selection panel. execute stores the register, receipt and Konobar in fields, fetches the items
 * to write and opens NarukvicaStavkaSelectPanel. When the panel commits, the private execute(List)
 * overload walks the groups: it prompts the user to insert each card, checks and initialises the
 * card, writes its items and records usage from the stored fields. Cancelling at a prompt stops
 * the run with a message counting the cards already done.
 */
package hr.taltalix.gantner.funkcije;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.gantner.communication.GatException;
import hr.taltalix.gantner.data.NarukvicaArtikalStavka;
import hr.taltalix.gantner.data.NarukvicaArtikli;
import hr.taltalix.gantner.data.WriteNarukvicaResult;
import hr.taltalix.gantner.funkcije.arguments.NarukvicaInitializationFunctionArguments;
import hr.taltalix.gantner.funkcije.builders.NarukvicaInitializationFunctionArgumentsBuilder;
import hr.taltalix.gantner.model.CancelSnimanjeNarukviceException;
import hr.taltalix.gantner.model.GantnerWriteService;
import hr.taltalix.gantner.model.WellnessStorageListener;
import hr.taltalix.gantner.ui.NarukvicaStavkaSelectPanel;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.persistence.ParametriKaseService;
import hr.taltalix.pos.model.IskoristenjeKolicineStavkeProcessor;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.StavkaFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NarukvicaInitializationFunkcija extends Funkcija<NarukvicaInitializationFunctionArguments, NarukvicaInitializationFunctionArgumentsBuilder> implements ApplicationContextAware {

    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    private AkcijaKonobaraService akcijaKonobaraService;
    private KagApplication application;
    private GantnerWriteService gantnerWriteService;
    /**
     * kasa, racun and konobar are filled by execute and read later by setIskoristenje, so the
     * commit callback depends on execute having run first for the same receipt.
     */
    private Kasa kasa;
    private Racun racun;
    private Konobar konobar;
    private ApplicationContext applicationContext;
    private StavkaFactory stavkaFactory;

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    protected NarukvicaInitializationFunkcija(String naziv, ParametriKaseService parametriKaseService) {
        super(naziv, parametriKaseService);
    }

    /**
     * Same conditions as IspisUlaznicaFunkcija, except that it always reads the controller's
     * receipt, never one passed as an argument.
     */
    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = controller.getRacun();
        Kasa kasa = controller.getKasa();
        if (racun == null) {
            return false;
        }
        return (!racun.isStorniran() && !racun.isOtvoren()) && WellnessStorageListener.PREFS.getBoolean("enabled", false) && controller.findCanDo("WELLNESS_CLEAR_CARD") && kasa.isDozvoljenUnos();
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        kasa = controller.getKasa();
        racun = controller.getRacun();
        konobar = controller.getKonobar();
        List<NarukvicaArtikalStavka> stavkeRacuna = getStavkeZaUpis(racun);
        allocateStavke(stavkeRacuna);
    }

    /**
     * closeConnection sits in finally so the connection is released even when the panel call
     * throws, for example on an empty item list.
     */
    private void allocateStavke(List<NarukvicaArtikalStavka> stavkeRacuna) {
        try {
            showStavkaSelectionPanel(stavkeRacuna);
        } finally {
            gantnerWriteService.closeConnection();
        }
    }

    @Override
    protected NarukvicaInitializationFunctionArgumentsBuilder createBuilderInstance() {
        return NarukvicaInitializationFunctionArgumentsBuilder.getInstance();
    }

    private void checkCardReadyToWrite(String cardNumber) throws CommunicationException, GatException {
        gantnerWriteService.checkCardForInit(cardNumber);
    }

    private void initCard(String cardNumber) throws CommunicationException, GatException {
        gantnerWriteService.initCard(cardNumber);
    }

    private List<NarukvicaArtikalStavka> getStavkeZaUpis(Racun racun) {
        return gantnerWriteService.getStavkeToWrite(racun);
    }

    /**
     * Receives the groups from the panel's commit and handles them in list order, marking each
     * with the init state before writing. The first failure or cancel stops the loop, leaves later
     * groups unwritten and skips both the closing call and the success message here.
     */
    private void execute(List<NarukvicaArtikli> lista) {
        int ukupnoNarukvica = lista.size();
        for (NarukvicaArtikli narukvicaArtikli : lista) {
            System.out.println(narukvicaArtikli.getRbr() + " - " + narukvicaArtikli.getStavke().size());
            narukvicaArtikli.setInitState(true);
            writeNarukvica(narukvicaArtikli, ukupnoNarukvica);
        }
        gantnerWriteService.closeConnection();
        TouchscreenOptionDialog.createMessageForDialog(BUNDLE, "label.inicijalizacija.uspjesno");
    }

    private void writeNarukvica(NarukvicaArtikli narukvicaArtikli, Integer ukupnoNarukvica) {
        try {
            writeStavkeToNarukvica(narukvicaArtikli);
        } catch (CommunicationException | GatException e) {
            throw new UserException(e.getMessage());
        } catch (CancelSnimanjeNarukviceException e) {
            // A cancel at the group with rbr n reports n - 1 against the total, so cancelling at
            // the group with rbr 3 reports 2.
            throw new UserException(BUNDLE, "label.zapisivanje.uspjesno", narukvicaArtikli.getRbr() - 1, ukupnoNarukvica);
        }
    }

    /**
     * The card is checked for initialisation, then initialised, and only then written. Usage is
     * recorded only after the write returns, so a failure in any step books nothing for this
     * group.
     */
    protected void writeToCard(NarukvicaArtikli narukvicaArtikli, String cardNumber) throws CommunicationException, GatException {
        int rbr = narukvicaArtikli.getRbr();
        checkCardReadyToWrite(cardNumber);
        initCard(cardNumber);
        WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeStavke(rbr, narukvicaArtikli, cardNumber);
        setIskoristenje(writeNarukvicaResult);
    }

    private void writeStavkeToNarukvica(NarukvicaArtikli narukvicaArtikli) throws CommunicationException, GatException, CancelSnimanjeNarukviceException {
        int rbr = narukvicaArtikli.getRbr();
        String greska = "";
        // greska is always empty here, so the prompt's second placeholder is filled with an empty
        // string.
        String poruka = MessageFormat.format(BUNDLE.getString("label.ubaciteRBRNarukvicu"), rbr, greska);
        int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // Only result 1 from the dialog counts as confirmation; any other result throws the cancel
        // exception.
        if (result == 1) {
            // The card number is read from the service only after the user confirms.
            String cardNumber = gantnerWriteService.getCardNumber();
            writeToCard(narukvicaArtikli, cardNumber);
            System.out.println("gotovo");
        } else {
            throw new CancelSnimanjeNarukviceException();
        }
    }

    /**
     * Relies on the kasa, konobar and racun stored by execute; the quantities come from the write
     * result.
     */
    private void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult) {
        IskoristenjeKolicineStavkeProcessor iskoristenjeKolicineStavkeProcessor = createIskoristenjeProcessor();
        iskoristenjeKolicineStavkeProcessor.setStavkaKolicinaMap(writeNarukvicaResult.getStavkaKolicinaMap());
        iskoristenjeKolicineStavkeProcessor.setKasa(kasa);
        iskoristenjeKolicineStavkeProcessor.setKonobar(konobar);
        iskoristenjeKolicineStavkeProcessor.setRacun(racun);
        iskoristenjeKolicineStavkeProcessor.finish();
    }

    /**
     * The panel calls execute(List) through the commit consumer, and nothing is written until the
     * user commits there.
     */
    private void showStavkaSelectionPanel(List<NarukvicaArtikalStavka> stavkeRacuna) {
        if (stavkeRacuna.isEmpty()) {
            throw new PluginException(BUNDLE, "label.nemaNeiskoristenihStavaka");
        }
        NarukvicaStavkaSelectPanel panel = new NarukvicaStavkaSelectPanel();
        panel.setStavke(stavkeRacuna);
        panel.setStavkaFactory(stavkaFactory);
        panel.setApplication(application);
        panel.setOnCommitConsumer(this::execute);
        panel.showDialog();
    }

    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    public void setStavkaFactory(StavkaFactory stavkaFactory) {
        this.stavkaFactory = stavkaFactory;
    }

    private IskoristenjeKolicineStavkeProcessor createIskoristenjeProcessor() {
        return (IskoristenjeKolicineStavkeProcessor) applicationContext.getBean("iskoristenjeKolicineStavkeProcessor");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
    }
}
