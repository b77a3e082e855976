/*
 * Single-method contract that supplies a floating-point scale factor on request.
 */
package scaling;

public interface ScaleProvider {
	float getScale();
}
