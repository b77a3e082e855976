package flags;

public final class FloatFlag {
  public final boolean transparentBackground;
  public final Float value;

  /**
   * A new flag is never transparent; value keeps the given default, which may be null.
   */
  public FloatFlag(Float defaultValue) {
    this.transparentBackground = false;
    this.value = defaultValue;
  }
}
