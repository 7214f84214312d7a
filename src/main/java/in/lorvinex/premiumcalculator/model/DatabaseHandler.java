/*
 * Builds and serves the local SQLite database of premium rate tables for a premium calculator.
 * SQLiteOpenHelper calls onCreate on a new database file. onCreate creates the motor tables shared
 * by every insurer. Then, depending on the insurer id in InfoContainer.COMP_ID at that moment, it
 * creates that insurer's medical tables and fills some of them with fixed rates, all inside one
 * transaction. When InfoContainer.DATABASE_VERSION rises, onUpgrade drops every table the builders
 * can create and calls onCreate again, so stored rates are rebuilt from scratch. Callers read
 * values through getSqlData and getInputsFromSQL, which run a raw query and return the first row's
 * leading columns as strings; debugDatabase copies the database file out to external storage.
 */
package in.lorvinex.premiumcalculator.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The table and column names below are instance fields, not static ones, so code that builds
 * queries from them needs a DatabaseHandler instance. The database file is not opened here; the
 * SQLiteOpenHelper getters open it on first use.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
	/**
	 * Names the same file that DATABASE_NAME opens through SQLiteOpenHelper on a device.
	 * debugDatabase copies from the path of the opened database instead, which is right wherever
	 * the host keeps it.
	 */
	private static final String DATABASE_ROOTPATH = "//data/data/in.lorvinex.premiumcalculator/databases/PremiumCalcTariff.db";
	/**
	 * File name passed to SQLiteOpenHelper, which keeps the file in the app's databases directory;
	 * debugDatabase also uses this name for the copy it writes to external storage.
	 */
	private static final String DATABASE_NAME = "PremiumCalcTariff.db";
	
//	Tables in the database Needed irrespective of Private Car
	public final String	TABLE_VEHICLE_TYPE_MAPPING = "vehicle_type_mapping";
		/**
		 * Vehicle_Type_Id is the primary key here, and the same column name appears in
		 * driver_details, tppd_cover, pa_passenger_cover and Nil_Depreciation through their own
		 * constants. No foreign key is declared, so nothing checks that an id used there exists in
		 * this table.
		 */
		public final String TABLE_VEHICLE_TYPE_MAPPING_ID = "Vehicle_Type_Id";
		public final String TABLE_VEHICLE_TYPE_MAPPING_VALUE = "Vehicle_Type_Name";
		
	/**
	 * Id is the only unique column, so several rows may carry the same Vehicle_Type_Id. Both
	 * amount columns are INTEGER NOT NULL.
	 */
	public final String TABLE_DRIVER_DETAILS = "driver_details";
		public final String TABLE_DRIVER_DETAILS_ID = "Id";
		public final String TABLE_DRIVER_DETAILS_VEHICLE_ID = "Vehicle_Type_Id";
		public final String TABLE_DRIVER_DETAILS_COMP_PA_TO_DRIVER  = "Comp_Pa_To_Driver";
		/**
		 * This constant names the Driver_OR_Owner column. The column text differs from the field
		 * name, so a query should use the field rather than a guessed column name.
		 */
		public final String TABLE_DRIVER_DETAILS_COMP_DRIVER_AMOUNT = "Driver_OR_Owner";
	
	/**
	 * Tppd_Value is INTEGER NOT NULL. Rows are found by Vehicle_Type_Id, which is not unique.
	 */
	public final String TABLE_TPPD_COVER = "tppd_cover";
		public final String TABLE_TPPD_COVER_ID = "Id";
		public final String TABLE_TPPD_COVER_VAL = "Tppd_Value";
		public final String TABLE_TPPD_COVER_VEH_ID = "Vehicle_Type_Id";

	public final String TABLE_PA_PASSENGER_COVER = "pa_passenger_cover";
		public final String TABLE_PA_PASSENGER_COVER_ID = "Id";
		/**
		 * Pa_To_Passenger is declared TEXT NOT NULL, unlike the INTEGER amounts in driver_details
		 * and tppd_cover, so readers get a string and must convert it before arithmetic.
		 */
		public final String TABLE_PA_PASSENGER_COVER_PA = "Pa_To_Passenger";
		public final String TABLE_PA_PASSENGER_COVER_VEHICLE_TYPE_ID = "Vehicle_Type_Id";
		public final String TABLE_PA_PASSENGER_COVER_DESCRIPTION = "Description";
		
	/**
	 * Most columns of this table are declared inline in onCreate; only the Vehicle_Type_Id column
	 * name comes from a constant.
	 */
	public final String TABLE_NIL_DEPRECIATION = "Nil_Depreciation";
	
	/**
	 * Each motor tariff table named below takes its columns from the shared TABLE_MOTOR_* names
	 * further down, using only the subset that its CREATE statement lists.
	 */
	public final String	TABLE_TWO_WHEELER_TARIFF ="two_wheeler_tariff";
	
	public final String	TABLE_PUBLIC_CAR_TARIFF ="public_car_tariff";
	
	/**
	 * The column layout of this table depends on COMP_ID when onCreate runs; the National layout
	 * has no Age column.
	 */
	public final String TABLE_PRIVATE_CAR_TARIFF = "private_car_tariff";
	
	/**
	 * PCV tables find rows by Age and Pc_Range, and GCV tables by Age and Type.
	 */
	public final String	TABLE_PCV_3W_TARIFF = "pcv_3w_tariff";
	
	public final String	TABLE_PCV_4W_TARIFF = "pcv_4w_tariff";
	
	public final String	TABLE_GCV_3W_TARIFF = "gcv_3w_tariff";
	
	public final String	TABLE_GCV_4W_TARIFF = "gcv_4w_tariff";
	/**
	 * Created alongside gcv_4w_tariff, but it finds rows by Kg_Range and Type instead of Age.
	 */
	public final String	TABLE_GCV_4W_TARIFF_LIABILITY = "gcv_4w_tariff_liability";
	
	/**
	 * Holds one set of zone factors per Age band. It is the only motor table this class fills with
	 * rows, through insertMiscellaneous.
	 */
	public final String TABLE_MISCELLANEOUS = "miscellaneous";
	
	
//	Tables in the database Needed for National MediClaim
	
	public final String TABLE_MEDI_NATIONAL = "TABLE_MEDI_NATIONAL";
	/**
	 * TABLE_MEDI_NATIONAL and the tables named below it are created only when COMP_ID equals the
	 * National id, and this class inserts no rows into them.
	 */
	public final String TABLE_MEDI_NATIONAL_PARIVAR = "TABLE_MEDI_NATIONAL_PARIVAR";
	public final String TABLE_MEDI_NATIONAL_VARISHTA = "TABLE_MEDI_NATIONAL_VARISHTA";
	public final String TABLE_MEDI_NATIONAL_VIDYARTHI = "TABLE_MEDI_NATIONAL_VIDYARTHI";

	/**
	 * Created only in the National branch of onCreate, although its name carries no insurer.
	 */
	public final String TABLE_MEDI_PRE_EXISTING = "TABLE_MEDI_PRE_EXISTING";
	
//	Tables in the database Needed for New India MediClaim
	
	public final String TABLE_MEDI_NEW_FLOATER_MEDICLAIM = "TABLE_MEDI_NEW_FLOATER_MEDICLAIM";
	public final String TABLE_MEDI_NEW_ASHA_KIRAN = "TABLE_MEDI_NEW_ASHA_KIRAN";
	public final String TABLE_MEDI_NEW_MEDICLAIM_2007 = "TABLE_MEDI_NEW_MEDICLAIM_2007";
	public final String TABLE_MEDI_NEW_MEDICLAIM_2012 = "TABLE_MEDI_NEW_MEDICLAIM_2012";
	public final String TABLE_MEDI_NEW_SENIOR_CITIZEN = "TABLE_MEDI_NEW_SENIOR_CITIZEN";
	public final String TABLE_MEDI_NEW_JANATA_MEDICLAIM = "TABLE_MEDI_NEW_JANATA_MEDICLAIM";

	/**
	 * The entry-load and floater-discount tables store every rate column as TEXT, so values read
	 * back are strings.
	 */
	public final String TABLE_MEDI_NEW_ADD_ENTRY_LOAD = "TABLE_MEDI_NEW_ADD_ENTRY_LOAD";
	public final String TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT = "TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT";
	

//	Tables in the database Needed for United India MediClaim
	
	public final String TABLE_MEDI_UNITED_FAMILY_MEDICARE = "TABLE_MEDI_UNITED_FAMILY_MEDICARE";
	/**
	 * Created by createTablesForUnitedIndia. Of the United tables, only the overseas ones further
	 * down get rows in this class.
	 */
	public final String TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR = "TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR";
	public final String TABLE_MEDI_UNITED_SUPER_TOPUP = "TABLE_MEDI_UNITED_SUPER_TOPUP";
	public final String TABLE_MEDI_UNITED_TOPUP = "TABLE_MEDI_UNITED_TOPUP";

//	Tables related to Oriental India
	public final String	TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER = "TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER";
	/**
	 * Created empty by createTablesForOriental when COMP_ID is the Oriental id.
	 */
	public final String	TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER = "TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER";
	public final String	TABLE_MEDI_ORIENTAL_FAMILY_PA = "TABLE_MEDI_ORIENTAL_FAMILY_PA";
	public final String	TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM = "TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM";
	
