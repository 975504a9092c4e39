/*
 * Unit tests for StringUtils formatting: paired {name} markers rewrite the text between them,
 * {substr,index,length} cuts that text, {icon:...} holo lines become item stacks, and scroll
 * markers rotate text by one character a call.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertEquals;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class StringUtilsTest {
	private final StringUtils strUtils = new StringUtils((OfflinePlayer) null);

	private String format(String tmpLine) {
		return strUtils.formatLine(tmpLine, false).getFmtStr();
	}

	@Test
	public void pairedFunctionsRewriteTheirSpan() {
		assertEquals("x ABC y", format("x {upper}abc{upper} y"));
		assertEquals("abc", format("{lower}AbC{lower}"));
		assertEquals("Hello World", format("{capsall}hello wORLD{capsall}"));
		// Without its closing marker, {upper} stays as literal text.
		assertEquals("{upper}abc", format("{upper}abc"));
	}

	@Test
	public void substrTakesIndexAndLength() {
		assertEquals("<bcd>", format("<{substr,1,3}abcdef{substr}>"));
		assertEquals("cdef", format("{substr,2}abcdef{substr}"));
		// Index 9 lies past the end of 'abc', and the text comes back whole.
		assertEquals("abc", format("{substr,9}abc{substr}"));
		assertEquals("ABC b", format("{upper}abc{upper} {substr,1,1}abc{substr}"));
	}

	@Test
	public void iconsKeepTheirWholeOwnerOrDataValue() {
		StringUtils holoUtils = new StringUtils();
		assertEquals(new ConfigUtils().getPlayerHead("Steve", "Steve's Skull"), holoUtils.formatHoloLine("{icon:playerhead:Steve}").getFmtStr());
		assertEquals(new ItemStack(Material.DIAMOND, 1, (short) 14), holoUtils.formatHoloLine("{icon:DIAMOND:14}").getFmtStr());
		assertEquals(new ItemStack(Material.DIAMOND, 1), holoUtils.formatHoloLine("{icon:DIAMOND}").getFmtStr());
	}

	@Test
	public void scrollsMoveOneCharacterAnUpdate() {
		FormatString first = strUtils.formatLine("{lscroll}abc{lscroll}", false);
		assertEquals("bca", first.getFmtStr());
		// Passing the previous result back with an empty line continues its scroll: 'abc' went
		// left to 'bca' and now becomes 'cab'; {rscroll} instead moves the last character to the
		// front.
		assertEquals("cab", strUtils.formatLine("", false, first).getFmtStr());
		assertEquals("cab", format("{rscroll}abc{rscroll}"));
	}
}
