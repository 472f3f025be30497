// Stand-in for GeoTools' GeoAPI Point: a point with a direct position.
package org.opengis.geometry.primitive;

import org.opengis.geometry.DirectPosition;

public interface Point {

	/**
	 * Get the position of the point
	 */
	public DirectPosition getDirectPosition();
}
