/*
 * Holds one rb.d_2 reference, set once at construction and never reassigned.
 */
package app.compat;

@Deprecated
public final class LegacyHolder {
    public final rb.d_2 ref; public LegacyHolder(rb.d_2 r) { ref = r; }
}
