/*
 * Abstract base for broadcast filters that carry only a mutable enabled flag.
 */
package app.broadcast;

public abstract class BroadcastFilter {
    public boolean enabled;
}
