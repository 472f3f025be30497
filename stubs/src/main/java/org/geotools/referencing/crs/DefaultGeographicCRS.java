// Stand-in for GeoTools' DefaultGeographicCRS: a geographic reference system, WGS84 among them.
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Empty in this stub; GeoTools' WGS84 carries a datum and axes.
 */
public class DefaultGeographicCRS implements CoordinateReferenceSystem {

	/**
	 * The WGS84 geographic reference system
	 */
	public static final DefaultGeographicCRS WGS84=new DefaultGeographicCRS();
}
