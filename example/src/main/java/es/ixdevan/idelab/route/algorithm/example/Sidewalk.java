/*
 * A graph edge for one side of a street, keeping that street and the side.
 */
package es.ixdevan.idelab.route.algorithm.example;

import org.uva.geotools.graph.structure.BasicEdge;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;

import es.ixdevan.idelab.route.algorithm.SidewalkEdge;

/**
 * The sidewalk on one side of a street.
 */
public class Sidewalk extends BasicEdge implements SidewalkEdge {

	private Edge street;
	private int side;

	public Sidewalk(Node a, Node b, Edge street, int side) {
		// The id is the street's, so both sides of a street share it.
		super(a, b, street.getID());
		this.street=street;
		this.side=side;
	}

	public int getSide() {
		return side;
	}

	public Edge getRelatedTo() {
		return street;
	}
}
