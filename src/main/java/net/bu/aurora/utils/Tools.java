package net.bu.aurora.utils;

import Jama.Matrix;

/**
 * Set of tools.
 */
public class Tools {

    public static double NPole2015[][] = {
            {2015, 80.4, 72.6, 80.4, 107.4, 86.3, 160.0, 64.3, 136.6, 7.72},
            {2016, 80.4, 72.7, 80.4, 107.3, 86.4, 166.3, 64.2, 136.4, 7.72},
            {2017, 80.5, 72.8, 80.5, 107.2, 86.5, 172.6, 64.2, 136.3, 7.72},
            {2018, 80.5, 73.0, 80.5, 107.0, 86.5, 178.8, 64.2, 136.1, 7.71},
            {2019, 80.6, 73.1, 80.6, 106.9, 86.4, 175.3, 64.1, 135.9, 7.71},
            {2020, 80.6, 73.2, 80.6, 106.8, 86.4, 169.8, 64.1, 135.8, 7.70}
    };

    /**
     * Conversion from Geographic to Magnetic latitude
     */
    public static double geo2mag(double latitude, double longitude) {

        // Converts a geographic position to magnetic latitude in degrees, with the geomagnetic
        // pole fixed at 79.3 N, 288.59 E. The position is first turned around the polar axis by
        // the pole's longitude, then tilted by the pole's colatitude.

        // fixed position of the geomagnetic north pole, in radians
        double Dlong = Math.toRadians(288.59);
        double Dlat = Math.toRadians(79.3);

        // Convert geographic coordinates to Spherical geocentric
        double[] coord = new double[3];
        coord[0] = Math.toRadians(latitude);                //inclination
        coord[1] = Math.toRadians(longitude);               //Geographic longitude
        // Unit radius: the resulting latitude depends only on direction, so the Earth's real
        // radius is not needed.
        coord[2] = 1 + 0 * coord[0];                        //Assumes coord1 is at Earth's surface

        // convert from spherical to cartesian coordinates
        latitude = coord[0];
        longitude = coord[1];

        double x = coord[2] * Math.cos(latitude) * Math.cos(longitude);
        double y = coord[2] * Math.cos(latitude) * Math.sin(longitude);
        double z = coord[2] * Math.sin(latitude);

        //  Build the rotation matrix 1
        double[][] g2m = new double[3][3];

        g2m[0][0] = Math.cos(Dlong);
        g2m[0][1] = Math.sin(Dlong);
        g2m[0][2] = 0.0;
        g2m[1][0] = -Math.sin(Dlong);
        g2m[1][1] = Math.cos(Dlong);
        g2m[1][2] = 0.0;
        g2m[2][0] = 0.0;
        g2m[2][1] = 0.0;
        g2m[2][2] = 1.0;

        Matrix M = new Matrix(g2m);

        // vector
        double[][] point = new double[3][1];

        point[0][0] = x;
        point[1][0] = y;
        point[2][0] = z;

        Matrix Xg = new Matrix(point);
        // First rotation, about the z axis, puts the pole's meridian at longitude zero.
        Matrix outM = M.times(Xg);

        // Rotations to magnetic latitude
        // Build the rotation matrix 2

        double[][] tomaglat = new double[3][3];

        tomaglat[0][0] = Math.cos(Math.PI / 2.0 - Dlat);
        tomaglat[0][1] = 0.0;
        tomaglat[0][2] = -Math.sin(Math.PI / 2 - Dlat);
        tomaglat[1][0] = 0.0;
        tomaglat[1][1] = 1.0;
        tomaglat[1][2] = 0.0;
        tomaglat[2][0] = Math.sin(Math.PI / 2.0 - Dlat);
        tomaglat[2][1] = 0.0;
        tomaglat[2][2] = Math.cos(Math.PI / 2.0 - Dlat);

        M = new Matrix(tomaglat);

        // Second rotation, about the y axis, moves the magnetic pole onto the z axis.
        double[][] outML = M.times(outM).getArray();

        double[] out = new double[3];

        out[0] = outML[0][0];
        out[1] = outML[1][0];
        out[2] = outML[2][0];

        // convert from cartesian back to spherical
        double mlat = Math.toDegrees(Math.atan2(out[2], Math.sqrt(Math.pow(out[0], 2) + Math.pow(out[1], 2))));
        double mlon = Math.toDegrees(Math.atan2(out[1], out[0]));

        return mlat;

    }

    /**
     * Define Kp for the given geographic coordinate.
     * @param lat latitude to get Kp for
     * @param lng longitude
     * @return Kp index
     */
    public static float getKpForLatitude(double lat, double lng) {
        // The position is converted to magnetic latitude before the lookup, because the table
        // below is indexed by magnetic latitude.
        final double magLat = geo2mag(lat, lng);
        return getKpForMagneticLatitude(magLat);
    }

    /**
     * Magnetic latitude bounds in degrees, in descending order; each neighbouring pair bounds one
     * Kp band, starting at band 0.
     */
    public static float KP_LAT_TABLE[] = {90, 64.5f, 62.4f, 60.4f, 58.3f, 56.3f, 54.2f, 52.2f, 50.1f, 48.1f};

    /**
     * Define Kp index for a given magnetic latitude.
     * @param latitude aurora magnetic latitude
     * @return Kp value
     */
    public static float getKpForMagneticLatitude(double latitude) {
        // 9 is returned when no band matches, meaning at or below 48.1 degrees or above 90.
        float projectedKp = 9f;
        for (int i = 1; i < KP_LAT_TABLE.length; i++) {
            if ((latitude > KP_LAT_TABLE[i]) && (latitude <= KP_LAT_TABLE[i - 1])) {
                // Falls linearly from i at KP_LAT_TABLE[i] to i-1 at KP_LAT_TABLE[i-1]. For example,
                // 63.45 lies between 62.4 and 64.5, so i is 2 and the result is 2 - 1.05 / 2.1 = 1.5.
                projectedKp = (float) (i - (latitude - KP_LAT_TABLE[i]) / (KP_LAT_TABLE[i - 1] - KP_LAT_TABLE[i]));
                break;
            }
        }
        return projectedKp;
    }

}
