/*
 * Process-wide static state for the user's profile, licence and device details. BaseActivity fills
 * it from preferences and the instance bundle, and FeedbackActivity reads it into its request.
 * Unset fields stay null or 0.
 */
package in.lorvinex.premiumcalculator.controller;

public class InfoContainer {

	public static String TARIFF_VERSION = "1";

	public static String NAME;

	public static String MOBILE_NO;

	public static String EMAIL_ID;

	public static String INDUSTRY;

	public static int COMP_ID;

	public static String MODE;

	public static String PRODUCT_KEY;

	public static String VALIDITY;

	public static String VERSION_CODE = "21";
	public static String VERSION_NAME = "3.2";

	public static String PLATFORM = "Android";
	
	public static String DEVICE_ID;

	public static String DEVICE_MODEL;

	public static String DEVICE_OS;

	public static boolean DATABASE_DEFINED = false;

	public static int DATABASE_VERSION;

}
