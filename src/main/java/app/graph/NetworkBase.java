/*
 * Abstract subclass of Guava's AbstractNetwork that declares no members of its own.
 */
package app.graph;

import com.google.common.graph.AbstractNetwork;

public abstract class NetworkBase extends AbstractNetwork {
}
