/*
 * Stores and reads play times, excluded players and hologram settings in one SQLite file in the
 * plugin's data folder, through JDBC. Each database method follows the same cycle:
 * getSQLConnection reopens the shared connection field when it is null or closed, the method runs
 * its statement, any failure is logged to the console with a message from Messages, and the
 * connection is closed again, so no connection stays open between calls. UUIDs go into BLOB
 * columns as 16 bytes through asBytes and come back through asUUID. The constructor creates the
 * three tables, and convertHolograms adds the topn, pagesize and boardfile columns to a holograms
 * table that lacks them.
 */
package com.bravevel.enhancedplaytime;

import java.io.File;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class Databases {
	
	/**
	 * Shared by every method; it stays null until the first getSQLConnection call and is closed at
	 * the end of each method, so its state between calls is normally closed.
	 */
	private Connection connection = null;
	
	// SQLite Tables.
	private static final String SQLiteCreatePlayTimesTable = "CREATE TABLE IF NOT EXISTS playtimes (" + 
			"`uuid` BLOB NOT NULL, " + 
			"`timeplayed` INT NOT NULL, " + 
			"`afktime` INT NOT NULL, " + 
			"'dt_updated' INT NOT NULL, " + 
			"PRIMARY KEY(`uuid`)" + 
			");";
	/**
	 * INSERT OR REPLACE on the uuid primary key means each save overwrites the player's single row
	 * instead of adding a new one.
	 */
	private static final String SQLiteUpdatePlayTimesTable = "INSERT OR REPLACE INTO playtimes(`uuid`,`timeplayed`,`afktime`,`dt_updated`) values (?, ?, ?, ?);";
	/**
	 * The subquery drops every player whose uuid is in the excluded table, so excluded players
	 * never reach the leaderboard data.
	 */
	private static final String SQLiteSelectPlayTimesTable = "SELECT `uuid`, `timeplayed`,`afktime`,`dt_updated` FROM playtimes WHERE `uuid` NOT IN (SELECT `uuid` FROM excluded);";
	/**
	 * Lookup by the 16-byte uuid blob; since uuid is the primary key it yields at most one row.
	 */
	private static final String SQLiteSelectPlayTimeTable = "SELECT `timeplayed`,`afktime`,`dt_updated` FROM playtimes WHERE `uuid`=?;";
	
	/**
	 * updated_by may be NULL because asBytes passes a null UUID through as null.
	 */
	private static final String SQLiteCreateExcludedTable = "CREATE TABLE IF NOT EXISTS excluded (" +
			"`uuid` BLOB NOT NULL ," +
			"`playername` TEXT, " +
			"`updated_by` BLOB NULL, " +
			"`dt_updated` INT NOT NULL, " +
			"PRIMARY KEY(`uuid`)" +
			");";	
	/**
	 * Sorted by name, but fetchExcluded stores the rows in a HashMap, which does not keep this
	 * order.
	 */
	private static final String SQLiteSelectExcludedTable = "SELECT `uuid`,`playername`,`updated_by`,`dt_updated` FROM excluded ORDER BY `playername`;";
	/**
	 * Replaces the row with the same uuid, so excluding a player twice keeps one row with the
	 * newer details.
	 */
	private static final String SQLiteUpdateExcludedTable = "INSERT OR REPLACE INTO excluded(`uuid`,`playername`,`updated_by`,`dt_updated`) values (?,?,?,?);";
	private static final String SQLiteDeleteExcludedTable = "DELETE FROM excluded where `uuid`=?;";
	
	private static final String SQLiteCreateHologramsTable = "CREATE TABLE IF NOT EXISTS holograms (" +
			"`name` TEXT NOT NULL," +
			"`location` TEXT NOT NULL, " +
			"`topn` INT NOT NULL, " +
			"`pagesize` INT NOT NULL, " +
			"`interval` INT NOT NULL, " +
			"`boardfile` TEXT NOT NULL, " +
			"`updated_by` BLOB NULL, " +
			"`dt_updated` INT NOT NULL, " +
			" PRIMARY KEY(`name`)" +
			");";	
	/**
	 * fetchHolograms reads these columns by position in exactly this order (boardfile fifth,
	 * interval sixth), so changing the order here needs matching index changes there.
	 */
	private static final String SQLiteSelectHologramsTable = "SELECT `name`, `location`,`topn`, `pagesize`, `boardfile`, `interval`,`updated_by`,`dt_updated` FROM holograms ORDER BY `name`;";
	/**
	 * Parameter order matches the setter indexes in updateHolograms.
	 */
	private static final String SQLiteUpdateHologramsTable = "INSERT OR REPLACE INTO holograms(`name`,`location`, `topn`, `pagesize`, `boardfile`, `interval`, `updated_by`, `dt_updated`) values (?,?,?,?,?,?,?,?);";
	private static final String SQLiteDeleteHologramsTable = "DELETE FROM holograms where `name`=?;";
	
	/**
	 * Returns one row per column; convertHolograms reads the name from column 2 and the declared
	 * type from column 3.
	 */
	private static final String SQLitePragmaHologramsTable = "PRAGMA TABLE_INFO(holograms);";
	/**
	 * The DEFAULT gives rows that already exist a value for the new column, here 'default.yml';
	 * the two statements below give 10 for topn and pagesize.
	 */
	private static final String SQLiteAlterHologramsBoardFile = "ALTER TABLE holograms ADD COLUMN boardfile TEXT DEFAULT 'default.yml';";
	private static final String SQLiteAlterHologramsTopN = "ALTER TABLE holograms ADD COLUMN topn INT DEFAULT 10;";
	private static final String SQLiteAlterHologramsPageSize = "ALTER TABLE holograms ADD COLUMN pagesize INT DEFAULT 10";

	
	// DB interactions.
	
	public Databases() {
		// Open the database, creating the file if it is missing.
		connection = getSQLConnection();
				
		// Create tables if they do not exist.
		try {	
			// IF NOT EXISTS makes this harmless on every start once the tables are there; if
			// getSQLConnection failed, createStatement throws and the generic catch logs it.
			Statement s = connection.createStatement();
			s.executeUpdate(SQLiteCreatePlayTimesTable);
			s.executeUpdate(SQLiteCreateExcludedTable);
			s.executeUpdate(SQLiteCreateHologramsTable);
			s.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		try {
			// Closed here so the first later method reopens it through getSQLConnection.
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Creates an empty database file if it is missing, loads the org.sqlite.JDBC driver, and keeps
	 * the connection in the field as well as returning it; callers ignore the return value and
	 * test the field instead.
	 */
	public Connection getSQLConnection() {
        File dbFile = new File(EnhancedPlayTime.plugin.getDataFolder(), ConfigUtils.confPlayTimeDBFileName);
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (Exception e) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("dbfilewrite", dbFile));
            }
        }
        try {
            // An open connection is reused, so calling this twice without closing gives the same
            // connection.
            if(connection == null || connection.isClosed()){
                Class.forName("org.sqlite.JDBC");
                connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
            }
            return connection;
        } catch (Exception ex) {
        	EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
            ex.printStackTrace();
            // On failure the field keeps whatever value it had; callers then skip their work only
            // if that value is null.
            return null;
        }
    }
	
	/**
	 * Returns true whenever the DELETE ran without an exception, including when no hologram had
	 * that name.
	 */
	public boolean deleteHolograms(String hologramName) {
		boolean success = false;
		PreparedStatement ps = null;
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteDeleteHologramsTable);
				ps.setString(1, hologramName);
				ps.executeUpdate();
				ps.close();
				success = true;
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
			try {
				connection.close();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
				ex.printStackTrace();
			}		
		}
		return success;
	}
	
	/**
	 * The UUID is turned into the same 16 bytes used when the row was written, otherwise the blob
	 * comparison would never match.
	 */
	public boolean deleteExcluded(UUID excludeUUID) {
		boolean success = false;
		PreparedStatement ps = null;
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteDeleteExcludedTable);
				ps.setBytes(1, asBytes(excludeUUID));
				ps.executeUpdate();
				ps.close();
				success = true;
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
			try {
				connection.close();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
				ex.printStackTrace();
			}		
		}
		return success;
	}
	
	// Used to ensure that the holograms table is the correct format.
	
	public boolean convertHolograms() {
		// Matching is by column name and declared type, case-insensitive; missing columns are
		// added in the order topn, pagesize, boardfile. Returns true only when the inspection and
		// every needed ALTER succeed, including when nothing was needed.
		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLitePragmaHologramsTable);
				rs = ps.executeQuery();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
		}
		
		boolean boardFileFound = false;
		boolean topNFound = false;
		boolean pageSizeFound = false;
		
		String columnName;
		String dataType;
		
		boolean noSQLErr = true;
			
		try {
			while (rs.next()) {
				columnName = rs.getString(2);
				dataType = rs.getString(3);
				// A column whose name matches but whose declared type differs counts as missing,
				// so an ALTER adding it would be tried.
				if (columnName.equalsIgnoreCase("boardfile") && dataType.equalsIgnoreCase("TEXT")) {
					boardFileFound = true;
				} else {
					if (columnName.equalsIgnoreCase("topn") && dataType.equalsIgnoreCase("INT")) {
						topNFound = true;
					} else {
						if (columnName.equalsIgnoreCase("pagesize") && dataType.equalsIgnoreCase("INT")) {
							pageSizeFound = true;
						}
					}
				}		
			}
			rs.close();
			ps.close();
		} catch (Exception ex) {
			noSQLErr = false;
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		if (noSQLErr) {
			if (!topNFound) {
				try {
					Statement stmt = connection.createStatement();
					stmt.executeUpdate(SQLiteAlterHologramsTopN);
					stmt.close();
				} catch (Exception ex) {
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConvTableErr", "holograms"));
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
					ex.printStackTrace();
					try { connection.close(); } catch (Exception ex2) { ex2.printStackTrace(); }
					// Returns false at the first failing ALTER; ALTERs that already ran before it
					// stay applied.
					return success;
				}
			}
			if (!pageSizeFound) {
				try {
					Statement stmt = connection.createStatement();
					stmt.executeUpdate(SQLiteAlterHologramsPageSize);
					stmt.close();
				} catch (Exception ex) {
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConvTableErr", "holograms"));
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
					ex.printStackTrace();
					try { connection.close(); } catch (Exception ex2) { ex2.printStackTrace(); }
					return success;
				}
			}			
			if (!boardFileFound) {
				try {
					Statement stmt = connection.createStatement();
					stmt.executeUpdate(SQLiteAlterHologramsBoardFile);
					stmt.close();
				} catch (Exception ex) {
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConvTableErr", "holograms"));
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
					ex.printStackTrace();
					try { connection.close(); } catch (Exception ex2) { ex2.printStackTrace(); }
					return success;
				}
			}
			// The success message is sent only when at least one column had to be added.
			if (!pageSizeFound || !topNFound || !boardFileFound) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConvTableOK", "holograms"));
			}
			success = true;
		}
		try {
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}
		
		return success;
	}
	
	public boolean updateHolograms(HologramPT hologram) {
		boolean success = false;		
		Location hologramLoc = hologram.getLocation();	
		// Saved as "world,x,y,z", e.g. world "world" at 10.5, 64.0, -3.0 gives
		// "world,10.5,64.0,-3.0"; fetchHolograms splits on commas and reads the four parts in this
		// order.
		String holoLocStr = hologramLoc.getWorld().getName() + "," + hologramLoc.getX() + "," + hologramLoc.getY() + "," + hologramLoc.getZ();
		PreparedStatement ps = null;
		
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteUpdateHologramsTable);
				ps.setString(1, hologram.getName());
				ps.setString(2, holoLocStr);
				ps.setInt(3, hologram.getTopN());
				ps.setInt(4, hologram.getPageSize());
				ps.setString(5, hologram.getBoardName());				
				ps.setInt(6, hologram.getUpdateInterval());
				// A null updatedBy becomes a null blob.
				ps.setBytes(7, asBytes(hologram.getUpdatedBy()));
				// Milliseconds since the epoch; fetch methods rebuild the Date with new
				// Date(long).
				ps.setLong(8, new Date().getTime());
				ps.executeUpdate();
				ps.close();
				success = true;
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
			try {
				connection.close();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
				ex.printStackTrace();
			}
		}

		return success;
	}		
	
	/**
	 * The stored date is the time of this call, not the Excluded object's own date.
	 */
	public boolean updateExcluded(Excluded excluded) {
		boolean success = false;
		UUID playerUUID = excluded.getPlayerUUID();
		UUID updatedByUUID = excluded.getUpdatedByUUID();
		String playerName = excluded.getPlayerName();
		long dateUpdated = new Date().getTime();
		PreparedStatement ps = null;
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteUpdateExcludedTable);
				ps.setBytes(1, asBytes(playerUUID));
				ps.setString(2, playerName);
				ps.setBytes(3, asBytes(updatedByUUID));
				ps.setLong(4, dateUpdated);
				ps.executeUpdate();
				ps.close();
				success = true;
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
			try {
				connection.close();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
				ex.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Writes the player's current totals over any earlier row; the INT columns in SQLite hold the
	 * full long values.
	 */
	public boolean updatePlayTime(OfflinePlayer player, PlayTime playTime) {
		boolean success = false;
		UUID uuid = player.getUniqueId();
		PreparedStatement ps = null;
		long dateUpdated = new Date().getTime();
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteUpdatePlayTimesTable);
				ps.setBytes(1, asBytes(uuid));
				ps.setLong(2, playTime.getPlayTime());
				ps.setLong(3, playTime.getAFKTime());
				ps.setLong(4, dateUpdated);
				ps.executeUpdate();
				ps.close();
				success = true;
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
			try {
				connection.close();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
				ex.printStackTrace();
			}		
		}
		return success;
	}
	
	/**
	 * Returns a map keyed by hologram name; it is empty when the query fails, and holds the rows
	 * read so far when a later row fails.
	 */
	public HashMap<String,HologramPT> fetchHolograms() {
		ResultSet rs = null;
		Statement stmt = null;
		
		String hologramName = "";
		Location hologramLoc = null;
		
		UUID updatedByUUID = null;
		Date dateUpdated = null;
		
		HashMap<String,HologramPT> hologramList = new HashMap<String,HologramPT>();
		getSQLConnection();
		if (connection != null) {
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(SQLiteSelectHologramsTable);
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
		}
		try {		
			// With a failed query rs is null, the resulting exception is caught, and an empty map
			// is returned.
			while (rs.next()) {
				hologramName = rs.getString(1);
				String[] holoLocStr = rs.getString(2).split(",");
				// Bukkit.getWorld returns null for a world that is not loaded, so the Location is
				// then built without a world.
				World holoWorld = Bukkit.getWorld(holoLocStr[0]);
				Double holoLocX = Double.valueOf(holoLocStr[1]);
				Double holoLocY = Double.valueOf(holoLocStr[2]);
				Double holoLocZ = Double.valueOf(holoLocStr[3]);
				hologramLoc = new Location(holoWorld, holoLocX, holoLocY, holoLocZ);
				int topN = rs.getInt(3);
				int pageSize = rs.getInt(4);
				String holoBoardFile = rs.getString(5);
				int holoUpdInterval = rs.getInt(6);
				updatedByUUID = asUUID(rs.getBytes(7));
				dateUpdated = new Date(rs.getLong(8));
				// topN and pageSize are not constructor parameters, so they are set right after
				// construction.
				HologramPT hologramPT = new HologramPT(hologramName, hologramLoc, holoUpdInterval, updatedByUUID, dateUpdated, holoBoardFile);
				hologramPT.setTopN(topN);
				hologramPT.setPageSize(pageSize);				
				hologramList.put(hologramName, hologramPT);
			}
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		try {
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}		
		return hologramList;
	}
	
	/**
	 * Keys are the server's OfflinePlayer for each stored UUID; an empty map is returned when the
	 * query fails.
	 */
	public HashMap<OfflinePlayer,Excluded> fetchExcluded() {
		ResultSet rs = null;
		Statement stmt = null;
		
		String playerName = "";
		UUID playerUUID = null;
		UUID updatedByUUID = null;
		Date dateUpdated = null;
		
		HashMap<OfflinePlayer,Excluded> excludedList = new HashMap<OfflinePlayer,Excluded>();
		getSQLConnection();
		if (connection != null) {
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(SQLiteSelectExcludedTable);
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
		}
		try {		
			while (rs.next()) {
				playerUUID = asUUID(rs.getBytes(1));
				playerName = rs.getString(2);
				updatedByUUID = asUUID(rs.getBytes(3));
				dateUpdated = new Date(rs.getLong(4));
				Excluded excluded = new Excluded(playerName, playerUUID, updatedByUUID, dateUpdated);
				excludedList.put(EnhancedPlayTime.plugin.getServer().getOfflinePlayer(playerUUID), excluded);
			}
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		try {
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}		
		return excludedList;	
	}
	
	/**
	 * With no stored row, or a failed query, the result is zero play time, zero AFK time and the
	 * current time as the update date.
	 */
	public PlayTime fetchPlayTime(OfflinePlayer player) {		
		UUID uuid = player.getUniqueId();
		long timePlayed = 0;
		long afkTime = 0;
		Date dateUpdated = new Date();
		PreparedStatement ps = null;
		ResultSet rs = null;
		getSQLConnection();
		if (connection != null) {
			try {
				ps = connection.prepareStatement(SQLiteSelectPlayTimeTable);
				ps.setBytes(1, asBytes(uuid));
				rs = ps.executeQuery();
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
		}
		try {		
			// if rather than while, because the uuid primary key allows at most one row.
			if (rs.next()) {
				timePlayed = rs.getLong(1);
				afkTime = rs.getLong(2);
				dateUpdated = new Date(rs.getLong(3));
			}
			rs.close();
			ps.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		try {
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}		
		return new PlayTime(timePlayed, afkTime, dateUpdated);
	}
	
	// Fetches playtimes for all players that are not excluded.
	
	public HashMap<OfflinePlayer, PlayTime> fetchPlayTimes() {
		// Keys are the server's OfflinePlayer for each UUID; on failure the map holds whatever
		// rows were read before it.
		UUID uuid = null;
		long timePlayed = 0;
		long afkTime = 0;
		Date dateUpdated = null;		
		HashMap<OfflinePlayer, PlayTime> offlinePlayerPlayTimes = new HashMap<OfflinePlayer, PlayTime>();
		Statement stmt = null;
		ResultSet rs = null;
		getSQLConnection();
		if (connection != null) {
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(SQLiteSelectPlayTimesTable);
			} catch (Exception ex) {
				EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
				ex.printStackTrace();
			}
		}
		try {
			while (rs.next()) {
				uuid = asUUID(rs.getBytes(1));
				timePlayed = rs.getLong(2);
				afkTime = rs.getLong(3);
				dateUpdated = new Date(rs.getLong(4));
				PlayTime pt = new PlayTime(timePlayed, afkTime, dateUpdated);
				offlinePlayerPlayTimes.put(EnhancedPlayTime.plugin.getServer().getOfflinePlayer(uuid), pt);
			}
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlExeErr"));
			ex.printStackTrace();
		}
		try {
			connection.close();
		} catch (Exception ex) {
			EnhancedPlayTime.console.sendMessage(Messages.getMessage("sqlConnErr"));
			ex.printStackTrace();
		}
		return offlinePlayerPlayTimes;
	}
	
	/**
	 * ByteBuffer writes big-endian, so the 16 bytes are the most significant long followed by the
	 * least significant long; a null UUID gives null.
	 */
	public static byte[] asBytes(UUID uuid)	{
	    if (uuid == null ) {
	    	return null;
	    }
	    ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
	    bb.putLong(uuid.getMostSignificantBits());
	    bb.putLong(uuid.getLeastSignificantBits());
	    return bb.array();
	}
	
	/**
	 * Reverses asBytes by reading two big-endian longs; an array shorter than 16 bytes throws
	 * BufferUnderflowException, which the fetch methods' catch blocks log.
	 */
	public static UUID asUUID(byte[] bytes) {
	    if (bytes == null ) {
	    	return null;
	    }
	    ByteBuffer bb = ByteBuffer.wrap(bytes);
	    long firstLong = bb.getLong();
	    long secondLong = bb.getLong();
	    return new UUID(firstLong, secondLong);
	}	
}
