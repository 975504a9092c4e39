/*
 * Builds display text for chat and holograms. formatLine replaces {name} tokens with values from
 * this object's fields and from plugin-wide state. When the hook is enabled it then runs
 * PlaceholderAPI, applies paired text functions (scroll, case, substring) through processStrFunc,
 * and finally turns & codes into chat colours. Callers fill the fields through the setters before
 * formatting, and the isHologram flag picks the hologram or chat variant of page and top-N values.
 * The scroll position travels in the returned FormatString, so passing that result back into
 * formatLine on the next refresh advances scrolling text by one step.
 */
package com.bravevel.enhancedplaytime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Mutable holder of the values a formatted line may reference, plus the routines that format it;
 * fields are read at format time, so setters must run before formatLine for their values to
 * appear.
 */
public class StringUtils
{

	/**
	 * Substituted for {lineno}; an int field, so it is 0 unless a constructor or setLineNumber
	 * sets it.
	 */
	private int lineNumber;
	private int pageNo;
	private int totalPages;
	/**
	 * Hologram counterparts of pageNo, totalPages and pageSize; formatLine reads these instead of
	 * the chat values when isHologram is true.
	 */
	private int holoPageNo;
	private int holoTotalPages;
	private int holoPageSize;
	private int pageSize;
	private int excludedTotal;
	private int hologramsTotal;
	/**
	 * Counted in server ticks; {holoupdintsecs} shows it in seconds, for example 100 ticks becomes
	 * 5.00.
	 */
	private int holoUpdInterval;
	/**
	 * Both durations are treated as milliseconds by every conversion below; the ptafk_ tokens and
	 * {playtimeafk} use playTime minus afkTime.
	 */
	private long playTime;
	private long afkTime;
	private long topNPlayers;
	private long holoTopNPlayers;
	private String holoName;
	private String holoBoardFile;
	private Location holoLoc;
	private OfflinePlayer player;
	private OfflinePlayer excludedPlayer;
	private OfflinePlayer updatedByPlayer;
	private Date updatedByDate;
	/**
	 * Only the no-argument constructor creates this; instances built with a player have it null,
	 * yet {date}, {updatedbydate}, style 1 of formatDuration and the PlaceholderAPI empty-text
	 * step all read configuration through it.
	 */
	private ConfigUtils confUtils;

	public StringUtils()
	{
		this.lineNumber = 0;
		this.confUtils = new ConfigUtils();
	}

	/**
	 * Sets only the player; confUtils stays null and lineNumber stays 0.
	 */
	public StringUtils(OfflinePlayer tmpPlayer)
	{
		this.player = tmpPlayer;
	}

	public StringUtils(OfflinePlayer tmpPlayer, int tmpLineNo)
	{
		this.player = tmpPlayer;
		this.lineNumber = tmpLineNo;
	}

	public void setHoloPageSize(int tmpHoloPageSize)
	{
		this.holoPageSize = tmpHoloPageSize;
	}

	public int getHoloPageSize()
	{
		return this.holoPageSize;
	}

	public void setPageSize(int tmpPageSize)
	{
		this.pageSize = tmpPageSize;
	}

	public int getPageSize()
	{
		return this.pageSize;
	}

	public String getHoloBoardFile()
	{
		return this.holoBoardFile;
	}

	public void setHoloBoardFile(String tmpBoardName)
	{
		this.holoBoardFile = tmpBoardName;
	}

	public int getHoloUpdInterval()
	{
		return this.holoUpdInterval;
	}

	public void setHoloUpdInterval(int tmpHoloUpdInterval)
	{
		this.holoUpdInterval = tmpHoloUpdInterval;
	}

	public int getHoloTotal()
	{
		return this.hologramsTotal;
	}

	public void setHoloTotal(int tmpHoloTotal)
	{
		this.hologramsTotal = tmpHoloTotal;
	}

	public String getHoloName()
	{
		return this.holoName;
	}

	public void setHoloName(String tmpHoloName)
	{
		this.holoName = tmpHoloName;
	}

	public Location getHoloLoc()
	{
		return this.holoLoc;
	}

	public void setHoloLoc(Location tmpHoloLoc)
	{
		this.holoLoc = tmpHoloLoc;
	}

	public Date getUpdatedByDate()
	{
		return this.updatedByDate;
	}

	public void setUpdatedByDate(Date tmpUpdatedByDate)
	{
		this.updatedByDate = tmpUpdatedByDate;
	}

	public OfflinePlayer getUpdatedByPlayer()
	{
		return this.updatedByPlayer;
	}

	public void setUpdatedByPlayer(OfflinePlayer tmpUpdatedByPlayer)
	{
		this.updatedByPlayer = tmpUpdatedByPlayer;
	}

	public OfflinePlayer getExcludedPlayer()
	{
		return this.excludedPlayer;
	}

	public void setExcludedPlayer(OfflinePlayer tmpExcludedPlayer)
	{
		this.excludedPlayer = tmpExcludedPlayer;
	}

	public int getExcludedTotal()
	{
		return this.excludedTotal;
	}

