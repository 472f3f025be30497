/*
 * Runs in a fixed order: parse every line into a street edge and register its line with the
 * factory, then make one BlocksAlgorithm run over all streets, then print. Lines are registered
 * before the run because the factory answers line lookups only from what was added. Each output
 * line gives the street id, LEFT or RIGHT, and the sidewalk's WKT.
 */
package es.ixdevan.idelab.route.algorithm.example;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKTReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.uva.geotools.graph.structure.BasicEdge;
import org.uva.geotools.graph.structure.BasicGraph;
import org.uva.geotools.graph.structure.Edge;
import org.uva.geotools.graph.structure.Node;
import org.uva.route.graph.structure.geographic.BasicGeographicNode;
import org.uva.route.util.GeographicNodeUtil;

import es.ixdevan.idelab.route.algorithm.BlocksAlgorithm;
import es.ixdevan.idelab.route.algorithm.SidewalkEdge;

/**
 * Builds the sidewalks of the streets read from a file and prints them.
 * <p>
 * The file holds one street centre line per line, as a WKT LINESTRING;
 * streets that share an end coordinate meet there.
 */
public class SidewalksExample {

	public static void main(String[] args) throws Exception {
		if(args.length!=2){
			System.err.println("Usage: SidewalksExample <streets file> <sidewalk distance>");
			// Exits with status 2 on a wrong argument count.
			System.exit(2);
		}
		// The second argument is the sidewalk offset; a non-number throws NumberFormatException.
		StreetSidewalkFactory factory=new StreetSidewalkFactory(Double.parseDouble(args[1]));
		WKTReader reader=new WKTReader();
		Map<Coordinate,Node> nodes=new HashMap<Coordinate,Node>();
		List<Edge> streets=new ArrayList<Edge>();
		BufferedReader in=new BufferedReader(new FileReader(args[0]));
		String text;
		while((text=in.readLine())!=null){
			// Unparsable text throws ParseException and another geometry type fails the cast;
			// either way the program ends.
			LineString line=(LineString) reader.read(text);
			Node a=nodeAt(line.getStartPoint().getCoordinate(), nodes);
			Node b=nodeAt(line.getEndPoint().getCoordinate(), nodes);
			// Street ids run 0, 1, 2 and on in file order, and appear in the output.
			Edge street=new BasicEdge(a, b, streets.size());
			a.add(street);
			b.add(street);
			streets.add(street);
			factory.addStreet(street, line);
		}
		in.close();

		BlocksAlgorithm algorithm=new BlocksAlgorithm(factory);
		algorithm.run(new BasicGraph(streets));
		for(SidewalkEdge sidewalk : algorithm.getSidewalks()){
			// Any side other than LEFT prints as RIGHT.
			String side=sidewalk.getSide()==SidewalkEdge.LEFT?"LEFT":"RIGHT";
			System.out.println(sidewalk.getRelatedTo().getID()+" "+side+" "
					+factory.getSidewalkGeoms().get(sidewalk));
		}
	}

	/**
	 * Get the node at a coordinate, creating it the first time
	 */
	private static Node nodeAt(Coordinate coordinate, Map<Coordinate,Node> nodes) {
		// Keys compare by x and y, so a repeated end coordinate reuses its node.
		Node node=nodes.get(coordinate);
		if(node==null){
			node=new BasicGeographicNode(GeographicNodeUtil.createPoint(
					coordinate, DefaultGeographicCRS.WGS84));
			nodes.put(coordinate, node);
		}
		return node;
	}
}
