/*
 * Checks Tools.getKpForMagneticLatitude at fixed latitudes: 64.5 gives Kp 1 and 50.1 gives Kp 8,
 * latitudes between bounds give fractional values, and 48.1 or lower gives 9.
 */
package net.bu.aurora;

import static org.junit.Assert.assertEquals;

import net.bu.aurora.utils.Tools;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void kpFallsFromBoundToBoundAndIsNineAtOrBelowTheLastOne() {
        assertEquals(1f, Tools.getKpForMagneticLatitude(64.5), 1e-4);
        assertEquals(8f, Tools.getKpForMagneticLatitude(50.1), 1e-4);
        // Just below the 64.5 bound, Kp rises slightly above 1, so a looser tolerance is used.
        assertEquals(1.05f, Tools.getKpForMagneticLatitude(64.4), 0.005);
        assertEquals(1.95f, Tools.getKpForMagneticLatitude(62.5), 0.005);
        assertEquals(8.95f, Tools.getKpForMagneticLatitude(48.2), 1e-4);
        assertEquals(9f, Tools.getKpForMagneticLatitude(48.1), 1e-4);
        assertEquals(9f, Tools.getKpForMagneticLatitude(30), 0);
    }
}
