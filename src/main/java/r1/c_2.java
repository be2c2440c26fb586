package r1;

/**
 * Breakpoint information of one download task, as handed to i_2.
 */
public class c_2 {
}
