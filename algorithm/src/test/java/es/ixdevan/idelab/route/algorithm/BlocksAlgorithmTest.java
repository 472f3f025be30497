/*
 * Tests BlocksAlgorithm on the five streets of TestSidewalkFactory.STREETS and on small
 * hand-written lines. It checks that a run makes one sidewalk per side of each street and joins
 * neighbouring sidewalks through a shared node, whatever the street order. It checks that streets
 * at a crossing are ranked by angle from the left. It also checks that the static helpers offset a
 * street to one side and cut or prolong two lines to a common corner.
 */
package es.ixdevan.idelab.route.algorithm;

import static es.ixdevan.idelab.route.algorithm.SidewalkEdge.LEFT;
import static es.ixdevan.idelab.route.algorithm.SidewalkEdge.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;

public class BlocksAlgorithmTest {

	/**
	 * Parses WKT into a LineString; a WKT of another geometry type fails the cast.
	 */
	private static LineString line(String wkt) throws Exception {
		return (LineString) new WKTReader().read(wkt);
	}

	private static void assertCorner(Corner corner, String ln1, String ln2, Coordinate cross) throws Exception {
		assertEquals(line(ln1), corner.lineString1);
		assertEquals(line(ln2), corner.lineString2);
		assertEquals(cross, corner.cross);
	}

	@Test
	public void runJoinsTheSidewalksThatMeetAtEachCorner() throws Exception {
		// Every sidewalk lies 10 units off its street's centre line.
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		BlocksAlgorithm algorithm=new BlocksAlgorithm(factory);
		algorithm.run(factory.graph());
		assertCornersJoined(algorithm);

		// made in the other order, each corner is joined from its other sidewalk
		factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		algorithm=new BlocksAlgorithm(factory);
		// Reversing in place also reorders the graph made next. Street ids were fixed in the
		// constructor, so lookups by id still hold.
		Collections.reverse(factory.streets);
		algorithm.run(factory.graph(), factory.streets);
		assertCornersJoined(algorithm);
	}

	private static void assertCornersJoined(BlocksAlgorithm algorithm) {
		// Five streets give one sidewalk per side.
		assertEquals(5, algorithm.getLeftSidewalks().size());
		assertEquals(5, algorithm.getRightSidewalks().size());
		assertEquals(10, algorithm.getSidewalks().size());
		for (SidewalkEdge sidewalk : algorithm.getLeftSidewalks())
			assertEquals(LEFT, sidewalk.getSide());
		// the crossing, where streets 0 and 3 arrive and streets 1 and 2 leave
		assertSame(algorithm.findSidewalkFor(0, LEFT).getNodeB(), algorithm.findSidewalkFor(3, RIGHT).getNodeB());
		// Street 3 heads south, so its LEFT is the east side, which meets street 1's north side at
		// the north-east corner.
		assertSame(algorithm.findSidewalkFor(3, LEFT).getNodeB(), algorithm.findSidewalkFor(1, LEFT).getNodeA());
		// Street 2 heads south too: its LEFT and street 1 RIGHT both start at the south-east
		// corner.
		assertSame(algorithm.findSidewalkFor(1, RIGHT).getNodeA(), algorithm.findSidewalkFor(2, LEFT).getNodeA());
		assertSame(algorithm.findSidewalkFor(2, RIGHT).getNodeA(), algorithm.findSidewalkFor(0, RIGHT).getNodeB());
		// the street turning a corner
		assertSame(algorithm.findSidewalkFor(1, LEFT).getNodeB(), algorithm.findSidewalkFor(4, LEFT).getNodeA());
		assertSame(algorithm.findSidewalkFor(1, RIGHT).getNodeB(), algorithm.findSidewalkFor(4, RIGHT).getNodeA());
		// a dead end joins nothing
		assertNotSame(algorithm.findSidewalkFor(0, LEFT).getNodeA(), algorithm.findSidewalkFor(0, RIGHT).getNodeA());
	}

