/*
 * Shifts a latitude/longitude pair by an offset built from polynomial and sine terms, and tests
 * whether a point lies in a region made of bounding boxes. offsetCoordinates gets the raw offsets
 * from transformLat and transformLon and converts them to degrees using an ellipsoid radius and
 * eccentricity. It never calls isInChina, so callers decide when the shift applies.
 */
package com.priretix.fmeeserv;

public class CoordTransform {
	static double eccentricitySquared = 0.00669342162296594323;

	/**
	 * Reads and overwrites only element 0 of each array, which act as in/out parameters. Both
	 * transform terms are evaluated relative to longitude 105 and latitude 35.
	 */
	public static void offsetCoordinates(double[] latRef,
			double[] lonRef) {
		double lat = latRef[0];
		double lon = lonRef[0];
		double x = transformLat(lon - 105.0D, lat - 35.0D);
		double y = transformLon(lon - 105.0D, lat - 35.0D);
		double latRad = lat / 180.0D * Math.PI;
		double sinVal = Math.sin(latRad);
		double magic = 1.0D - eccentricitySquared * sinVal * sinVal;
		double sqrtMagic = Math.sqrt(magic);
		// magic * sqrtMagic is magic to the power 1.5. dLon divides by cos(latitude), so it grows
		// without bound near the poles.
		double dLat = x * 180.0D / (6378245.0 * (1.0D - eccentricitySquared) / (magic * sqrtMagic)
				* Math.PI);
		double dLon = y * 180.0D / (6378245.0 / sqrtMagic * Math.cos(latRad)
				* Math.PI);
		lat += dLat;
		lon += dLon;
		latRef[0] = lat;
		lonRef[0] = lon;
	}

	/**
	 * Three boxes add to the region, then four boxes cut holes that apply only to points already
	 * inside. For example, (30, 110) falls only in the first box and returns true. (22.3, 114.2)
	 * is in the first box but also in the second hole, so it returns false.
	 */
	public static boolean isInChina(double lat, double lon) {
		boolean inChina = true;
		if ((lat >= 21.8199D) && (lon >= 99.0034D)
				&& (lat <= 46.3764D) && (lon <= 128.765D))
			inChina = true;
		else
			inChina = false;
		if ((!inChina) && (lat >= 28.6487D)
				&& (lon >= 83.6168D) && (lat <= 43.9107D)
				&& (lon <= 102.579D)) {
			inChina = true;
		}
		if ((!inChina) && (lat >= 18.0312D)
				&& (lon >= 107.974D) && (lat <= 21.8466D)
				&& (lon <= 112.033D)) {
			inChina = true;
		}
		if ((inChina) && (lat >= 21.6966D)
				&& (lon >= 119.58D) && (lat <= 25.5121D)
				&& (lon <= 123.744D)) {
			inChina = false;
		}
		if ((inChina) && (lat >= 22.0194D)
				&& (lon >= 113.865D) && (lat <= 22.5154D) && (lon <= 114.401D))
			inChina = false;
		if ((inChina) && (lat >= 22.1064D) && (lon >= 113.54D) && (lat <= 22.17D) && (lon <= 113.608D))
			inChina = false;
		if ((inChina) && (lat >= 32.4277D) && (lon >= 124.037D)
				&& (lat <= 38.5668D) && (lon <= 131.579D)) {
			inChina = false;
		}
		return inChina;
	}

	static double transformLat(double x, double y) {
		return -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x
				* y + 0.2D * Math.sqrt(Math.abs(x))
				+ (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI))
				* 2.0D / 3.0D + (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI))
				* 2.0D / 3.0D + (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math
				.sin(y * Math.PI / 30.0D)) * 2.0D / 3.0D;
	}

	static double transformLon(double x, double y) {
		return 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D
				* Math.sqrt(Math.abs(x))
				+ (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI))
				* 2.0D / 3.0D + (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI))
				* 2.0D / 3.0D + (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math
				.sin(x / 30.0D * Math.PI)) * 2.0D / 3.0D;
	}

}
