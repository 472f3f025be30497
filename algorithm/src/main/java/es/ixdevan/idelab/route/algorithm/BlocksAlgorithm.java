package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.linearref.LengthIndexedLine;
import com.vividsolutions.jts.operation.buffer.BufferOp;
import com.vividsolutions.jts.operation.buffer.BufferParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Graph;
import org.uva.geotools.graph.structure.Node;

/**
 * 
 * This algorithm is an implementation proposal for block face creation.
 * The algorithm  create a geometry for sidewalks based on a 
 * sidewalk distance and on the intersection of the 
 * sidewalks related to the same cross.
 * <p>
 * 
 * Sidewalks are created for every street. The sidewalks will be on left
 * and at the right of the way considered from the street start to the end.
 * The geometry of the sidewalk is calculated from a <i>margin</i> or size.
 * Other parameters for the sidewalk geometry can be obtained from a subclass
 * of {@link AbstractSidewalkFactory}, for example the SRS (Spatial Reference System).
 * <p>
 * 
 * The algorithms are based on the relative angle between the streets. 
 * The using of {@link AbstractSidewalkFactory#measureAngles(Edge, Node, List)}
 * you can set the factory for your proper representation of the streets.
 * <p> 
 * 
 * You must notice that this class does not perform any intersection that 
 * could be found in a true urban space. This algorithm just create a 
 * structure for sidewalks and generate the geometries.
 * 
 *
 */
public class BlocksAlgorithm {

	/**
	 * Sidewalk factory
	 */
	private SidewalkFactory factory;
	
	/**
	 * Data structures for sidewalks
	 */
	private Map<Integer,SidewalkEdge> leftSidewalks=new TreeMap<Integer,SidewalkEdge>();
	/**
	 * Both maps are keyed by the original edge ID. TreeMap makes the getters below return
	 * sidewalks in ascending edge ID order.
	 */
	private Map<Integer,SidewalkEdge> rightSidewalks=new TreeMap<Integer,SidewalkEdge>();
	
	
	/**
	 * The factory creates the sidewalk instances and orders the streets at each cross, so it
	 * decides how sidewalks are joined.
	 */
	public BlocksAlgorithm(SidewalkFactory fact) {
		this.factory=fact;
	}

	
	/**
	 * Generates sidewalks for every edge of the graph.
	 */
	public void run(Graph source) {
		Collection<Edge> edges=source.getEdges();
		this.run(source, edges);
	}

	/**
	 * Only the given edges get sidewalks. The graph argument is not used here, because the
	 * neighbours are reached through the edges' own nodes.
	 */
	public void run(Graph graph,Collection<Edge> edges) {
		for (Edge edge : edges) 
			generateSideWalksForEdge(edge);
	}

	/**
	 * Left comes before right for each edge. Corners are joined in any order, because whichever
	 * sidewalk is made second picks up the shared node.
	 */
	private void generateSideWalksForEdge(Edge edge) {
		generateLeftSidewalk(edge);
		generateRightSidewalk(edge);
	}

