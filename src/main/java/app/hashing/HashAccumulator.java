package app.hashing;

/**
 * Folds values into one hash, 31 * value + the value's hash, as java.util.Arrays.hashCode does.
 */
public final class HashAccumulator {
    public int value = 1;

    /**
     * 0.0 and -0.0 hash alike, as Matrix2D's equals takes them for equal.
     */
    public void add(double d) {
        long bits = Double.doubleToLongBits(d == 0d ? 0d : d);
        value = 31 * value + (int) (bits ^ (bits >>> 32));
    }
}
