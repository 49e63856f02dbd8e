/*
 * Combines Guava's successor and predecessor lookups with a directedness flag and a raw node set.
 */
package app.graph;

import com.google.common.graph.PredecessorsFunction;
import com.google.common.graph.SuccessorsFunction;

import java.util.Set;

public interface GraphNeighbors extends SuccessorsFunction, PredecessorsFunction {

    boolean isDirected();

    Set nodes();
}