	// ----------------------------------------------------------------//
	// Sidewalk generation
	// ----------------------------------------------------------------//
	
	
	/**
	 * Create a sidewalk at the left of an edge
	 * 
	 * @param edge
	 */
	public SidewalkEdge generateLeftSidewalk(Edge edge){
		
		// look for it in the edge map
		SidewalkEdge  sidewalk=findLeftSidewalkFor(edge);
		
		// A sidewalk that is already registered is returned as it is, so calling this twice never
		// creates a second instance.
		if(sidewalk==null){
			// compute cross points for both extremes.
			Node nodeB=edge.getNodeB();
			// At nodeB the left sidewalk turns into the first street on the left. Null means no
			// other street meets there, and the end node is left for the factory to create.
			Edge nextLeft=selectFirstStreetOnLeft(edge,nodeB);
			Node sidewalkNodeB=null;
			if(nextLeft!=null){
				// check if the next edge direction is the same 
				boolean nextSameDir=nextLeft.getNodeA().equals(nodeB);
								
				SidewalkEdge nextSidewalk;
				// A street leaving nodeB continues this left sidewalk with its own left sidewalk.
				// A street arriving at nodeB runs the other way, so its right sidewalk is the
				// continuation.
				if(nextSameDir){
					nextSidewalk=findLeftSidewalkFor(nextLeft);	
				}else{
					nextSidewalk=findRightSidewalkFor(nextLeft);
				}
				
				// Null when the neighbour's sidewalk is not generated yet. The node then stays
				// null, and the neighbour picks up this sidewalk's node when it is generated
				// later.
				if(nextSidewalk!=null){
					if(nextSameDir){
						// A street leaving the cross shares its sidewalk's start node, and an
						// arriving street shares the end node.
						sidewalkNodeB=nextSidewalk.getNodeA();
					}else{
						sidewalkNodeB=nextSidewalk.getNodeB();
					}
				}
			}
			
		
			// find the previous streets and the sidewalk
			Node nodeA=edge.getNodeA();
			// At nodeA the corner is closed by the last street on the right, with the same
			// direction rules mirrored.
			Edge previousRight=selectFirstStreetOnRight( edge, nodeA);
			Node sidewalkNodeA=null;
			if(previousRight!=null){
				// check if the previous edge direction is the same
				boolean prevSameDir=previousRight.getNodeB().equals(nodeA);
				
				SidewalkEdge prevSidewalk;
				if(prevSameDir){
					prevSidewalk=findLeftSidewalkFor(previousRight);
				}else{
					prevSidewalk=findRightSidewalkFor(previousRight);
				}
				
				if(prevSidewalk!=null){
					if(prevSameDir){
						sidewalkNodeA=prevSidewalk.getNodeB();
					}else{
						sidewalkNodeA=prevSidewalk.getNodeA();
					}
				}
			}
			
			// Shared nodes are expected to hold exactly one edge
			if(sidewalkNodeA!=null && sidewalkNodeA.getEdges().size()!=1){
				// This is only logged. The sidewalk is still created with the shared node.
				Logger.getLogger(BlocksAlgorithm.class.toString()).severe(
					"Node "+sidewalkNodeA+" unexpected status: "+sidewalkNodeA.getEdges());
			}
			if(sidewalkNodeB!=null && sidewalkNodeB.getEdges().size()!=1){
				Logger.getLogger(BlocksAlgorithm.class.toString()).severe(
					"Node "+sidewalkNodeB+" unexpected status: "+sidewalkNodeB.getEdges());
			}
				
			// Otherwise it is necessary to create sidewalk
			sidewalk=factory.createSidewalkInstance(edge, sidewalkNodeA, 
					sidewalkNodeB, SidewalkEdge.LEFT);
			// Registering makes the sidewalk reusable by later calls and visible to neighbouring
			// streets looking for a shared node.
			registerLeftSidewalk(edge, sidewalk);

		}
		return sidewalk;
	}
	
	/**
	 * Register left sidewalk
	 * 
	 * @param edge
	 * @param sidewalk
	 */
	public SidewalkEdge registerLeftSidewalk(Edge edge,SidewalkEdge sidewalk){
		// Replaces any sidewalk already registered for this edge ID and returns the replaced one,
		// or null.
		return leftSidewalks.put(edge.getID(),sidewalk);
	}

