package flags;

public final class FloatFlag {
  public final boolean enabled;
  public final Float value;

  /**
   * A new flag is always disabled; value keeps the given default, which may be null.
   */
  public FloatFlag(Float defaultValue) {
    this.enabled = false;
    this.value = defaultValue;
  }
}
