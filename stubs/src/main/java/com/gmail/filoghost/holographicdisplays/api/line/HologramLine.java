// Stand-in for HolographicDisplays' HologramLine.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface HologramLine {
}