	/**
	 * Create a sidewalk at the right of the specified edge
	 * 
	 * @param edge
	 */
	public SidewalkEdge generateRightSidewalk(Edge edge){
		
		SidewalkEdge sidewalk=findRightSidewalkFor(edge);
		
		if(sidewalk==null){
			// compute cross points for both extremes.
			Node nodeB=edge.getNodeB();
			// Mirror of generateLeftSidewalk with the sides swapped: the next street on the right
			// at nodeB, and the previous street on the left at nodeA.
			Edge nextRight=selectFirstStreetOnRight(edge,nodeB);
			Node sidewalkNodeB=null;
			if(nextRight!=null){
				// is it necessary to change the direction?
				boolean nextSameDir=nextRight.getNodeA().equals(nodeB);
								
				SidewalkEdge nextSidewalk;
				if(nextSameDir){
					nextSidewalk=findRightSidewalkFor(nextRight);	
				}else{
					nextSidewalk=findLeftSidewalkFor(nextRight);
				}
				
				if(nextSidewalk!=null){
					if(nextSameDir){
						sidewalkNodeB=nextSidewalk.getNodeA();
					}else{
						sidewalkNodeB=nextSidewalk.getNodeB();
					}
				}
			}
			
		
			// find the previous streets and the sidewalk
			Node nodeA=edge.getNodeA();
			Edge previousLeft=selectFirstStreetOnLeft( edge, nodeA);
			Node sidewalkNodeA=null;
			if(previousLeft!=null){
				// check if the previous edge direction is the same
				boolean prevSameDir=previousLeft.getNodeB().equals(nodeA);
				
				SidewalkEdge prevSidewalk;
				if(prevSameDir){
					prevSidewalk=findRightSidewalkFor(previousLeft);
				}else{
					prevSidewalk=findLeftSidewalkFor(previousLeft);
				}
				
				if(prevSidewalk!=null){
					if(prevSameDir){
						sidewalkNodeA=prevSidewalk.getNodeB();
					}else{
						sidewalkNodeA=prevSidewalk.getNodeA();
					}
				}
			}
				
			// Otherwise it is necessary to create sidewalk
			sidewalk=factory.createSidewalkInstance(edge, sidewalkNodeA, 
					sidewalkNodeB, SidewalkEdge.RIGHT);
			registerRightSidewalk(edge, sidewalk);

		}
		return sidewalk;		
	}
	
	/**
	 * Register right sidewalk
	 * 
	 * @param edge
	 * @param sidewalk
	 */
	public SidewalkEdge registerRightSidewalk(Edge edge,SidewalkEdge sidewalk){
		return rightSidewalks.put(edge.getID(),sidewalk);		
	}
	
	/**
	 * Search for a left sidewalk for the specified edge, -null if it not exists-
	 * 
	 * @param edge
	 */
	private SidewalkEdge findLeftSidewalkFor(Edge edge){
		return leftSidewalks.get(edge.getID());
	}

	/**
	 * Search for a right sidewalk edge id
	 * 
	 * @param edge
	 */
	private SidewalkEdge findRightSidewalkFor(Edge edge){
		return rightSidewalks.get(edge.getID());
	}

	/**
	 * Search for the sidewalk edge associated with an edge. 
	 * 
	 * @param edgeid the original edge id
	 * @param side SidewalkEdge.LEFT SidewalkEdge.RIGHT
	 * @throws IllegalArgumentException if side is not LEFT, RIGHT
	 * @return The sidewalk for the specified edge if exists, null otherwise
	 */
	public SidewalkEdge findSidewalkFor(int edgeid, int side){
		// The side must equal one of the two constants. Any other value throws, even when no
		// sidewalks exist.
		if (side==SidewalkEdge.LEFT)
			return leftSidewalks.get(edgeid);
		else if(side==SidewalkEdge.RIGHT)
			return rightSidewalks.get(edgeid);
		else throw new IllegalArgumentException("LEFT or RIGHT expected.");
	}

	
	/**
	 * Obtain the first edge on the left at a given node
	 * <p>
	 * 
	 * First it calculates the angle between every edge that is ajacent to crossNode.
	 * The first edge in the angle ordering is selected.
	 * 
	 */
	public Edge selectFirstStreetOnLeft(Edge edge, Node crossNode) {
		// The map is empty when no other street meets crossNode, for example at a dead end. That
		// case returns null.
		TreeMap<ComparableAngle, Edge> angles = getAnglesAtCross(edge, crossNode);
		if (angles.size()==0) return null;
		Object[] edges=angles.values().toArray();
		Edge firstEdge=(Edge)edges[0];
		return firstEdge;
	}

	/**
	 * Obtain the first edge on the right at a given node
	 * <p>
	 * 
	 * First it calculates the angle between every edge that is ajacent to crossNode.
	 * The last edge in the angle ordering is selected.
	 * 
	 */
	private Edge selectFirstStreetOnRight(Edge edge, Node crossNode) {
		TreeMap<ComparableAngle, Edge> angles = getAnglesAtCross(edge, crossNode);
		if (angles.size()==0) return null;
		Object[] edges=angles.values().toArray();
		// The last entry in the angle ordering is taken as the first street on the right.
		Edge lastEdge=(Edge)edges[edges.length-1];
		return lastEdge;
	}

