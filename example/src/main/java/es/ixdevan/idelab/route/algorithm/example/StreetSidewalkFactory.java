/*
 * Supplies the sidewalk code with street centre lines registered through addStreet, one fixed
 * offset distance, and Sidewalk edges wired into their end nodes.
 */
package es.ixdevan.idelab.route.algorithm.example;

import com.vividsolutions.jts.geom.LineString;

import java.util.HashMap;
import java.util.Map;

import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;
import org.uva.route.graph.structure.geographic.BasicGeographicNode;

import es.ixdevan.idelab.route.algorithm.GeometrySideWalkFactory;
import es.ixdevan.idelab.route.algorithm.SidewalkEdge;

/**
 * Factory of sidewalks at a fixed distance of the streets' centre lines.
 */
public class StreetSidewalkFactory extends GeometrySideWalkFactory {

	/**
	 * A street never added has no line here, so the lookup gives null.
	 */
	private Map<Edge,LineString> lines=new HashMap<Edge,LineString>();
	private double distance;

	public StreetSidewalkFactory(double distance) {
		this.distance=distance;
	}

	/**
	 * Register the centre line of a street
	 */
	public void addStreet(Edge street, LineString line) {
		lines.put(street, line);
	}

	@Override
	public SidewalkEdge createSidewalkInstance(Edge edge, Node a, Node b,
			int side) {
		// A missing end gets a fresh node with no position.
		if(a==null)
			a=new BasicGeographicNode(null);
		if(b==null)
			b=new BasicGeographicNode(null);
		Sidewalk sidewalk=new Sidewalk(a, b, edge, side);
		a.add(sidewalk);
		b.add(sidewalk);
		// Runs after the sidewalk is in both nodes' edge lists.
		correctGeometries(sidewalk);
		return sidewalk;
	}

	@Override
	protected LineString getLineStringFor(Edge edge) {
		return lines.get(edge);
	}

	@Override
	protected double getDisplacementFor(SidewalkEdge sidewalk) {
		return distance;
	}
}
