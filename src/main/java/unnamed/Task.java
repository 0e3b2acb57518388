/*
 * Handle for asynchronous work: cancel it, wait with a timeout, check or set completion, and read
 * its error.
 */
package unnamed;

/**
 * Asynchronous task
 */
public interface Task {
    public abstract void cancel();

    public abstract boolean waitFor(long delay) throws InterruptedException;

    public abstract boolean isDone();

    public abstract void setDone(boolean done);

    public abstract Throwable getError();
}