//	Table related to National	
	public final String TABLE_MEDI_NATIONAL_OVERSEAS = "TABLE_MEDI_NATIONAL_OVERSEAS";
	/**
	 * Each insurer's overseas data spans three tables: a rate table banded by Period, an _E_S rate
	 * table with no Period column, and a plan mapping that ties each plan name to a Country,
	 * purpose and sum-insured combination.
	 */
	public final String TABLE_MEDI_NATIONAL_OVERSEAS_E_S = "TABLE_MEDI_NATIONAL_OVERSEAS_E_S";
	public final String TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING = "TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING"; 	
	
//	Table related to Unted India	
	public final String TABLE_MEDI_UNITED_OVERSEAS = "TABLE_MEDI_UNITED_OVERSEAS";
	public final String TABLE_MEDI_UNITED_OVERSEAS_E_S = "TABLE_MEDI_UNITED_OVERSEAS_E_S";
	public final String TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING = "TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING";

//	Table related to New India
	public final String TABLE_MEDI_NEW_INDIA_OVERSEAS = "TABLE_MEDI_NEW_INDIA_OVERSEAS";
	public final String TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S = "TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S";
	public final String TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING = "TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING";
	

// MOTOR
	
	public final String TABLE_MOTOR_ID = "Id";
	/**
	 * Age is stored as TEXT band labels, so a lookup must match the label exactly. For example,
	 * the miscellaneous table is queried with '5-7', not with a number.
	 */
	public final String TABLE_MOTOR_AGE = "Age";
	/**
	 * Cc_Range keys the two-wheeler, public car and private car tables; Pc_Range keys the PCV
	 * tables.
	 */
	public final String TABLE_MOTOR_CC = "Cc_Range";
	public final String TABLE_MOTOR_PC = "Pc_Range";
	public final String TABLE_MOTOR_TYPE = "Type";
	public final String TABLE_MOTOR_WEIGHT = "Kg_Range";
	/**
	 * Tpl_Amount, and in pcv_4w_tariff also Basic_Tariff, are INTEGER NOT NULL. The zone columns
	 * are REAL.
	 */
	public final String TABLE_MOTOR_TP_PREMIUM = "Tpl_Amount";
	public final String TABLE_MOTOR_BASIC_TARIFF = "Basic_Tariff";
	/**
	 * Zone columns are REAL DEFAULT NULL, so a row can omit a zone. That cell then reads back as
	 * null, which getSqlData returns instead of "emptyData".
	 */
	public final String TABLE_MOTOR_ZONE_A = "Zone_A_Tariff";
	public final String TABLE_MOTOR_ZONE_B = "Zone_B_Tariff";
	public final String TABLE_MOTOR_ZONE_C = "Zone_C_Tariff";
	/**
	 * The P1 to P4 zone columns appear only in the National form of private_car_tariff; every
	 * other tariff table uses zones A to C.
	 */
	public final String TABLE_MOTOR_ZONE_P1 = "Zone_P1_Tariff";
	public final String TABLE_MOTOR_ZONE_P2 = "Zone_P2_Tariff";
	public final String TABLE_MOTOR_ZONE_P3 = "Zone_P3_Tariff";
	public final String TABLE_MOTOR_ZONE_P4 = "Zone_P4_Tariff";
	
	/**
	 * SQLiteOpenHelper compares the stored version with InfoContainer.DATABASE_VERSION on the
	 * first getReadableDatabase or getWritableDatabase call and runs onCreate or onUpgrade then.
	 * The null argument selects the default cursor factory.
	 */
	public DatabaseHandler(Context context) {	
		super(context, DATABASE_NAME, null, InfoContainer.DATABASE_VERSION);
	}
	
	/**
	 * Runs when SQLiteOpenHelper finds a new database, and again from onUpgrade. If any statement
	 * throws before setTransactionSuccessful, the catch only logs the message and endTransaction
	 * in finally discards every table created so far, and no exception reaches the caller. The
	 * schema depends on InfoContainer.COMP_ID as read during this call, so a database keeps one
	 * insurer's tables until onUpgrade rebuilds it.
	 */
	@Override	
	public void onCreate(SQLiteDatabase db) 
	{
	    __("oncreate Database");
		// Groups every CREATE and INSERT below so that they commit together when endTransaction
		// runs in the finally block.
		db.beginTransaction();
		try {
			String queryToExecute;
			// Column names such as "0-6" start with a digit or contain a hyphen, so they are
			// double-quoted as identifiers. Any query that reads them must quote them the same
			// way, or SQLite parses "0-6" as the expression 0 minus 6.
			queryToExecute = "CREATE TABLE IF NOT EXISTS " + TABLE_NIL_DEPRECIATION 
			+ " ( Id INTEGER NOT NULL PRIMARY KEY"
			+ "," + TABLE_DRIVER_DETAILS_VEHICLE_ID + " INTEGER NOT NULL"
			+ ", \"0-6\" TEXT "
			+ ", \"6-1\" TEXT "		
			+ ", \"0-1\" TEXT "		
			+ ", \"1-2\" TEXT "		
			+ ", \"2-3\" TEXT "		
			+ ", \"3-4\" TEXT "		
			+ ", \"4-5\" TEXT "		
			+ ", \"5-10\" TEXT "		
			+ ", CC_RANGE TEXT )"
			;
			db.execSQL(queryToExecute);
			
			// Maps each Vehicle_Type_Id to a display name; both columns are NOT NULL.
			queryToExecute = "CREATE TABLE IF NOT EXISTS " + TABLE_VEHICLE_TYPE_MAPPING 
			+ " ( " + TABLE_VEHICLE_TYPE_MAPPING_ID + " INTEGER NOT NULL PRIMARY KEY"
			+"," + TABLE_VEHICLE_TYPE_MAPPING_VALUE + " TEXT NOT NULL)";
			db.execSQL(queryToExecute);
	
			// Both amount columns and Vehicle_Type_Id are NOT NULL, so an insert must supply all
			// three.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_DRIVER_DETAILS
			+ "( "+ TABLE_DRIVER_DETAILS_ID + " INTEGER NOT NULL PRIMARY KEY"
			+ ",  " + TABLE_DRIVER_DETAILS_COMP_DRIVER_AMOUNT + " INTEGER NOT NULL"
			+ ",  " + TABLE_DRIVER_DETAILS_COMP_PA_TO_DRIVER + " INTEGER NOT NULL"
			+ ",  " + TABLE_DRIVER_DETAILS_VEHICLE_ID+ " INTEGER NOT NULL)" ;
			db.execSQL(queryToExecute);
			
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PA_PASSENGER_COVER
			+ " ( "+TABLE_PA_PASSENGER_COVER_ID+" INTEGER NOT NULL PRIMARY KEY,"
			+" "+ TABLE_PA_PASSENGER_COVER_PA+" TEXT NOT NULL,"
			+" "+ TABLE_PA_PASSENGER_COVER_VEHICLE_TYPE_ID+" INTEGER NOT NULL,"
			+" "+ TABLE_PA_PASSENGER_COVER_DESCRIPTION+" TEXT NOT NULL)";
			db.execSQL(queryToExecute);
				
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_TPPD_COVER
			+ "(" + TABLE_TPPD_COVER_ID +" INTEGER NOT NULL PRIMARY KEY,"
			+ " "+ TABLE_TPPD_COVER_VAL+" INTEGER NOT NULL," 
			+ " "+ TABLE_TPPD_COVER_VEH_ID+" INTEGER NOT NULL)";
			db.execSQL(queryToExecute);			
	
			// Rows are found by Age and Cc_Range, and each carries an INTEGER third-party amount
			// and REAL zone A to C rates. Min_Idv_Id is nullable TEXT.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_TWO_WHEELER_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_CC +" TEXT NOT NULL," 
			+" Min_Idv_Id TEXT DEFAULT NULL," 
			+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);
			
		
			// Same columns and keys as two_wheeler_tariff.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PUBLIC_CAR_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_CC +" TEXT NOT NULL," 
			+" Min_Idv_Id TEXT DEFAULT NULL," 
			+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);
			
			
			// For National the private car table has no Age column and uses four zone columns, P1
			// to P4. Every other insurer gets the two_wheeler_tariff layout. A query written for
			// one layout fails on the other: selecting Zone_A_Tariff from a National database
			// raises a no-such-column error, which getSqlData turns into "emptyData".
			if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
				queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PRIVATE_CAR_TARIFF
				+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
				+" " + TABLE_MOTOR_CC +" TEXT NOT NULL," 
				+" Min_Idv_Id TEXT DEFAULT NULL," 
				+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
				+" " + TABLE_MOTOR_ZONE_P1 +" REAL DEFAULT NULL," 
				+" " + TABLE_MOTOR_ZONE_P2 +" REAL DEFAULT NULL,"
				+" " + TABLE_MOTOR_ZONE_P3 +" REAL DEFAULT NULL,"
				+" " + TABLE_MOTOR_ZONE_P4 +" REAL DEFAULT NULL" + ")";
			} else {
				queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PRIVATE_CAR_TARIFF
				+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
				+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
				+" " + TABLE_MOTOR_CC +" TEXT NOT NULL," 
				+" Min_Idv_Id TEXT DEFAULT NULL," 
				+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
				+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
				+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
				+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			}
			// A single execSQL serves both branches, because queryToExecute already holds the
			// statement the COMP_ID test picked.
			db.execSQL(queryToExecute);
			
			// Rows are found by Age and Pc_Range. The pcv_4w_tariff table below adds an INTEGER
			// NOT NULL Basic_Tariff, so inserts into it must supply that column.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PCV_3W_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_PC +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);		
			
			
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_PCV_4W_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_PC +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_BASIC_TARIFF +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);		
			
			
			// Rows are found by Age and Type and carry Tpl_Amount. The gcv_4w_tariff table below
			// has no Tpl_Amount column.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_GCV_3W_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TYPE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TP_PREMIUM +" INTEGER NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);		
			
			
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_GCV_4W_TARIFF
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_AGE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TYPE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);	
			
			// The liability rates for four-wheel GCV are found by Kg_Range and Type.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_GCV_4W_TARIFF_LIABILITY
			+" ( "+ TABLE_MOTOR_ID +" INTEGER NOT NULL PRIMARY KEY," 
			+" " + TABLE_MOTOR_WEIGHT +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_TYPE +" TEXT NOT NULL," 
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);				
		    
			// The miscellaneous table has no Id or other key, so repeated inserts of the same Age
			// are all kept. Only insertMiscellaneous fills it, once per onCreate.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MISCELLANEOUS
			+" ( "+ TABLE_MOTOR_AGE +" TEXT NOT NULL,"
			+" " + TABLE_MOTOR_ZONE_A +" REAL DEFAULT NULL," 
			+" " + TABLE_MOTOR_ZONE_B +" REAL DEFAULT NULL,"
			+" " + TABLE_MOTOR_ZONE_C +" REAL DEFAULT NULL" + ")";
			db.execSQL(queryToExecute);			
		    
			
			// At most one of the four insurer branches runs. If COMP_ID matches none of them, only
			// the shared motor tables and miscellaneous exist.
			if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID)
			{
			// National premiums are found by Sum_Insured and an age-band column, from "0-5" to
			// Above86. Above86 needs no quotes because it is a plain identifier.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL
			+" ( Sum_Insured INTEGER NOT NULL"
			+", \"0-5\" INTEGER NOT NULL"
			+", \"6-25\" INTEGER NOT NULL"
			+", \"26-35\" INTEGER NOT NULL"
			+", \"36-45\" INTEGER NOT NULL"
			+", \"46-55\" INTEGER NOT NULL"
			+", \"56-59\" INTEGER NOT NULL"
			+", \"60-65\" INTEGER NOT NULL"
			+", \"66-70\" INTEGER NOT NULL"
			+", \"71-75\" INTEGER NOT NULL"
			+", \"76-80\" INTEGER NOT NULL"
			+", \"81-85\" INTEGER NOT NULL"
			+",Above86 INTEGER NOT NULL)";
			db.execSQL(queryToExecute);		
			    
			 // Family_Mem is TEXT, so a row is chosen by Sum_Insured and an exact family-member
			 // label, and the premium is then read from one of five age bands.
			 queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_PARIVAR
			+" ( Sum_Insured INTEGER NOT NULL"
			+", Family_Mem TEXT NOT NULL"
			+",  \"0-35\"  INTEGER NOT NULL"
			+",  \"36-45\" INTEGER NOT NULL"
			+",  \"46-50\" INTEGER NOT NULL"
			+",  \"51-55\" INTEGER NOT NULL"
			+",  \"56-60\" INTEGER NOT NULL)"
			;
			db.execSQL(queryToExecute);
			
			// Here Sum_Insured is TEXT, unlike the INTEGER Sum_Insured in the two tables above. A
			// numeric literal compared with it is turned into text, so equality matches but < and
			// > compare strings.
			queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_VARISHTA
			+" ( Cover TEXT NOT NULL"
			+", Sum_Insured TEXT NOT NULL"
			+",  \"60-65\"  INTEGER NOT NULL"
			+",  \"66-70\" INTEGER NOT NULL"
			+",  \"71-75\" INTEGER NOT NULL"
			+",  \"76-80\" INTEGER NOT NULL)"
			;
			db.execSQL(queryToExecute);
			
			// Each row pairs a TEXT Sum_Insured with one INTEGER Premium; no age band is involved.
			queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_VIDYARTHI
			+" ( Sum_Insured TEXT NOT NULL"
			+", Premium INTEGER NOT NULL)"
			;
			db.execSQL(queryToExecute);

			// Products_Id is TEXT. Each listed condition or pair of conditions has its own INTEGER
			// NOT NULL column.
			queryToExecute = "CREATE TABLE IF NOT EXISTS "+ TABLE_MEDI_PRE_EXISTING
			+" ( Products_Id TEXT NOT NULL"
			+", Hypertension INTEGER NOT NULL"
			+", Diabetes INTEGER NOT NULL"
			+", Hyper_And_Diab INTEGER NOT NULL"
			+", Paralysis INTEGER NOT NULL"
			+", Blindness INTEGER NOT NULL"
			+", Para_And_Blind INTEGER NOT NULL)"
			;
			db.execSQL(queryToExecute);

			
			 // Sum_Insured and Period are TEXT. The INSERT below supplies Sum_Insured as a number
			 // such as 50000, which TEXT affinity stores as the string '50000'. A lookup with
			 // Sum_Insured = 50000 still matches, but a range test compares text, so '50000' sorts
			 // above '100000'.
			 queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_OVERSEAS
			+" ( Country TEXT NOT NULL"
			+", Travel_Purpose TEXT NOT NULL"
			+", Sum_Insured TEXT NOT NULL"
			+", Period TEXT NOT NULL"
			+", \"0-40\" INTEGER NOT NULL"
			+", \"41-60\" INTEGER NOT NULL"
			+", \"61-70\" INTEGER NOT NULL)" ;
			 
			db.execSQL(queryToExecute);
			
			
			// Because the INSERT names no columns, it fills the table's columns by position; the
			// AS aliases are only labels, and every SELECT must list its values in CREATE order.
			// Double-quoted words such as "Business/Holiday" name no column in a SELECT without
			// FROM, so SQLite reads them as string literals. UNION drops identical rows, so a
			// repeated line would be stored once. Example: Including USA/Canada, Business/Holiday,
			// 500000, Period "22-28", column "61-70" gives 2703.
			queryToExecute = "INSERT INTO "+TABLE_MEDI_NATIONAL_OVERSEAS
			+" "
			
			+" SELECT \"Excluding USA/Canada\" AS Country"
			+", \"Business/Holiday\" AS Travel_Purpose"
			+", 50000 AS Sum_Insured"
			+", \"1-7\" AS Period"
			+", 500 AS \"0-40\""
			+", 550 AS \"41-60\""
			+", 850 AS \"61-70\" "		
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"8-14\", 575, 630, 935 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"15-21\", 600, 670, 990 "
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"22-28\", 670, 750, 1120 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"29-35\", 830, 905, 1345 "			

			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"36-47\", 950, 1040, 1560 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"48-60\", 1115, 1231, 1835 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"61-75\", 1380, 1520, 2305 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"76-90\", 1650, 1800, 2735 "			
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"91-120\", 2790, 3070, 4660 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"121-147\", 3360, 3685, 5600 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"148-180\", 4671, 5125, 7800 "			


			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"1-7\", 565, 627, 1130 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"8-14\", 637, 699, 1204 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"15-21\", 665, 745, 1277 "
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"22-28\", 745, 836, 1446 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"29-35\", 927, 1013, 1741 "			

			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"36-47\", 1063, 1166, 2024 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"48-60\", 1252, 1383, 2290 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"61-75\", 1554, 1714, 3000 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"76-90\", 1862, 2033, 3564 "		
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"91-120\", 3162, 3481, 6088 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"121-147\", 3812, 4182, 7319 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"148-180\", 5305, 5824, 10205 "		


			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"1-7\", 950, 1385, 1675 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"8-14\", 1045, 1479, 1794 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"15-21\", 1111, 1584, 1920 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"22-28\", 1254, 1837, 2208 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"29-35\", 1508, 2168, 2652 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"36-47\", 1793, 2640, 3240 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"48-60\", 2893, 4290, 5227 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"61-75\", 4158, 6204, 7608 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"76-90\", 5006, 7458, 9168 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"91-120\", 7051, 10560, 12960 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"121-147\", 9362, 14058, 17304 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"148-180\", 12397, 18667, 22935 "		

			
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"1-7\", 1050, 1620, 2065 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"8-14\", 1170, 1742, 2190 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"15-21\", 1247, 1867, 2347 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"22-28\", 1409, 2168, 2703 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"29-35\", 1697, 2561, 3251 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"36-47\", 2022, 3125, 3977 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"48-60\", 3276, 5090, 6430 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"61-75\", 4720, 7373, 9371 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"76-90\", 5685, 8867, 11301 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"91-120\", 8017, 12564, 15982 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"121-147\", 10651, 16733, 21346 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"148-180\", 14111, 22226, 28296" ;		
			

			// Stores 48 rows: four Country and Sum_Insured blocks of twelve Period bands each,
			// from "1-7" to "148-180".
			db.execSQL(queryToExecute);

			
			
			// These rates have no Period column. Rows are found by Country, Travel_Purpose and a
			// TEXT Sum_Insured, with three age bands.
			queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_OVERSEAS_E_S
					+" ( Country TEXT NOT NULL"
					+", Travel_Purpose TEXT NOT NULL"
					+", Sum_Insured TEXT NOT NULL"
					+",  \"0-17\" INTEGER NOT NULL"
					+",  \"18-40\" INTEGER NOT NULL"
					+",  \"41-60\" INTEGER NOT NULL)"
					;		
					db.execSQL(queryToExecute);
			
			
					// Seven rows. The Corporate Frequent Traveller rows store 0 in "0-17".
					// Example: Excluding USA/Canada, Study, 150000, column "18-40" gives 975.
					queryToExecute = " INSERT INTO "+TABLE_MEDI_NATIONAL_OVERSEAS_E_S
							+" "		
							
							+" SELECT \"Excluding USA/Canada\" AS Country"
							+", \"Employment\" AS Travel_Purpose"
							+", 150000 AS Sum_Insured"
							+", 35 AS \"0-17\""
							+", 41 AS \"18-40\""
							+", 47 AS \"41-60\" "	
							
							+" UNION SELECT \"Including USA/Canada\", \"Employment\", 150000, 60, 71, 98 "		
							+" UNION SELECT \"Excluding USA/Canada\", \"Study\", 150000, 818, 975, 1065 "		
							+" UNION SELECT \"Including USA/Canada\", \"Study\", 150000, 1365, 1568, 2243 "		
							+" UNION SELECT \"Including USA/Canada\", \"Study\", 500000, 1706, 1960, 2804 "		
							+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000, 0, 3000, 7172 "		
							+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000, 0, 4230, 8180" ;		
							
							db.execSQL(queryToExecute);

					// These columns are named TravelPurpose and SumInsured, without the underscore
					// the rate tables use, so a join must name each side explicitly, for example
					// m.SumInsured = r.Sum_Insured. Both sides are TEXT, so '150000' matches
					// '150000'.
					queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING
							+" ( Plan TEXT NOT NULL"
							+", Country TEXT NOT NULL"
							+", TravelPurpose TEXT NOT NULL"
							+", SumInsured TEXT NOT NULL)"
							;
					db.execSQL(queryToExecute);
					
					
					// Each \t is a tab placed outside the quoted literals, so it is only SQL
					// whitespace and never enters a stored value. Eleven plans map to eleven
					// distinct combinations; Plan C (Study) and Plan C (Employment) share Country
					// and SumInsured and differ only by purpose.
					queryToExecute = "INSERT INTO "+TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING
							+" "		
							
							+" SELECT \"Plan A-1\" AS Plan"
							+", \"Excluding USA/Canada\" AS Country"
							+", \"Business/Holiday\" AS TravelPurpose"
							+", 50000 AS SumInsured"	
							
							+" UNION SELECT \"Plan A-2\", \t\t\t\t\"Excluding USA/Canada\", \"Business/Holiday\", 250000 "		
							+" UNION SELECT \"Plan B-1\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 100000 "		
							+" UNION SELECT \"Plan B-2\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 500000 "		
							+" UNION SELECT \"Plan C (Study)\", \t\t\"Excluding USA/Canada\", \"Study\", 150000 "		
							+" UNION SELECT \"Plan C (Employment)\", \t\"Excluding USA/Canada\", \"Employment\", 150000 "		
							+" UNION SELECT \"Plan D (Study)\", \t\t\"Including USA/Canada\", \"Study\", 150000 "		
							+" UNION SELECT \"Plan D (Employment)\", \t\"Including USA/Canada\", \"Employment\", 150000 "		
							+" UNION SELECT \"Plan D-1 (Study)\", \t\t\"Including USA/Canada\", \"Study\", 500000 "		
							+" UNION SELECT \"Plan E-1\", \t\t\t\t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000 "		
							+" UNION SELECT \"Plan E-2\", \t\t\t\t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000" ;		
							
							db.execSQL(queryToExecute);

			
			} //	End of Create Tables for National Insurance

			else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID)
			{


			// Start Create Table for New India Assurance
				createTablesForNewIndia(db);
			}
			else if(InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID)
			{
				// Oriental gets four medical tables, no overseas tables and no rows.
				createTablesForOriental(db);
			}
			else if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID)
			{
				// United's tables are created and its overseas rates inserted inside the
				// transaction opened above, so a failure there discards the motor tables as well.
				createTablesForUnitedIndia(db);
			}
			
			__("DataTables Created Successfully");
	        // Marks the transaction for commit; the commit itself happens at endTransaction in
	        // finally.
	        db.setTransactionSuccessful();
	        // Runs for every insurer, and for a COMP_ID that matches no branch, while the
	        // transaction is still open, so its rows commit with the tables. If it throws, the
	        // transaction is already marked successful, so the tables commit without the
	        // miscellaneous rows.
	        insertMiscellaneous(db);
		}
		catch(Exception e)
		{
			// Logs and swallows the exception. When it comes from a step before
			// setTransactionSuccessful, endTransaction rolls back every table created in this
			// call.
			__("Transaction Error" + e.getMessage());			
		}
		finally {db.endTransaction();}
	}	
	
	/**
	 * Adds three Age rows to miscellaneous, each with factors for zones A, B and C. For example,
	 * Age "5-7" gives 1.238, 1.232 and 1.22. A second call would add a second copy of each row
	 * because the table has no key.
	 */
	private void insertMiscellaneous(SQLiteDatabase db)
	{
		  String queryToExecute;
		  // The INSERT names no columns, so values fill Age and the three zone columns by
		  // position; the aliases in the first SELECT are only labels.
		  queryToExecute = "INSERT INTO "+TABLE_MISCELLANEOUS
		  	+ " SELECT \"0-5\" AS Age"
			+ ", 1.21 AS Zone_A_Tariff"
			+ ", 1.20 AS Zone_B_Tariff"
			+ ", 1.19 AS Zone_C_Tariff "		

			+ " UNION SELECT \"5-7\", 1.238, 1.232, 1.22 "		
			+ " UNION SELECT \"7-n\", 1.268, 1.262, 1.25" ;	
		  
		  db.execSQL(queryToExecute);
	}


	/**
	 * Creates four empty United medical tables, then creates and fills three overseas tables. It
	 * is called only from onCreate inside its transaction, so an exception here reaches onCreate's
	 * catch and rolls back everything created so far.
	 */
	private void createTablesForUnitedIndia(SQLiteDatabase db)
	{
		__("createTablesForUnitedIndia");
		// Column names such as "2A+1C" contain + and start with a digit, so queries must
		// double-quote them. Rows are found by Sum_Insured and an Age TEXT band, and Per_Add_Child
		// sits alongside the family columns.
		String queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_FAMILY_MEDICARE
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Age TEXT NOT NULL"
		+ ",\"2A\" INTEGER NOT NULL"
		+ ",\"2A+1C\" INTEGER NOT NULL"
		+ ",\"2A+2C\" INTEGER NOT NULL"
		+ ",\"1A+1C\" INTEGER NOT NULL"
		+ ",\"1A+2C\" INTEGER NOT NULL"
		+ ",Per_Add_Child INTEGER NOT NULL)"
		;
		db.execSQL(queryToExecute);	

		// Domic_Hospital is TEXT NOT NULL and is matched with Sum_Insured. It is followed by
		// eleven age-band columns, from "0-25" to "76-80".
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Domic_Hospital TEXT NOT NULL"
		+ ",\"0-25\" INTEGER NOT NULL"
		+ ",\"26-30\" INTEGER NOT NULL"
		+ ",\"31-35\" INTEGER NOT NULL"
		+ ",\"36-40\" INTEGER NOT NULL"
		+ ",\"41-45\" INTEGER NOT NULL"		
		+ ",\"46-55\" INTEGER NOT NULL"		
		+ ",\"56-60\" INTEGER NOT NULL"		
		+ ",\"61-65\" INTEGER NOT NULL"		
		+ ",\"66-70\" INTEGER NOT NULL"		
		+ ",\"71-75\" INTEGER NOT NULL"		
		+ ",\"76-80\" INTEGER NOT NULL) ";		

		db.execSQL(queryToExecute);	
	
		// The super top-up table and the top-up table below share one layout. Sum_Insured,
		// Threshold_Level and Age select a row, and the three INTEGER columns hold one value for
		// each member-count bracket.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_SUPER_TOPUP
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Threshold_Level INTEGER NOT NULL"
		+ ",Age TEXT NOT NULL"
		+ ",One_Member INTEGER NOT NULL"
		+ ",Two_Member INTEGER NOT NULL"
		+ ",More_Than_Two INTEGER NOT NULL) ";		

		db.execSQL(queryToExecute);	

		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_TOPUP
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Threshold_Level INTEGER NOT NULL"
		+ ",Age TEXT NOT NULL"
		+ ",One_Member INTEGER NOT NULL"
		+ ",Two_Member INTEGER NOT NULL"
		+ ",More_Than_Two INTEGER NOT NULL) ";		

		db.execSQL(queryToExecute);	
		
		 // United's overseas rates use four age bands ("0-40", "41-50", "51-55", "56-60") where
		 // National and New India use three, so query code cannot reuse band names across
		 // insurers.
		 queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_OVERSEAS
		+" ( Country TEXT NOT NULL"
		+", Travel_Purpose TEXT NOT NULL"
		+", Sum_Insured TEXT NOT NULL"
		+", Period TEXT NOT NULL"
		+", \"0-40\" INTEGER NOT NULL"
		+", \"41-50\" INTEGER NOT NULL"
		+", \"51-55\" INTEGER NOT NULL"
		+", \"56-60\" INTEGER NOT NULL) " ;
		 
		db.execSQL(queryToExecute);
		
		
		// Stores 91 rows: seven Country and Sum_Insured blocks of thirteen Period bands each. The
		// first band here is "1-4", while the National and New India overseas tables start at
		// "1-7". Example: Excluding USA/Canada, 100000, "29-35", column "51-55" gives 978.
		queryToExecute = "INSERT INTO "+TABLE_MEDI_UNITED_OVERSEAS
		+" "
		
		+" SELECT \"Excluding USA/Canada\" AS Country"
		+", \"Business/Holiday\" AS Travel_Purpose"
		+", 50000 AS Sum_Insured"
		+", \"1-4\" AS Period"
		+", 336 AS \"0-40\""
		+", 380 AS \"41-50\""
		+", 393 AS \"51-55\" "
		+", 399 AS \"56-60\" "		

		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"5-7\", 381, 402, 432, 456 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"8-14\", 495, 633, 642, 661 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"15-21\", 601, 643, 691, 714 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"22-28\", 683, 724, 740, 792 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"29-35\", 767, 841, 908, 914 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"36-47\", 851, 995, 1005, 1096 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"48-60\", 1054, 1099, 1240, 1358 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"61-75\", 1440, 1527, 1613, 1639 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"76-90\", 1802, 1821, 1985, 2016 "		
		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"91-120\", 2270, 2424, 2619, 2721 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"121-147\", 2601, 2638, 2816, 2984 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"148-180\", 3188, 3544, 3878, 3903 "		


		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"1-4\", 436, 463, 508, 534 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"5-7\", 484, 504, 522, 544 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"8-14\", 599, 661, 691, 729 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"15-21\", 638, 696, 745, 785 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"22-28\", 734, 804, 823, 876 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"29-35\", 894, 908, 978, 1005 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"36-47\", 1026, 1162, 1181, 1236 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"48-60\", 1119, 1253, 1271, 1410 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"61-75\", 1512, 1619, 1730, 1907 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"76-90\", 1911, 2163, 2366, 2450 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"91-120\", 2622, 2720, 3074, 3345 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"121-147\", 3187, 3541, 3930, 4280 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 100000, \"148-180\", 4000, 4456, 4758, 5180 "		


		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"1-4\", 522, 534, 540, 563 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"5-7\", 550, 583, 602, 617 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"8-14\", 629, 720, 769, 789 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"15-21\", 679, 761, 819, 853 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"22-28\", 786, 850, 897, 908 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"29-35\", 908, 914, 1072, 1145 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"36-47\", 1099, 1199, 1240, 1280 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"48-60\", 1268, 1347, 1444, 1457 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"61-75\", 1722, 1790, 1982, 2116 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"76-90\", 2007, 2462, 2710, 2800 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"91-120\", 2902, 3730, 3922, 4091 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"121-147\", 3524, 4413, 4981, 5141 "		
		+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"148-180\", 5092, 5246, 5992, 6143 "		


		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"1-4\", 544, 653, 667, 685 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"5-7\", 617, 690, 699, 717 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"8-14\", 880, 951, 962, 980 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"15-21\", 944, 1078, 1087, 1094 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"22-28\", 1089, 1221, 1235, 1248 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"29-35\", 1343, 1588, 1593, 1597 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"36-47\", 1588, 1819, 1822, 1824 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"48-60\", 2160, 2909, 2931, 2945 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"61-75\", 3176, 4263, 4270, 4283 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"76-90\", 3819, 5174, 5183, 5191 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"91-120\", 4581, 6125, 6134, 6143 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"121-147\", 5352, 6987, 7001, 7015 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 50000, \"148-180\", 6263, 7710, 7731, 7742 "		


		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"1-4\", 699, 727, 811, 820 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"5-7\", 726, 770, 846, 899 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"8-14\", 953, 1082, 1092, 1191 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"15-21\", 1039, 1213, 1301, 1393 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"22-28\", 1111, 1390, 1611, 1697 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"29-35\", 1439, 1789, 1866, 1901 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"36-47\", 1783, 2142, 2335, 2421 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"48-60\", 2423, 3316, 3397, 3511 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"61-75\", 3543, 5240, 5381, 5410 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"76-90\", 4393, 5419, 5491, 5652 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"91-120\", 5899, 6999, 7076, 7197 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"121-147\", 6914, 7820, 8908, 9950 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"148-180\", 8817, 9534, 11687, 11701 "		
		

		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"1-4\", 717, 746, 824, 848 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"5-7\", 780, 818, 903, 917 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"8-14\", 999, 1176, 1196, 1261 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"15-21\", 1077, 1277, 1391, 1442 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"22-28\", 1178, 1483, 1726, 1751 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"29-35\", 1451, 1821, 1987, 1999 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"36-47\", 1805, 2325, 2487, 2543 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"48-60\", 2724, 3542, 3632, 3795 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"61-75\", 3901, 5551, 5642, 5736 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"76-90\", 4708, 5637, 5789, 5828 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"91-120\", 6280, 7396, 7877, 8470 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"121-147\", 7975, 8801, 9974, 10073 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 250000, \"148-180\", 9873, 9991, 11724, 11815 "		

		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"1-4\", 996, 1550, 1634, 1655 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"5-7\", 1107, 1603, 1667, 1693 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"8-14\", 1171, 1705, 1732, 1816 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"15-21\", 1265, 1790, 1869, 1907 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"22-28\", 1453, 1869, 1961, 2147 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"29-35\", 1788, 2487, 2601, 2633 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"36-47\", 2096, 2840, 3145, 3178 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"48-60\", 3437, 4229, 5342, 5429 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"61-75\", 5036, 5744, 6342, 8083 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"76-90\", 6091, 7906, 9068, 9261 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"91-120\", 7348, 9798, 10990, 12078 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"121-147\", 8864, 12670, 13818, 15162 "		
		+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"148-180\", 11366, 15961, 18232, 19111" ;		
		

		db.execSQL(queryToExecute);

		
		
		// Adds a "61-70" band that the National and New India versions of this table do not have.
		queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_OVERSEAS_E_S
				+" ( Country TEXT NOT NULL"
				+", Travel_Purpose TEXT NOT NULL"
				+", Sum_Insured TEXT NOT NULL"
				+",  \"0-17\" INTEGER NOT NULL"
				+",  \"18-40\" INTEGER NOT NULL"
				+",  \"41-60\" INTEGER NOT NULL"
				+",  \"61-70\" INTEGER NOT NULL)"
				;		
				db.execSQL(queryToExecute);
		
		
				// Ten rows, each with seven values in CREATE order. The Employment rows store 0 in
				// "61-70", the Study rows store 0 in both "41-60" and "61-70", and the Corporate
				// Frequent Traveller rows store 0 in "0-17". Example: Including USA/Canada,
				// Corporate Frequent Traveller, 100000, "61-70" gives 7172.
				queryToExecute = " INSERT INTO "+TABLE_MEDI_UNITED_OVERSEAS_E_S
						+" "		
						
						+" SELECT \"Excluding USA/Canada\" AS Country"
						+", \"Employment\" AS Travel_Purpose"
						+", 150000 AS Sum_Insured"
						+", 35 AS \"0-17\""
						+", 41 AS \"18-40\""
						+", 47 AS \"41-60\" "	
						+", 0 AS \"61-70\" "
						
						+" UNION SELECT \"Excluding USA/Canada\", \"Employment\", 50000, 15, 16, 20, 0 "		
						+" UNION SELECT \"Including USA/Canada\", \"Employment\", 150000, 60, 71, 98, 0 "		
						+" UNION SELECT \"Including USA/Canada\", \"Employment\", 50000, 22, 25, 34, 0 "		
						+" UNION SELECT \"Excluding USA/Canada\", \"Study\", 150000, 818, 975, 0, 0 "		
						+" UNION SELECT \"Excluding USA/Canada\", \"Study\", 50000, 305, 310, 0, 0 "		
						+" UNION SELECT \"Including USA/Canada\", \"Study\", 150000, 1365, 1568, 0, 0 "		
						+" UNION SELECT \"Including USA/Canada\", \"Study\", 50000, 465, 520, 0, 0 "		
						+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000, 0, 4230, 4750, 8180 "		
						+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000, 0, 2800, 3850, 7172" ;		
						
						db.execSQL(queryToExecute);

				// Uses the same TravelPurpose and SumInsured spelling as the National mapping
				// table.
				queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING
						+" ( Plan TEXT NOT NULL"
						+", Country TEXT NOT NULL"
						+", TravelPurpose TEXT NOT NULL"
						+", SumInsured TEXT NOT NULL)"
						;
				db.execSQL(queryToExecute);
				
				
				// Seventeen rows. Plan names are not unique here: Plan C, C-1, D and D-1 each
				// appear once for Employment and once for Study, so a lookup by Plan alone returns
				// two rows and must also filter on TravelPurpose. UNION keeps both rows because
				// they differ by purpose.
				queryToExecute = "INSERT INTO "+TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING
						+" "		
						
						+" SELECT \"Plan A-1\" AS Plan"
						+", \"Excluding USA/Canada\" AS Country"
						+", \"Business/Holiday\" AS TravelPurpose"
						+", 50000 AS SumInsured"	
						
						+" UNION SELECT \"Plan A-2\", \t\t\t\t\"Excluding USA/Canada\", \"Business/Holiday\", 100000 "		
						+" UNION SELECT \"Plan A-3\", \t\t\t\t\"Excluding USA/Canada\", \"Business/Holiday\", 250000 "		
						+" UNION SELECT \"Plan B-1\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 50000 "		
						+" UNION SELECT \"Plan B-2\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 100000 "		
						+" UNION SELECT \"Plan B-3\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 250000 "		
						+" UNION SELECT \"Plan B-4\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 500000 "		
						+" UNION SELECT \"Plan C\", \t\"Excluding USA/Canada\", \"Employment\", 150000 "		
						+" UNION SELECT \"Plan C-1\", \t\"Excluding USA/Canada\", \"Employment\", 50000 "		
						+" UNION SELECT \"Plan D\", \t\"Including USA/Canada\", \"Employment\", 150000 "		
						+" UNION SELECT \"Plan D-1\", \t\"Including USA/Canada\", \"Employment\", 50000 "		
						+" UNION SELECT \"Plan C\", \t\"Excluding USA/Canada\", \"Study\", 150000 "		
						+" UNION SELECT \"Plan C-1\", \t\"Excluding USA/Canada\", \"Study\", 50000 "		
						+" UNION SELECT \"Plan D\", \t\"Including USA/Canada\", \"Study\", 150000 "		
						+" UNION SELECT \"Plan D-1\", \t\"Including USA/Canada\", \"Study\", 50000 "		
						+" UNION SELECT \"Plan E-1\", \t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000 "		
						+" UNION SELECT \"Plan E-2\", \t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000" ;		
						
						db.execSQL(queryToExecute);
	
	}


	/**
	 * Creates four empty tables and inserts no rows. No overseas tables are created for Oriental,
	 * so overseas queries against an Oriental database fail with no such table.
	 */
	private void createTablesForOriental(SQLiteDatabase db)
	{
		__("createTablesForOriental");

		// The proposer table's age bands start at "21-35". The member table below starts at "0-20"
		// and adds "61-70" and Above_70. Both find rows by Sum_Insured and Plan.
		String queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER
		+ " ( Sum_Insured INTEGER NOT NULL"
		+",Plan TEXT NOT NULL"
		+ ", \"21-35\" INTEGER NOT NULL"
		+ ", \"36-45\" INTEGER NOT NULL"
		+ ", \"46-55\" INTEGER NOT NULL"
		+ ", \"56-60\" INTEGER NOT NULL"
		+ ", \"61-65\" INTEGER NOT NULL)" 	;	
		db.execSQL(queryToExecute);			
					
			
		// Domiciliary has no NOT NULL, so a row may store NULL there, and a query testing
		// Domiciliary = 'x' never matches such a row.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Domiciliary TEXT"
		+",Plan TEXT NOT NULL"
		+",\"0-20\" INTEGER NOT NULL"
		+",\"21-35\" INTEGER NOT NULL"
		+",\"36-45\" INTEGER NOT NULL"		
		+",\"46-55\" INTEGER NOT NULL"
		+",\"56-60\" INTEGER NOT NULL"
		+",\"61-70\" INTEGER NOT NULL"		
		+",Above_70 INTEGER NOT NULL)"	;	
		db.execSQL(queryToExecute);			
		
		// Silver and Gold are nullable TEXT values stored per Sum_Insured.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_ORIENTAL_FAMILY_PA
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",Silver TEXT"
		+ ",Gold TEXT)" 	;	
		db.execSQL(queryToExecute);
								
		// Has the same age bands as the member table, but no Plan or Domiciliary column.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ",\"0-20\" INTEGER NOT NULL"
		+ ",\"21-35\" INTEGER NOT NULL"
		+ ",\"36-45\" INTEGER NOT NULL"
		+ ",\"46-55\" INTEGER NOT NULL"
		+ ",\"56-60\" INTEGER NOT NULL"
		+ ",\"61-70\" INTEGER NOT NULL"
		+ ",Above_70 INTEGER NOT NULL)" 	;	
		db.execSQL(queryToExecute);			
				
	}
	
	/**
	 * Creates seven empty New India medical tables and three overseas tables with rows, then fills
	 * the floater table last through insertFloaterAndAshaKiran. The floater table is created at
	 * the start of this method, so it exists by the time that call runs.
	 */
	private void createTablesForNewIndia(SQLiteDatabase db)
	{
	__("creatingTablesForNewIndia");
		// Rows are found by Sum_Insured, an INTEGER Zone and a Member label;
		// insertFloaterAndAshaKiran stores the labels PRIMARY and ADDITIONAL.
		String queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_FLOATER_MEDICLAIM
		+ " ( Sum_Insured INTEGER NOT NULL"
		+",Zone INTEGER NOT NULL"				
		+",Member TEXT NOT NULL"
		+ ", \"0-20\" INTEGER NOT NULL"
		+ ", \"21-30\" INTEGER NOT NULL"
		+ ", \"31-35\" INTEGER NOT NULL"
		+ ", \"36-40\" INTEGER NOT NULL"
		+ ", \"41-45\" INTEGER NOT NULL"
		+ ", \"46-50\" INTEGER NOT NULL"
		+ ", \"51-55\" INTEGER NOT NULL"		
		+ ", \"56-60\" INTEGER NOT NULL"		
		+ ", \"61-65\" INTEGER NOT NULL)"	;	
		db.execSQL(queryToExecute);			
			
		// The 2007 table bands ages as "0-5" and "6-35", then in five-year steps up to "66-70".
		// The 2012 table below splits "6-35" into "6-25", "26-30" and "31-35".
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_MEDICLAIM_2007
		+ " ( Sum_Insured INTEGER NOT NULL"
		+",Zone INTEGER NOT NULL"			
		+ ", \"0-5\" INTEGER NOT NULL"
		+ ", \"6-35\" INTEGER NOT NULL"
		+ ", \"36-40\" INTEGER NOT NULL"
		+ ", \"41-45\" INTEGER NOT NULL"
		+ ", \"46-50\" INTEGER NOT NULL"
		+ ", \"51-55\" INTEGER NOT NULL"		
		+ ", \"56-60\" INTEGER NOT NULL"		
		+ ", \"61-65\" INTEGER NOT NULL"
		+ ", \"66-70\" INTEGER NOT NULL)"	;	
		db.execSQL(queryToExecute);			
	
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_MEDICLAIM_2012
		+ " ( Sum_Insured INTEGER NOT NULL"
		+", Zone INTEGER NOT NULL"
		+ ", \"0-5\" INTEGER NOT NULL"
		+ ", \"6-25\" INTEGER NOT NULL"
		+ ", \"26-30\" INTEGER NOT NULL"
		+ ", \"31-35\" INTEGER NOT NULL"
		+ ", \"36-40\" INTEGER NOT NULL"
		+ ", \"41-45\" INTEGER NOT NULL"
		+ ", \"46-50\" INTEGER NOT NULL"
		+ ", \"51-55\" INTEGER NOT NULL"		
		+ ", \"56-60\" INTEGER NOT NULL"		
		+ ", \"61-65\" INTEGER NOT NULL"
		+ ", \"66-70\" INTEGER NOT NULL)"	;	
		db.execSQL(queryToExecute);			
				
			
		// Has no Zone column, so rows are found by Sum_Insured alone, with four age bands from
		// "60-65" to "76-80".
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_SENIOR_CITIZEN
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ", \"60-65\" INTEGER NOT NULL"
		+ ", \"66-70\" INTEGER NOT NULL"
		+ ", \"71-75\" INTEGER NOT NULL"
		+ ", \"76-80\" INTEGER NOT NULL)" ;		
		db.execSQL(queryToExecute);
		
		// Uses the same age bands as the 2007 table, but has no Zone column.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_JANATA_MEDICLAIM
		+ " ( Sum_Insured INTEGER NOT NULL"
		+ ", \"0-5\" INTEGER NOT NULL"
		+ ", \"6-35\" INTEGER NOT NULL"		
		+ ", \"36-40\" INTEGER NOT NULL"
		+ ", \"41-45\" INTEGER NOT NULL"
		+ ", \"46-50\" INTEGER NOT NULL"
		+ ", \"51-55\" INTEGER NOT NULL"		
		+ ", \"56-60\" INTEGER NOT NULL"		
		+ ", \"61-65\" INTEGER NOT NULL"
		+ ", \"66-70\" INTEGER NOT NULL)"	;	
		db.execSQL(queryToExecute);							

		// Products_Id and Age select a row; the three sum-insured bracket columns hold TEXT
		// values.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_ADD_ENTRY_LOAD
		+ " ( Products_Id TEXT NOT NULL"
		+ ",Age TEXT NOT NULL"		
		+ ",UPTO_3_LAKH TEXT NOT NULL"
		+ ",BETWEEN_3_TO_5_LAKH TEXT NOT NULL"
		+ ",ABOVE_5_LAKH TEXT NOT NULL)";		
		db.execSQL(queryToExecute);
		
		// The key column here is spelled Product_Id, while the entry-load table uses Products_Id,
		// so each query must spell it as declared.
		queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT
		+ " ( Product_Id TEXT NOT NULL"
		+",No_Of_Persons TEXT NOT NULL"		
		+",Below_3_Lakh TEXT NOT NULL"
		+",Three_Lakh_And_Above TEXT NOT NULL)";		
		db.execSQL(queryToExecute);
 
		
		 // Has the same columns as the National overseas table, including three age bands.
		 queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_INDIA_OVERSEAS
			+" ( Country TEXT NOT NULL"
			+", Travel_Purpose TEXT NOT NULL"
			+", Sum_Insured TEXT NOT NULL"
			+", Period TEXT NOT NULL"
			+", \"0-40\" INTEGER NOT NULL"
			+", \"41-60\" INTEGER NOT NULL"
			+", \"61-70\" INTEGER NOT NULL) " ;
			 
			db.execSQL(queryToExecute);
			
			
			// Holds the same 48 rows as the National overseas table, in a separate statement, so
			// editing one statement leaves the other table unchanged.
			queryToExecute = "INSERT INTO "+TABLE_MEDI_NEW_INDIA_OVERSEAS
			+" "
			
			+" SELECT \"Excluding USA/Canada\" AS Country"
			+", \"Business/Holiday\" AS Travel_Purpose"
			+", 50000 AS Sum_Insured"
			+", \"1-7\" AS Period"
			+", 500 AS \"0-40\""
			+", 550 AS \"41-60\""
			+", 850 AS \"61-70\" "		
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"8-14\", 575, 630, 935 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"15-21\", 600, 670, 990 "
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"22-28\", 670, 750, 1120 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"29-35\", 830, 905, 1345 "			

			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"36-47\", 950, 1040, 1560 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"48-60\", 1115, 1231, 1835 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"61-75\", 1380, 1520, 2305 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"76-90\", 1650, 1800, 2735 "			
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"91-120\", 2790, 3070, 4660 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"121-147\", 3360, 3685, 5600 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 50000, \"148-180\", 4671, 5125, 7800 "			


			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"1-7\", 565, 627, 1130 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"8-14\", 637, 699, 1204 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"15-21\", 665, 745, 1277 "
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"22-28\", 745, 836, 1446 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"29-35\", 927, 1013, 1741 "			

			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"36-47\", 1063, 1166, 2024 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"48-60\", 1252, 1383, 2290 "			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"61-75\", 1554, 1714, 3000 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"76-90\", 1862, 2033, 3564 "		
			
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"91-120\", 3162, 3481, 6088 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"121-147\", 3812, 4182, 7319 "		
			+" UNION SELECT \"Excluding USA/Canada\", \"Business/Holiday\", 250000, \"148-180\", 5305, 5824, 10205 "		


			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"1-7\", 950, 1385, 1675 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"8-14\", 1045, 1479, 1794 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"15-21\", 1111, 1584, 1920 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"22-28\", 1254, 1837, 2208 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"29-35\", 1508, 2168, 2652 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"36-47\", 1793, 2640, 3240 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"48-60\", 2893, 4290, 5227 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"61-75\", 4158, 6204, 7608 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"76-90\", 5006, 7458, 9168 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"91-120\", 7051, 10560, 12960 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"121-147\", 9362, 14058, 17304 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 100000, \"148-180\", 12397, 18667, 22935 "		

			
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"1-7\", 1050, 1620, 2065 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"8-14\", 1170, 1742, 2190 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"15-21\", 1247, 1867, 2347 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"22-28\", 1409, 2168, 2703 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"29-35\", 1697, 2561, 3251 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"36-47\", 2022, 3125, 3977 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"48-60\", 3276, 5090, 6430 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"61-75\", 4720, 7373, 9371 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"76-90\", 5685, 8867, 11301 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"91-120\", 8017, 12564, 15982 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"121-147\", 10651, 16733, 21346 "		
			+" UNION SELECT \"Including USA/Canada\", \"Business/Holiday\", 500000, \"148-180\", 14111, 22226, 28296" ;		
			

			db.execSQL(queryToExecute);

			
			
			// Has the same layout as the National _E_S table and receives the same seven rows
			// below.
			queryToExecute = " CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S
					+" ( Country TEXT NOT NULL"
					+", Travel_Purpose TEXT NOT NULL"
					+", Sum_Insured TEXT NOT NULL"
					+",  \"0-17\" INTEGER NOT NULL"
					+",  \"18-40\" INTEGER NOT NULL"
					+",  \"41-60\" INTEGER NOT NULL)"
					;		
					db.execSQL(queryToExecute);
			
			
					queryToExecute = " INSERT INTO "+TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S
							+" "		
							
							+" SELECT \"Excluding USA/Canada\" AS Country"
							+", \"Employment\" AS Travel_Purpose"
							+", 150000 AS Sum_Insured"
							+", 35 AS \"0-17\""
							+", 41 AS \"18-40\""
							+", 47 AS \"41-60\" "	
							
							+" UNION SELECT \"Including USA/Canada\", \"Employment\", 150000, 60, 71, 98 "		
							+" UNION SELECT \"Excluding USA/Canada\", \"Study\", 150000, 818, 975, 1065 "		
							+" UNION SELECT \"Including USA/Canada\", \"Study\", 150000, 1365, 1568, 2243 "		
							+" UNION SELECT \"Including USA/Canada\", \"Study\", 500000, 1706, 1960, 2804 "		
							+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000, 0, 3000, 7172 "		
							+" UNION SELECT \"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000, 0, 4230, 8180" ;		
							
							db.execSQL(queryToExecute);

					queryToExecute = "CREATE TABLE IF NOT EXISTS "+TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING
							+" ( Plan TEXT NOT NULL"
							+", Country TEXT NOT NULL"
							+", TravelPurpose TEXT NOT NULL"
							+", SumInsured TEXT NOT NULL)"
							;
					db.execSQL(queryToExecute);
					
					
					// Inserts the same eleven plan mappings as the National table. As there, the
					// tabs fall outside the quoted values.
					queryToExecute = "INSERT INTO "+TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING
							+" "		
							
							+" SELECT \"Plan A-1\" AS Plan"
							+", \"Excluding USA/Canada\" AS Country"
							+", \"Business/Holiday\" AS TravelPurpose"
							+", 50000 AS SumInsured"	
							
							+" UNION SELECT \"Plan A-2\", \t\t\t\t\"Excluding USA/Canada\", \"Business/Holiday\", 250000 "		
							+" UNION SELECT \"Plan B-1\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 100000 "		
							+" UNION SELECT \"Plan B-2\", \t\t\t\t\"Including USA/Canada\", \"Business/Holiday\", 500000 "		
							+" UNION SELECT \"Plan C (Study)\", \t\t\"Excluding USA/Canada\", \"Study\", 150000 "		
							+" UNION SELECT \"Plan C (Employment)\", \t\"Excluding USA/Canada\", \"Employment\", 150000 "		
							+" UNION SELECT \"Plan D (Study)\", \t\t\"Including USA/Canada\", \"Study\", 150000 "		
							+" UNION SELECT \"Plan D (Employment)\", \t\"Including USA/Canada\", \"Employment\", 150000 "		
							+" UNION SELECT \"Plan D-1 (Study)\", \t\t\"Including USA/Canada\", \"Study\", 500000 "		
							+" UNION SELECT \"Plan E-1\", \t\t\t\t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 100000 "		
							+" UNION SELECT \"Plan E-2\", \t\t\t\t\"Including USA/Canada\", \"Corporate Frequent Traveller\", 500000" ;		
							
							db.execSQL(queryToExecute);
						
					
					// Runs last so that the floater rows are written inside the same transaction
					// as the other New India tables.
					insertFloaterAndAshaKiran(db);
			
	}

	/**
	 * Fills the floater table with 24 rows: sums insured of 200000, 300000, 500000 and 800000 for
	 * each Zone from 1 to 3 and each Member label. Example: 300000, Zone 2, PRIMARY, column
	 * "41-45" gives 5960. The table has no key, so a second call would duplicate every row.
	 */
	private void insertFloaterAndAshaKiran(SQLiteDatabase db)
	{
		
		// The INSERT names no columns, so values fill Sum_Insured, Zone, Member and the nine age
		// bands by position, in the order of the CREATE statement.
		String queryToExecute = "INSERT INTO "+TABLE_MEDI_NEW_FLOATER_MEDICLAIM
				+" SELECT 200000 AS Sum_Insured,  1 AS Zone,  \"PRIMARY\" AS Member"		
				+", 1860 AS \"0-20\"" 
				+", 2530 AS \"21-30\""
				+", 3010 AS \"31-35\""
				+", 3690 AS \"36-40\""
				+", 4790 AS \"41-45\""
				+", 5850 AS \"46-50\""
				+", 8170 AS \"51-55\""
				+", 10000 AS \"56-60\""
				+", 16860 AS \"61-65\" "		
				
				+"UNION SELECT 300000, 1, \"PRIMARY\", 2780, 3670, 4140, 5050, 6560, 8010, 11640, 14220, 24040 " 		
				+"UNION SELECT 500000, 1, \"PRIMARY\", 4270, 5800, 6530, 7990, 9280, 11340, 17060, 20860, 35420 " 		
				+"UNION SELECT 800000, 1, \"PRIMARY\", 5680, 7710, 8690, 10630, 12350, 15080, 22690, 28180, 47110 " 		

				+"UNION SELECT 200000, 2, \"PRIMARY\", 1690, 2300, 2740, 3350, 4350, 5320, 7430, 9090, 15330 " 		
				+"UNION SELECT 300000, 2, \"PRIMARY\", 2530, 3340, 3760, 4590, 5960, 7280, 10580, 12930, 21850 " 		
				+"UNION SELECT 500000, 2, \"PRIMARY\", 3880, 5270, 5940, 7260, 8440, 10310, 15510, 18960, 32200 " 		
				+"UNION SELECT 800000, 2, \"PRIMARY\", 5160, 7010, 7900, 9660, 11230, 13710, 20630, 25620, 42830 " 			

				+"UNION SELECT 200000, 3, \"PRIMARY\", 1520, 2070, 2470, 3020, 3920, 4790, 6690, 8180, 13800 " 		
				+"UNION SELECT 300000, 3, \"PRIMARY\", 2280, 3010, 3380, 4130, 5360, 6550, 9520, 11640, 19670 " 		
				+"UNION SELECT 500000, 3, \"PRIMARY\", 3490, 4740, 5350, 6530, 7600, 9280, 13960, 17060, 28980 " 		
				+"UNION SELECT 800000, 3, \"PRIMARY\", 4640, 6310, 7110, 8700, 10110, 12340, 18570, 23060, 38550 " 			

				+"UNION SELECT 200000, 1, \"ADDITIONAL\", 250, 360, 510, 620, 1100, 1340, 2840, 3470, 10960 " 		
				+"UNION SELECT 300000, 1, \"ADDITIONAL\", 370, 520, 680, 840, 1510, 1850, 4030, 4930, 15610 " 		
				+"UNION SELECT 500000, 1, \"ADDITIONAL\", 570, 830, 1090, 1330, 2130, 2610, 5910, 7230, 23010 " 		
				+"UNION SELECT 800000, 1, \"ADDITIONAL\", 760, 1100, 1450, 1770, 2840, 2470, 7850, 9610, 30600 " 			

				+"UNION SELECT 200000, 2, \"ADDITIONAL\", 230, 330, 460, 560, 1000, 1220, 2580, 3150, 9960 " 		
				+"UNION SELECT 300000, 2, \"ADDITIONAL\", 340, 470, 620, 760, 1370, 1680, 3660, 4480, 14190 " 		
				+"UNION SELECT 500000, 2, \"ADDITIONAL\", 520, 750, 990, 1210, 1940, 2370, 5370, 6570, 20920 " 		
				+"UNION SELECT 800000, 2, \"ADDITIONAL\", 690, 1000, 1320, 1610, 2580, 3150, 7140, 8740, 27820 " 			
													
				+"UNION SELECT 200000, 3, \"ADDITIONAL\", 210, 300, 410, 500, 900, 1100, 2320, 2840, 8960 " 		
				+"UNION SELECT 300000, 3, \"ADDITIONAL\", 310, 420, 560, 680, 1230, 1510, 3290, 4030, 12770 " 		
				+"UNION SELECT 500000, 3, \"ADDITIONAL\", 470, 680, 890, 1090, 1750, 2130, 4830, 5910, 18830 " 		
				+"UNION SELECT 800000, 3, \"ADDITIONAL\", 620, 900, 1190, 1450, 2320, 2840, 6430, 7870, 25040 " ;			
				

		db.execSQL(queryToExecute);
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below InfoContainer.DATABASE_VERSION.
	 * It drops every table any insurer branch can create, whatever COMP_ID was when the file was
	 * built; DROP TABLE IF EXISTS makes it harmless to name tables this file never had. All rows
	 * in the dropped tables are lost, not only the rows onCreate inserts.
	 */
	@Override	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		__("onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NIL_DEPRECIATION);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_VEHICLE_TYPE_MAPPING);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_DRIVER_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PA_PASSENGER_COVER);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_TPPD_COVER);

		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_TWO_WHEELER_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PUBLIC_CAR_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PRIVATE_CAR_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PCV_3W_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PCV_4W_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_GCV_3W_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_GCV_4W_TARIFF);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_GCV_4W_TARIFF_LIABILITY);

		// Dropping miscellaneous keeps its rows from doubling: onCreate inserts them again, and
		// CREATE TABLE IF NOT EXISTS would otherwise keep the old rows too.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_MISCELLANEOUS);
		
		
