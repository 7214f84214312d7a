/*
 * Computes and shows a motor insurance premium for a public car inside one tab of a host activity:
 * tab position 0 collects own-damage (OD) inputs and tab 1 collects liability (TP) inputs. Text
 * watchers, pick-list dialogs and radio groups copy field values into the host's shared inputMap
 * and then call calculatePremium. That method runs one of three OD variants chosen by
 * InfoContainer.COMP_ID, then the TP step, then a net-premium step. The OD and TP steps read their
 * inputs back from inputMap and look rates up with SQL through DatabaseHandler, and the steps
 * write display lines to summaryMap and totals to the host, such as i_BasicPremium and
 * i_TPPremium. Because both tab instances share that host state, an edit on either tab can
 * recompute the whole premium from the latest values the other tab stored, but the OD part is
 * computed only once a non-zero IDV is stored.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Fragment_PublicCar extends BaseSherlockFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle key under which onSaveInstanceState stores tabPosition and onCreate reads it back.
     */
    private static final String KEY_TAB_NUM = "key.tab.num";
    /**
     * Chooses both the layout and the init path. It is -1 until newInstance sets it, and any value
     * other than 0 or 1 gives no view at all, since onCreateView then returns null.
     */
    private int tabPosition = -1;
    final int ownDamagePosition = 0;
    final int LiabilityPosition = 1;

    EditText vehiclePriceET;
    EditText idvET;
    EditText cuseditText;
    EditText veheditText;
    EditText manufacturedEditText;
    EditText ccEditText;
    EditText ccEditText_TP;
    EditText zoneEditText;
    EditText ownDamageEditText;
    EditText noClaimEditText;

    // Add-On OD
    EditText lpgEditText;
    EditText deductibleEditText;
    EditText cngsuminsurededittext;

    EditText tppdEditText;
    EditText noOfPassengerEditText;
    EditText noOfPassengerEditText_Add_On;
    EditText ll_EditText_Add_On;
    EditText sumInsuredEachEditText;
    EditText loadingET;

    EditText electronicEditText;
    EditText nonElectronicEditText;

    LinearLayout cnglayout;

    RadioGroup antiTheft;
    RadioGroup compPARadioGroup;
    String compPA;

    /**
     * The price, IDV and NCB watchers kept here are handed to setTextExtended whenever the code
     * itself rewrites those fields.
     */
    TextWatcher vehiclePriceTextWatch;
    TextWatcher idvTextWatch;
    TextWatcher ncbTextWatch;
    TextWatcher ccTextWatch;
    TextWatcher ccTextWatch_TP;

    Button showSummaryButton;
    Button errorReportButton;

    DatabaseHandler dbHandler;

    String[] years;
    /**
     * currentYear is read from the device calendar in initializeOwnDamageViews and is the bound
     * the year checks in showSingleChoiceListDialog compare picks against.
     */
    int currentYear;
    AlertDialog.Builder manufacturedYearDialog;

    /**
     * Lookup tables filled by populateMapValues: CC label to the Cc_Range value in
     * public_car_tariff, zone label to a tariff column name, and voluntary deductible amount to
     * its discount percent. Keys must equal the pick-list labels exactly, because the stored field
     * text is looked up unchanged.
     */
    HashMap<String, String> ccMap = new HashMap<String, String>();
    HashMap<String, String> zoneMap = new HashMap<String, String>();
    HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();
    /**
     * Set once the IDV or vehicle price field has been edited; after that, an IDV edit empties the
     * price field.
     */
    boolean calledAlready = false;

    int manufacturedYearInt = 0;

    int previousIDVInt = 0;
    int previousExpiryInt = 0;
    /**
     * Last vehicle price read by getInputData; a non-zero value lets a change of manufacture date
     * recompute the IDV from it.
     */
    int vehiclePriceInt = 0;
    int idvInt = 0;

    String ccStr = "";
    String ownDamagePercentStr = "";
    String zoneStr = "";
    String noClaimBonusStr = "";
    double serviceTax = 12.36;
    /**
     * Vehicle age, passed back into getAgeUsingJodaTime as the previous value on each read. It
     * drives the default NCB, the depreciation percent and the over-9 cut-off in
     * preCalculatePremiumByOD.
     */
    double age = 0.5;
    /**
     * Age band string for the tariff query; only the company IDs tested in getInputData assign it,
     * so for any other ID it keeps whatever it last held.
     */
    String ageStr = "";

    /**
     * Tariff string last returned by the OD query. getInputData copies it into inputMap before the
     * next query runs, so inputMap's Tariff entry lags one calculation behind.
     */
    String tariff = "";

    String tppd;

    String tpl;

    /**
     * Sets the tab position straight on the field rather than in fragment arguments, which is why
     * onSaveInstanceState must carry it across recreation.
     */
    public static Fragment_PublicCar newInstance(int position) {
        Fragment_PublicCar frag = new Fragment_PublicCar();
        __("assigning");
        frag.tabPosition = position;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment recreated by the system is built with the no-argument constructor and loses
        // the field newInstance set, so this saved bundle is the only way the tab position comes
        // back.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TAB_NUM)) {
            tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
        }
        // Opened per fragment instance and closed again in onStop; the OD and TP steps run all
        // their tariff queries through it.
        dbHandler = new DatabaseHandler(getActivity());
        dbHandler.getWritableDatabase();

        // The host must be a ViewPageIndicatorContainer or this cast throws; inputMap, summaryMap,
        // reportMap and the premium totals all live on that object, shared by both tabs.
        activityObj = (ViewPageIndicatorContainer) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        __("onSaveInstance");
        outState.putInt(KEY_TAB_NUM, tabPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the database handler opened in onCreate.
        dbHandler.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        __("oncreateview " + tabPosition);
        View v = null;
        // Tab 0 gets the OD layout and tab 1 the liability layout; positions 2, 3 and any other
        // value return null and leave the tab empty.
        switch (tabPosition) {
            case 0:
                v = inflater.inflate(R.layout.fragment_car_own_damage, null);
                break;
            case 1:
                v = inflater.inflate(R.layout.fragment_car_liability, null);
                break;
            case 2:
                break;
            case 3:
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        __("onActivity created " + tabPosition);
        // Runs after the view exists, so the init methods can use getView(). Tab 0 wires OD fields
        // and add-ons, tab 1 liability fields and add-ons; other positions wire nothing but still
        // reach the shared buttons below.
        switch (tabPosition) {
            case 0:
                initializeOwnDamageViews(getView());
                initializeAddOn_OD(getView());
                break;
            case 1:
                initializeLiabilityViews(getView());
                initializeAddOn_TP(getView());
                break;
            case 2:
                break;
            case 3:
        }

        // Both buttons belong to the host layout, not this tab. Each tab instance sets itself as
        // their listener and setOnClickListener keeps only the latest one, so the instance whose
        // onActivityCreated ran last handles the clicks.
        showSummaryButton = (Button) getActivity().findViewById(R.id.showSummaryButton);
        showSummaryButton.setOnClickListener(this);

        resetButton = (Button) getActivity().findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);

        // The lookup maps are filled only here, after the views. The init methods set default
        // texts before attaching watchers, so no calculation can run against the still-empty maps.
        populateMapValues(deductiblePercentageMap);
        populateMapValues(ccMap);
        populateMapValues(zoneMap);

    }

    private void initializeOwnDamageViews(View view) {
        // Any exception stops the wiring at that point and is caught below, leaving every later
        // field without its default or listeners.
        try {
            errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
            errorReportButton.setOnClickListener(this);
            setVisibilityOfEditText(getView().findViewById(R.id.layer2), false);

            // Seeds the shared CC entry with the first CC label only if no tab has set it yet, so
            // a tab that initialises second does not overwrite a value chosen on the first.
            if (activityObj.i_CC == null) {
                activityObj.i_CC = getIndexData(getResources().getStringArray(R.array.publicCarCC), 0);
                activityObj.inputMap.put("CC", activityObj.i_CC);
            }

            cuseditText = (EditText) view.findViewById(R.id.cusname);

            veheditText = (EditText) view.findViewById(R.id.vehno);
            addTextListener(cuseditText, false, tabPosition);
            addTextListener(veheditText, false, tabPosition);

            manufacturedEditText = (EditText) view.findViewById(R.id.manufacturedEditText);
            vehiclePriceET = (EditText) view.findViewById(R.id.vehiclePriceEditText);
            idvET = (EditText) view.findViewById(R.id.IdvEditText);
            ccEditText = (EditText) view.findViewById(R.id.ccEditText);
            ownDamageEditText = (EditText) view.findViewById(R.id.percentageOwnDamageEditText);
            zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
            noClaimEditText = (EditText) view.findViewById(R.id.noclaimbonusEditText);

            // years comes from populateYears; currentYear is taken from the device calendar once
            // here, not refreshed later.
            years = populateYears();
            Calendar now = Calendar.getInstance();
            currentYear = now.get(Calendar.YEAR);

            addOnTouchListener(manufacturedEditText);
            addOnTouchListener(ccEditText);
            addOnTouchListener(ownDamageEditText);
            addOnTouchListener(zoneEditText);
            addOnTouchListener(noClaimEditText);

            // From here on, default texts are set before any watcher is added to these fields, so
            // filling them starts no calculation.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String currentDateString = df.format(new Date());
            manufacturedEditText.setText(currentDateString);

            ccEditText.setText(getIndexData(getResources().getStringArray(R.array.publicCarCC), 0));

            String ODdefaultValue = getIndexData(
                    getResources().getStringArray(R.array.ownDamageDiscount), 0);
            String zoneDefaultValue = getIndexData(
                    getResources().getStringArray(R.array.zoneArrayNoC), 0);

            // OD discount and zone come back from shared preferences, where getInputData saves
            // them on every OD read; the zone key includes COMP_ID, so each company keeps its own
            // zone. The first pick-list entry is the fallback.
            ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount",
                    ODdefaultValue));
            zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID
                    + "PUBLIC CAR", zoneDefaultValue));
            noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(
                    R.array.ncbArray), 0));

            vehiclePriceTextWatch = addTextListener(vehiclePriceET, true, tabPosition);
            idvTextWatch = addTextListener(idvET, true, tabPosition);
            ccTextWatch = addTextListener(ccEditText, true, tabPosition);
            ncbTextWatch = addTextListener(noClaimEditText, true, tabPosition);

            addTextListener(manufacturedEditText, false, tabPosition);

            addTextListener(ownDamageEditText, false, tabPosition);
            addTextListener(zoneEditText, false, tabPosition);
            addTextListener(noClaimEditText, false, tabPosition);


        } catch (Exception e) {
            __("initializeOwnDamage Exception - " + e.getMessage());
        }
    }

    private void initializeLiabilityViews(View view) {
        // Wires the liability tab's own fields with the first entry of each pick list as default,
        // then text watchers; a change in any of them reaches preCalculatePremiumByTP through the
        // tab-1 route in addTextListener. loadingET gets no default text.
        try {
            ccEditText_TP = (EditText) view.findViewById(R.id.cc_TPEditText);
            tppdEditText = (EditText) view.findViewById(R.id.tppdEditTextPublicCar);
            noOfPassengerEditText = (EditText) view.findViewById(R.id.noOfPassengersEditText);
            loadingET = (EditText) view.findViewById(R.id.loadingEditText);

            compPARadioGroup = (RadioGroup) view.findViewById(R.id.compPARadioGroup);
            // The PA group's checked state is read directly by preCalculatePremiumByTP, so its
            // listener only has to trigger that method.
            compPARadioGroup.setOnCheckedChangeListener(this);

            addOnTouchListener(noOfPassengerEditText);
            addOnTouchListener(tppdEditText);
            addOnTouchListener(ccEditText_TP);

            noOfPassengerEditText.setText(getIndexData(getResources().getStringArray(
                    R.array.noOfPassengerPublicCarArray), 0));
            ccEditText_TP.setText(getIndexData(getResources().getStringArray(R.array.publicCarCC), 0));
            tppdEditText
                    .setText(getIndexData(
                            getActivity().getResources().getStringArray(R.array.tppdPublicCarArray),
                            0));
            addTextListener(tppdEditText, false, tabPosition);
            addTextListener(loadingET, false, tabPosition);
            addTextListener(noOfPassengerEditText, false, tabPosition);
            addTextListener(ccEditText_TP, false, tabPosition);
        } catch (Exception e) {
            __("initializeLiability Exception - " + e.getMessage());
        }
    }

    // OD ADD-ON

    private void initializeAddOn_OD(View view) {
        // Sets up the OD add-on fields: the AA membership row is hidden, the kit type defaults to
        // the first cngDialog entry, and the CNG sum-insured row stays hidden until an OD variant
        // sees the External kit type.
        TextView aaMember = (TextView) view.findViewById(R.id.aaMemberTV);
        aaMember.setVisibility(View.GONE);
        RadioGroup aaRadioGroup = (RadioGroup) view.findViewById(R.id.AAMemberRadio);
        aaRadioGroup.setVisibility(View.GONE);
        electronicEditText = (EditText) view.findViewById(R.id.electronicEditText);
        nonElectronicEditText = (EditText) view.findViewById(R.id.nonElectronicEditText);

        deductibleEditText = (EditText) view.findViewById(R.id.voluntaryEditText);
        lpgEditText = (EditText) view.findViewById(R.id.lpgEditText);
        cngsuminsurededittext = (EditText) view.findViewById(R.id.lpgsuminsuredEditText);
        cnglayout = (LinearLayout) view.findViewById(R.id.cnglayout);
        cnglayout.setVisibility(View.GONE);
        lpgEditText.setText(getIndexData(getActivity().getResources()
                .getStringArray(R.array.cngDialog), 0));
        // Anti-theft answers go into inputMap through onCheckedChanged rather than getInputData,
        // so the entry stays unset until the user toggles this group.
        antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
        antiTheft.setOnCheckedChangeListener(this);

        addOnTouchListener(deductibleEditText);
        addOnTouchListener(lpgEditText);

        addTextListener(cngsuminsurededittext, false, tabPosition);
        addTextListener(electronicEditText, false, tabPosition);
        addTextListener(nonElectronicEditText, false, tabPosition);

        addTextListener(lpgEditText, false, tabPosition);

        addTextListener(deductibleEditText, false, tabPosition);

    }

    private void initializeAddOn_TP(View view) {
        cnglayout = (LinearLayout) getActivity().findViewById(R.id.cnglayout); // the OD tab's kit row, which the OD step also sets from here
        // Sets up the liability add-ons: legal liability to employees, unnamed-passenger count and
        // per-passenger sum insured, each defaulted from its pick list and opened by touch.
        ll_EditText_Add_On = (EditText) view.findViewById(R.id.ll_EditTextPublic_Car);
        noOfPassengerEditText_Add_On = (EditText) view
                .findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
        sumInsuredEachEditText = (EditText) view.findViewById(R.id.csiEditTextPublic_Car);
        llToPaidDriver = (RadioGroup) view.findViewById(R.id.llPaidDriverRadioGroups);

        ll_EditText_Add_On.setText(getIndexData(getResources().getStringArray(
                R.array.noOfPassengerPublicCarArray), 0));
        noOfPassengerEditText_Add_On.setText(getIndexData(getResources().getStringArray(
                R.array.noOfPassengerPublicCarArray), 0));
        sumInsuredEachEditText.setText(getIndexData(getResources().getStringArray(
                R.array.paToUnnamedPassenger), 0));

        // LegalToDriver is written only from onCheckedChanged, so until this group changes the TP
        // step sees whatever getStringInputFromMap gives for that key.
        llToPaidDriver.setOnCheckedChangeListener(this);

        addOnTouchListener(ll_EditText_Add_On);
        addOnTouchListener(noOfPassengerEditText_Add_On);
        addOnTouchListener(sumInsuredEachEditText);

        addTextListener(sumInsuredEachEditText, false, tabPosition);
        addTextListener(ll_EditText_Add_On, false, tabPosition);
        addTextListener(noOfPassengerEditText_Add_On, false, tabPosition);
    }

    private void populateMapValues(HashMap<String, String> m) {
        // Chooses which table to fill by reference identity, so only the three field maps are
        // recognised and any other map passed in is left untouched. A CC or zone label that
        // matches no key makes get return null, which the query text then contains as the word
        // null.
        if (m == ccMap) {
            ccMap.put("UPTO 1000cc", "0-1000");
            ccMap.put("1000 To 1500cc", "1000-1500");
            ccMap.put("ABOVE 1500cc", "1500-n");
        } else if (m == zoneMap) {
            zoneMap.put("ZONE A", "Zone_A_Tariff");
            zoneMap.put("ZONE B", "Zone_B_Tariff");
            zoneMap.put("ZONE C", "Zone_C_Tariff");
        } else if (m == deductiblePercentageMap) {
            deductiblePercentageMap.put("0", "0");
            // Example: a voluntary deductible of 5000 maps to 25, so the OD variants take 25
            // percent of the net OD premium before handleVoluntaryDeductibleMaxValue applies its
            // limit.
            deductiblePercentageMap.put("2500", "20");
            deductiblePercentageMap.put("5000", "25");
            deductiblePercentageMap.put("7500", "30");
            deductiblePercentageMap.put("15000", "35");
        }
    }

    private TextWatcher addTextListener(final EditText editText, boolean returnTextWatcherObj,
                                        final int tabPosition) {
        // Recalculates only when the text really changed: beforeTextChanged keeps the old text,
        // onTextChanged the new one, and afterTextChanged routes to the OD or TP pre-calculation
        // by the tab position captured here. Setting a field to the value it already shows, such
        // as picking ZONE A again, starts nothing.
        TextWatcher textWatcher = new TextWatcher() {
            // Per-watcher state. proceed starts false, so a watcher made for a tab position
            // outside 0 to 3 never recalculates.
            boolean proceed;
            String textBefore;
            String textAfter;

            @Override
            public void afterTextChanged(Editable s) {
                if (proceed) {
                    __("afterTextChanged ");
                    // The parameter, not the field, is switched on, so the route is fixed when the
                    // watcher is made.
                    switch (tabPosition) {
                        case 0:
                            preCalculatePremiumByOD(editText);
                            break;
                        case 1:
                            preCalculatePremiumByTP(editText);
                        case 2:
                        case 3:
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                __("onBeforeTextChanged + " + s + " \n Start - " + start + " \n Count - " + count
                        + " \n After - " + after);
                try {
                    this.textBefore = s.toString();
                } catch (Exception e) {
                    showError("Unable to getinput DAta - A");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                __("onTextChanged + " + s + " \n Start - " + start + " \n Count - " + count
                        + " \n Before - " + before);
                try {
                    this.textAfter = s.toString();
                } catch (Exception e) {
                    showError("Unable to getinput DAta - B");
                }
                switch (tabPosition) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // String equality rather than identity, so re-setting identical text
                        // leaves proceed false.
                        if (!this.textAfter.equals(this.textBefore)) {
                            proceed = true;
                        } else {
                            proceed = false;
                        }
                        break;
                    default:
                }
            }
        };
        // Added, not set: a field can carry several watchers from repeated calls, and each fires
        // on a change. The watcher is returned only when the caller asks for it; otherwise the
        // result is null.
        editText.addTextChangedListener(textWatcher);
        if (returnTextWatcherObj) {
            return textWatcher;
        }
        return null;
    }

    private void addOnTouchListener(EditText editText) {
        // Opens the matching picker when a finger lifts off one of the pick-list fields, found by
        // comparing the touched view with each field reference. Fields that belong to the other
        // tab are null in this instance, so they never match.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    __("onTouch");
                    if (v == manufacturedEditText) {
                        showDatePickerDialog(v);

                    } else if (v == ccEditText) {
                        showSingleChoiceListDialog(
                                ccEditText,
                                getActivity().getResources().getStringArray(R.array.publicCarCC),
                                "Vehicle Cubic Capacity");
                    } else if (v == ownDamageEditText) {
                        showSingleChoiceListDialog(ownDamageEditText, getActivity().getResources()
                                .getStringArray(R.array.ownDamageDiscount), "Choose Own Damage Discount");
                    } else if (v == zoneEditText) {
                        showSingleChoiceListDialog(zoneEditText, getActivity().getResources()
                                .getStringArray(R.array.zoneArrayNoC), "Pick Zone");
                    } else if (v == ccEditText_TP) {
                        showSingleChoiceListDialog(
                                ccEditText_TP,
                                getActivity().getResources().getStringArray(R.array.publicCarCC),
                                "Vehicle Cubic Capacity");
                    } else if (v == noClaimEditText) {
                        showSingleChoiceListDialog(noClaimEditText, getActivity().getResources()
                                .getStringArray(R.array.ncbArray), "No Claim Bonus %");
                    } else if (v == tppdEditText) {
                        showSingleChoiceListDialog(tppdEditText, getActivity().getResources()
                                .getStringArray(R.array.tppdPublicCarArray),
                                "Third Party Property Damage Amt");
                    } else if (v == noOfPassengerEditText_Add_On) {
                        showSingleChoiceListDialog(noOfPassengerEditText_Add_On,
                                getActivity().getResources().getStringArray(R.array.noOfPassengerPublicCarArray),
                                "No. Of Passenger");
                    } else if (v == noOfPassengerEditText) {
                        showSingleChoiceListDialog(noOfPassengerEditText,
                                getActivity().getResources().getStringArray(R.array.noOfPassengerPublicCarArray),
                                "No. Of Passenger");
                    } else if (v == ll_EditText_Add_On) {
                        showSingleChoiceListDialog(ll_EditText_Add_On,
                                getActivity().getResources().getStringArray(R.array.noOfPassengerPublicCarArray),
                                "No. Of Passenger");
                    } else if (v == deductibleEditText) {
                        showSingleChoiceListDialog(deductibleEditText, getActivity().getResources()
                                .getStringArray(R.array.publicCarDeductible), "Choose Deductible Amt");
                    } else if (v == sumInsuredEachEditText) {
                        showSingleChoiceListDialog(sumInsuredEachEditText, getActivity()
                                .getResources().getStringArray(R.array.paToUnnamedPassenger),
                                "Sum Insured Per Passenger");
                    } else if (v == lpgEditText) {
                        showSingleChoiceListDialog(lpgEditText, getActivity().getResources()
                                .getStringArray(R.array.cngDialog), "Choose the type of kit");
                    }
                }
                // Returning false lets the EditText still handle the touch itself after the dialog
                // is opened.
                return false;
            }

        });
    }

    private void showSingleChoiceListDialog(final EditText editText, final String[] array, String title) {
        // The field's current text is pre-selected in the list via getSelectedIndexFromArray. A
        // pick writes the chosen label into the field, which starts the field's watchers if the
        // text changed.
        int index = getSelectedIndexFromArray(array, editText.getText().toString().trim());

        new AlertDialog.Builder(getActivity()).setTitle(title)
                .setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // syncCCEditText runs before the field is set, for a pick on either tab's
                        // CC field.
                        if ((editText == ccEditText) || (editText == ccEditText_TP)) {
                            syncCCEditText(array[item]);
                        }
                        // A year later than currentYear keeps the list dialog open with an error
                        // instead of accepting the pick.
                        if ((editText == manufacturedEditText)
                                && (Integer.parseInt(array[item]) > currentYear)) {
                            showErrorDialog("Attention!",
                                    "Sorry...Selected year cannot be more than present year !!!");
                        } else {
                            dialog.dismiss();
                            editText.setText(array[item]);

                            // Year rule for the manufacture field, with current year Y: a pick of
                            // Y-10 is over 9 years old, shows a warning and hides the
                            // vehicle-price label and frame; a pick of Y hides them without a
                            // message; a pick of Y-3 shows them.
                            if (editText == manufacturedEditText) {
                                boolean enabled = true;
                                if ((currentYear - Integer.parseInt(array[item])) > 9) {
                                    showErrorDialog("Attention!",
                                            "Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
                                    enabled = false;
                                } else if (currentYear == Integer.parseInt(array[item])) {
                                    enabled = false;
                                }
                                setVisibilityOfEditText(
                                        getView().findViewById(R.id.vehiclePriceLbl), enabled);
                                setVisibilityOfEditText(
                                        getView().findViewById(R.id.vehiclePriceFrame), enabled);
                            }
                        }
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(getActivity()).setTitle("Attention!")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    protected void preCalculatePremiumByOD(EditText editText) {
        // Entry point for OD-tab edits. It refreshes inputMap from every OD field first, so the
        // steps after it and calculatePremium see current values, then decides from which field
        // changed how the IDV is derived. Without a stored IDV, only edits of the IDV or price
        // field reach the calculation.
        __("preCalculatePremiumByOD");
        // Zone and OD discount are the two values getInputData saves to preferences;
        // showValueRetainToast is called for exactly those two fields.
        if ((editText == zoneEditText) || (editText == ownDamageEditText)) {
            showValueRetainToast(editText, "PUBLIC CAR");
        }
        getInputData(editText);

        if (editText == manufacturedEditText) {
            hidevehicleprice(editText);
        }

        // Only the first manufacture-date change while the host's loadingFirstTimeBoolean is set
        // fills a default NCB from the age; the flag is then cleared, so later date changes keep
        // the user's NCB.
        if ((editText == manufacturedEditText) && activityObj.loadingFirstTimeBoolean) {
            setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
            activityObj.inputMap.put("Ncb", getDefaultNCB(age));
            activityObj.loadingFirstTimeBoolean = false;
        }
        // Read after getInputData, so it reflects the IDV field as just stored.
        int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");
        if ((editText == idvET) || (editText == vehiclePriceET) || (idv != 0)) {
            try {
                if (editText == manufacturedEditText) {
                    // Over 9 years the price-based IDV is skipped and the calculation rates the
                    // IDV already stored.
                    if (age > 9) {
                        calculatePremium("age");
                        return;
                    } else if (vehiclePriceInt != 0) {
                        // IDV is the price minus its depreciation percent for this age, in int
                        // arithmetic: price 500000 at 15 percent gives 500000 - 7500000 / 100 =
                        // 425000. The product of price and percent has to fit in an int for this
                        // to hold.
                        int renewaldepreciationPercent = getDepreciationFromInterval(age);
                        int idvInt = vehiclePriceInt - (vehiclePriceInt
                                * renewaldepreciationPercent / 100);
                        // The derived IDV is written both to the field and to inputMap, because
                        // calculatePremium reads only inputMap.
                        setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
                        activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
                        calculatePremium("First");
                    } else {
                        if (idv != 0) {

                            // No price but a stored IDV: the date change has refreshed the age
                            // band through getInputData, so the stored IDV is rated again.
                            calculatePremium("OD - First N Half");
                        }

                    }
                } else if (editText == vehiclePriceET) {
                    // A price edit always recomputes the IDV; a price of 0 gives IDV 0, and the OD
                    // step then stores nothing.
                    int renewaldepreciationPercent = getDepreciationFromInterval(age);
                    __("renewaldepreciationPercent = " + renewaldepreciationPercent);
                    int idvInt = vehiclePriceInt - (vehiclePriceInt * renewaldepreciationPercent
                            / 100);
                    setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
                    activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
                    calculatePremium("second");
                } else if ((editText == idvET) || (editText == ccEditText)
                        || (editText == ownDamageEditText) || (editText == zoneEditText)
                        || (editText == noClaimEditText) || (editText == electronicEditText)
                        || (editText == nonElectronicEditText) || (editText == lpgEditText)
                        || (editText == deductibleEditText)
                        || (editText == cngsuminsurededittext)) {
                    // Once calledAlready is set, an IDV edit empties the price field; the first
                    // IDV edit leaves the price as it is.
                    if ((editText == idvET) && calledAlready) {
                        setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);
                    }
                    // Any other OD field change rates the stored IDV again with the refreshed
                    // inputs.
                    calculatePremium("third");
                }
                // Set after the branch above, so the edit that first sets it does not clear the
                // price itself.
                if ((editText == idvET) || (editText == vehiclePriceET)) {
                    calledAlready = true;
                }
            } catch (Exception e) {
                __("Exception " + e.getMessage());
            }
        }
    }

    private void calculatePremium(String calledBy) {
        __("calculatePremium (calledBy - " + calledBy + " ) ");
        // Runs the three steps in a fixed order: OD variant, TP, net premium. TP must follow OD
        // because the OD variants store biFuelKitTPPrem, which the TP step adds, and the net step
        // sums i_BasicPremium and i_TPPremium. calledBy matters only to the TP step, where any
        // value other than "TP" lets defaults be seeded.
        try {
            // With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
            activityObj.i_BasicPremium = 0;
            // Two company IDs get their own OD variant; every other ID uses postCalculatePremOD.
            if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
                postCalculatePremOD_UnitedIndia();
            } else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
                postCalculatePremOD_NewIndia();
            }
            else {
                postCalculatePremOD();
            }


            postCalculatePremiumTP(calledBy);
            // The net step likewise has one company-specific form; setNetPremiumNewIndia skips the
            // roundExtended pass that setNetPremium applies.
            if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
                setNetPremiumNewIndia();
            } else {
                setNetPremium();
            }
        } catch (Exception e) {
            __("calculatePremium-Exception " + e.getMessage());
        }
    }

    /**
     * OD premium for COMP_ID 2. Each component is rounded to one decimal as it is made, and NCB
     * comes off before the OD discount. While the IDV is 0 nothing runs.
     */
    private void postCalculatePremOD_NewIndia() {
        __("postCalculatePremOD-Start");

        try {
            // IDV comes from inputMap, written by getInputData or by the price-to-IDV path in
            // preCalculatePremiumByOD.
            int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
            if (idvInt != 0) {

                // These locals shadow the same-named fields. All inputs are read back from
                // inputMap rather than from views, which lets this step run from the liability
                // tab's instance too.
                String ccStr = activityObj.inputMap.get("CC");
                String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
                String zoneStr = activityObj.inputMap.get("Zone");
                String noClaimBonusStr = activityObj.inputMap.get("Ncb");
                String ageStr = activityObj.inputMap.get("AGE");
                String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
                __("Choosen CNG type kit is--->" + biFuelKitAmt);
                String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");

                // Voluntary holds the deductible amount as text and becomes the
                // deductiblePercentageMap key further down.
                int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");

                double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
                double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
                double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

                double biFuelKitPrem = 0, antiTheftDouble = 0, voluntaryDeductibleDouble = 0, biFuelKitTPPrem = 0;

                // Example: zone ZONE B, CC label UPTO 1000cc and age band A give SELECT
                // Zone_B_Tariff FROM public_car_tariff where Age = "A" and Cc_Range = "0-1000";
                // the string getSqlData returns is parsed below as the tariff percent.
                String query = " SELECT " + zoneMap.get(zoneStr) + " FROM "
                        + "public_car_tariff" + " where Age = \"" + ageStr
                        + "\" and Cc_Range = \"" + ccMap.get(ccStr) + "\"  ";
                __("query - " + query);
                tariff = dbHandler.getSqlData(query);
                __("==> Basic Premium Tariff = " + tariff);

                // Non-electrical accessories are rated at the vehicle tariff by adding them to the
                // IDV; electrical ones get a flat 4 percent. Example: IDV 400000, accessories 0
                // and tariff 3.2 give 12800; electrical accessories of 20000 give 800.
                double basicOwnDamagePremium = (idvInt + nonElectronicAmt)
                        * Double.parseDouble(tariff) / 100;
                basicOwnDamagePremium = roundOneDecimal(basicOwnDamagePremium);
                double electronicPremium = (electronicAmt * (4.00) / 100);
                electronicPremium = roundOneDecimal(electronicPremium);

                // CALC TOTAL
                double netOwnDamagePremium = basicOwnDamagePremium
                        + electronicPremium;
                // ***********************************CNGCALC*********************************************//
                Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
                // The kit type text sets the OD loading: InBuilt adds 5 percent of basic plus
                // electrical premium, External adds 4 percent of the kit's own sum insured and
                // shows its entry row, None adds nothing. InBuilt and External also set a fixed 60
                // on the TP side. A null kit entry throws here and the catch skips the rest of the
                // step; any other text gets no loading.
                if (biFuelKitAmt.equals("InBuilt")) {
                    __("---entered cng inbuild calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 5.0 * netOwnDamagePremium / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);
                    biFuelKitTPPrem = 60;
                    // addOnTPPremiumDouble is a local copy used only for the summary line; the
                    // host's i_TP_Add_On_Premium is not reassigned.
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("External")) {
                    __("---entered cng External calculation---");

                    cnglayout.setVisibility(View.VISIBLE);
                    biFuelKitPrem = 4.0 * cngsumInsAmt / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("None")) {
                    __("---entered no cng calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 0;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);

                }
                biFuelKitPrem = roundOneDecimal(biFuelKitPrem);
                netOwnDamagePremium += biFuelKitPrem;
                __("netOwnDamagePremium after CNG Calc IS--->"
                        + netOwnDamagePremium);
                // Stored on the host so postCalculatePremiumTP, which runs next, can add it to the
                // liability total; a kit type that sets no TP loading stores 0.
                activityObj.biFuelKitTPPrem = biFuelKitTPPrem;

                // ********************************CNGCALCEND*********************************************//
                activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ "
                        + biFuelKitTPPrem);
                activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ",
                        "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

                // *********************NCB CALC******************************//
                double noClaimBonus = getPercentageFromString(noClaimBonusStr)
                        * netOwnDamagePremium / 100;
                noClaimBonus = roundOneDecimal(noClaimBonus);
                __("noClaimBonus VALUE IS--->" + noClaimBonus);

                netOwnDamagePremium -= noClaimBonus;

                // ******************************OD DISCOUNT CALC************************************//
                double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
                        * netOwnDamagePremium / 100;
                ownDamagePercentage = roundOneDecimal(ownDamagePercentage);
                __("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
                netOwnDamagePremium -= ownDamagePercentage;
                // ***************************OD DISCOUNT CALC END ************************************//

                // *******************ANTI THEFT CALC********************************//
                if (antiTheftString.equals("true"))
                    antiTheftDouble = (2.5 * netOwnDamagePremium) / 100;
                if (antiTheftDouble > 500) {
                    antiTheftDouble = 500;
                }
                antiTheftDouble = roundOneDecimal(antiTheftDouble);
                __("AntiTheftInt - " + antiTheftDouble);
                netOwnDamagePremium -= antiTheftDouble;
                // **************************ANTI THEFT CALC END*************************************//

                // ************************VOLUNTRY DEDCUTIBLE CALC***********************************//
                if (voluntaryDeductible != 0) {
                    int VDPercentage = Integer.parseInt(deductiblePercentageMap
                            .get(Integer.toString(voluntaryDeductible)));

                    // The int cast drops the fraction before handleVoluntaryDeductibleMaxValue
                    // applies its limit for this percent: 25 percent of 8001 gives 2000, not
                    // 2000.25.
                    voluntaryDeductibleDouble = (int) ((VDPercentage * netOwnDamagePremium) / 100);
                    voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
                            voluntaryDeductibleDouble, VDPercentage);
                    voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);

                }
                __("voluntaryDeductibleInt VALUE IS---> "
                        + voluntaryDeductibleDouble);

                netOwnDamagePremium -= voluntaryDeductibleDouble;
                // ************************VOLUNTRY DEDCUTIBLE exit***********************************//
                // *************************ROUNDING****************************************//

                basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
                // roundExtended is applied only once the net figure is complete, so it changes the
                // shown components and the stored net, not the arithmetic above.
                ownDamagePercentage = roundExtended(ownDamagePercentage);
                noClaimBonus = roundExtended(noClaimBonus);
                netOwnDamagePremium = roundExtended(netOwnDamagePremium);
                double voluntary = roundExtended(voluntaryDeductibleDouble);
                double antiTheft = roundExtended(antiTheftDouble);

                // *********************FINAL OUTPUT******************************//
                activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);

                // Each summaryMap value starts with its own key text, a label and an amount parted
                // by the tilde.
                activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
                activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
                        "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
                activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ "
                        + electronicPremium);
                activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ "
                        + biFuelKitPrem);
                activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
                        + noClaimBonus + ")");
                activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr
                        + " %) ~" + "- (" + ownDamagePercentage + ")");

                activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
                        + antiTheft + ")");

                activityObj.summaryMap.put("Voluntary Deductible ~ ",
                        "Voluntary Deductible ~ - (" + voluntary + ")");

                activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
                        "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

                // The net OD figure is the only result passed on; the net-premium step adds it to
                // i_TPPremium.
                activityObj.i_BasicPremium = netOwnDamagePremium;
            }

            __("postCalculatePremiumOD-End");

        } catch (Exception e) {
            __("Exception postCalculatePremiumOD - " + e.getMessage());
        }

    }

    /**
     * OD premium where the OD discount comes off before NCB and no component is rounded until the
     * end. With net 10000, a 10 percent discount leaves 9000 and a 20 percent NCB then takes 1800:
     * 7200 net as in the other order, but with different NCB and discount lines.
     */
    private void postCalculatePremOD_UnitedIndia() {
        __("postCalculatePremOD-Start");

        try {
            int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
            if (idvInt != 0) {

                String ccStr = activityObj.inputMap.get("CC");
                String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
                String zoneStr = activityObj.inputMap.get("Zone");
                String noClaimBonusStr = activityObj.inputMap.get("Ncb");
                String ageStr = activityObj.inputMap.get("AGE");
                String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
                __("Choosen CNG type kit is--->" + biFuelKitAmt);
                String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");

                int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");

                double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
                double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
                double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

                double biFuelKitPrem = 0, antiTheftDouble = 0, voluntaryDeductibleDouble = 0, biFuelKitTPPrem = 0;

                String query = " SELECT " + zoneMap.get(zoneStr) + " FROM "
                        + "public_car_tariff" + " where Age = \"" + ageStr
                        + "\" and Cc_Range = \"" + ccMap.get(ccStr) + "\"  ";
                __("query - " + query);
                tariff = dbHandler.getSqlData(query);
                __("==> Basic Premium Tariff = " + tariff);

                double basicOwnDamagePremium = (idvInt + nonElectronicAmt)
                        * Double.parseDouble(tariff) / 100;
                double electronicPremium = (electronicAmt * (4.00) / 100);
                // CALC TOTAL
                double netOwnDamagePremium = basicOwnDamagePremium
                        + electronicPremium;
                // ***********************************CNGCALC*********************************************//
                Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
                if (biFuelKitAmt.equals("InBuilt")) {
                    __("---entered cng inbuild calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 5.0 * netOwnDamagePremium / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);
                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("External")) {
                    __("---entered cng External calculation---");

                    cnglayout.setVisibility(View.VISIBLE);
                    biFuelKitPrem = 4.0 * cngsumInsAmt / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("None")) {
                    __("---entered no cng calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 0;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);

                }
                // Unlike the rounding variant, the kit loading joins the net unrounded.
                netOwnDamagePremium += biFuelKitPrem;
                __("netOwnDamagePremium after CNG Calc IS--->"
                        + netOwnDamagePremium);
                activityObj.biFuelKitTPPrem = biFuelKitTPPrem;

                // ********************************CNGCALCEND*********************************************//
                activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ "
                        + biFuelKitTPPrem);
                activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ",
                        "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

                // ******************************OD DISCOUNT CALC************************************//
                double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
                        * netOwnDamagePremium / 100;
                __("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
                netOwnDamagePremium -= ownDamagePercentage;
                // Snapshot taken after the discount only; this variant shows it as the Basic OD
                // Premium line, while the raw basic premium goes under OD Premium.
                double ODPremiumAfterDiscount = netOwnDamagePremium;

                // *********************NCB CALC******************************//
                double noClaimBonus = getPercentageFromString(noClaimBonusStr)
                        * netOwnDamagePremium / 100;
                __("noClaimBonus VALUE IS--->" + noClaimBonus);

                netOwnDamagePremium -= noClaimBonus;

                // *******************ANTI THEFT CALC********************************//
                if (antiTheftString.equals("true"))
                    antiTheftDouble = (2.5 * netOwnDamagePremium) / 100;
                if (antiTheftDouble > 500) {
                    antiTheftDouble = 500;
                }
                __("AntiTheftInt - " + antiTheftDouble);
                netOwnDamagePremium -= antiTheftDouble;
                // **************************ANTI THEFT CALC END*************************************//

                // ************************VOLUNTRY DEDCUTIBLE CALC***********************************//
                if (voluntaryDeductible != 0) {
                    int VDPercentage = Integer.parseInt(deductiblePercentageMap
                            .get(Integer.toString(voluntaryDeductible)));

                    // Not rounded to one decimal here; only roundExtended below touches this
                    // amount.
                    voluntaryDeductibleDouble = (int) ((VDPercentage * netOwnDamagePremium) / 100);
                    voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
                            voluntaryDeductibleDouble, VDPercentage);
                }
                __("voluntaryDeductibleInt VALUE IS---> "
                        + voluntaryDeductibleDouble);

                netOwnDamagePremium -= voluntaryDeductibleDouble;
                // ************************VOLUNTRY DEDCUTIBLE exit***********************************//
                // *************************ROUNDING****************************************//

                basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
                ownDamagePercentage = roundExtended(ownDamagePercentage);
                ODPremiumAfterDiscount = roundExtended(ODPremiumAfterDiscount);
                noClaimBonus = roundExtended(noClaimBonus);
                netOwnDamagePremium = roundExtended(netOwnDamagePremium);
                double voluntary = roundExtended(voluntaryDeductibleDouble);
                double antiTheft = roundExtended(antiTheftDouble);

                // *********************FINAL OUTPUT******************************//
                activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);

                activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
                activityObj.summaryMap.put("OD Premium ~ ", "OD Premium ~ "
                        + basicOwnDamagePremium);
                activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ "
                        + electronicPremium);
                activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ "
                        + biFuelKitPrem);
                activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
                        "Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
                activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
                        + noClaimBonus + ")");
                activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr
                        + " %) ~" + "- (" + ownDamagePercentage + ")");

                activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
                        + antiTheft + ")");

                activityObj.summaryMap.put("Voluntary Deductible ~ ",
                        "Voluntary Deductible ~ - (" + voluntary + ")");

                activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
                        "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

                // Handed to the net-premium step exactly as for the other variants.
                activityObj.i_BasicPremium = netOwnDamagePremium;
            }

            __("postCalculatePremiumOD-End");

        } catch (Exception e) {
            __("Exception postCalculatePremiumOD - " + e.getMessage());
        }

    }

    /**
     * OD premium for every company ID without its own variant: NCB first, then OD discount,
     * anti-theft and voluntary deductible, with roundExtended on the finished figures and a final
     * one-decimal rounding of the net.
     */
    private void postCalculatePremOD() {
        __("postCalculatePremOD-Start");

        try {
            int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
            if (idvInt != 0) {

                String ccStr = activityObj.inputMap.get("CC");
                String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
                String zoneStr = activityObj.inputMap.get("Zone");
                String noClaimBonusStr = activityObj.inputMap.get("Ncb");
                String ageStr = activityObj.inputMap.get("AGE");
                String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
                __("Choosen CNG type kit is--->" + biFuelKitAmt);
                String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");

                int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");

                double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
                double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
                double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

                double biFuelKitPrem = 0, antiTheftDouble = 0, voluntaryDeductibleDouble = 0, biFuelKitTPPrem = 0;

                String query = " SELECT " + zoneMap.get(zoneStr) + " FROM "
                        + "public_car_tariff" + " where Age = \"" + ageStr
                        + "\" and Cc_Range = \"" + ccMap.get(ccStr) + "\"  ";
                __("query - " + query);
                tariff = dbHandler.getSqlData(query);
                __("==> Basic Premium Tariff = " + tariff);

                // If getSqlData returns text that is not a number, parseDouble throws and the step
                // ends with i_BasicPremium still 0.
                double basicOwnDamagePremium = (idvInt + nonElectronicAmt)
                        * Double.parseDouble(tariff) / 100;
                double electronicPremium = (electronicAmt * (4.00) / 100);
                // CALC TOTAL
                double netOwnDamagePremium = basicOwnDamagePremium
                        + electronicPremium;
                // ***********************************CNGCALC*********************************************//
                Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
                if (biFuelKitAmt.equals("InBuilt")) {
                    __("---entered cng inbuild calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 5.0 * netOwnDamagePremium / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);
                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("External")) {
                    __("---entered cng External calculation---");

                    cnglayout.setVisibility(View.VISIBLE);
                    biFuelKitPrem = 4.0 * cngsumInsAmt / 100;
                    System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);

                } else if (biFuelKitAmt.equals("None")) {
                    __("---entered no cng calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 0;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);

                }
                // The kit loading joins the net before NCB, so NCB and the OD discount also reduce
                // it.
                netOwnDamagePremium += biFuelKitPrem;
                __("netOwnDamagePremium after CNG Calc IS--->"
                        + netOwnDamagePremium);
                activityObj.biFuelKitTPPrem = biFuelKitTPPrem;

                // ********************************CNGCALCEND*********************************************//
                activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ "
                        + biFuelKitTPPrem);
                activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ",
                        "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

                // *********************NCB CALC******************************//
                double noClaimBonus = getPercentageFromString(noClaimBonusStr)
                        * netOwnDamagePremium / 100;
                __("noClaimBonus VALUE IS--->" + noClaimBonus);

                netOwnDamagePremium -= noClaimBonus;

                // ******************************OD DISCOUNT CALC************************************//
                double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
                        * netOwnDamagePremium / 100;
                __("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
                netOwnDamagePremium -= ownDamagePercentage;
                // ***************************OD DISCOUNT CALC END ************************************//

                // *******************ANTI THEFT CALC********************************//
                if (antiTheftString.equals("true"))
                    antiTheftDouble = (2.5 * netOwnDamagePremium) / 100;
                if (antiTheftDouble > 500) {
                    antiTheftDouble = 500;
                }
                __("AntiTheftInt - " + antiTheftDouble);
                netOwnDamagePremium -= antiTheftDouble;
                // **************************ANTI THEFT CALC END*************************************//

                // ************************VOLUNTRY DEDCUTIBLE CALC***********************************//
                if (voluntaryDeductible != 0) {
                    int VDPercentage = Integer.parseInt(deductiblePercentageMap
                            .get(Integer.toString(voluntaryDeductible)));

                    voluntaryDeductibleDouble = (int) ((VDPercentage * netOwnDamagePremium) / 100);
                    voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
                            voluntaryDeductibleDouble, VDPercentage);
                }
                __("voluntaryDeductibleInt VALUE IS---> "
                        + voluntaryDeductibleDouble);

                netOwnDamagePremium -= voluntaryDeductibleDouble;
                // ************************VOLUNTRY DEDCUTIBLE exit***********************************//
                // *************************ROUNDING****************************************//

                basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
                ownDamagePercentage = roundExtended(ownDamagePercentage);
                noClaimBonus = roundExtended(noClaimBonus);
                netOwnDamagePremium = roundExtended(netOwnDamagePremium);
                double voluntary = roundExtended(voluntaryDeductibleDouble);
                double antiTheft = roundExtended(antiTheftDouble);


                // *********************CALCULATION END******************************//

                //*************************CROSSCHECK ROUNDING *****************************//
                netOwnDamagePremium = roundOneDecimal(netOwnDamagePremium);

                // *********************FINAL OUTPUT******************************//
                activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);

                activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
                activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
                        "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
                activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ "
                        + electronicPremium);
                activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ "
                        + biFuelKitPrem);
                activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
                        + noClaimBonus + ")");
                activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr
                        + " %) ~" + "- (" + ownDamagePercentage + ")");

                activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
                        + antiTheft + ")");

                activityObj.summaryMap.put("Voluntary Deductible ~ ",
                        "Voluntary Deductible ~ - (" + voluntary + ")");

                activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
                        "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

                // This value, rounded twice, is what setNetPremium adds to the liability total.
                activityObj.i_BasicPremium = netOwnDamagePremium;
            }

            __("postCalculatePremiumOD-End");

        } catch (Exception e) {
            __("Exception postCalculatePremiumOD - " + e.getMessage());
        }

    }



    private void postCalculatePremiumTP(String calledBy) {
        // Builds the liability premium from inputMap: the CC-band TPL amount, compulsory PA,
        // per-passenger liability and loading, minus the TPPD reduction, then legal-liability and
        // PA add-ons and the kit amount stored by the OD step.
        __("postCalculatePremiumTP-Start");
        double compPADouble = 0;
        double tppdCoverDouble = 0;
        try {
            // Until a liability total exists, any caller other than preCalculatePremiumByTP seeds
            // defaults: compulsory PA on, no TPPD, zero passengers and zero loading. If a run
            // fails before i_TPPremium is set, the next such call seeds them again over the
            // liability tab's stored values.
            if ((activityObj.i_TPPremium == 0) && (!calledBy.equals("TP"))) {
                activityObj.inputMap.put("Compulsory_PA", "true");
                activityObj.inputMap.put("TPPD", "");
                activityObj.inputMap.put("NoOfPassenger_TP", "0");
                activityObj.inputMap.put("Loading", "0");
            }
            String compPABool = activityObj.inputMap.get("Compulsory_PA");
            String ccStr = activityObj.inputMap.get("CC");
            String tppdCoverStr = activityObj.inputMap.get("TPPD");
            String noOfPassengerStr = activityObj.inputMap.get("NoOfPassenger_TP");
            String loadingStr = activityObj.inputMap.get("Loading");
            int noOfPassengersAddOnTpInt = getIntFromMap(activityObj.inputMap, "PaToUnnamed");
            int sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
            String llToPaidDriverBoolean = getStringInputFromMap(activityObj.inputMap,
                    "LegalToDriver");
            int llToEmp = getIntFromMap(activityObj.inputMap, "LegalToEmp");

            // Only the CC band selects the basic liability amount; zone and age do not enter it.
            String query = " SELECT Tpl_Amount FROM public_car_tariff where Cc_Range = \""
                    + ccMap.get(ccStr) + "\"  ";
            __("query - " + query);
            double basicTPPremiumDouble = Double.parseDouble(dbHandler.getSqlData(query));

            // Compulsory PA is added only for the exact stored string "true".
            if (compPABool.equals("true")) {
                query = " SELECT Comp_Pa_To_Driver FROM driver_details where Vehicle_Type_Id = 3 ";
                __("query - " + query);
                compPADouble = Double.parseDouble(dbHandler.getSqlData(query));

            }

            query = " SELECT Pa_To_Passenger FROM pa_passenger_cover where Vehicle_Type_Id = 3 ";

            double perPassenger = Double.parseDouble(dbHandler.getSqlData(query));
            // Per-passenger liability is the pa_passenger_cover rate times the passenger count.
            // Integer.parseInt throws on non-numeric text, which ends the step before i_TPPremium
            // is updated.
            double noOfPassengerAmtDouble = Integer.parseInt(noOfPassengerStr) * perPassenger;

            // The TPPD reduction applies only when the stored text is exactly Rs.6000; any other
            // choice leaves it at 0.
            if (tppdCoverStr.equals("Rs.6000")) {
                query = " SELECT Tppd_Value FROM tppd_cover where Vehicle_Type_Id = 3 ";
                __("query - " + query);
                tppdCoverDouble = Double.parseDouble(dbHandler.getSqlData(query));

            }

            // Loading is added as a flat amount, parsed from its stored text.
            double loadingDouble = Double.parseDouble(loadingStr);

            // Example: basic 2000, PA 100, 2 passengers at 50, loading 0 and no TPPD give 2200; 2
            // employees add 2 x 50 = 100; 3 unnamed passengers at 100000 each add 100000 x 3 x
            // 0.05 / 100 = 150; the paid driver adds 50, making 2500 before any kit amount.
            double grossTPPremiumDouble = (basicTPPremiumDouble + compPADouble
                    + noOfPassengerAmtDouble + loadingDouble - tppdCoverDouble);
            double llEmployeesDouble = llToEmp * 50;
            grossTPPremiumDouble += llEmployeesDouble;
            __("tp after adding lltoemp--->" + grossTPPremiumDouble);
            double SIPercentageAmt = (sumInsuredInt * noOfPassengersAddOnTpInt * 0.05) / 100;
            __("Sum Insured Each " + SIPercentageAmt);
            grossTPPremiumDouble += SIPercentageAmt;
            __("tp after adding Pa--->" + grossTPPremiumDouble);

            // The paid-driver 50 is dropped only for the exact text "false"; any other stored
            // value keeps it.
            double llToPaidDriver = 50;
            if (llToPaidDriverBoolean.equals("false")) {
                llToPaidDriver = 0;
            }

            grossTPPremiumDouble += llToPaidDriver;
            __("tp after adding lltodriver--->" + grossTPPremiumDouble);

            __("NetLiability value after all discounts is" + grossTPPremiumDouble);
            // ***********************************CNGCALC*********************************************//
            grossTPPremiumDouble += activityObj.biFuelKitTPPrem;
            __("NetLiability value after adding cng  is" + grossTPPremiumDouble);

            // ********************************CNGCALCEND*********************************************//

            double addPA = roundExtended(SIPercentageAmt);
            llToPaidDriver = roundExtended(llToPaidDriver);
            llEmployeesDouble = roundExtended(llEmployeesDouble);
            grossTPPremiumDouble = roundExtended(grossTPPremiumDouble);
            // Only the rounded gross is stored; the rounded add-on parts are used just for display
            // lines.
            activityObj.i_TPPremium = grossTPPremiumDouble;

            // *****************************tp OUTPUT**************************************************//
            activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ "
                    + basicTPPremiumDouble);
            activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ - (" + tppdCoverDouble + ")");

            activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ "
                    + activityObj.biFuelKitTPPrem);
            // ***********************CO.PA AMount*****************//
            activityObj.summaryMap.put("PA Owner/Driver ~ ", "PA Owner/Driver ~ " + compPADouble);
            activityObj.summaryMap.put("PA Unnamed Persons ~ ", "PA Unnamed Persons ~ " + "(x"
                    + noOfPassengersAddOnTpInt + ")  " + addPA);
            activityObj.summaryMap.put("Liability Per Pass ~ ", "Liability Per Pass ~ " + "(x"
                    + Integer.parseInt(noOfPassengerStr) + ")  " + noOfPassengerAmtDouble);
            activityObj.summaryMap.put("LL To Paid Driver ~ ", "LL To Paid Driver ~ "
                    + llToPaidDriver);

            activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ " + "(x" + llToEmp
                    + ")  " + llEmployeesDouble);
            // ***********************CO.PA AMount end*****************//

            activityObj.summaryMap.put("Loading ~ ", "Loading ~ " + loadingDouble);

            activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ",
                    "Net Liability Premium(BLUE_BG) ~ " + activityObj.i_TPPremium);

            __("postCalculatePremiumTP-End");

        } catch (Exception e) {
            __("Exception postCalculatePremiumTP - " + e.getMessage());
        }

    }


    protected void preCalculatePremiumByTP(EditText editText) {
        // Entry point for liability-tab edits and radio changes. It copies every liability field
        // into inputMap, then recalculates with calledBy "TP", so postCalculatePremiumTP keeps
        // those values instead of seeding defaults. The editText argument is not read, which lets
        // onCheckedChanged pass null.
        __("preCalculatePremiumByTP");
        try {

            String tppdCoverStr = tppdEditText.getText().toString().trim();
            // Passenger count and loading pass through getTextExtended as ints and are stored back
            // as their decimal text.
            String noOfPassengersStr = Integer.toString(getTextExtended(noOfPassengerEditText, ""));
            String loadingStr = Integer.toString(getTextExtended(loadingET, ""));

            // Rebuilt from the radio state on every call; this local hides the field of the same
            // name.
            String compPA = "false";
            if (compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes) {
                compPA = "true";
            }

            activityObj.inputMap.put("Compulsory_PA", compPA);

            activityObj.inputMap.put("TPPD", tppdCoverStr);

            activityObj.inputMap.put("NoOfPassenger_TP", noOfPassengersStr);


            activityObj.inputMap.put("Loading", loadingStr);
            // Add-on values go in as raw field text; the TP step parses them with getIntFromMap.
            activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText_Add_On.getText()
                    .toString());

            activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
            activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText().toString());

            calculatePremium("TP");
        } catch (Exception e) {
            __("preCalculatePremiumByTP Exception " + e.getMessage());
        }
    }


    private void setNetPremiumNewIndia() {
        // Net premium for one company ID: OD plus TP, then tax, each rounded to one decimal with
        // no roundExtended pass. Example with a tax rate of 10: 7200 + 2500 = 9700, tax 970,
        // payable 10670, shown as Rs. followed by roundToInt of it.
        double netPremiumAmt = activityObj.i_BasicPremium + activityObj.i_TPPremium;
        netPremiumAmt = roundOneDecimal(netPremiumAmt);
        activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ "
                + netPremiumAmt);

        // Recorded before tax is added, so the error report carries the pre-tax total.
        activityObj.reportMap.put("TotalPremium", "" + netPremiumAmt);
        // Tax is getServiceTax percent of the rounded total, itself rounded to one decimal before
        // being added.
        double serviceTax = (activityObj.getServiceTax() * netPremiumAmt) / 100;
        serviceTax = roundOneDecimal(serviceTax);
        netPremiumAmt += serviceTax;
        netPremiumAmt = roundOneDecimal(netPremiumAmt);
        activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "
                + activityObj.getServiceTax() + " ~ " + serviceTax);
        activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ",
                "Net Premium Payable(BLUE_BG) ~ " + netPremiumAmt);
        activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ "
                + roundToInt(netPremiumAmt));

        activityObj.reportMap.put("ServiceTax", "" + serviceTax);
        activityObj.reportMap.put("FinalPremium", "" + netPremiumAmt);
        ((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs."
                + roundToInt(netPremiumAmt));
        cleanGarbage();

    }

    private void setNetPremium() {
        // Same totals as setNetPremiumNewIndia, but each figure passes through roundExtended
        // before the one-decimal rounding, and the three report entries are written together after
        // the summary lines.
        __("setNetPremium-Start");


        double premiumBeforeTax = roundExtended(activityObj.i_BasicPremium
                + activityObj.i_TPPremium);
        premiumBeforeTax = roundOneDecimal(premiumBeforeTax);
        double serviceTax = roundExtended((activityObj.getServiceTax() * premiumBeforeTax) / 100);
        serviceTax = roundOneDecimal(serviceTax);
        double premiumAfterTax = premiumBeforeTax + serviceTax;
        premiumAfterTax = roundOneDecimal(premiumAfterTax);

        activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ "
                + premiumBeforeTax);
        activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "
                + activityObj.getServiceTax() + " ~ " + serviceTax);
        activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ",
                "Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
        activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ "
                + roundToInt(premiumAfterTax));

        activityObj.reportMap.put("TotalPremium", "" + premiumBeforeTax);
        activityObj.reportMap.put("ServiceTax", "" + serviceTax);
        activityObj.reportMap.put("FinalPremium", "" + premiumAfterTax);

        ((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs."
                + roundToInt(premiumAfterTax));

        cleanGarbage();

    }

    private void getInputData(EditText calledByeditText) {
        // Copies the OD tab into the shared maps: customer name and vehicle number go to
        // summaryMap, and everything the OD variants read goes to inputMap. It dereferences OD-tab
        // fields only, and any exception is caught, leaving the maps partly updated.
        try {
            String cusname = getTextExtended(cuseditText);
            String vehno = getTextExtended(veheditText);
            String purchaseDateStr = manufacturedEditText.getText().toString().trim();

            vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
            // This local shadows the field; inputMap receives it below, replacing any IDV derived
            // earlier from the price until preCalculatePremiumByOD derives it again.
            int idvInt = getTextExtended(idvET, "integer");


            // The previous age and the triggering field are both passed in, and the result
            // replaces age.
            age = getAgeUsingJodaTime(calledByeditText, age);

            // The age band pattern depends on the company: one pattern for three IDs, another for
            // a fourth. Any other ID leaves ageStr as it was, and the tariff query then uses that.
            if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID || InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID
                    || InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID) {
                ageStr = getAgeIntervalString(age, "5-7");
            }  else if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
                ageStr = getAgeIntervalString(age, "5-10");
            }


            String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
            String zoneStr = zoneEditText.getText().toString().trim();
            String noClaimBonusStr = noClaimEditText.getText().toString().trim();

            activityObj.summaryMap.put("Customer_Name", cusname);
            activityObj.summaryMap.put("Vehicle_no", vehno);
            activityObj.inputMap.put("Registration_Date", purchaseDateStr);
            activityObj.inputMap.put("Tariff", tariff);
            activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
            activityObj.inputMap.put("AGE", ageStr);
            activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
            activityObj.inputMap.put("Zone", zoneStr);
            activityObj.inputMap.put("Ncb", noClaimBonusStr);

            activityObj.inputMap.put("Electronic", electronicEditText.getText().toString());
            activityObj.inputMap.put("Non_Electronic", nonElectronicEditText.getText().toString());
            activityObj.inputMap.put("Bi-Fuel_Kit", lpgEditText.getText().toString());
            activityObj.inputMap.put("Voluntary", deductibleEditText.getText().toString());
            activityObj.inputMap.put("CNG_SumInsured", cngsuminsurededittext.getText().toString());
            // What is saved here is what initializeOwnDamageViews reads back next time; the OD
            // discount is passed through removePercentage before saving.
            activityObj.setDataToSharedPreferences("od_discount", removePercentage(ownDamagePercentStr));
            activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID + "PUBLIC CAR", zoneStr);

        } catch (Exception e) {
            __("getInputData Exception " + e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // PA and paid-driver changes go through preCalculatePremiumByTP, which reads the PA group
        // itself, while the anti-theft answer is stored here and recalculated directly. Because
        // anti-theft uses calledBy "radio", a change made before any liability total exists seeds
        // the liability defaults.
        if (group == compPARadioGroup) {
            preCalculatePremiumByTP(null);
        } else if (group == antiTheft) {
            String bool = "false";
            if (group.getCheckedRadioButtonId() == R.id.antiTheftYes) {
                bool = "true";
            }
            // Stored as the text "true" or "false", the exact strings the OD variants compare
            // against.
            activityObj.inputMap.put("Anti_Theft", bool);
            calculatePremium("radio");
        } else if (group == llToPaidDriver) {
            String bool = "false";
            if (group.getCheckedRadioButtonId() == R.id.llPaidDriverYes) {
                bool = "true";
            }
            activityObj.inputMap.put("LegalToDriver", bool);
            preCalculatePremiumByTP(null);

        }
    }

    @Override
    public void onClick(View v) {
        // Handles the host's summary and reset buttons and this tab's error-report button.
        if (v == showSummaryButton) {
            Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
            // The summary screen receives the current summaryMap lines as intent extras through
            // populateIntentExtras.
            i = populateIntentExtras(i, activityObj.summaryMap);
            startActivity(i);
        } else if (v == resetButton) {
            // Reset starts a fresh host activity with the same calledBy and title extras and
            // finishes this one; the host's intent must carry extras, or the title read throws.
            new AlertDialog.Builder(getActivity()).setMessage("Reset Data?")
                    .setTitle("Attention!").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(getActivity(), ViewPageIndicatorContainer.class);
                            i.putExtra("calledBy", activityObj.calledBy);
                            i.putExtra("title",
                                    activityObj.getIntent().getExtras().getString("title"));
                            startActivity(i);
                            getActivity().finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (v == errorReportButton) {
            // Opens a mail chooser with a fixed recipient and subject and a body built by
            // frameErrorReportContent from inputMap and reportMap; the message/rfc822 type asks
            // for mail-capable apps.
            String emailIdString = "support@mailhost.example";
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailIdString });

            i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
            i.putExtra(Intent.EXTRA_TEXT,
                    frameErrorReportContent(activityObj.inputMap, activityObj.reportMap));

            try {
                // If startActivity throws ActivityNotFoundException, a short toast is shown
                // instead of the chooser.
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "There is no e-mail client installed on the device.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
