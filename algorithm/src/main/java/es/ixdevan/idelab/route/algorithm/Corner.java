package es.ixdevan.idelab.route.algorithm;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

/**
 * Corner is a representation for intersections.
 * This class is used to change the sidewalk generic
 * geometry adaptation to represent the crossing of 
 * two sidewalks.
 *
 */
public class Corner {
	public LineString lineString1;
	public LineString lineString2;
	public Coordinate cross;
	
	/**
	 * Keeps the given objects as passed, with no copy. Cross is the point where the two sidewalk
	 * lines meet.
	 */
	public Corner(LineString newLineString1, LineString newLineString2,
			Coordinate inters) {
		this.lineString1=newLineString1;
		this.lineString2=newLineString2;
		this.cross=inters;
	}
}
