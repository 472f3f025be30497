package es.ixdevan.idelab.route.algorithm;

import org.uva.geotools.graph.structure.Edge;

/**
 * Edge representing a sidewalk on one side of an original edge.
 * 
 *
 */
public interface SidewalkEdge extends Edge {

	/**
	 * Right constant
	 */
	int RIGHT = -1;
	
	/**
	 * Left constant
	 */
	int LEFT = 1;
	
	/**
	 * Get the side of this sidewalk
	 */
	public abstract int getSide();
	
	/**
	 * Get the original related edge 
	 */
	public abstract Edge getRelatedTo();
	
}
