package hr.taltalix.pos.print;

/**
 * Host stand-in: a receipt printer of the register.
 */
public class RacunPrinter {

    private String printerNames;
    private boolean defaultPrinter;

    public String getPrinterNames() {
        return printerNames;
    }

    public void setPrinterNames(String printerNames) {
        this.printerNames = printerNames;
    }

    public boolean isDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }
}