	public void setExcludedTotal(int tmpExclTotal)
	{
		this.excludedTotal = tmpExclTotal;
	}

	public long getHoloTopNPlayers()
	{
		return this.holoTopNPlayers;
	}

	public void setHoloTopNPlayers(long tmpHoloTopNPlayers)
	{
		this.holoTopNPlayers = tmpHoloTopNPlayers;
	}

	public long getTopNPlayers()
	{
		return this.topNPlayers;
	}

	public void setTopNPlayers(long tmpTopNPlayers)
	{
		this.topNPlayers = tmpTopNPlayers;
	}

	public long getPlayTime()
	{
		return this.playTime;
	}

	public void setPlayTime(long tmpPlayTime)
	{
		this.playTime = tmpPlayTime;
	}

	public long getAFKTime()
	{
		return this.afkTime;
	}

	public void setAFKTime(long tmpAFKTime)
	{
		this.afkTime = tmpAFKTime;
	}

	public int getLineNumber()
	{
		return this.lineNumber;
	}

	public void setLineNumber(int lineNo)
	{
		this.lineNumber = lineNo;
	}

	public int getPageNo()
	{
		return this.pageNo;
	}

	public void setPageNo(int tmpPageNo)
	{
		this.pageNo = tmpPageNo;
	}

	public int getTotalPages()
	{
		return this.totalPages;
	}

	public void setTotalPages(int tmpTotalPages)
	{
		this.totalPages = tmpTotalPages;
	}

	public int getHoloPageNo()
	{
		return this.holoPageNo;
	}

	public void setHoloPageNo(int tmpHoloPageNo)
	{
		this.holoPageNo = tmpHoloPageNo;
	}

	public int getHoloTotalPages()
	{
		return this.holoTotalPages;
	}

	public void setHoloTotalPages(int tmpHoloTotalPages)
	{
		this.holoTotalPages = tmpHoloTotalPages;
	}

	public OfflinePlayer getPlayer()
	{
		return this.player;
	}

	public void setPlayer(OfflinePlayer tmpPlayer)
	{
		this.player = tmpPlayer;
	}

	/**
	 * Accepts exactly three comma-separated integers and returns them still as strings, or null
	 * otherwise. No trimming is done, so "10,70,20" passes but "10, 70, 20" fails at " 70". A
	 * trailing comma also fails, because split drops trailing empty parts.
	 */
	public String[] strToTitleTime(String str)
	{
		String[] s = str.split("\\,");
		if (s.length != 3)
		{
			return null;
		}
		for (String tmpNo : s)
		{
			try
			{
				Integer.parseInt(tmpNo);
			}
			catch (NullPointerException npe)
			{
				return null;
			}
			catch (NumberFormatException nfe)
			{
				return null;
			}
		}
		return s;
	}

	/**
	 * Expects world,x1,y1,z1,x2,y2,z2 and builds both corners in the same world through str2loc.
	 * Either element of the returned pair is null when str2loc rejects its part, for example when
	 * the world is unknown.
	 */
	public Location[] str2DblLoc(String str)
	{
		String[] locStr = str.split("\\,");
		if (locStr.length != 7)
		{
			return null;
		}
		String worldStr = locStr[0];
		Location loc1 = str2loc(worldStr + "," + locStr[1] + "," + locStr[2] + "," + locStr[3]);
		Location loc2 = str2loc(worldStr + "," + locStr[4] + "," + locStr[5] + "," + locStr[6]);
		return new Location[] { loc1, loc2 };
	}

	/**
	 * Parses world,x,y,z into a Location, or returns null when the part count is not four or no
	 * loaded world has that name.
	 */
	public Location str2loc(String str)
	{
		String[] str2loc = str.split("\\,");
		if (str2loc.length != 4)
		{
			return null;
		}
		World tmpWorld = EnhancedPlayTime.plugin.getServer().getWorld(str2loc[0]);
		double xVal = 0.0D;
		double yVal = 0.0D;
		double zVal = 0.0D;
		// A coordinate that fails to parse is logged and left at 0.0 rather than rejecting the
		// whole location.
		if (tmpWorld != null)
		{
			try
			{
				xVal = Double.parseDouble(str2loc[1]);
			}
			catch (Exception e)
			{
				Log.info(e.getMessage());
			}
			try
			{
				yVal = Double.parseDouble(str2loc[2]);
			}
			catch (Exception e)
			{
				Log.info(e.getMessage());
			}
			try
			{
				zVal = Double.parseDouble(str2loc[3]);
			}
			catch (Exception e)
			{
				Log.info(e.getMessage());
			}
			return new Location(tmpWorld, xVal, yVal, zVal);
		}
		return null;
	}

	/**
	 * Produces the format str2loc reads, e.g. "world,1.0,64.0,-3.5"; yaw and pitch are not
	 * written, so a round trip returns them as 0.
	 */
	public String loc2str(Location loc)
	{
		return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
	}