	/**
	 * Obtain the edges and angles between the reference edge and 
	 * the edges adyacent to the pivotalNode.
	 * 
	 * 
	 * @param edge the reference edge
	 * @param crossNode the node in the pivot
	 * @return the adjacent edges ordered by angle
	 */
	protected TreeMap<ComparableAngle, Edge> getAnglesAtCross(Edge edge,
			Node crossNode) {
		List<Edge> adyacentEdges=crossNode.getEdges();

		// Create the container for the angles
		// This means that measureAngles must use the
		// angle criteria implemented by ComparableAngle
		TreeMap<ComparableAngle, Edge> angles = 
				factory.measureAngles(edge, crossNode, adyacentEdges);
		return angles;
	}


	
	
	// Access to sidewalks
	
	/**
	 * Get the list of sidewalks at the left
	 */
	public Collection<SidewalkEdge> getLeftSidewalks(){
		// Returns a copy, so changes to it do not affect the registered sidewalks.
		return new ArrayList<SidewalkEdge>(leftSidewalks.values());
	}
	
	/**
	 * Get the list of sidewalks at the right
	 */
	public Collection<SidewalkEdge> getRightSidewalks(){
		return new ArrayList<SidewalkEdge>(rightSidewalks.values());
	}
	
	/**
	 * Get all sidewalks generated
	 */
	public Collection<SidewalkEdge> getSidewalks(){
		// Left sidewalks come first, then right ones, each group in edge ID order.
		ArrayList<SidewalkEdge> edges=new ArrayList<SidewalkEdge>(getLeftSidewalks());
		edges.addAll(getRightSidewalks());
		return edges;
	}
	
	// ----------------------------------------------------------------//
	// Geometry Building
	// ----------------------------------------------------------------//
	
	
	/**
	 * Create the line string geometry for a sidewalk.
	 * 
	 * 
	 * @param line the line string reference
	 * @param distance the distance in the same unit value of the geometries
	 * @param side SidewalkEdge.LEFT or SidewalkEdge.RIGHT
	 * @return The geometry for the sidewalk, the offset side of a 
	 * 		   single sided buffer of the line. 
	 */
	public static LineString constructSidewalkGeometry(LineString line, 
			double distance,int side) {
		BufferParameters params=new BufferParameters();
		params.setSingleSided(true);
		BufferOp op = new BufferOp(line, params);
		
		// Side acts as a sign on the distance. A JTS single-sided buffer lies on the left of the
		// line for a positive distance and on the right for a negative one.
		double geometricSize = distance*side;
		// The cast assumes the buffer comes back as a single Polygon.
		Polygon computedGeometry = 
				(Polygon)op.getResultGeometry(
				geometricSize);
						
		// here we got the geometry for the sidewalk,
		// extract the offset side of the buffer as a line string
		
		LineString ring = computedGeometry.getExteriorRing();
		Coordinate[] coords = ring.getCoordinates();
		// Drops the first n ring coordinates, n being the vertex count of the line, and the
		// closing coordinate. For a 3-vertex street and a 7-point ring, indices 3 to 5 are kept.
		Coordinate[] newCoords = Arrays.copyOfRange(coords, line.getCoordinates().length, coords.length-1);
		GeometryFactory fact=line.getFactory();
		LineString resultLn=fact.createLineString(newCoords);
		// The right-side offset is reversed so both sidewalks run from the street's start to its
		// end.
		if(geometricSize<0)
			return (LineString) resultLn.reverse();
		return resultLn;
	}
	
