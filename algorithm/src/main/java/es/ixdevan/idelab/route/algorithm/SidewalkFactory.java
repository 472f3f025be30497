package es.ixdevan.idelab.route.algorithm;

import java.util.List;
import java.util.TreeMap;

import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;

/**
 * createSidewalkInstance receives null for a or b when no neighbouring sidewalk exists yet.
 * BlocksAlgorithm takes the first key of measureAngles as the next street on the left and the last
 * key as the next street on the right.
 */
public interface SidewalkFactory {
	
	/**
	 * Generate the sidewalk instance
	 * 
	 * @param edge the relative edge to which the sidewalk geometry should be obtained
	 * @param side <code>SidewalkEdge.LEFT</code> for the sidewalk on the left,
	 * 			   <code>SidewalkEdge.RIGHT</code> for the sidewalk on the right
	 */
	public abstract SidewalkEdge createSidewalkInstance(Edge edge,Node a,Node b,
			int side);
	
	
	/**
	 * Measure the angles from the reference edge respect to adyacent edges. 
	 * The angles are measured from the lines connecting 
	 * the cross to the next node in the edge, in a counter clock wise order (positive). 
	 */
	public abstract TreeMap<ComparableAngle, Edge> measureAngles(Edge referenceEdge,
			Node pivotalNode, List<Edge> adyacentEdges);
	
}