	/**
	 * Formats the line as a hologram, then looks in the already coloured text for {icon:name} or
	 * {icon:name:arg} tokens and stores an ItemStack in the result in place of the text.
	 */
	public FormatString formatHoloLine(String tmpLine, FormatString... tmpFmtStr)
	{
		FormatString holoFmtStr = formatLine(tmpLine, true, tmpFmtStr);
		// "{icon:wool:14}" gives group 1 "wool" and group 2 "14"; "{icon:stone}" leaves group 2
		// null.
		Pattern p = Pattern.compile("\\{icon:(\\w+)[:]*(\\w+)?\\}");
		Matcher m = p.matcher((String) holoFmtStr.getFmtStr());
		while (m.find())
		{
			ItemStack tmpItemStack;
			switch (m.group(1))
			{
			case "playerhead":
			case "playerskull":
				String playerName = "";
				// An explicit name wins; otherwise the line's own player is used, and with neither
				// the head is requested for an empty name.
				if (m.group(2) != null)
				{
					playerName = m.group(2);
				}
				else if (this.player != null)
				{
					playerName = this.player.getName();
				}
				tmpItemStack = confUtils.getPlayerHead(playerName, playerName + "'s Skull");
				break;
			default:
				String itemStr = m.group(1);
				short dataValue = 0;
				if (m.group(2) != null)
				{
					// A non-numeric second part makes Short.parseShort throw NumberFormatException
					// out of this method.
					dataValue = Short.parseShort(m.group(2));
				}
				tmpItemStack = new ItemStack(Material.getMaterial(itemStr), 1, dataValue);
			}
			// Each match overwrites the stored value, so with several icon tokens the result
			// carries the item of the last one.
			holoFmtStr.setFmtStr(tmpItemStack);
		}
		return holoFmtStr;
	}

	/**
	 * Returns the colour and format codes in effect just before startPos. A colour code replaces
	 * the colour and clears any format codes collected so far, while k-o and r codes are appended.
	 * For "&a&lHi &cX", startPos 7 gives "&a&l" and startPos 8 gives "&c".
	 */
	private String getColorCodes(String tmpLine, int startPos)
	{
		Pattern p = Pattern.compile("(&[0-9a-fA-Fk-oK-OrR])");
		Matcher m = p.matcher(tmpLine);
		String colorCode = "";
		String fmtCode = "";
		while (m.find())
		{
			if (m.start() < startPos)
			{
				if (m.group().matches("(\\&[0-9a-fA-F])"))
				{
					colorCode = m.group();
					fmtCode = "";
					continue;
				}
				if (m.group().matches("(\\&[k-oK-OrR])"))
				{
					fmtCode = fmtCode + m.group();
					continue;
				}
				continue;
			}
			break;
		}
		return colorCode + fmtCode;
	}

	/**
	 * Moves startPos past a run of colour codes it lands in or touches; otherwise startPos is
	 * returned unchanged. For "&a&bHi", startPos 1 returns 4. With no run at or after startPos it
	 * returns startPos, 0 if startPos is past the end, and -1 for an empty line.
	 */
	private int getCharPos(String tmpLine, int startPos)
	{
		Pattern p = Pattern.compile("(&[0-9a-fA-F])+");
		Matcher m = p.matcher(tmpLine);
		while (m.find())
		{
			if (m.end() < startPos)
			{
				continue;
			}
			if (m.start() > startPos)
			{
				return startPos;
			}
			return m.end();
		}
		if (tmpLine.length() > 0)
		{
			if (startPos > tmpLine.length())
			{
				return 0;
			}
			return startPos;
		}
		return -1;
	}

	// Rotates the visible text by numChars characters, moving colour codes along with the text
	private String scrollText(String inpStr, int numChars)
	{
		if ((inpStr.length() > 1) && (numChars != 0))
		{
			// The rotation amount is taken modulo the visible length, the count of characters left
			// after colour codes are stripped.
			String inpStrConv = ChatColor.translateAlternateColorCodes('&', inpStr).replaceAll("\u00a7\u00a7", "&");
			int inpStrLen = ChatColor.stripColor(inpStrConv).length();

			int scrollLen = numChars % inpStrLen;
			// A negative amount becomes the equivalent left rotation: -1 on five visible
			// characters becomes 4.
			if (scrollLen < 0)
			{
				scrollLen = inpStrLen + scrollLen;
			}
			String scrollStr = inpStr;
			String colStr = "";
			// Each step moves one visible character from the front to the end. Colour codes stay
			// ahead of the character they colour, so a coloured character carries its code with
			// it.
			for (int i = 1; i <= scrollLen; i++)
			{
				Pattern p = Pattern.compile("(&[0-9a-fA-F])+");
				Matcher m = p.matcher(scrollStr);
				if (m.find())
				{
					int colorStartPos = m.start();
					int colorEndPos = m.end();
					if (colorStartPos > 0)
					{
						String leftTextStr = scrollStr.substring(0, colorStartPos);
						String rightTextStr = scrollStr.substring(colorStartPos);

						// Text precedes the first colour run, so only its first character moves to
						// the end and the run stays in place.
						scrollStr = leftTextStr.substring(1) + rightTextStr + leftTextStr.charAt(0);
					}
					else
					{
						// The string starts with a colour run; the run and the first character
						// after it move together to the end, and the run is remembered. "&aAB"
						// becomes "B&aA".
						colStr = scrollStr.substring(colorStartPos, colorEndPos);
						String textStr = scrollStr.substring(colorEndPos);
						scrollStr = textStr.substring(1) + colStr + textStr.charAt(0);
					}
				}
				else
				{
					scrollStr = scrollStr.substring(1) + scrollStr.charAt(0);
				}
			}
			// The last leading run is put back in front so the new first character keeps its
			// colour: "&aAB" scrolled by 1 returns "&aB&aA".
			return colStr + scrollStr;
		}
		return inpStr;
	}