//		National
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_PARIVAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_VARISHTA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_VIDYARTHI);
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_PRE_EXISTING);
		
//		New India	
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_FLOATER_MEDICLAIM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_JANATA_MEDICLAIM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_MEDICLAIM_2007);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_MEDICLAIM_2012);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_SENIOR_CITIZEN);
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_ADD_ENTRY_LOAD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT);

//		United	
			
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_FAMILY_MEDICARE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_SUPER_TOPUP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_TOPUP);	
		
//		Oriental		
			
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_ORIENTAL_FAMILY_PA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM);
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_OVERSEAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_OVERSEAS_E_S);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING);
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_OVERSEAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_OVERSEAS_E_S);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING);

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_INDIA_OVERSEAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING);


		// Rebuilds using COMP_ID as it stands now, so after an upgrade the insurer-specific tables
		// follow the current insurer.
		onCreate(db);				
	}

	/**
	 * Runs the caller's SQL as given, with no bound arguments, and returns column 0 of the first
	 * row as a string.
	 */
	public String getSqlData(String sqlQuery)
	{	
		// Returned when anything below throws, including a query error such as a missing column,
		// so callers test for this string instead of null.
		String dataToReturn = "emptyData";
		try{ 
	       // On first use this opens the file and may run onCreate or onUpgrade on the calling
	       // thread.
	       SQLiteDatabase db = this.getReadableDatabase(); 
	       Cursor cursor = db.rawQuery(sqlQuery, null); 
	        if (cursor != null) 
	        {
	           // On an empty result moveToFirst returns false, which is ignored here; getString
	           // below then throws, and the catch returns "emptyData".
	           cursor.moveToFirst(); 
	       }
	       // An INTEGER cell comes back as its decimal text: the "0-40" cell of the first National
	       // overseas row gives "500". A NULL cell gives null.
	       dataToReturn = cursor.getString(0);
	       // The database is closed after each successful read; the next getReadableDatabase call
	       // opens it again.
	       db.close();
	       cursor.close();
	   }
		catch(Exception e){__("getTariff Exception" +e.getMessage());}
		return dataToReturn;
	}
	
	/**
	 * Returns columns 0, 1 and 2 of the first row as strings, in SELECT-list order. If the query
	 * returns fewer than three columns or no rows, reading throws, the catch logs it, and the list
	 * holds only the entries added before the failure, possibly none. Callers should check size()
	 * before calling get(2).
	 */
	public ArrayList<String> getInputsFromSQL(String sqlQuery)
	{	
		ArrayList<String> dataToReturn = new ArrayList<String>();
		try{ 
	       SQLiteDatabase db = this.getReadableDatabase(); 
	       Cursor cursor = db.rawQuery(sqlQuery, null); 
	        if (cursor != null) 
	        {
	           cursor.moveToFirst(); 
	       }
	       dataToReturn.add(cursor.getString(0));
	       dataToReturn.add(cursor.getString(1));
	       dataToReturn.add(cursor.getString(2));
	       db.close();
	       cursor.close();
	   }
		catch(Exception e){__("getTariff Exception" +e.getMessage());}
		return dataToReturn;
	}
		
	/**
	 * Copies the database file byte for byte to DATABASE_NAME in the root of external storage,
	 * replacing any earlier copy. getWritableDatabase opens the source first, creating or
	 * upgrading it if needed, and getPath gives its actual location. Any I/O failure leaves this
	 * method as an exception, since it declares throws Exception.
	 */
	public void debugDatabase(boolean test) throws Exception{
		__("entered");
		File sd = Environment.getExternalStorageDirectory();
		// The name never changes, so every call overwrites the same external file.
		String outFileName = sd.getAbsolutePath() + "/"+DATABASE_NAME;
		File f1 = new File(outFileName);
		if(f1.exists())
		f1.delete();
		
        InputStream myInput = new FileInputStream(new File(getWritableDatabase().getPath()));
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(f1);
       
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop. For example, a 2500-byte file is
        // copied as writes of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer))>0){
        myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.close();
	}
	
	/**
	 * Every log message in this class goes through here to System.out with a fixed prefix; Android
	 * sends System.out to logcat.
	 */
	public void __(String message)
	{System.out.println("==> DatabaseHandler: " + message);}

}
