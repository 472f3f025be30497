// Stand-in for GeoTools' GeoAPI DirectPosition: the ordinates of a position.
package org.opengis.geometry;

public interface DirectPosition {

	/**
	 * Get the ordinate at a dimension, 0 for x and 1 for y
	 */
	public double getOrdinate(int dimension);
}
