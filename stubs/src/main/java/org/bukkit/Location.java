// Stand-in for the Bukkit API's Location: a world and three coordinates.
package org.bukkit;

public class Location {
	private World world;
	private double x, y, z;

	public Location(World tmpWorld, double tmpX, double tmpY, double tmpZ) {
		world = tmpWorld;
		x = tmpX;
		y = tmpY;
		z = tmpZ;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/** Moves this location and returns it, as Bukkit's does. */
	public Location add(double tmpX, double tmpY, double tmpZ) {
		x += tmpX;
		y += tmpY;
		z += tmpZ;
		return this;
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z);
	}

	@Override
	public String toString() {
		return String.format("%s %.2f %.2f %.2f", world == null ? "null" : world.getName(), x, y, z);
	}
}