	// Splits a comma separated parameter list, keeping commas that are inside double quotes
	private String[] extractCmdParams(String paramStr)
	{
		boolean insideQuotes = false;
		int quotePos = -1;
		int commaPos = -1;
		List<String> params = new ArrayList<>();
		// An empty input never enters the loop and yields an empty array.
		while ((paramStr.length() > 0) && (paramStr != null))
		{
			// Both searches continue after the last found position until a split resets them to -1
			// for the shortened remainder.
			commaPos = paramStr.indexOf(",", commaPos + 1);
			quotePos = paramStr.indexOf("\"", quotePos + 1);
			if (!insideQuotes)
			{
				if (commaPos == -1)
				{
					params.add(paramStr);
					break;
				}
				// A comma before any quote ends a parameter; "1,2" yields "1" and "2". A comma
				// that is the last character ends parsing without adding an empty parameter.
				if ((commaPos < quotePos) || (quotePos == -1))
				{
					params.add(paramStr.substring(0, commaPos));
					if (commaPos + 1 < paramStr.length())
					{
						paramStr = paramStr.substring(commaPos + 1);
						commaPos = quotePos = -1;
						continue;
					}
					break;
				}
				// A quote came first, so the next pass looks for the closing quote and the comma
				// after it.
				if (quotePos >= 0)
				{
					insideQuotes = true;
				}
				continue;
			}
			else if (quotePos == -1)
			{
				// No closing quote exists, so the remainder becomes the last parameter.
				params.add(paramStr);
				break;
			}
			insideQuotes = false;
			if (commaPos == -1)
			{
				params.add(paramStr);
				break;
			}
			// Quotes are kept in the parameter: "\"a,b\",c" yields "\"a,b\"" and "c".
			params.add(paramStr.substring(0, commaPos));
			if (commaPos + 1 < paramStr.length())
			{
				paramStr = paramStr.substring(commaPos + 1);
				commaPos = quotePos = -1;
				continue;
			}
			break;
		}
		return params.toArray(new String[0]);
	}

