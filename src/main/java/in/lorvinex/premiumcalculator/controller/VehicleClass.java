/*
 * Seven fixed upper-case string tags naming vehicle classes: two-wheeler, private and public car,
 * and three- and four-wheeled goods and passenger carriers.
 */
package in.lorvinex.premiumcalculator.controller;

public class VehicleClass {

	public static final String TWO_WHEELER_TAG = "TWO WHEELER";

	public static final String PRIVATE_CAR_TAG = "PRIVATE CAR";

	public static final String PUBLIC_CAR_TAG = "PUBLIC CAR";

	public static final String GCV_3W_TAG = "GOODS CARRIER 3W";

	public static final String GCV_4W_TAG = "GOODS CARRIER 4W";

	public static final String PCV_3W_TAG = "PASSENGER CARRIER 3W";

	public static final String PCV_4W_TAG = "PASSENGER CARRIER 4W";

}
