package in.lorvinex.premiumcalculator;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