	/**
	 * Calculate the corner of two lineStrings.
	 * 
	 * @return inters a geometry that represents the corner
	 */
	public static Corner calculateLineStringCorner(LineString ln1,
			Coordinate expectedCorner1, LineString ln2,
			Coordinate expectedCorner2,double size) {
		// Identical expected corners mean the lines already meet there. The input lines are
		// returned unchanged.
		if(expectedCorner1.equals(expectedCorner2)){
			return new Corner(ln1, ln2, expectedCorner1);
		}
		// Calculate the intersection of a the provided LineStrings
		// and select the intersection nearest to the corner
		GeometryFactory fact = ln1.getFactory();
		Geometry inters = ln1.intersection(ln2);
		// With several crossings, the one nearest expectedCorner1 is taken as the corner.
		if (inters instanceof MultiPoint){
			Geometry nearest=null;
			Point reference=fact.createPoint(expectedCorner1);
			double distance=Double.POSITIVE_INFINITY;
			for (int i = 0, n=inters.getNumGeometries() ; 
					i < n; i++) {
				Geometry g = ((MultiPoint)inters).getGeometryN(i);
				double d = g.distance(reference);
				if (d<distance){
					nearest=g;
					distance=d;
				}
			}
			if(nearest!=null)
				inters=nearest;
		}
		
		// Here we found a cross for two possible parallel lines, 
		// a new one should be calculated
		if (!(inters instanceof Point)) {
			Coordinate cross = null;
			// Without a displacement size the cross is placed
			// in the middle of the expected corners.
			if(size==0){
				cross = getCrossInMiddle(expectedCorner1, expectedCorner2, fact);
			}else{
				// The extension length is derived from size.
				cross = getCrossExtrapolating(ln1, ln2, expectedCorner1,
						expectedCorner2, size, fact);
			}
			LineString newLineString1 = 
					complementLineStringTowardsCross(ln1,expectedCorner1,cross);
			LineString newLineString2 = 
					complementLineStringTowardsCross(ln2,expectedCorner2,cross);
			return new Corner(newLineString1, newLineString2, cross );
		}
		
		Point intersection = (Point) inters;
		
		// Now we need to adjust the line strings to the found intersection.
		LineString newLineString1 = adjustLinestrinCorner(ln1,expectedCorner1,intersection);
		LineString newLineString2 = adjustLinestrinCorner(ln2,expectedCorner2,intersection);
		return  new Corner(newLineString1, newLineString2, inters.getCoordinate() );
	}

	/**
	 * Same as the five-argument form without a size. Any result other than a single Point,
	 * including several crossings, falls back to the midpoint.
	 */
	public static Corner calculateLineStringCorner(LineString ln1, Coordinate expectedCorner1, LineString ln2, Coordinate expectedCorner2) {
		if (expectedCorner1.equals(expectedCorner2)) return new Corner(ln1, ln2, expectedCorner1);
		
		GeometryFactory fact  = ln1.getFactory();
		Geometry inters = ln1.intersection(ln2);
		if (inters instanceof Point) {
			Point intersection = (Point) inters;
			LineString  newLineString1, newLineString2;
			newLineString1 = adjustLinestrinCorner(ln1, expectedCorner1, intersection);
			newLineString2 = adjustLinestrinCorner(ln2, expectedCorner2, intersection);
			return new Corner(newLineString1, newLineString2, inters.getCoordinate());
		} else {
			// Not a single intersection point, use the midpoint between the expected corners
			LengthIndexedLine segment = new LengthIndexedLine(fact.createLineString(new Coordinate[]{expectedCorner1, expectedCorner2}));
			double index = (segment.getStartIndex() + segment.getEndIndex())/2;
			Coordinate cross = segment.extractPoint(index);
			LineString newLineString1 = complementLineStringTowardsCross(ln1, expectedCorner1, cross);
			LineString newLineString2 = complementLineStringTowardsCross(ln2, expectedCorner2, cross);
			return new Corner(newLineString1, newLineString2, cross);
		}
	}

	/**
	 * When the sidewalk lines do not intersect, the cross
	 * is found by extrapolating the lines. 
	 * 
	 * 
	 * @param ln1 
	 * @param ln2
	 * @param expectedCorner1
	 * @param expectedCorner2
	 * @param size
	 * @param fact
	 * @return the cross coordinate
	 */
	private static Coordinate getCrossExtrapolating(LineString ln1,
			LineString ln2, Coordinate expectedCorner1,
			Coordinate expectedCorner2, double size,
			GeometryFactory fact) {
		// Each line is extended by twice size. For ln1 (0 0, 10 0) ending at (10 0) and size 1,
		// the extension runs from (10 0) to (12 0).
		LineString extrap1=getLineExtrapolated(ln1,expectedCorner1,size*2,fact);
		LineString extrap2=getLineExtrapolated(ln2,expectedCorner2,size*2,fact);
		
		Geometry inters=extrap1.intersection(extrap2);
		if (!(inters instanceof Point)) {
			// The extrapolations do not cross either, so the cross
			// is placed in the middle of their far ends.
			return getCrossInMiddle(extrap1.getCoordinateN(extrap1.getNumPoints()-1),
					extrap2.getCoordinateN(extrap1.getNumPoints()-1), fact);
		}
		return inters.getCoordinate();
	}

