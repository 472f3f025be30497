// Stand-in for the graph library's Node: a graph node that knows its edges.
package org.uva.geotools.graph.structure;

import java.util.List;

/**
 * A node of a graph, where edges meet.
 */
public interface Node {

	/**
	 * Get the edges that meet at this node
	 */
	public List getEdges();

	/**
	 * Add an edge that meets at this node
	 */
	public void add(Edge edge);
}
