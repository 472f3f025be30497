package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.List;
import java.util.TreeMap;

import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;

public abstract class AbstractSidewalkFactory implements SidewalkFactory {

	/**
	 * Measure the angles from the reference edge respect to adyacent edges, 
	 * excluding the reference. The angles are measured from the lines connecting 
	 * the cross to the next node in the edge, in a counter clock wise order (positive). 
	 * 
	 */
	@Override
	public TreeMap<ComparableAngle, Edge> measureAngles(Edge referenceEdge,
			Node pivotalNode, List<Edge> adyacentEdges) {
		// Keys order the edges by angle. Edges whose angles compare equal share one key, so only
		// the last such edge is kept. An empty list gives an empty map.
		TreeMap<ComparableAngle, Edge> angles=new TreeMap<ComparableAngle, Edge>();
		for (Edge edge : adyacentEdges) {
			double angle=0;
			if(edge.equals(referenceEdge))
				continue;
			else
				angle=measureAngle( referenceEdge,  pivotalNode,  edge);
			angles.put(new ComparableAngle(angle),edge);
 		}
		return angles;
	}

	/**
	 * Obtain the angle formed in the cross between the pivotal node and the second node of 
	 * each edge.
	 * 
	 * @param referenceEdge
	 * @param pivotalNode
	 * @param edge
	 * @return the oriented angle from the reference edge to the edge, in radians
	 */
	public double measureAngle(Edge referenceEdge, Node pivotalNode, Edge edge) {
		// Get the coordinates for a line joining the cross with
		// an point that shows the direction of the edge.
		Coordinate ls1=getRepresentativeCoordinate(referenceEdge,pivotalNode);
		Coordinate ls2=getRepresentativeCoordinate(edge,pivotalNode);

		// Measuring about (0,0) assumes getRepresentativeCoordinate returns coordinates relative
		// to the pivotal node rather than absolute ones.
		Coordinate origin = new Coordinate(0,0);
		// JTS gives the angle from ls1 to ls2 in (-π, π], positive counter-clockwise.
		double angle=Angle.angleBetweenOriented(ls1, origin, ls2);
		
		return angle;
	}

	/**
	 * Get the other coordinate of the LineString joined that is
	 * pivotally joined to the pivotalNode.
	 * 
	 * @param referenceEdge
	 * @param pivotalNode
	 * @return the coordinate relative to the pivotal node
	 */
	public abstract Coordinate getRepresentativeCoordinate(
			Edge referenceEdge, Node pivotalNode);

}
