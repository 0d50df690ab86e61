package com.braririo.tntcube.arena;

/**
 * Bedrock box geometry, all derived from the two arguments of the command:
 * {@code size} and {@code height} (from the {@code size:height} notation).
 *
 * An EVEN size is incremented by one before use. Given the rounded side N:
 *   radius   = (N - 1) / 2 blocks on each side of the center;
 *   interior = N x N;
 *   width    = N + 2 (interior + 1 wall ring on each side);
 *   fillable levels = height - 2;
 *   raised height   = height - 1.
 */
public final class ArenaGeometry {

    private ArenaGeometry() {
    }

    /**
     * Even values (4, 6, ...) are incremented by one; odd values are used as
     * they are.
     */
    public static int roundUpToOdd(int value) {
        return value % 2 == 0 ? value + 1 : value;
    }

    /** Side of the square interior area from the size argument. */
    public static int interiorSide(int size) {
        return roundUpToOdd(size);
    }

    /** Blocks between the center and the interior area border (interior = 2*radius+1). */
    public static int radius(int size) {
        return (interiorSide(size) - 1) / 2;
    }

    /** Total footprint width (interior + surrounding wall ring on both sides). */
    public static int totalWidth(int size) {
        return interiorSide(size) + 2;
    }

    /** Levels actually fillable: the given height minus the floor and the top sealing layer. */
    public static int fillableHeight(int heightArg) {
        return heightArg - 2;
    }

    /** Actual raised height: floor plus fillable levels, i.e. the given height minus the sealing block. */
    public static int totalHeight(int heightArg) {
        return heightArg - 1;
    }
}
