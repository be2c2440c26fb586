package r1;

/**
 * Base of the download breakpoint stores; i_2 adds the operations keyed by task id.
 */
public interface f_2 {
}
