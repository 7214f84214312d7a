/*
 * Holds one insured member's details as strings so that a list of members can travel between
 * activities inside an Intent. The Parcel constructor and writeToParcel handle the same thirteen
 * fields in the same order, and CREATOR rebuilds objects from a Parcel through that constructor.
 * The seven-argument constructor fills only the basic fields; the rest stay empty strings until
 * assigned directly.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MemberObject implements Parcelable{

	public String memberType = "";
	public String dateOfBirth = "";
	public String age="";
	public String sumInsured = "";
	public String hyper_diab = "";
	public String para_blind = "";
	public String premium = "";

	/**
	 * These four and the two below are not set by either value constructor, so a summary screen
	 * shows them blank unless the caller assigns them.
	 */
	public String dailyAndAmbulance = "";
	public String sumInsuredCritical = "";
	public String mediclaimPremium = "";
	public String criticalPremium = "";

	public String paSumInsured = "";
	public String paSumInsuredPremium = "";

	/**
	 * Reads strings in exactly the order writeToParcel writes them; a field added or moved in one
	 * method but not the other shifts every later value into the wrong field.
	 */
	public MemberObject(Parcel source) {
		Log.v("Test", "ParcelData(Parcel source): time to put back parcel data");
		memberType = source.readString();
		dateOfBirth = source.readString();
		age = source.readString();
		sumInsured = source.readString();
		hyper_diab = source.readString();
		para_blind = source.readString();
		premium = source.readString();
		
		dailyAndAmbulance = source.readString();
		sumInsuredCritical = source.readString();
		mediclaimPremium = source.readString();
		criticalPremium = source.readString();

		paSumInsured = source.readString();
		paSumInsuredPremium = source.readString();
	}
	
	/**
	 * hypertension_ lands in hyper_diab and diabetes_ in para_blind, as assigned below.
	 */
	public MemberObject(String memberType_, String dateOfBirth_, String age_, String sumInsured_, String hypertension_, String diabetes_, String premium_) {
		this.memberType = memberType_;
		this.dateOfBirth = dateOfBirth_;
		this.age = age_;
		this.sumInsured = sumInsured_;
		this.hyper_diab = hypertension_;
		this.para_blind = diabetes_;
		this.premium = premium_;
	}

	/**
	 * Android finds this static field by the name CREATOR when unparcelling, so
	 * getParcelableArrayList receives MemberObject instances from createFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MemberObject createFromParcel(Parcel in) {
			return new MemberObject(in);
		}

		public MemberObject[] newArray(int size) {
			return new MemberObject[size];
		}
	};
	
	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberType);
		dest.writeString(dateOfBirth);
		dest.writeString(age);
		dest.writeString(sumInsured);
		dest.writeString(hyper_diab);
		dest.writeString(para_blind);
		dest.writeString(premium);
		
		dest.writeString(dailyAndAmbulance);
		dest.writeString(sumInsuredCritical);
		dest.writeString(mediclaimPremium);
		dest.writeString(criticalPremium);
		
		dest.writeString(paSumInsured);
		dest.writeString(paSumInsuredPremium);
	}
}
