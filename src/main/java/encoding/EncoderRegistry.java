/*
 * Registers a value encoder per class and returns the self-typed registry for chaining.
 */
package encoding;

import encoders.ValueEncoder;

public interface EncoderRegistry<T extends EncoderRegistry<T>> {
    <U> T registerEncoder(Class<U> cls, ValueEncoder<? super U> encoder);
}
