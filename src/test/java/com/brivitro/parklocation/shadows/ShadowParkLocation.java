// Stand-in for libzto-gps.so, the native park-map model behind ParkLocation (absent: no .so for the JVM).
package com.brivitro.parklocation.shadows;

import com.brivitro.parklocation.ParkLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * A plain model in place of ParkLocation's natives (configured in robolectric.properties, so it
 * applies to the tests and the start command). The static System.loadLibrary("zto-gps") is
 * skipped. initialize fits the map from the reference points (getGPS2CoordinateList entries
 * {latitude, longitude, x, y}) by least squares, x from longitude and y from latitude; the special
 * zones (getZoneSpecialAreas) are rectangles {minX, minY, maxX, maxY}; the road lists are not
 * read: the plain model does no road matching, so getLocation answers the point it is given.
 */
@Implements(ParkLocation.class)
public class ShadowParkLocation {

    /**
     * Only clearModelCache reads this path.
     */
    private String modelFilePath;
    /** x = xa + xb * longitude, y = ya + yb * latitude. */
    private double xa, xb, ya, yb;
    /**
     * Set only by a successful initialize and cleared by release; getInitialLocation throws while
     * it is false.
     */
    private boolean fitted;
    /**
     * Empty until initialize, so inSpecialZone answers false for every point before then.
     */
    private JsonArray specialZones = new JsonArray();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setModelFilePath(String modelFilePath) {
        this.modelFilePath = modelFilePath;
    }

    /**
     * Each reference object must carry latitude, longitude, x and y. A null or empty zone list
     * means no zones, and the road arguments are ignored.
     */
    @Implementation
    protected void initialize(String referencePositionsJson, String specialZoneListJson, String roadJson, String roadCrossJson) {
        JsonArray references = JsonParser.parseString(referencePositionsJson).getAsJsonArray();
        double[] lon = new double[references.size()], lat = new double[lon.length], x = new double[lon.length], y = new double[lon.length];
        for (int i = 0; i < lon.length; i++) {
            JsonObject point = references.get(i).getAsJsonObject();
            lat[i] = point.get("latitude").getAsDouble();
            lon[i] = point.get("longitude").getAsDouble();
            x[i] = point.get("x").getAsDouble();
            y[i] = point.get("y").getAsDouble();
        }
        // Each axis is fitted on its own, so the model has no rotation. For the test yard, x =
        // -12000000 + 100000 × longitude, which gives x = 100 at 120.001.
        double[] fx = fit(lon, x), fy = fit(lat, y);
        xa = fx[0];
        xb = fx[1];
        ya = fy[0];
        yb = fy[1];
        // The coefficients and flag change only after both fits return, so when fit throws, the
        // earlier model stays as it was.
        fitted = true;
        specialZones = specialZoneListJson == null || specialZoneListJson.isEmpty()
                ? new JsonArray() : JsonParser.parseString(specialZoneListJson).getAsJsonArray();
    }

    @Implementation
    protected float[] getInitialLocation(double latitude, double longitude) {
        if (!fitted) {
            throw new IllegalStateException("park model not initialised");
        }
        // The fit is kept in double and only the result is cast to float.
        return new float[]{(float) (xa + xb * longitude), (float) (ya + yb * latitude)};
    }

    @Implementation
    protected void release() {
        // modelFilePath survives release; only the fit and the zones are dropped.
        fitted = false;
        specialZones = new JsonArray();
    }

    @Implementation
    protected void clearModelCache() {
        // listFiles gives null for a missing path or a non-directory, and nothing is deleted then;
        // only the entries directly inside the directory are removed.
        File[] files = modelFilePath == null ? null : new File(modelFilePath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Implementation
    protected float[] getLocation(float x, float y, int lastStatus) {
        // lastStatus is not used.
        return new float[]{x, y};
    }

    @Implementation
    protected boolean inSpecialZone(float x, float y) {
        for (JsonElement element : specialZones) {
            JsonObject zone = element.getAsJsonObject();
            // The bounds are inclusive, and the first zone that contains the point ends the
            // search.
            if (x >= zone.get("minX").getAsFloat() && x <= zone.get("maxX").getAsFloat()
                    && y >= zone.get("minY").getAsFloat() && y <= zone.get("maxY").getAsFloat()) {
                return true;
            }
        }
        return false;
    }

    /** Least-squares line v = a + b * u; needs two references that differ in u. */
    private static double[] fit(double[] u, double[] v) {
        double mu = 0, mv = 0;
        for (int i = 0; i < u.length; i++) {
            // Dividing each term by the count gives the means directly. With no references both
            // means stay 0, den stays 0, and the call throws below.
            mu += u[i] / u.length;
            mv += v[i] / u.length;
        }
        double num = 0, den = 0;
        for (int i = 0; i < u.length; i++) {
            // num is the sum of products of deviations and den the sum of squared u deviations;
            // slope b = num / den.
            num += (u[i] - mu) * (v[i] - mv);
            den += (u[i] - mu) * (u[i] - mu);
        }
        // A single reference, or references that all share one u, leave den at zero.
        if (den == 0) {
            throw new IllegalArgumentException("the reference points do not span the park");
        }
        // The intercept is mv − b × mu, so the line passes through the mean point.
        return new double[]{mv - num / den * mu, num / den};
    }
}
