// Stand-in for the route library's GeographicNodeUtil: makes GeoAPI points from JTS coordinates.
package org.uva.route.util;

import com.vividsolutions.jts.geom.Coordinate;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.primitive.Point;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class GeographicNodeUtil {

	/**
	 * Create the point at a coordinate
	 *
	 * @param coordinate the position of the point
	 * @param crs the reference system of the coordinate
	 */
	public static Point createPoint(Coordinate coordinate, CoordinateReferenceSystem crs) {
		final Coordinate position=new Coordinate(coordinate);
		final DirectPosition directPosition=new DirectPosition() {
			public double getOrdinate(int dimension) {
				return position.getOrdinate(dimension);
			}
		};
		return new Point() {
			public DirectPosition getDirectPosition() {
				return directPosition;
			}
		};
	}
}