	// Applies text functions that wrap a span between two identical tags, e.g. {upper}text{upper}
	private FormatString processStrFunc(FormatString fmtStr)
	{
		boolean retHasFunc = false;
		String retRawStr = fmtStr.getOrigStr();
		String retFmtStr = (String) fmtStr.getFmtStr();
		int scrollPos = fmtStr.getScrollPos();

		int lScrollCnt = 0;
		int rScrollCnt = 0;
		int upperCnt = 0;
		int lowerCnt = 0;
		int capsallCnt = 0;
		int subStrCnt = 0;
		int cmd1StartPos = 0;
		int cmd1EndPos = 0;
		String subStrIdx = "";
		String subStrLen = "";
		// Matches {name} and {name params}; group 1 is the function name and group 2 the text
		// after the name and optional comma, so "{substr 2,3}" gives "substr" and "2,3".
		Pattern p = Pattern.compile("\\{([\\w]+)?(?:[\\s]+)?(?:,)?([\\s\\w\\S&&[^}]]+)*?\\}");
		Matcher m = p.matcher(retFmtStr);
		// The matcher keeps scanning the text as it was before any replacement. Each pair is
		// therefore found again in the updated string with indexOf, and an odd tag count leaves
		// the last tag in place.
		while (m.find())
		{
			String funcStr = m.group(1);
			String paramStr;
			String[] params;
			switch (funcStr)
			{
			case "lscroll":
				lScrollCnt++;
				if (lScrollCnt == 2)
				{
					lScrollCnt = 0;
					int firstPos = retFmtStr.indexOf("{lscroll}") + 9;
					int nextPos = retFmtStr.indexOf("{lscroll}", firstPos);
					String scrollStr = retFmtStr.substring(firstPos, nextPos);

					// Each formatting pass advances one step beyond the position carried in from
					// the previous result, which is how repeated refreshes scroll the text
					// leftwards.
					scrollPos++;

					retFmtStr = retFmtStr.substring(0, firstPos - 9) + scrollText(scrollStr, scrollPos) +
							retFmtStr.substring(nextPos + 9);
					retHasFunc = true;
				}
				break;
			case "rscroll":
				rScrollCnt++;
				if (rScrollCnt == 2)
				{
					rScrollCnt = 0;
					int firstPos = retFmtStr.indexOf("{rscroll}") + 9;
					int nextPos = retFmtStr.indexOf("{rscroll}", firstPos);
					String scrollStr = retFmtStr.substring(firstPos, nextPos);
					// Starts from the carried position, not any value changed by an lscroll pair
					// in the same line, and steps one to the right.
					scrollPos = fmtStr.getScrollPos();

					scrollPos--;

					retFmtStr = retFmtStr.substring(0, firstPos - 9) + scrollText(scrollStr, scrollPos) +
							retFmtStr.substring(nextPos + 9);
					retHasFunc = true;
				}
				break;
			case "upper":
				upperCnt++;
				if (upperCnt == 2)
				{
					upperCnt = 0;
					int firstPos = retFmtStr.indexOf("{upper}") + 7;
					int nextPos = retFmtStr.indexOf("{upper}", firstPos);
					// The tags are removed along with the change: "{upper}ab{upper}" becomes "AB".
					retFmtStr = retFmtStr.substring(0, firstPos - 7) + retFmtStr.substring(firstPos, nextPos).toUpperCase() +
							retFmtStr.substring(nextPos + 7);
					retHasFunc = true;
				}
				break;
			case "lower":
				lowerCnt++;
				if (lowerCnt == 2)
				{
					lowerCnt = 0;
					int firstPos = retFmtStr.indexOf("{lower}") + 7;
					int nextPos = retFmtStr.indexOf("{lower}", firstPos);
					retFmtStr = retFmtStr.substring(0, firstPos - 7) + retFmtStr.substring(firstPos, nextPos).toLowerCase() +
							retFmtStr.substring(nextPos + 7);
					retHasFunc = true;
				}
				break;
			case "capsall":
				capsallCnt++;
				if (capsallCnt == 2)
				{
					capsallCnt = 0;
					int firstPos = retFmtStr.indexOf("{capsall}") + 9;
					int nextPos = retFmtStr.indexOf("{capsall}", firstPos);
					retFmtStr = retFmtStr.substring(0, firstPos - 9) + WordUtils
							.capitalizeFully(retFmtStr.substring(firstPos, nextPos)) +
							retFmtStr.substring(nextPos + 9);
					retHasFunc = true;
				}
				break;
			case "substr":
				subStrCnt++;
				if (subStrCnt == 1)
				{
					// The opening tag and its parameters are remembered until the closing tag
					// arrives; the closing tag is the text of the second match, searched for only
					// after the opening tag.
					cmd1StartPos = retFmtStr.indexOf(m.group(0));
					cmd1EndPos = cmd1StartPos + m.group(0).length();
					if (m.group(2) != null)
					{
						paramStr = m.group(2);
						params = extractCmdParams(paramStr);
						if (params.length > 0)
						{
							subStrIdx = params[0];
							if (params.length > 1)
							{
								subStrLen = params[1];
							}
						}
					}
				}
				if (subStrCnt == 2)
				{
					subStrCnt = 0;
					// Without a start index the pair is left untouched in the text.
					if (!subStrIdx.isEmpty())
					{
						int subIdx = Integer.parseInt(subStrIdx);

						int cmd2StartPos = retFmtStr.indexOf(m.group(0), cmd1EndPos);
						int cmd2EndPos = cmd2StartPos + m.group(0).length();
						String subStr = retFmtStr.substring(cmd1EndPos, cmd2StartPos);
						String spanStr = subStr;
						if (!subStrLen.isEmpty())
						{
							int subLen = Integer.parseInt(subStrLen);
							// A length is used only when the requested span fits; positions count
							// raw characters, including & codes not yet translated. "{substr
							// 2,3}abcdefg{substr}" keeps "abcde" here and returns "cde" below.
							if ((subIdx < spanStr.length()) && (subIdx + subLen <= spanStr.length()))
							{
								subStr = spanStr.substring(0, subIdx + subLen);
							}
						}
						// A start past the span's end falls back to the whole span instead of
						// failing.
						if (subIdx >= spanStr.length())
						{
							subIdx = 0;
						}
						retFmtStr = retFmtStr.substring(0, cmd1StartPos) + subStr.substring(subIdx) +
								retFmtStr.substring(cmd2EndPos);
						retHasFunc = true;
						subStrIdx = "";
						subStrLen = "";
						cmd1StartPos = 0;
						cmd1EndPos = 0;
					}
				}
				break;
			default: continue;
			}
		}
		return new FormatString(retRawStr, retFmtStr, scrollPos, retHasFunc);
	}