	@Test
	public void runOnGivenEdgesMakesOnlyTheirSidewalks() throws Exception {
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		BlocksAlgorithm algorithm=new BlocksAlgorithm(factory);
		// Only street 2 is passed, so only its two sidewalks are made, though the graph holds five
		// streets.
		algorithm.run(factory.graph(), Collections.singletonList(factory.streets.get(2)));

		assertEquals(2, algorithm.getSidewalks().size());
		// The first argument is the street id, which the factory sets to the street's index.
		assertEquals(factory.streets.get(2), algorithm.findSidewalkFor(2, RIGHT).getRelatedTo());
		assertNull(algorithm.findSidewalkFor(0, LEFT));
		try {
			// The test expects side 0 to be refused with an exception rather than answered with
			// null.
			algorithm.findSidewalkFor(2, 0);
			fail("a side other than LEFT or RIGHT");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void streetsAtACrossingAreOrderedFromTheLeft() throws Exception {
		TestSidewalkFactory factory=new TestSidewalkFactory(10, TestSidewalkFactory.STREETS);
		BlocksAlgorithm algorithm=new BlocksAlgorithm(factory);
		Edge west=factory.streets.get(0);
		Node cross=west.getNodeB();

		// Street 0 is the reference and is left out. The rest come in ascending angle: 3 (north),
		// 1 (east), 2 (south).
		TreeMap<ComparableAngle, Edge> angles=factory.measureAngles(west, cross, cross.getEdges());
		assertEquals(Arrays.asList(factory.streets.get(3), factory.streets.get(1), factory.streets.get(2)),
				new ArrayList<Edge>(angles.values()));
		// Arriving eastwards, the left turn into street 3 measures -PI/2.
		assertEquals(-Math.PI/2, factory.measureAngle(west, cross, factory.streets.get(3)), 1e-9);
		assertSame(factory.streets.get(3), algorithm.selectFirstStreetOnLeft(west, cross));
		// Coming north up street 2, the first street on the left is street 0.
		assertSame(factory.streets.get(0), algorithm.selectFirstStreetOnLeft(factory.streets.get(2), cross));
		// Node A of street 0 is a dead end, so there is nothing to pick.
		assertNull(algorithm.selectFirstStreetOnLeft(west, west.getNodeA()));
		try {
			// Street 4 does not touch the crossing.
			factory.getRepresentativeCoordinate(factory.streets.get(4), cross);
			fail("a node not on the edge");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sidewalkGeometryIsTheOffsetOnItsSideRunningWithTheStreet() throws Exception {
		LineString street=line("LINESTRING (0 0, 10 0, 10 10)");

		// LEFT of an east-then-north line lies inside the bend: y=1, then x=9, meeting at (9 1).
		assertEquals(line("LINESTRING (0 1, 9 1, 9 10)"),
				BlocksAlgorithm.constructSidewalkGeometry(street, 1, LEFT));
		// RIGHT runs outside the bend; only its ends and its distance of 1 are checked.
		LineString right=BlocksAlgorithm.constructSidewalkGeometry(street, 1, RIGHT);
		assertEquals(new Coordinate(0, -1), right.getStartPoint().getCoordinate());
		assertEquals(new Coordinate(11, 10), right.getEndPoint().getCoordinate());
		assertEquals(1, right.distance(street), 0.01);
	}

	@Test
	public void crossingLinesAreCutAtTheCrossNearestTheCorner() throws Exception {
		LineString ln1=line("LINESTRING (0 0, 10 0)");

		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, new Coordinate(10, 0),
				line("LINESTRING (8 -2, 8 10)"), new Coordinate(8, -2), 1),
				"LINESTRING (0 0, 8 0)", "LINESTRING (8 0, 8 10)", new Coordinate(8, 0));
		// This line crosses the first at (2 0) and (8 0); (8 0) is taken because it is nearer the
		// corner end (10 0).
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, new Coordinate(10, 0),
				line("LINESTRING (2 -1, 2 1, 8 1, 8 -1)"), new Coordinate(8, -1), 1),
				"LINESTRING (0 0, 8 0)", "LINESTRING (2 -1, 2 1, 8 1, 8 0)", new Coordinate(8, 0));
		LineString ln2=line("LINESTRING (10 0, 10 10)");
		// Both ends already meet, so the same instances come back.
		Corner same=BlocksAlgorithm.calculateLineStringCorner(ln1, new Coordinate(10, 0),
				ln2, new Coordinate(10, 0), 1);
		assertSame(ln1, same.lineString1);
		assertSame(ln2, same.lineString2);
		same=BlocksAlgorithm.calculateLineStringCorner(ln1, new Coordinate(10, 0), ln2, new Coordinate(10, 0));
		assertSame(ln2, same.lineString2);
	}

	@Test
	public void linesThatDoNotCrossAreExtendedToACross() throws Exception {
		LineString ln1=line("LINESTRING (0 0, 10 0)");
		LineString ln2=line("LINESTRING (12 1, 12 10)");
		Coordinate end1=new Coordinate(10, 0);
		Coordinate start2=new Coordinate(12, 1);

		// With 1, both lines are prolonged along their end segments to meet at (12 0), and each
		// keeps its old end vertex.
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, end1, ln2, start2, 1),
				"LINESTRING (0 0, 10 0, 12 0)", "LINESTRING (12 0, 12 1, 12 10)", new Coordinate(12, 0));
		// With 0, the gap is closed at the midpoint of the ends: ((10+12)/2, (0+1)/2) = (11 0.5).
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, end1, ln2, start2, 0),
				"LINESTRING (0 0, 10 0, 11 0.5)", "LINESTRING (11 0.5, 12 1, 12 10)", new Coordinate(11, 0.5));
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, end1,
				line("LINESTRING (0 1, 10 1)"), new Coordinate(10, 1), 1),
				"LINESTRING (0 0, 10 0, 12 0.5)", "LINESTRING (0 1, 10 1, 12 0.5)", new Coordinate(12, 0.5));
		// the four-argument form
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, end1, ln2, start2),
				"LINESTRING (0 0, 10 0, 11 0.5)", "LINESTRING (11 0.5, 12 1, 12 10)", new Coordinate(11, 0.5));
		// The four-argument form closes a gap at the midpoint, as with 0, but cuts crossing lines
		// at their cross.
		assertCorner(BlocksAlgorithm.calculateLineStringCorner(ln1, end1,
				line("LINESTRING (8 -2, 8 10)"), new Coordinate(8, -2)),
				"LINESTRING (0 0, 8 0)", "LINESTRING (8 0, 8 10)", new Coordinate(8, 0));
	}
}
