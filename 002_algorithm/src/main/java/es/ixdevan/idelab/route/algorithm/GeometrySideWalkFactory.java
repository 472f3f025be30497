package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.geometry.primitive.Point;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;
import org.uva.route.graph.structure.geographic.GeographicNode;
import org.uva.route.util.GeographicNodeUtil;

public abstract class GeometrySideWalkFactory extends AbstractSidewalkFactory {

	private boolean correctCorners = true;
	
	@Override
	public abstract SidewalkEdge createSidewalkInstance(Edge relatedTo, Node nodeA,
			Node nodeB, int side);

	/**
	 * Correct this sidewalk geometry so that if it corners with another
	 * adjoining sidewalk, the geometries meet. If corner correction is enabled and
	 * a node has other than one or two sidewalks, an IllegalStateException is thrown.
	 * 
	 * @param sidewalk
	 */
	protected void correctGeometries(SidewalkEdge sidewalk){
		LineString geom = findGeometryFor(sidewalk);
		if (correctCorners) {
			Coordinate posnode = correctCorner(sidewalk, sidewalk.getNodeA());
			moveNodeIfPossible(sidewalk.getNodeA(), posnode);
			posnode = correctCorner(sidewalk, sidewalk.getNodeB());
			moveNodeIfPossible(sidewalk.getNodeB(), posnode);
		} else {
			Coordinate posNode = findExpectedNodePosition(sidewalk, sidewalk.getNodeA(), geom);
			moveNodeIfPossible(sidewalk.getNodeA(), posNode);
			posNode = findExpectedNodePosition(sidewalk, sidewalk.getNodeB(), geom);
			moveNodeIfPossible(sidewalk.getNodeB(), posNode);
		}
	}


	// Move the node to the given position if it is a geographic node
	protected void moveNodeIfPossible(Node node,
			Coordinate posnode) {
		if (node instanceof GeographicNode) {
			GeographicNode geoNode = (GeographicNode) node;
			geoNode.setPosition(GeographicNodeUtil.createPoint(posnode, getCRS()));
		}
	}
	protected Coordinate correctCorner(SidewalkEdge sidewalk,
			Node node) {
		List<SidewalkEdge> edgesList = node.getEdges();
		if (edgesList.size()==2) {
			SidewalkEdge otherSidewalk = edgesList.get(0);
			if (otherSidewalk.equals(sidewalk)) otherSidewalk = edgesList.get(1);
			Corner corner = calculateCornerFor(sidewalk, otherSidewalk, node);
			sidewalkGeoms.put(sidewalk, corner.lineString1);
			sidewalkGeoms.put(otherSidewalk, corner.lineString2);
			return corner.cross;
		} else if (edgesList.size()==1) {
			LineString ln = findGeometryFor(sidewalk);
			Coordinate expectedNodePos = findExpectedNodePosition(sidewalk, node, ln);
			return expectedNodePos;
		} else {
			throw new IllegalStateException("Node "+node+" has incorrect number of edges! edges:"+edgesList);
		}
	}

	protected CoordinateReferenceSystem getCRS() {
		return DefaultGeographicCRS.WGS84;
	}


	@Override
	public Coordinate getRepresentativeCoordinate(Edge edge, Node pivotalNode) {
		LineString ln = getLineStringFor(edge);
		Coordinate selectedPoint;
		Point posOrigin = ((GeographicNode) pivotalNode).getPosition();
		if (pivotalNode.equals(edge.getNodeB()))  {
			selectedPoint = ln.getCoordinateN(ln.getCoordinates().length-2);
		} else if (pivotalNode.equals(edge.getNodeA())) {
			selectedPoint = ln.getCoordinateN(1);
		} else throw new IllegalArgumentException("Node not found in edge!");
		return new Coordinate(selectedPoint.x-posOrigin.getDirectPosition().getOrdinate(0), selectedPoint.y-posOrigin.getDirectPosition().getOrdinate(1));
	}

	protected abstract LineString getLineStringFor(Edge edge);

	public Corner calculateCornerFor(SidewalkEdge sidewalk1,
			SidewalkEdge sidewalk2,
			Node cornerNode) {
		LineString ln1 = findGeometryFor(sidewalk1);
		LineString ln2 = findGeometryFor(sidewalk2);
		Coordinate expectedCorner1 = findExpectedNodePosition(sidewalk1, cornerNode, ln1);
		Coordinate expectedCorner2 = findExpectedNodePosition(sidewalk2, cornerNode, ln2);
		Corner result = BlocksAlgorithm.calculateLineStringCorner(ln1, expectedCorner1,
				ln2, expectedCorner2);
		return result;
	}


	protected Coordinate findExpectedNodePosition(SidewalkEdge sidewalk1, Node cornerNode, LineString ln1) {
		Coordinate expectedCorner1;
		if (sidewalk1.getNodeA().equals(cornerNode)) {
			expectedCorner1 = ln1.getStartPoint().getCoordinate();
		}
		else {
			expectedCorner1 = ln1.getEndPoint().getCoordinate();
		}
		return expectedCorner1;
	}

	Map<SidewalkEdge, LineString> sidewalkGeoms = new HashMap<SidewalkEdge, LineString>();

	public LineString findGeometryFor(SidewalkEdge sidewalk) {
		LineString geom = sidewalkGeoms.get(sidewalk);
		if (geom==null) {
			LineString line = getLineStringFor(sidewalk.getRelatedTo());
			geom = BlocksAlgorithm.constructSidewalkGeometry(line, getDisplacementFor(sidewalk), sidewalk.getSide());
			sidewalkGeoms.put(sidewalk, geom);
		}
		return geom;
	}

	protected abstract double getDisplacementFor(SidewalkEdge sidewalk);

	public Map<SidewalkEdge, LineString> getSidewalkGeoms() {
		return sidewalkGeoms;
	}

	public boolean isCorrectCorners() {
		return correctCorners;
	}

	public void setCorrectCorners(boolean correctCorners) {
		this.correctCorners = correctCorners;
	}
}
