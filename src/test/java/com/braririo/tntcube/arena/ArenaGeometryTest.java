package com.braririo.tntcube.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ArenaGeometryTest {

    @Test
    void evenSizesRoundUpAndHeightCountsFloorAndSeal() {
        assertEquals(9, ArenaGeometry.interiorSide(8));
        assertEquals(9, ArenaGeometry.interiorSide(9));
        assertEquals(4, ArenaGeometry.radius(8));
        assertEquals(11, ArenaGeometry.totalWidth(9));
        assertEquals(9, ArenaGeometry.fillableHeight(11));
        assertEquals(10, ArenaGeometry.totalHeight(11));
    }
}
