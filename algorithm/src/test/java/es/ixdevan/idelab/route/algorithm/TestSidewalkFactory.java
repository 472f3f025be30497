/*
 * Builds a street graph from WKT lines and serves it to the sidewalk code. Streets sharing an end
 * coordinate share one node, each street's id is its index, and every sidewalk is offset by one
 * fixed distance.
 */
package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.uva.geotools.graph.structure.BasicEdge;
import org.uva.geotools.graph.structure.BasicGraph;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Graph;
import org.uva.geotools.graph.structure.Node;
import org.uva.route.graph.structure.geographic.BasicGeographicNode;
import org.uva.route.graph.structure.geographic.GeographicNode;
import org.uva.route.util.GeographicNodeUtil;

/**
 * Factory of sidewalks at a fixed distance of streets given as WKT lines,
 * which it joins in a graph the way a caller does.
 */
class TestSidewalkFactory extends GeometrySideWalkFactory {

	/**
	 * A crossing of four streets at (100 100), two of them drawn away from it,
	 * and a street turning a corner at the end of the second.
	 */
	static final String[] STREETS={
		"LINESTRING (0 100, 100 100)",
		"LINESTRING (100 100, 200 100)",
		"LINESTRING (100 100, 100 0)",
		"LINESTRING (100 200, 100 100)",
		"LINESTRING (200 100, 200 200)"};

	/**
	 * Holds the centre line of each street, read by getLineStringFor; the lookup gives null for
	 * any edge not built here.
	 */
	Map<Edge,LineString> lines=new HashMap<Edge,LineString>();
	List<Edge> streets=new ArrayList<Edge>();
	/**
	 * JTS Coordinate equality compares x and y, so equal end points map to one node.
	 */
	Map<Coordinate,Node> nodes=new HashMap<Coordinate,Node>();
	double distance;

	TestSidewalkFactory(double distance, String... wkt) throws Exception {
		this.distance=distance;
		for (String text : wkt) {
			LineString line=(LineString) new WKTReader().read(text);
			Node a=nodeAt(line.getStartPoint().getCoordinate());
			Node b=nodeAt(line.getEndPoint().getCoordinate());
			// The id is the street's index in streets, which the tests use to find sidewalks by
			// street.
			Edge street=new BasicEdge(a, b, streets.size());
			a.add(street);
			b.add(street);
			streets.add(street);
			lines.put(street, line);
		}
	}

	Node nodeAt(Coordinate coordinate) {
		if(!nodes.containsKey(coordinate))
			nodes.put(coordinate, new BasicGeographicNode(GeographicNodeUtil.createPoint(
					coordinate, DefaultGeographicCRS.WGS84)));
		return nodes.get(coordinate);
	}

	Graph graph() {
		// Makes a new graph over the list as it is now; later changes to streets do not reach a
		// graph already made.
		return new BasicGraph(streets);
	}

	static Coordinate position(Node node) {
		// The node must be geographic and have a position, or the cast or the calls throw.
		GeographicNode geoNode=(GeographicNode) node;
		return new Coordinate(geoNode.getPosition().getDirectPosition().getOrdinate(0),
				geoNode.getPosition().getDirectPosition().getOrdinate(1));
	}

	@Override
	public SidewalkEdge createSidewalkInstance(Edge edge, Node a, Node b, int side) {
		// A missing end gets a fresh node with no position yet.
		if(a==null)
			a=new BasicGeographicNode(null);
		if(b==null)
			b=new BasicGeographicNode(null);
		SidewalkEdge sidewalk=new TestSidewalk(a, b, edge, side);
		// The sidewalk is added to both nodes before correctGeometries runs, so it is counted
		// among their edges there.
		a.add(sidewalk);
		b.add(sidewalk);
		correctGeometries(sidewalk);
		return sidewalk;
	}

	@Override
	protected LineString getLineStringFor(Edge edge) {
		return lines.get(edge);
	}

	@Override
	protected double getDisplacementFor(SidewalkEdge sidewalk) {
		// Uses the same offset for every sidewalk, on either side.
		return distance;
	}

	static class TestSidewalk extends BasicEdge implements SidewalkEdge {
		Edge street;
		int side;

		TestSidewalk(Node a, Node b, Edge street, int side) {
			// The id is the street's, so both sidewalks of a street carry the same id.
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
}
