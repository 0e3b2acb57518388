/*
 * Single-method contract that turns one request into a task.
 */
package unnamed;

public interface Transformer {
	Task transform(final Request sample);
}
