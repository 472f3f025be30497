package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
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

import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Graph;
import org.uva.geotools.graph.structure.Node;

public class BlocksAlgorithm {

	private SidewalkFactory factory;
	
	private Map<Integer, SidewalkEdge> leftSidewalks = new TreeMap<Integer, SidewalkEdge>();
	private Map<Integer, SidewalkEdge> rightSidewalks = new TreeMap<Integer, SidewalkEdge>();
	
	public BlocksAlgorithm(SidewalkFactory fact) {
		factory = fact;
	}
	
	public void run(Graph source) {
		Collection<Edge> edges = source.getEdges();
		for (Edge edge:edges) {
			generateSideWalksForEdge(edge);
		}
	}

	private void generateSideWalksForEdge(Edge edge) {
		generateLeftSidewalk(edge);
		generateRightSidewalk(edge);
	}

	public SidewalkEdge generateLeftSidewalk(Edge edge) {
		SidewalkEdge sidewalk = findLeftSidewalkFor(edge);
		if (sidewalk==null) {
			// Find the first street to the left at junction
			Node nodeB = edge.getNodeB();
			Edge nextLeft = selectFirstStreetOnLeft(edge, nodeB);
			Node sidewalkNodeB = null;
			if (nextLeft!=null) {
				boolean nextSameDir = nextLeft.getNodeA().equals(nodeB);
				SidewalkEdge nextSidewalk;
				if (nextSameDir) nextSidewalk = findLeftSidewalkFor(nextLeft);
				else nextSidewalk = findRightSidewalkFor(nextLeft);
				if (nextSidewalk!=null){
					if (nextSameDir) sidewalkNodeB = nextSidewalk.getNodeA();
					else sidewalkNodeB = nextSidewalk.getNodeB();
				}
			}
			Node nodeA = edge.getNodeA();
			Edge previousRight = selectFirstStreetOnRight(edge, nodeA);
			Node sidewalkNodeA = null;
			if (previousRight!=null) {
				boolean prevSameDir  = previousRight.getNodeB().equals(nodeA);
				SidewalkEdge prevSidewalk;
				if (prevSameDir) prevSidewalk = findLeftSidewalkFor(previousRight);
				else prevSidewalk = findRightSidewalkFor(previousRight);
				if (prevSidewalk!=null) {
					if (prevSameDir) sidewalkNodeA = prevSidewalk.getNodeB();
					else sidewalkNodeA = prevSidewalk.getNodeA();
				}
			}
			sidewalk = factory.createSidewalkInstance(edge, sidewalkNodeA, sidewalkNodeB, 1);
			leftSidewalks.put(edge.getID(), sidewalk);
		}
		return sidewalk;
	}
	
	public SidewalkEdge generateRightSidewalk(Edge edge) {
		SidewalkEdge sidewalk = findRightSidewalkFor(edge);
		if (sidewalk==null) {
			// Find the first street to the right at junction
			Node nodeB = edge.getNodeB();
			Edge nextRight = selectFirstStreetOnRight(edge, nodeB);
			Node sidewalkNodeB = null;
			if (nextRight!=null) {
				boolean nextSameDir = nextRight.getNodeA().equals(nodeB);
				SidewalkEdge nextSidewalk;
				if (nextSameDir) nextSidewalk = findRightSidewalkFor(nextRight);
				else nextSidewalk = findLeftSidewalkFor(nextRight);
				if (nextSidewalk!=null){
					if (nextSameDir) sidewalkNodeB = nextSidewalk.getNodeA();
					else sidewalkNodeB = nextSidewalk.getNodeB();
				}
			}
			Node nodeA = edge.getNodeA();
			Edge previousLeft = selectFirstStreetOnLeft(edge, nodeA);
			Node sidewalkNodeA = null;
			if (previousLeft!=null) {
				boolean prevSameDir  = previousLeft.getNodeB().equals(nodeA);
				SidewalkEdge prevSidewalk;
				if (prevSameDir) prevSidewalk = findRightSidewalkFor(previousLeft);
				else prevSidewalk = findLeftSidewalkFor(previousLeft);
				if (prevSidewalk!=null) {
					if (prevSameDir) sidewalkNodeA = prevSidewalk.getNodeB();
					else sidewalkNodeA = prevSidewalk.getNodeA();
				}
			}
			sidewalk = factory.createSidewalkInstance(edge, sidewalkNodeA, sidewalkNodeB, -1);
			rightSidewalks.put(edge.getID(), sidewalk);
		}
		return sidewalk;
	}

