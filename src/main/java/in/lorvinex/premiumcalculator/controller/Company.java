/*
 * Four integer ids, numbered 1 through 4, each naming an insurance company as a constant.
 */
package in.lorvinex.premiumcalculator.controller;

public class Company {

    public static final int NATIONAL_INSURANCE_ID = 1;
    public static final int NEW_INDIA_INSURANCE_ID = 2;
    public static final int ORIENTAL_INSURANCE_ID = 3;
    public static final int UNITED_INDIA_INSURANCE_ID = 4;

}
