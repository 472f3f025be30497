// Stand-in for the graph library's Edge: an edge between two nodes with an id.
package org.uva.geotools.graph.structure;

/**
 * An edge of a graph, from node A to node B.
 */
public interface Edge {

	/**
	 * Get the node where the edge starts
	 */
	public Node getNodeA();

	/**
	 * Get the node where the edge ends
	 */
	public Node getNodeB();

	/**
	 * Get the identifier of the edge
	 */
	public int getID();
}
