/*
 * Contract for an operation that can be cancelled and reports success.
 */
package callbacks;

public interface Cancellable {
	public boolean cancel();
}
