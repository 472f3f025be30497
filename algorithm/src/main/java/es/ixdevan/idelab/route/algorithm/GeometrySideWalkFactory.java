package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.geometry.primitive.Point;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;
import org.uva.route.graph.structure.geographic.GeographicNode;
import org.uva.route.util.GeographicNodeUtil;

/**
 * Builds sidewalk geometries as offsets of the edge lines and moves sidewalk nodes to the corners
 * computed from them.
 */
public abstract class GeometrySideWalkFactory extends AbstractSidewalkFactory{

	/**
	 * If two sidewalks have contiguous geometries
	 * setting to true the flag <code>correctCorners</code>
	 * permit to the factory determines the best corners
	 * of the sidewalk to adapt the curves. 
	 * <p>
	 * Otherwise, the sidewalk starts its sidewalk using the 
	 * base geometry of the original edge. This could cause
	 * gaps or line crossing between sidewalks if the original
	 * geometries have a wide curvature, but it is more robust
	 * in cases where the geometry is consistent but asymmetric 
	 * respect to the displacement. 
	 */
	private boolean correctCorners=true;
	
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
	 * Correct the geometries for the corners
	 * to be continuous.
	 * 
	 * @param sidewalk
	 */
	protected void correctGeometries(SidewalkEdge sidewalk){
		// a node needs to be adjusted accordingly 
		// to the geometry calculated
		LineString geom = findGeometryFor(sidewalk);
		// With corrections on, a node shared by two sidewalks goes to the crossing of their
		// geometries. Otherwise every node goes to its own sidewalk's offset end.
		if(correctCorners){
			Coordinate posnode=correctCorner(sidewalk,sidewalk.getNodeA());
			// Change the node position in the graph
			// By using the GeographicNode interfaces
			// But permitting for the eventual not existence of
			// this Node or position.
			moveNodeIfPossible(sidewalk.getNodeA(),posnode);
			
			posnode=correctCorner(sidewalk,sidewalk.getNodeB());
			moveNodeIfPossible(sidewalk.getNodeB(),posnode);
		}else{
			// Now determine if the calculated corner is the 
			// extreme of the new edge.
			
			Coordinate posNode = findExpectedNodePosition(sidewalk,
					sidewalk.getNodeA(), geom);
			moveNodeIfPossible(sidewalk.getNodeA(),posNode);
			posNode = findExpectedNodePosition(sidewalk,
					sidewalk.getNodeB(), geom);
			moveNodeIfPossible(sidewalk.getNodeB(),posNode);
		}
	}
	
	/**
	 * Move the node without exceptions
	 * 
	 * @param node
	 * @param posnode
	 */
	protected void moveNodeIfPossible(Node node,Coordinate posnode) {
		// Nodes that are not GeographicNode, and null positions, are skipped silently.
		if(node instanceof GeographicNode &&
				posnode!=null ){
			GeographicNode geoNode=(GeographicNode) node;
			geoNode.setPosition(GeographicNodeUtil.createPoint(posnode,getCRS()));
		}
	}
	
	
	/**
	 * Correct in one sidewalk the corners built at a corner
	 * given as parameter.
	 * 
	 * @param sidewalk
	 * @param node
	 */
	protected Coordinate correctCorner(SidewalkEdge sidewalk, Node node) {
		// Two edges make a corner that rewrites both geometries in the cache. One edge is a loose
		// end placed at the offset line's end. Any other count is logged and gives null, which
		// leaves the node where it is.
		List<SidewalkEdge> edgesList = node.getEdges();
		if(edgesList.size()==2){
			SidewalkEdge otherSidewalk=edgesList.get(0);
			if(otherSidewalk.equals(sidewalk)){
				otherSidewalk=edgesList.get(1);
			}
			
			Corner corner = calculateCornerFor(sidewalk,otherSidewalk,node);
			// save the new edge geometries until they have
			// a proper representation with a new edge in the graph. 
			sidewalkGeoms.put(sidewalk, corner.lineString1);
			sidewalkGeoms.put(otherSidewalk, corner.lineString2);
			
			return corner.cross;
		}else if(edgesList.size()==1){
			// Now determine if the calculated corner is the 
			// extreme of the new edge.
			LineString ln = findGeometryFor(sidewalk);
			
			Coordinate expectedNodePos= findExpectedNodePosition( sidewalk, node, ln);
				
			return expectedNodePos;
		}else{
			Logger.getLogger(GeometrySideWalkFactory.class.toString()).severe(
					"Node "+node+" has incorrect number of edges! edges:"+edgesList);
		}
		return null;
	}
	

	/**
	 * Get the exact CRS
	 */
	protected CoordinateReferenceSystem getCRS() {
		// Default CRS for the moved node positions. Subclasses can override it.
		return DefaultGeographicCRS.WGS84;
	}
	