	private SidewalkEdge findLeftSidewalkFor(Edge edge) {
		return leftSidewalks.get(edge.getID());
	}

	private SidewalkEdge findRightSidewalkFor(Edge edge) {
		return rightSidewalks.get(edge.getID());
	}
	
	/**
	 * Find the already generated sidewalk for the given edge id and side
	 * (1 for left, -1 for right). Returns null if there is none.
	 */
	public SidewalkEdge findSidewalkFor(int edgeid, int side) {
		if (side==1) return leftSidewalks.get(edgeid);
		else if (side==-1) return  rightSidewalks.get(edgeid);
		else throw new IllegalArgumentException("LEFT or RIGHT expected.");
	}
	
	public Edge selectFirstStreetOnLeft(Edge edge, Node crossNode) {
		TreeMap<ComparableAngle, Edge> angles = getAnglesAtCross(edge, crossNode); 
		if (angles.size()==0) return null;
		Object[] edges = angles.values().toArray();
		Edge firstEdge = (Edge) edges[0];
		return firstEdge;
	}
	private Edge selectFirstStreetOnRight(Edge edge, Node crossNode) {
		TreeMap<ComparableAngle, Edge> angles = getAnglesAtCross(edge, crossNode); 
		if (angles.size()==0) return null;
		Object[] edges = angles.values().toArray();
		Edge lastEdge = (Edge) edges[edges.length-1];
		return lastEdge;
	}
	protected TreeMap<ComparableAngle, Edge> getAnglesAtCross(
			Edge edge, Node crossNode) {
		List<Edge> adyacentEdges = crossNode.getEdges();
		TreeMap<ComparableAngle, Edge> angles = factory.measureAngles(edge, crossNode, adyacentEdges);
		return angles;
	}
	
	public Collection<SidewalkEdge> getLeftSidewalks() {
		return new ArrayList<SidewalkEdge>(leftSidewalks.values());
	}
	public Collection<SidewalkEdge> getRightSidewalks() {
		return new ArrayList<SidewalkEdge>(rightSidewalks.values());
	}
	
	public Collection<SidewalkEdge> getSidewalks() {
		ArrayList<SidewalkEdge> edges = new ArrayList<SidewalkEdge>(getLeftSidewalks());
		edges.addAll(getRightSidewalks());
		return edges;
	}
	
	public static LineString constructSidewalkGeometry(LineString line, double distance, int side) {
		BufferParameters params = new BufferParameters();
		params.setSingleSided(true);
		BufferOp buffer = new BufferOp(line, params);
		double geometricSize = distance*side;
		Polygon result = (Polygon) buffer.getResultGeometry(geometricSize);
		LineString ring = result.getExteriorRing();
		
		// convert ring to line by keeping the vertices that follow those of the source line string
		Coordinate coords[] = ring.getCoordinates();
		Coordinate newCoords[] = Arrays.copyOfRange(coords, line.getCoordinates().length, coords.length-1);
		GeometryFactory fact = line.getFactory(); 
		LineString resultLn = fact.createLineString(newCoords);
		if (geometricSize<0) return (LineString) resultLn.reverse();
		return resultLn;
	}
	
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
	protected static LineString complementLineStringTowardsCross(LineString ln1,
			Coordinate expectedCorner1, 
			Coordinate cross) {
		Coordinate coords[] = ln1.getCoordinates();
		List<Coordinate> coordList = new ArrayList<Coordinate>(Arrays.asList(coords));
		GeometryFactory fact = ln1.getFactory();
		if (coords[0].equals(expectedCorner1)) coordList.add(0, cross);
		else coordList.add(cross);
		Coordinate[] array = coordList.toArray(coords);
		LineString newLineString1 = fact.createLineString(array);
		return newLineString1;
	}
	protected static LineString adjustLinestrinCorner(LineString ln1,
			Coordinate expectedCorner1, Geometry inters) {
		LineString newLineString1;
		LengthIndexedLine li1 = new LengthIndexedLine(ln1);
		double index1 = li1.indexOf(inters.getCoordinate());
		double cornerIndex1 = li1.indexOf(expectedCorner1);
		if (cornerIndex1==li1.getStartIndex())
			newLineString1 = (LineString) li1.extractLine(index1, li1.getEndIndex());
		else newLineString1 = (LineString) li1.extractLine(li1.getStartIndex(), index1);
		return newLineString1;
	}
}
