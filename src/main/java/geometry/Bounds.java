/*
 * Mutable holder for a width and a height, both floats.
 */
package geometry;

public final class Bounds {

  public float width;
  public float height;
}
