package hr.taltalix.common;

import hr.taltalix.pos.data.LogPrint;

/**
 * Host stand-in: the print log's processor.
 */
public class LogPrintProcessor extends LogProcessor<LogPrint> {
}
