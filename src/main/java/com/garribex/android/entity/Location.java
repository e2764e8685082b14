/*
 * Serializable address with latitude and longitude kept as strings; the fixed serialVersionUID
 * stops Java from computing a new one when the class changes compatibly.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class Location implements Serializable {



	private static final long serialVersionUID = 42L;

	public String address;
	public String lattitude;
	public String longitude;

	public Location() {
	}

	@Override
	public String toString() {
		return "Location{" +
				"address='" + address + '\'' +
				", lattitude='" + lattitude + '\'' +
				", longitude='" + longitude + '\'' +
				'}';
	}
}