	/**
	 * This method extrapolate the direction of the LineString ln
	 * using the expectedCorner to obtain the last segment of it
	 * and creates a new line string with the extrapolation started in
	 * the segment indicated by the expected corner.
	 * 
	 * 
	 * @param ln
	 * @param expectedCorner
	 * @param size
	 * @param factory
	 * @return the extrapolated segment
	 */
	private static LineString getLineExtrapolated(LineString ln,
			Coordinate expectedCorner, double size, GeometryFactory factory) {
		Coordinate a;
		Coordinate b;
		// Takes the segment ending at the expected corner and keeps its direction pointing
		// outwards. ln needs at least two points. A zero-length end segment makes norm 0 and the
		// new coordinate NaN.
		if(ln.getCoordinateN(0).equals(expectedCorner)){
			a=ln.getCoordinateN(1);
			b=ln.getCoordinateN(0);
		}else{
			a=ln.getCoordinateN(ln.getNumPoints()-2);
			b=ln.getCoordinateN(ln.getNumPoints()-1);
		}
		double dx=b.x-a.x;
		double dy=b.y-a.y;
		double norm=Math.sqrt(dx*dx+dy*dy);
		
		// c lies at distance size beyond b along the unit direction of the segment.
		Coordinate c=new Coordinate(b.x+dx/norm*size,b.y+dy/norm*size);
		LineString newLn=factory.createLineString(new Coordinate[]{b,c});
		return newLn;
	}

	/**
	 * Create a cross between the corners specified at the middle of 
	 * the line formed by the two coordinates.
	 * 
	 * @param expectedCorner1
	 * @param expectedCorner2
	 * @param fact
	 * @return the middle coordinate
	 */
	protected static Coordinate getCrossInMiddle(Coordinate expectedCorner1,
			Coordinate expectedCorner2, GeometryFactory fact) {
		LengthIndexedLine segment=
				new LengthIndexedLine(fact.createLineString(
					new Coordinate[] { expectedCorner1, expectedCorner2 }));
		// Half the length index. For (10 0) and (12 1) this gives (11 0.5).
		double index=(segment.getStartIndex()+segment.getEndIndex())/2;
		Coordinate cross = segment.extractPoint(index);
		return cross;
	}

	/**
	 * Complement the line string till the intersection point
	 * 
	 * @param ln1
	 * @param expectedCorner1
	 * @param cross is extrapolated point to connect the line
	 */ 
	protected static LineString complementLineStringTowardsCross(LineString ln1,
			Coordinate expectedCorner1,Coordinate cross) {
		Coordinate[] coords = ln1.getCoordinates();
		List<Coordinate> coordList=new ArrayList<Coordinate>(Arrays.asList(coords));
		GeometryFactory fact=ln1.getFactory();
		// The cross is prepended when the expected corner is the first coordinate, and appended
		// otherwise.
		if(coords[0].equals(expectedCorner1)){
			coordList.add(0, cross);
		}else{
			coordList.add(cross);
		}
		Coordinate[] array = coordList.toArray(coords);
		LineString newLineString1 = fact.createLineString(array);
		return newLineString1;
	}

	/**
	 * Shorten the linestring to adjust it to the intersection point
	 * 
	 * @param ln1
	 * @param expectedCorner1
	 * @param inters
	 * @return the shortened line string
	 */
	protected static LineString adjustLinestrinCorner(LineString ln1, Coordinate expectedCorner1,Geometry inters){
		LineString newLineString1;
		LengthIndexedLine li1 = new LengthIndexedLine(ln1);
		double index1 = li1.indexOf(inters.getCoordinate());
		double cornerIndex1 = li1.indexOf(expectedCorner1);
	
		// A corner at the start index drops the part before the crossing. Otherwise the part after
		// it is dropped.
		if( cornerIndex1 == li1.getStartIndex()){
			newLineString1=(LineString) li1.extractLine(index1, li1.getEndIndex());
		}else{
			newLineString1=(LineString) li1.extractLine(li1.getStartIndex(),index1 );
		}
		return newLineString1;
	}

}
