package function;

/**
 * Takes one value and returns nothing.
 *
 * @param <T> the value type
 */
public interface Consumer2<T> {
    void accept(T value);
}
