// Stand-in for the Paper API (see README.md): a firework effect is its colours.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/** The burst of a firework. */
public record FireworkEffect(List<Color> colors) {

    /** Starts building an effect. */
    public static Builder builder() {
        return new Builder();
    }

    /** Builds a {@link FireworkEffect}. */
    public static final class Builder {
        private final List<Color> colors = new ArrayList<>();

        /** Adds colours to the burst. */
        public Builder withColor(Color... more) {
            colors.addAll(List.of(more));
            return this;
        }

        /** The effect with the colours added so far. */
        public FireworkEffect build() {
            return new FireworkEffect(List.copyOf(colors));
        }
    }
}
