/*
 * Checks the sidewalk geometries kept by GeometrySideWalkFactory, through TestSidewalkFactory.
 * After a run, each sidewalk's line is cut or prolonged to meet its neighbours, and its end nodes
 * are moved onto the line's ends. With corner correction off, the lines stay plain offsets. A node
 * touched by more than two edges is left where it is and logged at SEVERE.
 */
package es.ixdevan.idelab.route.algorithm;

import static es.ixdevan.idelab.route.algorithm.SidewalkEdge.LEFT;
import static es.ixdevan.idelab.route.algorithm.SidewalkEdge.RIGHT;
import static es.ixdevan.idelab.route.algorithm.TestSidewalkFactory.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.opengis.geometry.primitive.Point;
import org.uva.geotools.graph.structure.BasicEdge;
import org.uva.geotools.graph.structure.Edge;
import org.uva.route.graph.structure.geographic.BasicGeographicNode;
import org.uva.route.util.GeographicNodeUtil;

public class GeometrySideWalkFactoryTest {

	/**
	 * Builds sidewalks for all five streets; the factory then holds their geometries.
	 */
	private static BlocksAlgorithm run(TestSidewalkFactory factory) {
		BlocksAlgorithm algorithm=new BlocksAlgorithm(factory);
		algorithm.run(factory.graph());
		return algorithm;
	}

	private static void assertGeometry(String wkt, TestSidewalkFactory factory, SidewalkEdge sidewalk) throws Exception {
		assertEquals(new WKTReader().read(wkt), factory.getSidewalkGeoms().get(sidewalk));
	}

	@Test
	public void sidewalksMeetAtTheirCornersAndTheNodesMoveThere() throws Exception {
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		BlocksAlgorithm algorithm=run(factory);

		assertEquals(10, factory.getSidewalkGeoms().size());
		for (SidewalkEdge sidewalk : algorithm.getSidewalks()) {
			// The map and findGeometryFor must give the very same line, whose start and end are
			// where node A and node B now stand.
			assertSame(factory.getSidewalkGeoms().get(sidewalk), factory.findGeometryFor(sidewalk));
			assertEquals(position(sidewalk.getNodeA()), factory.findGeometryFor(sidewalk).getStartPoint().getCoordinate());
			assertEquals(position(sidewalk.getNodeB()), factory.findGeometryFor(sidewalk).getEndPoint().getCoordinate());
		}
		// cut at the crossing, extended around the outer corner
		assertGeometry("LINESTRING (0 110, 90 110)", factory, algorithm.findSidewalkFor(0, LEFT));
		assertGeometry("LINESTRING (90 200, 90 110)", factory, algorithm.findSidewalkFor(3, RIGHT));
		// Street 1's south side and street 4's east side never cross, so both are prolonged to
		// (210 90) at the outer corner.
		assertGeometry("LINESTRING (110 90, 200 90, 210 90)", factory, algorithm.findSidewalkFor(1, RIGHT));
		assertGeometry("LINESTRING (210 90, 210 100, 210 200)", factory, algorithm.findSidewalkFor(4, RIGHT));
	}

	@Test
	public void withoutCorrectCornersGeometriesStayUncut() throws Exception {
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		factory.setCorrectCorners(false);
		BlocksAlgorithm algorithm=run(factory);

		// Without correction the sidewalk is the bare offset, running on to x=100 past the
		// crossing.
		assertGeometry("LINESTRING (0 110, 100 110)", factory, algorithm.findSidewalkFor(0, LEFT));
		assertGeometry("LINESTRING (100 90, 200 90)", factory, algorithm.findSidewalkFor(1, RIGHT));
		// The dead-end node is still placed at the sidewalk's start.
		assertEquals(new Coordinate(0, 110), position(algorithm.findSidewalkFor(0, LEFT).getNodeA()));
	}

	@Test
	public void aNodeWithMoreThanTwoSidewalksIsLoggedAndNotMoved() throws Exception {
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		Edge street=factory.streets.get(0);
		Point where=GeographicNodeUtil.createPoint(new Coordinate(-5, -5), null);
		// The node sits at (-5 -5), away from street 0, with two edges already; the new sidewalk
		// makes three.
		BasicGeographicNode crowded=new BasicGeographicNode(where);
		crowded.add(new BasicEdge(crowded, null, 7));
		crowded.add(new BasicEdge(crowded, null, 8));
		final List<LogRecord> records=new ArrayList<LogRecord>();
		Handler handler=new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler listens on the logger named by the class's toString, and is removed in
		// finally so that later tests log as before.
		Logger logger=Logger.getLogger(GeometrySideWalkFactory.class.toString());
		logger.addHandler(handler);
		try {
			SidewalkEdge sidewalk=factory.createSidewalkInstance(street, crowded, null, LEFT);
			// The crowded node keeps its very Point, while the new node B is placed at street 0's
			// offset end (100 110).
			assertSame(where, crowded.getPosition());
			assertEquals(new Coordinate(100, 110), position(sidewalk.getNodeB()));
		} finally {
			logger.removeHandler(handler);
		}
		// Exactly one record is logged, at SEVERE.
		assertEquals(1, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
	}
}
