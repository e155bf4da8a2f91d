package hr.taltalix.persistence;

/**
 * Host stand-in: the operator's actions store.
 */
public class AkcijaKonobaraService {
}
