/*
 * Holds the string constants shared by the motor screens: vehicle-type ids, labels for the rows of
 * a premium breakdown, and names for entered input values. Most breakdown labels end in " ~ ", and
 * some carry "(BLUE_BG)" or "(RED_FONT)" inside the text itself. Every constant is a plain static
 * final literal. Editing one therefore changes the exact text seen by every place that uses it,
 * including any code that compares or looks up by that string.
 */
package in.lorvinex.premiumcalculator.view.motor;

public class Key {
	/**
	 * The ids are strings, not numbers, and they do not follow the order of the names. The goods
	 * carrier 3W id is "4" and 4W is "5". The passenger carrier 3W id is "6" and 4W is "7".
	 */
	public static final String TWO_WHEELER_ID = "1";
	public static final String PRIVATE_CAR_ID = "2";
	public static final String PUBLIC_CAR_ID = "3";
	public static final String GCV_4W_ID = "5";
	public static final String GCV_3W_ID = "4";
	public static final String PCV_4W_ID = "7";
	public static final String PCV_3W_ID = "6";
	
	/**
	 * Display labels for breakdown rows. The " ~ " ending is part of the string, so a lookup must
	 * use the constant rather than retyped text.
	 */
	public static final String additional_pa = "PA Unnamed Persons ~ ";
	public static final String basicpcv = "Basic (PCV) Tariff ~ ";
	public static final String tariff = "Tariff ~ ";
	public static final String noOfPassengerTP = "Liability Per Pass ~ ";
	
	public static final String ODKey = "OD Premium ~ ";
	public static final String bifuelKey = "(CNG/LPG) Unit ~ ";
	public static final String electronicKey = "Elec. Accessories ~ ";
	public static final String auto_assocKey = "Auto Associate Member ~ ";
	public static final String tppdKey = "TPPD Cover ~ ";
	/**
	 * The rate appears only in the label text; nothing here computes it. The three family discount
	 * labels differ per variant, and the last one states no rate at all.
	 */
	public static final String mediFamilyDiscount = "Family Discount @ 10 % ";
	public static final String mediFamilyDiscountUnitedIndia = "Family Discount @ 5 % ";
	public static final String mediFamilyDiscountNewIndia="Family Discount";
	
	public static final String mediNonTPADiscount= "Non-TPA Discount @ 5 % ";
	public static final String mediPremiumBeforeTax= "Final Premium ";
	public static final String mediHyperDiab= "Total Hyper / Diab";
	public static final String mediPremium= "Total Member's Premium";
	public static final String mediFinalPremium= "Total Final Premium";
	public static final String mediSumInsured= "Sum Insured";
	public static final String mediServiceTax= "Service Tax";
	public static final String mediFMPremium= "Premium";
	public static final String mediambuallowance= "Daily Allowance/Ambulance";
	
	
	/*
	Premium Calc  
	*/
	
	public static final String ODDiscountKey = "OD Discount ";	
	/**
	 * "(BLUE_BG)" and "(RED_FONT)" are literal characters of these labels, not separate flags.
	 * Code matching these rows needs the full string, markers included.
	 */
	public static final String tpTotalKey = "Net Liability Premium(BLUE_BG) ~ ";
	public static final String serviceTaxKey = "Service Tax @ ";
	public static final String roundedPremium = "Premium Payable ~ ";
	public static final String basicODKey = "Basic OD Premium(BLUE_BG) ~ ";
	public static final String grossODKey = "Net Own-Damage Premium(BLUE_BG) ~ ";
	public static final String ncbKey = "NCB ";
	public static final String nilDepreciationKey = "Nil Depreciation ~ ";
	public static final String imt23Key = "IMT - 23 ~ ";
	public static final String voluntaryKey = "Voluntary Deductible ~ ";
	public static final String anti_theftKey = "Anti-Theft Device ~ ";
	public static final String basicTPKey = "Basic TP Premium ~ ";
	public static final String additionalKg = "Additional Kgs (Loading) ~ ";
	public static final String llToEmp = "LL To Employees ~ ";
	public static final String llToDriver = "LL To Paid Driver ~ ";
	public static final String compPAKey = "PA Owner/Driver ~ ";
	public static final String loadingKey = "Loading ~ ";
	public static final String bifuelTPKey = "(CNG/LPG) Unit (TP) ~ ";
	public static final String EntryLoading = "Entry Load";
	public static final String netPremiumAmt = "Total (OD + Liability) ~ ";
	public static final String add_on_tp_total_Key = "Add-On Premium (TP) (RED_FONT) ~ ";
	public static final String add_on_od_total_Key = "Total Discount (OD) (RED_FONT) ~ ";
	public static final String finalPremiumKey = "Net Premium Payable(BLUE_BG) ~ ";
	
	/**
	 * Keys for values the user enters, kept apart from the display labels above.
	 */
	public static final  String input_vehno = "Vehicle_no";
	public static final  String input_cusname = "Customer_Name";
	public static final  String input_purchaseDate = "Registration_Date";
	public static final  String input_tariff = "Tariff";
	
	/*
	 * Inputs 
	 * */
	
	public static final  String input_age = "AGE";
	/**
	 * AGE and EXACT_AGE are two distinct keys, so a value stored under one is not found under the
	 * other.
	 */
	public static final  String input_ageInt = "EXACT_AGE";
	public static final  String input_kg = "KG";
	/**
	 * Unlike the other input keys, this one carries the " ~ " label ending.
	 */
	public static final  String input_idv = "IDV ~ ";
	public static final  String input_zone = "Zone";
	public static final  String input_voluntary = "Voluntary";
	public static final  String input_electronic = "Electronic";
	public static final  String input_nonElectronic = "Non_Electronic";
	public static final  String input_biFuelKit = "Bi-Fuel_Kit";
	public static final  String input_cngsuminsured = "CNG_SumInsured";
	public static final  String input_cc = "CC";
	public static final  String input_ncb = "Ncb";
	public static final  String input_imt23 = "IMT-23";
	/**
	 * This key contains a space, while most input keys join their words with underscores or
	 * hyphens.
	 */
	public static final  String input_nilDepreciation = "Nil Depreciation";
	public static final  String input_autoAssoc = "Auto_Assoc";
	public static final  String input_comp_pa = "Compulsory_PA";
	public static final  String input_legalToEmp = "LegalToEmp";
	public static final  String input_legalToDriver = "LegalToDriver";
	public static final  String input_paToUnnamed = "PaToUnnamed";
	public static final  String input_tppd_cover = "TPPD";
	public static final  String input_loading = "Loading";
	public static final  String input_noOfPassengerTP = "NoOfPassenger_TP";
	public static final  String input_serviceTax = "ServiceTax";
	public static final  String input_sumInsured = "SumInsured";
	public static final  String input_totalPremium = "TotalPremium";
	/**
	 * The constant name and its value differ: input_netPremium holds "FinalPremium". Refer to it
	 * through the constant.
	 */
	public static final  String input_netPremium = "FinalPremium";
	public static final  String input_antiTheft = "Anti_Theft";
	public static final  String input_miscellaneous = "MiscellaneousLiability";
	public static final  String input_od_discount = "OD_Discount";
	

}
