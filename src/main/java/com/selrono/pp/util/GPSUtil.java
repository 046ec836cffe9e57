package com.selrono.pp.util;

public class GPSUtil {

	// lat1,lngt1 --------- lat2 ,lng2
	public static void main(String[] args) {
		double lat1 = 31.81;
		double lng1 = 115.42;

		double lat2 = 34.76;
		double lng2 = 113.65;

		double distance = computeDistance(lat1, lng1, lat2, lng2);
		System.out.println(distance);
	}

	/**
	 * Input is in meters and anything under 100 m shows as "0.1km"; for example, 1234 gives
	 * "1.2km".
	 */
	public static String getDistanceStr(double distance) {
		if (distance / 1000 < 0.1) {
			return "0.1km";
		} else {
			// String.format uses the default locale, so some locales print a comma as the decimal
			// separator.
			return String.format("%.1f", distance / 1000) + "km";
		}
	}

	/**
	 * Returns the distance between two points on the Earth.
	 * 
	 * @param lat1Deg
	 *            Latitude of the first point in degrees
	 * @param lon1Deg
	 *            Longitude of the first point in degrees
	 * @param lat2Deg
	 *            Latitude of the second point in degrees
	 * @param lon2Deg
	 *            Longitude of the second point in degrees
	 * @return Distance between the two points in meters
	 */

	public static double computeDistance(double lat1Deg, double lon1Deg,
			double lat2Deg, double lon2Deg) {

		// f is the flattening, about 1/298.257.
		double a = 6378137, b = 6356752.3142, f = (a - b) / a; // WGS-84
																// ellipsiod
		double degToRad = Math.PI / 180;
		double L = (lon2Deg * degToRad) - (lon1Deg * degToRad), U1 = Math
				.atan((1 - f) * Math.tan((lat1Deg * degToRad))), U2 = Math
				.atan((1 - f) * Math.tan((lat2Deg * degToRad))), sinU1 = Math
				.sin(U1), cosU1 = Math.cos(U1), sinU2 = Math.sin(U2), cosU2 = Math
				.cos(U2), lambda = L, lambdaP;
		// Vincenty's inverse formula: lambda is refined until it converges, stopping after at most
		// 20 rounds.
		int iterLimit = 20;
		double sinLambda, cosLambda, sinSigma, cosSigma, sinAlpha, cosSqAlpha, cos2SigmaM, C, uSq, B;
		double sigma = 0, A = 0, deltaSigma = 0;
		for (int iter = 0; iter < iterLimit; iter++) {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
					* (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));

			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);

			// coincident points
			if (sinSigma == 0) {
				sinAlpha = 0;
			} else {
				sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			}
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// equatorial line
			if (cosSqAlpha == 0) {
				cos2SigmaM = 0;
			} else {
				cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			}
			uSq = cosSqAlpha * ((a * a - b * b) / (b * b));
			A = 1 + (uSq / 16384)
					* (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
			B = (uSq / 1024) * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
			C = (f / 16) * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
			deltaSigma = B
					* sinSigma
					* (cos2SigmaM + 0.25
							* B
							* (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - (B / 6)
									* cos2SigmaM
									* (-3 + 4 * sinSigma * sinSigma)
									* (-3 + 4 * cos2SigmaM * cos2SigmaM)));
			lambdaP = lambda;
			lambda = L
					+ (1 - C)
					* f
					* sinAlpha
					* (sigma + C
							* sinSigma
							* (cos2SigmaM + C * cosSigma
									* (-1 + 2 * cos2SigmaM * cos2SigmaM)));
			// If lambda is 0, as when both points share a longitude, the ratio is NaN and the loop
			// runs all 20 rounds.
			if (Math.abs((lambda - lambdaP) / lambda) < 1e-12) {
				break;
			}
		}

		// Result in meters; the main() sample gives roughly 350 km.
		double distance = b * A * (sigma - deltaSigma);

		return distance;
	}
}