	/**
	 * Place the line string relative to the pivotalNode, at the origin of
	 * the new coordinate system
	 * 
	 */	
	@Override
	public Coordinate getRepresentativeCoordinate(Edge edge,	Node pivotalNode) {
		LineString ln=getLineStringFor(edge);
		Point posOrigin=((GeographicNode)pivotalNode).getPosition();

		Coordinate selectedPoint;
		// Takes the vertex next to the pivot, not the far end, so the angle reflects the direction
		// the street leaves the cross in.
		if(pivotalNode.equals(edge.getNodeB()))
			selectedPoint=ln.getCoordinateN(ln.getCoordinates().length-2);
		else if(pivotalNode.equals(edge.getNodeA()))
			selectedPoint=ln.getCoordinateN(1);
		else 
			throw new IllegalArgumentException("Node not found in edge!");
		
		// The offset is relative to the pivot position, which places the pivot at the origin. The
		// cast throws for nodes that are not GeographicNode.
		return new Coordinate(
				selectedPoint.x-posOrigin.getDirectPosition().getOrdinate(0),
				selectedPoint.y-posOrigin.getDirectPosition().getOrdinate(1));
	}

	/**
	 * Get LineString for the requested edge
	 * 
	 * @param edge original edge
	 */
	protected abstract LineString getLineStringFor(Edge edge);

	/**
	 * Get the crossing of two lines from the geometry.
	 * 
	 * @param sidewalk1
	 * @param sidewalk2
	 * @param cornerNode
	 */
	public Corner calculateCornerFor(
			SidewalkEdge sidewalk1, 
			SidewalkEdge sidewalk2,
			Node cornerNode) {
		
		LineString ln1=findGeometryFor(sidewalk1);
		LineString ln2=findGeometryFor(sidewalk2);
		
		Coordinate expectedCorner1 = findExpectedNodePosition(sidewalk1, cornerNode, ln1);
		Coordinate expectedCorner2 = findExpectedNodePosition(sidewalk2, cornerNode, ln2);
		
		// The displacement of sidewalk1 alone sets the extrapolation length for both lines.
		Corner result = BlocksAlgorithm.calculateLineStringCorner(ln1,
				expectedCorner1, ln2, expectedCorner2,getDisplacementFor(sidewalk1));
		
		return result;
	}
	

	/**
	 * Find the extreme that is equals to the corner specified
	 * 
	 * @param sidewalk1
	 * @param cornerNode
	 * @param ln1
	 */
	protected Coordinate findExpectedNodePosition(SidewalkEdge sidewalk1,Node cornerNode, LineString ln1) {
		Coordinate expectedCorner1;
		// Any node other than nodeA is treated as the end node.
		if(sidewalk1.getNodeA().equals(cornerNode)){
			expectedCorner1 = ln1.getStartPoint().getCoordinate();
		}else{
			expectedCorner1 = ln1.getEndPoint().getCoordinate();
		}
		return expectedCorner1;
	}

	/**
	 * Cache of sidewalk geometries. Once corners are corrected, the corrected lines replace the
	 * plain offsets here.
	 */
	Map<SidewalkEdge,LineString> sidewalkGeoms=new HashMap<SidewalkEdge,LineString>();
	
	/**
	 * Find the geometry for this sidewalk.
	 * 
	 * @param sidewalk
	 */
	public LineString findGeometryFor(SidewalkEdge sidewalk) {
		// first we need the edge to calculate the line
		LineString geom=sidewalkGeoms.get(sidewalk);
		// Geometries are computed lazily on first request and cached. Later calls return the
		// cached, possibly corrected, line.
		if(geom==null){
			LineString line=getLineStringFor(sidewalk.getRelatedTo());			
			geom=BlocksAlgorithm.constructSidewalkGeometry(
					line, getDisplacementFor(sidewalk),sidewalk.getSide());
			registerGeometry(sidewalk, geom);
		}
		return geom;
	}
	
	/**
	 * Register the geometry
	 * 
	 * @param sidewalk
	 * @param geom
	 * @return the previously registered geometry
	 */
	public LineString registerGeometry(SidewalkEdge sidewalk, LineString geom) {
		return sidewalkGeoms.put(sidewalk, geom);
	}

	/**
	 * Get the size/displacement of the sidewalk geometry representation
	 * <p>
	 * The resulting value can represent the divergence respect
	 * its graph equivalent as the distance between the line
	 * that represents the edge and the sidewalk geometry generated.
	 * 
	 * @param sidewalk
	 */
	protected abstract double getDisplacementFor(SidewalkEdge sidewalk);


	/**
	 * Obtain all the geometries for sidewalks
	 */
	public Map<SidewalkEdge, LineString> getSidewalkGeoms() {
		// Returns the live cache, so changes made by callers affect later lookups.
		return sidewalkGeoms;
	}


	public boolean isCorrectCorners() {
		return correctCorners;
	}


	public void setCorrectCorners(boolean correctCorners) {
		this.correctCorners = correctCorners;
	}
}
