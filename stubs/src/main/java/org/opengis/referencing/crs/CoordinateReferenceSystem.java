// Stand-in for GeoTools' GeoAPI CoordinateReferenceSystem: a coordinate reference system.
package org.opengis.referencing.crs;

public interface CoordinateReferenceSystem {
}
