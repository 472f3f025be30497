// Stand-in for the route library's GeographicNode: a graph node with a position.
package org.uva.route.graph.structure.geographic;

import org.opengis.geometry.primitive.Point;
import org.uva.geotools.graph.structure.Node;

/**
 * A node placed at a geographic position.
 */
public interface GeographicNode extends Node {

	/**
	 * Get the position of the node
	 */
	public Point getPosition();

	/**
	 * Move the node to a position
	 */
	public void setPosition(Point position);
}
