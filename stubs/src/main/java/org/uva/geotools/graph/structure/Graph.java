// Stand-in for the graph library's Graph: a collection of edges.
package org.uva.geotools.graph.structure;

import java.util.Collection;

/**
 * A graph of nodes joined by edges.
 */
public interface Graph {

	/**
	 * Get the edges of the graph
	 */
	public Collection getEdges();
}