	/**
	 * Splits one of the stored durations into days, hours, minutes and seconds. Style 1 fills the
	 * configured template and style 2 joins the parts with colons. An unknown type counts as 0 and
	 * an unknown style returns an empty string.
	 */
	public String formatDuration(String typeStr, int style)
	{
		long timeValue = 0L;
		String formatStr = "";
		switch (typeStr)
		{
		case "playtime":
			timeValue = this.playTime;
			break;
		case "playtimeafk":
			timeValue = this.playTime - this.afkTime;
			break;
		case "afktime":
			timeValue = this.afkTime;
		}
		// 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, so style 2 yields "1:01:01:01";
		// days are not limited to any range.
		int secs = (int) (timeValue / 1000L % 60L);
		int mins = (int) (timeValue / 60000L % 60L);
		int hrs = (int) (timeValue / 3600000L % 24L);
		int days = (int) (timeValue / 86400000L);
		String dayStr = String.valueOf(days);
		String hourStr = String.format("%02d", hrs);
		String minStr = String.format("%02d", mins);
		String secStr = String.format("%02d", secs);
		switch (style)
		{
		case 1:
			switch (typeStr)
			{
			case "playtime":
			case "playtimeafk":
				formatStr = this.confUtils.getConfStr("PlayTimeFormat");
				break;
			case "afktime":
				formatStr = this.confUtils.getConfStr("AFKTimeFormat");
			}
			formatStr = formatStr.replaceAll("\\{day\\}", dayStr);
			formatStr = formatStr.replaceAll("\\{hour\\}", hourStr);
			formatStr = formatStr.replaceAll("\\{min\\}", minStr);
			formatStr = formatStr.replaceAll("\\{sec\\}", secStr);
			break;
		case 2:
			formatStr = dayStr + ":" + hourStr + ":" + minStr + ":" + secStr;
		}
		return formatStr;
	}

