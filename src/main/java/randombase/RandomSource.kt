package randombase

import java.util.Random

/**
 * Base for providers of a [java.util.Random]; a subclass decides which generator to hand out.
 */
abstract class RandomSource {
    abstract fun createRandom(): Random
}
