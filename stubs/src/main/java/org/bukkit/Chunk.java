// Stand-in for the Paper API (see README.md): a chunk keeps only its force-loaded flag.
package org.bukkit;

/** A 16x16 column of the world. */
public class Chunk {
    private boolean forceLoaded;

    /** Keeps the chunk loaded, or lets it go. */
    public void setForceLoaded(boolean forceLoaded) {
        this.forceLoaded = forceLoaded;
    }
}
