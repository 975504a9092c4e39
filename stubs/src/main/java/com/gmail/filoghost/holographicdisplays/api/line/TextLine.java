// Stand-in for HolographicDisplays' TextLine.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine extends HologramLine {
	String getText();

	void setText(String tmpText);
}
