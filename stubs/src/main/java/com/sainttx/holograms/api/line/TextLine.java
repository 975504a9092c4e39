// Stand-in for the Holograms plugin's TextLine.
package com.sainttx.holograms.api.line;

import com.sainttx.holograms.api.Hologram;

public class TextLine implements HologramLine {
	private final Hologram hologram;
	private String text;

	public TextLine(Hologram tmpHologram, String tmpText) {
		hologram = tmpHologram;
		text = tmpText;
	}

	public Hologram getHologram() {
		return hologram;
	}

	public String getText() {
		return text;
	}

	public void setText(String tmpText) {
		text = tmpText;
	}
}
