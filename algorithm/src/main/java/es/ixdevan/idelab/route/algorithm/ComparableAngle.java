package es.ixdevan.idelab.route.algorithm;

/**
 * Compare two angles measured in radians. 
 * According that all the angles are obtained in counter clockwise
 * with the reference edge as reference, and using the first
 * coordinate that this angle is oriented in counter clockwise starting 
 * with the far left in the first quadrant. Otherwise you can 
 * change the values simply adding 2*PI for angles negative than 0.
 * 
 * This means that the first angle is the most clockwise angle,
 * and the last will be the most counter clockwise.
 * 
 *
 */
public class ComparableAngle  implements Comparable<ComparableAngle> {
	
	double angle;
	
	public ComparableAngle(double angle) {
		this.angle=angle;
	}

	/**
	 * Both angles are first mapped into (0, 2π] by adding 2π to values <= 0, then sorted
	 * descending. So -π/2 becomes 3π/2 and precedes π/2, and 0 counts as 2π.
	 */
	public int compareTo(ComparableAngle o) {
		Double otherAng=o.getAngle();
		Double thisAng=getAngle();
		
		//remove ambiguity over the negative angles and clockwise direction.
		thisAng=(thisAng<=0)?(thisAng+Math.PI*2):thisAng;
		
		otherAng=(otherAng<=0)?(otherAng+Math.PI*2):otherAng;		
		
		// we say that the most clockwise angles should preceed
		// the less clockwise angles
		return -thisAng.compareTo(otherAng);
	}
	
	public double getAngle() {
		return angle;
	}

	/**
	 * Changing the angle of a key already held in a TreeMap breaks that map's ordering.
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}
	
	@Override
	public String toString() {
		return Double.toString(angle);
	}
}