	/**
	 * When a previous FormatString is passed, its original text and scroll position replace
	 * tmpLine, so the same template is re-rendered with scrolling advanced. Tokens are found in
	 * the raw text but replaced in the working copy. A repeated token is replaced in full on its
	 * first match, and later matches change nothing.
	 */
	public FormatString formatLine(String tmpLine, boolean isHologram, FormatString... tmpFmtStr)
	{
		String retRawStr = tmpLine == null ? "" : tmpLine;

		boolean retHasFunc = false;
		int scrollPos = 0;

		if ((tmpFmtStr != null) && (tmpFmtStr.length > 0))
		{
			retRawStr = tmpFmtStr[0].getOrigStr();
			scrollPos = tmpFmtStr[0].getScrollPos();
		}
		String retFmtStr = retRawStr;
		Pattern p = Pattern.compile("(\\{\\w+\\})");
		Matcher m = p.matcher(retRawStr);
		// Replace each {variable} token with its current value
		while (m.find())
		{
			String varStr = m.group().replace("{", "").replace("}", "");
			// Names are recognised in any case, but each replaceAll only matches the lowercase
			// spelling, so a token such as "{Player}" is detected yet left unreplaced.
			switch (varStr.toLowerCase())
			{
			case "updatedbydate":
				{
					String updatedDate = new SimpleDateFormat(this.confUtils.getConfStr("DateFormat")).format(this.updatedByDate);
					retFmtStr = retFmtStr.replaceAll("\\{updatedbydate\\}", updatedDate);
				}
				break;
			case "updatedbyuuid":
				{
					retFmtStr = retFmtStr.replaceAll("\\{updatedbyuuid\\}", this.updatedByPlayer.getUniqueId().toString());
				}
				break;
			case "updatedbyplayer":
				{
					retFmtStr = retFmtStr.replaceAll("\\{updatedbyplayer\\}", this.updatedByPlayer.getName());
				}
				break;
			case "playeruuid":
				{
					retFmtStr = retFmtStr.replaceAll("\\{playeruuid\\}", this.player.getUniqueId().toString());
				}
				break;
			case "player":
				{
					retFmtStr = retFmtStr.replaceAll("\\{player\\}", this.player.getName());
				}
				break;
			case "ptafk_dd":
				{
					int days = (int) ((this.playTime - this.afkTime) / 86400000L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_dd\\}", String.valueOf(days));
				}
				break;
			case "ptafk_hh":
				{
					int hrs = (int) ((this.playTime - this.afkTime) / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_hh\\}", String.valueOf(hrs));
				}
				break;
			case "ptafk_mm":
				{
					int min = (int) ((this.playTime - this.afkTime) / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_mm\\}", String.valueOf(min));
				}
				break;
			case "ptafk_ss":
				{
					int sec = (int) ((this.playTime - this.afkTime) / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_ss\\}", String.valueOf(sec));
				}
				break;
			case "ptafk_hh_fmt":
				{
					int hrs = (int) ((this.playTime - this.afkTime) / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_hh_fmt\\}",
							String.format("%02d", hrs));
				}
				break;
			case "ptafk_mm_fmt":
				{
					int min = (int) ((this.playTime - this.afkTime) / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_mm_fmt\\}",
							String.format("%02d", min));
				}
				break;
			case "ptafk_ss_fmt":
				{
					int sec = (int) ((this.playTime - this.afkTime) / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{ptafk_ss_fmt\\}",
							String.format("%02d", sec));
				}
				break;
			case "playtimeafk_fmt":
				{
					retFmtStr = retFmtStr.replaceAll("\\{playtimeafk_fmt\\}", formatDuration("playtimeafk", 1));
				}
				break;
			case "playtimeafk":
				{
					retFmtStr = retFmtStr.replaceAll("\\{playtimeafk\\}", formatDuration("playtimeafk", 2));
				}
				break;
			case "afk_dd":
				{
					int days = (int) (this.afkTime / 86400000L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_dd\\}", String.valueOf(days));
				}
				break;
			case "afk_hh":
				{
					int hrs = (int) (this.afkTime / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_hh\\}", String.valueOf(hrs));
				}
				break;
			case "afk_mm":
				{
					int min = (int) (this.afkTime / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_mm\\}", String.valueOf(min));
				}
				break;
			case "afk_ss":
				{
					int sec = (int) (this.afkTime / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_ss\\}", String.valueOf(sec));
				}
				break;
			case "afk_hh_fmt":
				{
					int hrs = (int) (this.afkTime / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_hh_fmt\\}",
							String.format("%02d", hrs));
				}
				break;
			case "afk_mm_fmt":
				{
					int min = (int) (this.afkTime / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_mm_fmt\\}",
							String.format("%02d", min));
				}
				break;
			case "afk_ss_fmt":
				{
					int sec = (int) (this.afkTime / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{afk_ss_fmt\\}",
							String.format("%02d", sec));
				}
				break;
			case "afktime_fmt":
				{
					retFmtStr = retFmtStr.replaceAll("\\{afktime_fmt\\}", formatDuration("afktime", 1));
				}
				break;
			case "afktime":
				{
					retFmtStr = retFmtStr.replaceAll("\\{afktime\\}", formatDuration("afktime", 2));
				}
				break;
			case "playtime":
				{
					retFmtStr = retFmtStr.replaceAll("\\{playtime\\}", formatDuration("playtime", 2));
				}
				break;
			case "pt_hh_fmt":
				{
					int hrs = (int) (this.playTime / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_hh_fmt\\}",
							String.format("%02d", hrs));
				}
				break;
			case "pt_mm_fmt":
				{
					int min = (int) (this.playTime / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_mm_fmt\\}",
							String.format("%02d", min));
				}
				break;
			case "pt_ss_fmt":
				{
					int sec = (int) (this.playTime / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_ss_fmt\\}",
							String.format("%02d", sec));
				}
				break;
			case "excludedays":
				{
					retFmtStr = retFmtStr.replaceAll("\\{excludedays\\}", Integer.toString(EnhancedPlayTime.excludeDays));
				}
				break;
			case "excludedplayer":
				{
					retFmtStr = retFmtStr.replaceAll("\\{excludedplayer\\}", this.excludedPlayer.getName());
				}
				break;
			case "excludedplayeruuid":
				{
					retFmtStr = retFmtStr.replaceAll("\\{excludedplayeruuid\\}", this.excludedPlayer.getUniqueId().toString());
				}
				break;
			case "totalholograms":
				{
					String totalHolograms = String.valueOf(EnhancedPlayTime.holograms.size());
					retFmtStr = retFmtStr.replaceAll("\\{totalholograms\\}", totalHolograms);
				}
				break;
			case "holoname":
				{
					retFmtStr = retFmtStr.replaceAll("\\{holoname\\}", this.holoName);
				}
				break;
			case "holoboardfile":
				{
					retFmtStr = retFmtStr.replaceAll("\\{holoboardfile\\}", this.holoBoardFile);
				}
				break;
			case "holoworld":
				{
					retFmtStr = retFmtStr.replaceAll("\\{holoworld\\}", this.holoLoc.getWorld().getName());
				}
				break;
			case "hololocx":
				{
					retFmtStr = retFmtStr.replaceAll("\\{hololocx\\}", String.format("%.2f", this.holoLoc.getX()));
				}
				break;
			case "hololocy":
				{
					retFmtStr = retFmtStr.replaceAll("\\{hololocy\\}", String.format("%.2f", this.holoLoc.getY()));
				}
				break;
			case "hololocz":
				{
					retFmtStr = retFmtStr.replaceAll("\\{hololocz\\}", String.format("%.2f", this.holoLoc.getZ()));
				}
				break;
			case "hololocation":
				{
					String holoWorld = this.holoLoc.getWorld().getName();
					String holoLocX = String.format("%.2f", this.holoLoc.getX());
					String holoLocY = String.format("%.2f", this.holoLoc.getY());
					String holoLocZ = String.format("%.2f", this.holoLoc.getZ());
					// & codes inserted here are converted along with the rest of the line at the
					// end.
					retFmtStr = retFmtStr.replaceAll("\\{hololocation\\}", "&6World=&a" + holoWorld + "&6, " + "X=&a" + holoLocX + "&6, " + "Y=&a" + holoLocY + "&6, " + "Z=&a" + holoLocZ);
				}
				break;
			case "holoupdintsecs":
				{
					// Server ticks run at 20 per second, so multiplying by 0.05 gives seconds.
					retFmtStr = retFmtStr.replaceAll("\\{holoupdintsecs\\}", String.format("%.2f", this.holoUpdInterval * 0.05D));
				}
				break;
			case "holoupdint":
				{
					retFmtStr = retFmtStr.replaceAll("\\{holoupdint\\}", String.valueOf(this.holoUpdInterval));
				}
				break;
			case "topnplayers":
				{
					if (isHologram)
					{
						retFmtStr = retFmtStr.replaceAll("\\{topnplayers\\}", String.valueOf(this.holoTopNPlayers));
					}
					else
					{
						retFmtStr = retFmtStr.replaceAll("\\{topnplayers\\}", String.valueOf(this.topNPlayers));
					}
				}
				break;
			case "totalofflineplayers":
				{
					int playerCnt = EnhancedPlayTime.offlinePlayTime.size();
					retFmtStr = retFmtStr.replaceAll("\\{totalofflineplayers\\}", Integer.toString(playerCnt));
				}
				break;
			case "totalonlineplayers":
				{
					int playerCnt = EnhancedPlayTime.playerPlayTime.size();
					retFmtStr = retFmtStr.replaceAll("\\{totalonlineplayers\\}", Integer.toString(playerCnt));
				}
				break;
			case "totalexcludeplayers":
				{
					retFmtStr = retFmtStr.replaceAll("\\{totalexcludeplayers\\}", Integer.toString(this.excludedTotal));
				}
				break;
			case "servername":
				{
					retFmtStr = retFmtStr.replaceAll("\\{servername\\}", EnhancedPlayTime.plugin.getServer().getServerName());
				}
				break;
			case "totalpages":
				{
					if (isHologram)
					{
						retFmtStr = retFmtStr.replaceAll("\\{totalpages\\}", Integer.toString(this.holoTotalPages));
					}
					else
					{
						retFmtStr = retFmtStr.replaceAll("\\{totalpages\\}", Integer.toString(this.totalPages));
					}
				}
				break;
			case "lineno":
				{
					retFmtStr = retFmtStr.replaceAll("\\{lineno\\}", String.valueOf(this.lineNumber));
				}
				break;
			case "pageno":
				{
					if (isHologram)
					{
						retFmtStr = retFmtStr.replaceAll("\\{pageno\\}", Integer.toString(this.holoPageNo));
					}
					else
					{
						retFmtStr = retFmtStr.replaceAll("\\{pageno\\}", Integer.toString(this.pageNo));
					}
				}
				break;
			case "pagesize":
				{
					if (isHologram)
					{
						retFmtStr = retFmtStr.replaceAll("\\{pagesize\\}", String.valueOf(this.holoPageSize));
					}
					else
					{
						retFmtStr = retFmtStr.replaceAll("\\{pagesize\\}", String.valueOf(this.pageSize));
					}
				}
				break;
			case "pt_mm":
				{
					int min = (int) (this.playTime / 60000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_mm\\}", String.valueOf(min));
				}
				break;
			case "pt_dd":
				{
					int days = (int) (this.playTime / 86400000L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_dd\\}", String.valueOf(days));
				}
				break;
			case "pt_hh":
				{
					int hrs = (int) (this.playTime / 3600000L % 24L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_hh\\}", String.valueOf(hrs));
				}
				break;
			case "pt_ss":
				{
					int sec = (int) (this.playTime / 1000L % 60L);
					retFmtStr = retFmtStr.replaceAll("\\{pt_ss\\}", String.valueOf(sec));
				}
				break;
			case "date":
				{
					String date = new SimpleDateFormat(this.confUtils.getConfStr("DateFormat")).format(new Date());
					retFmtStr = retFmtStr.replaceAll("\\{date\\}", date);
				}
				break;
			case "playtime_fmt":
				{
					retFmtStr = retFmtStr.replaceAll("\\{playtime_fmt\\}", formatDuration("playtime", 1));
				}
				break;
			}
		}

		// PlaceholderAPI needs an online Player, so offline targets keep their % text unchanged.
		if ((this.player != null) && (EnhancedPlayTime.hookPlaceHolderAPI)
				&& (this.player.isOnline()) && (retFmtStr.contains("%")))
		{
			Player onlinePlayer = EnhancedPlayTime.plugin.getServer().getPlayer(this.player.getUniqueId());
			retFmtStr = PlaceholderAPI.setPlaceholders(onlinePlayer, retFmtStr);
			// Anything still between the first and last remaining % is collapsed into the
			// configured empty text; the match is greedy, so "%a% x %b%" unresolved becomes a
			// single replacement.
			retFmtStr = retFmtStr.replaceAll("%.*%", this.confUtils.getConfStr("PlaceHolderEmpty"));
		}
		// Functions run after variable substitution so they act on the substituted values, for
		// example {upper}{player}{upper}, and before colour translation so scrolling still sees &
		// codes.
		FormatString funcFmtStr = processStrFunc(new FormatString(retRawStr, retFmtStr, scrollPos, retHasFunc));
		if (funcFmtStr.hasFunc())
		{
			retFmtStr = (String) funcFmtStr.getFmtStr();
		}
		retFmtStr = retFmtStr == null ? "" : retFmtStr;
		// The translation runs last because the earlier steps all work on & codes; the result and
		// the new scroll position go back to the caller in the same FormatString.
		retFmtStr = ChatColor.translateAlternateColorCodes('&', retFmtStr).replaceAll("\u00a7\u00a7", "&");
		funcFmtStr.setFmtStr(retFmtStr);
		return funcFmtStr;
	}
}
