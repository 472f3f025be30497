// Stand-in for the route library's plain geographic node: a node that keeps its position.
package org.uva.route.graph.structure.geographic;

import org.opengis.geometry.primitive.Point;
import org.uva.geotools.graph.structure.BasicNode;

public class BasicGeographicNode extends BasicNode implements GeographicNode {

	private Point position;

	public BasicGeographicNode(Point position) {
		this.position=position;
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position=position;
	}
}
