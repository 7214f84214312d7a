/*
 * Robolectric tests that drive the motor premium screens end to end and check the totals they
 * compute. Each test first calls open(), which starts MainActivity through TestSupport.firstStart
 * with a company id and licence mode. It then clicks the motor button, builds MotorListActivity
 * from the intent that starts, clicks a vehicle row and builds ViewPageIndicatorContainer from the
 * next intent. The fields list and screen hold those activities for the helpers: od and tp find
 * fields on pager tabs 0 and 1, while pick, type, click and date enter values. Every input step
 * ends in TestSupport.settle, so the totals read afterwards reflect finished recalculation.
 */
package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.Calendar;

import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.motor.Fragment_GCV_3W;
import in.lorvinex.premiumcalculator.view.motor.Fragment_GCV_4W_Kgs;
import in.lorvinex.premiumcalculator.view.motor.Fragment_PCV_3W;
import in.lorvinex.premiumcalculator.view.motor.Fragment_PCV_4W;
import in.lorvinex.premiumcalculator.view.motor.Fragment_PrivateCar;
import in.lorvinex.premiumcalculator.view.motor.Fragment_PublicCar;
import in.lorvinex.premiumcalculator.view.motor.Fragment_TwoWheeler;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.motor.SummaryActivityDialog;
import in.lorvinex.premiumcalculator.view.motor.ViewPageIndicatorContainer;

/** Motor premiums: the vehicle list, both tabs of each class, summary, share, reset. */
@RunWith(RobolectricTestRunner.class)
public class MotorTest {

    /**
     * JUnit applies a rule only to a public field, so this field must stay public; what it
     * prepares around each test comes from TestSupport.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * Set by every open call, including open with row -1, which stops at the list; the list and
     * trial tests click rows on it directly.
     */
    private MotorListActivity list;
    /**
     * Stays null when the clicked row starts no activity, since JUnit makes a fresh instance per
     * test; page, od, tp and total dereference it, so they need a row that opened.
     */
    private ViewPageIndicatorContainer screen;

    /**
     * Five pipe-separated fields per row, indexed by list position: title, subtitle, third title,
     * expected calledBy extra and expected screen title. Row 3, for example, expects extra
     * pcv_4W_btn and title PASSENGER CARRIER (4W); row 9's last two fields are never compared
     * because that row stays closed in the list test.
     */
    private static final String[] ROWS = {
        "TWO WHEELER|UPTO 2 PASSENGERS|2W (Two Wheels)|twoWheeler|TWO WHEELER",
        "PRIVATE CAR|UPTO 10 PASSENGERS|4W (Four Wheels)|privateCar|PRIVATE CAR",
        "PUBLIC CAR (TAXI)|UPTO 6 PASSENGERS|4W (Four Wheels)|publicCar|PUBLIC CAR",
        "PASSENGER CARRIER (4W+)|ABOVE 6 PASSENGERS|4W+ (Four Wheels and Above)|pcv_4W_btn|PASSENGER CARRIER (4W)",
        "PASSENGER CARRIER (3W)|UPTO 17 PASSENGERS|3W (Three Wheels)|pcv_3W_btn|PASSENGER CARRIER (3W)",
        "GOODS CARRIER (PUBLIC)|FOR PUBLIC USE|3W (Three Wheels)|gcv_public_3W_btn|GOODS CARRIER (3W PUBLIC)",
        "GOODS CARRIER (PRIVATE)|FOR PRIVATE USE|3W (Three Wheels)|gcv_private_3W_btn|GOODS CARRIER (3W PRIVATE)",
        "GOODS CARRIER (PUBLIC)|UPTO 40000 KG and ABOVE|4W+ (Four Wheels and Above)|gcv_public_4W_btn|GOODS CARRIER (4W PUBLIC)",
        "GOODS CARRIER (PRIVATE)|UPTO 40000 KG and ABOVE|4W+ (Four Wheels and Above)|gcv_private_4W_btn|GOODS CARRIER (4W PRIVATE)",
        "MISCELLANEOUS|SPECIAL TYPE OF VEHICLES|TRACTOR AND TRAILER SPECIAL|miscellaneous|MISCELLANEOUS"};
    /**
     * Parallel to ROWS and compared through getCreatedFromResId, so rows 5 and 6 and rows 7 and 8
     * must share one resource each.
     */
    private static final int[] ICONS = {R.drawable.two_wheeler, R.drawable.car, R.drawable.taxi, R.drawable.bus,
        R.drawable.auto1, R.drawable.gcv_3w, R.drawable.gcv_3w, R.drawable.gcv_4w, R.drawable.gcv_4w, R.drawable.tractor};
    /**
     * Only nine entries for the ten rows; index 9 would throw, which is why the list test
     * continues before reading TABS for the last row.
     */
    private static final Class<?>[] TABS = {Fragment_TwoWheeler.class, Fragment_PrivateCar.class,
        Fragment_PublicCar.class, Fragment_PCV_4W.class, Fragment_PCV_3W.class, Fragment_GCV_3W.class,
        Fragment_GCV_3W.class, Fragment_GCV_4W_Kgs.class, Fragment_GCV_4W_Kgs.class};

    @Test
    public void vehicleListOpensTheTabsOfEachClassAndMiscellaneousOnlyFor1And4() {
        // Row -1 makes open stop at the vehicle list without clicking anything.
        open(2, -1);
        ListView rows = (ListView) list.findViewById(R.id.motorCustomList);
        assertEquals(10, rows.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            // A null convertView makes the adapter inflate a fresh row, so all ten rows are
            // checked without layout or scrolling.
            View row = rows.getAdapter().getView(i, null, rows);
            ImageView icon = (ImageView) row.findViewById(R.id.motorPic);
            assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // String.split takes a regex, so the pipe must be escaped or every character becomes a
            // field.
            String[] f = ROWS[i].split("\\|");
            assertEquals(f[0] + "|" + f[1] + "|" + f[2], text((TextView) row.findViewById(R.id.title)) + "|"
                    + text((TextView) row.findViewById(R.id.subTitle)) + "|"
                    + text((TextView) row.findViewById(R.id.thirdTitle)));
            // Uses the position as the item id as well, and this click then starts the next
            // activity or shows a refusal.
            rows.performItemClick(row, i, i);
            Intent next = shadowOf(list).getNextStartedActivity();
            // Continuing here also skips the TABS lookup, which has no entry for index 9.
            if (i == 9) {                 // New India: Miscellaneous stays closed
                assertNull(next);
                assertEquals("Miscellaneous is under production for New India and Oriental Insurance", latestMessage());
                continue;
            }
            assertEquals(f[3], next.getStringExtra("calledBy"));
            // setup runs create, start and resume; settle then lets the pager attach its fragments
            // before they are looked up by tag.
            screen = Robolectric.buildActivity(ViewPageIndicatorContainer.class, next).setup().get();
            TestSupport.settle();
            assertEquals(f[4], String.valueOf(screen.getTitle()));
            ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
            // The leading space in the first title belongs to the adapter's text, so a trimmed
            // title would fail.
            assertEquals(" Own Damage |Liability", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
            for (int tab = 0; tab < 2; tab++) {
                // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>;
                // page() relies on the same tag to reach the tabs.
                assertEquals(TABS[i], screen.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getClass());
            }
        }
    }

    @Test
    public void expiredTrialOpensOnlyTwoWheeler() {
        open(4, "trial", "2000-01-01 00:00:00", -1);   // the app itself marks the trial expired
        ListView rows = (ListView) list.findViewById(R.id.motorCustomList);
        // Rows 1 to 9 must each be refused with no activity queued and the same limitation
        // message.
        for (int i = 1; i < 10; i++) {
            rows.performItemClick(null, i, i);
            assertNull(shadowOf(list).getNextStartedActivity());
            assertEquals("You are limited to access (Two-Wheeler) only. Please activate full version to enjoy"
                    + " the complete features of the product..!", latestMessage());
        }
        // Row 0 is clicked last, so the next started intent can only come from it, the earlier
        // nulls proving nothing else was queued.
        rows.performItemClick(null, 0, 0);
        assertEquals("twoWheeler", shadowOf(list).getNextStartedActivity().getStringExtra("calledBy"));
    }

    @Test
    public void twoWheelerNewIndia() {
        open(2, 0);
        date(2, 3);                       // 2 y 3 m old: age 3, band 0-5, depreciation 30 %, NCB 35 %
        pick(od(R.id.ccEditText), 2);     // 151 To 350cc: Zone A 1.8, TP 830
        type(od(R.id.vehiclePriceEditText), "60000");
        // IDV is the price less depreciation: 60000 × (1 − 0.30) = 42000.
        assertEquals("42000", text(od(R.id.IdvEditText)));
        // The bonus is derived from the vehicle age rather than entered, and is shown with a
        // trailing " %".
        assertEquals("35 %", text(od(R.id.noclaimbonusEditText)));
        type(od(R.id.percentageOwnDamageEditText), "10");
        pick(od(R.id.nilDepreciationEditText), 1);
        type(od(R.id.electronicEditText), "2000");
        type(od(R.id.nonElectronicEditText), "1000");
        click(page(0), R.id.antiTheftYes);
        click(page(0), R.id.aaMemberYes);
        pick(od(R.id.voluntaryEditText), 1);
        // New India, each step rounded: (42000+1000)*1.8% = 774, +4% of 2000 = 854, NCB 35% -299 = 555,
        // OD 10% -56 = 499, AT 2.5% -12, AA 5% -25 = 462, nil dep 0.45% of IDV +189 = 651,
        // deductible 500 = 5% -33 = 618. TP 830 + PA 50 = 880. 1498 + 12.36% 185 = 1683.
        assertEquals("Rs.1683", total());
        // From here only the liability tab changes, so the own damage part stays at 618 and only
        // the liability figure moves.
        pick(tp(R.id.tppdEditText), 1);
        type(tp(R.id.loadingEditText), "100");
        pick(tp(R.id.noOfPassengerEditText_Add_On_Public_Car), 2);
        pick(tp(R.id.csiEditTextPublic_Car), 1);
        // Clicking this checkbox drops the PA owner/driver 50: the new liability 894 is 830 + 100
        // − 50 + 14, with no 50 for PA.
        click(page(1), R.id.compulsoryPACheckbox);
        // TP 830 + loading 100 - TPPD 50 + 0.07% of 2 x 10000 = 894. 618 + 894 = 1512 + 187 = 1699.
        assertEquals("Rs.1699", total());
    }

    @Test
    public void privateCarNational() {
        open(1, 1);
        date(1, 3);                       // age 2: depreciation 20 %, NCB 25 %
        type(od(R.id.vehiclePriceEditText), "400000");
        // 400000 × (1 − 0.20) = 320000.
        assertEquals("320000", text(od(R.id.IdvEditText)));
        pick(od(R.id.zoneEditText), 1);   // ZONE P2; National's rows have no age: UPTO 1000cc 2.989
        pick(od(R.id.nilDepreciationEditText), 7);   // 20 %
        type(od(R.id.electronicEditText), "10000");
        // Choosing the external kit reveals the layout holding the kit sum insured, so visibility
        // is checked before that field is typed.
        pick(od(R.id.lpgEditText), 2);    // External kit
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.cnglayout).getVisibility());
        type(od(R.id.lpgsuminsuredEditText), "20000");
        type(od(R.id.percentageOwnDamageEditText), "5");
        click(page(0), R.id.antiTheftYes);
        click(page(0), R.id.aaMemberYes);
        pick(od(R.id.voluntaryEditText), 1);
        // 320000*2.989% = 9564.8 + elec 400 + kit 4% of 20000 800 = 10764.8, nil dep 20% +2152.96
        // = 12917.76, NCB 25% -3229.44 = 9688.32, OD 5% -484.416 = 9203.904, AT 2.5% -230.0976,
        // AA capped -200 = 8773.8064, deductible 2500 = 20% (int 1754) capped -750 -> 8024.
        // TP 1450 + PA 100 + paid driver 50 + kit 60 = 1660. 9684 + 12.36% 1197 = 10881.
        assertEquals("Rs.10881", total());
        // Changing cc on the liability tab also moves the own damage tariff from 2.989 to 3.214,
        // so both halves are recomputed.
        pick(tp(R.id.cc_TPEditText), 2);  // ABOVE 1500cc: P2 3.214, TP 4900
        // Arguments are pick-list indices, not counts; per the trace, employees index 2 gives 2
        // employees and sum insured index 10 gives 100000 per person.
        addOns(1, 2, 3, 10);
        type(tp(R.id.loadingEditText), "200");
        // With no paid driver and no PA the liability is 4900 + 200 − 100 + 100 + 150 + 60 = 5310,
        // neither 50 nor 100 added.
        click(page(1), R.id.llPaidDriverNo);
        click(page(1), R.id.compPANo);
        // OD again: 320000*3.214% = 10284.8 +400 +800 = 11484.8, +20% 2296.96 = 13781.76, -25%
        // 3445.44 = 10336.32, -5% 516.816 = 9819.504, -245.4876 -200 = 9374.0164, -750 -> 8624.
        // TP 4900 + loading 200 - TPPD 100 + 2 employees 100 + 0.05% of 3 x 100000 150 + kit 60
        // = 5310. 13934 + 1722 = 15656.
        assertEquals("Rs.15656", total());
    }

    @Test
    public void publicCarOriental() {
        open(3, 2);
        date(3, 3);                       // age 4: band 0-5, depreciation 40 %, NCB 45 %
        pick(od(R.id.ccEditText), 1);     // 1000 To 1500cc: TP 4600
        type(od(R.id.vehiclePriceEditText), "500000");
        // 500000 × (1 − 0.40) = 300000.
        assertEquals("300000", text(od(R.id.IdvEditText)));
        // The AA membership radio is hidden for this row, so the trace below has no AA discount.
        assertEquals(View.GONE, page(0).findViewById(R.id.AAMemberRadio).getVisibility());
        pick(od(R.id.zoneEditText), 1);   // ZONE B: 3.201
        type(od(R.id.percentageOwnDamageEditText), "15");
        type(od(R.id.electronicEditText), "10000");
        type(od(R.id.nonElectronicEditText), "5000");
        pick(od(R.id.lpgEditText), 1);    // InBuilt kit
        click(page(0), R.id.antiTheftYes);
        pick(od(R.id.voluntaryEditText), 2);
        // (300000+5000)*3.201% = 9763.05 + elec 400 = 10163.05, kit 5% +508.1525 = 10671.2025,
        // NCB 45% -4802.04 = 5869.16, OD 15% -880.37 = 4988.79, AT 2.5% -124.72 = 4864.07,
        // deductible 5000 = 25% (int 1216) -> 3648. TP 4600 + PA 100 + paid driver 50 + kit 60
        // = 4810. 8458 + 12.36% 1045 = 9503.
        assertEquals("Rs.9503", total());
        pick(tp(R.id.cc_TPEditText), 2);  // ABOVE 1500cc: Zone B 3.317, TP 5700
        // Index 4 gives four passengers, each adding 800 to the liability in the trace.
        pick(tp(R.id.noOfPassengersEditText), 4);
        // One employee adds 50; two unnamed persons at 20000 each add 0.05% of 40000 = 20.
        addOns(1, 1, 2, 2);
        // 305000*3.317% = 10116.85 +400 +5% 525.84 = 11042.69, -45% = 6073.48, -15% = 5162.46,
        // -2.5% = 5033.40, -(int) 25% 1258 -> 3775. TP 5700 + PA 100 + 4 passengers x 800 - TPPD
        // 100 + 1 employee 50 + 0.05% of 2 x 20000 20 + paid driver 50 + kit 60 = 9080.
        // 12855 + 1589 = 14444.
        assertEquals("Rs.14444", total());
    }

    @Test
    public void passengerCarrier3WUnitedIndia() {
        open(4, 4);
        date(0, 3);                       // age 1: depreciation 15 %, NCB 20 %
        pick(od(R.id.pcEditText), 7);     // x7: 6-17, TP 6500
        type(od(R.id.vehiclePriceEditText), "200000");
        // 200000 × (1 − 0.15) = 170000.
        assertEquals("170000", text(od(R.id.IdvEditText)));
        pick(od(R.id.zoneEditText), 1);   // ZONE B: 2.086
        // Without IMT-23 the Yes click is refused with a message and the selection falls back to
        // No, as the next two assertions check.
        click(page(0), R.id.nilDepYes);   // refused without IMT-23
        assertEquals("Nil Depreciation cannot be granted without IMT-23 !", latestMessage());
        assertTrue(((RadioButton) page(0).findViewById(R.id.nilDepNo)).isChecked());
        // Once IMT-23 is Yes, the same nil depreciation click is accepted.
        click(page(0), R.id.imtYes);
        click(page(0), R.id.nilDepYes);
        type(od(R.id.percentageOwnDamageEditText), "10");
        type(od(R.id.electronicEditText), "5000");
        pick(od(R.id.lpgEditText), 1);    // InBuilt kit
        click(page(0), R.id.antiTheftYes);
        pick(od(R.id.voluntaryEditText), 1);
        // United India: 170000*2.086% = 3546.2 + elec 200 + kit 5% 187.31 = 3933.51, OD 10%
        // -393.35 = 3540.16, IMT-23 15% +531.02 = 4071.18, nil dep 10% (age 1) +407.12 = 4478.30,
        // NCB 20% -895.66 = 3582.64, AT 2.5% -89.57 = 3493.07, deductible 2500 = 20% -698.61 =
        // 2794.46. TP 6500 + PA 100 + 7 passengers x 650 + paid driver 50 + kit 60 = 11260.
        // 14054 + 12.36% 1737 = 15791.
        assertEquals("Rs.15791", total());
        // Changing the passenger band on the liability tab also changes the own damage tariff,
        // here to 1.989.
        pick(tp(R.id.pcEditText_TP), 3);  // x3: 0-6, Zone B 1.989, TP 2100
        // PA is dropped: 2100 + 1950 − 75 + 100 + 90 + 50 + 60 = 4275, with no 100 for PA.
        click(page(1), R.id.compPANo);
        addOns(1, 2, 3, 5);
        // 170000*1.989% = 3381.3 +200 +5% 179.07 = 3760.37, -10% = 3384.33, +15% = 3891.98, +10%
        // = 4281.18, -20% = 3424.94, -2.5% = 3339.32, -20% = 2671.45. TP 2100 + 3 x 650 - TPPD
        // 75 + 2 employees 100 + 0.06% of 3 x 50000 90 + paid driver 50 + kit 60 = 4275.
        // 6946 + 859 = 7805.
        assertEquals("Rs.7805", total());
    }

    @Test
    public void passengerCarrier4WOriental() {
        open(3, 3);
        date(1, 3);                       // age 2: depreciation 20 %, NCB 25 %
        // Index 20 means 20 passengers, which both selects the 18-36 band and multiplies the
        // per-passenger 850.
        pick(od(R.id.pcEditText), 20);    // x20: 18-36, TP 15500
        // No IDV is asserted, but the trace uses 1000000 × (1 − 0.20) = 800000.
        type(od(R.id.vehiclePriceEditText), "1000000");
        pick(od(R.id.zoneEditText), 2);   // ZONE C: 1.634, basic tariff 480
        // This row hides the nil depreciation section entirely, so no nil depreciation term
        // appears in the trace.
        assertEquals(View.GONE, page(0).findViewById(R.id.nilDepreciationLinearLayout).getVisibility());
        click(page(0), R.id.imtYes);
        pick(od(R.id.lpgEditText), 2);    // External kit
        type(od(R.id.lpgsuminsuredEditText), "30000");
        click(page(0), R.id.antiTheftYes);
        pick(od(R.id.voluntaryEditText), 3);
        // 800000*1.634% = 13072 + 480 = 13552, kit 4% of 30000 +1200, IMT-23 15% of 14752
        // +2212.8 = 16964.8, NCB 25% -4241.2 = 12723.6, AT 2.5% -318.09 = 12405.51, deductible
        // 7500 = 30% capped -2000 -> 10406. TP 15500 + PA 100 + 20 passengers x 850 + paid
        // driver 50 + kit 60 = 32710. 43116 + 12.36% 5329 = 48445.
        assertEquals("Rs.48445", total());
        pick(tp(R.id.pcEditText_TP), 40); // x40: 36-60, Zone C 1.653, basic 640, TP 22000
        // Both PA and paid driver are removed: 22000 + 34000 + 500 + 60 = 56560.
        click(page(1), R.id.compPANo);
        click(page(1), R.id.llPaidDriverNo);
        type(tp(R.id.loadingEditText), "500");
        // 800000*1.653% = 13224 + 640 = 13864 +1200 + 15% of 15064 2259.6 = 17323.6, -25% =
        // 12992.7, -2.5% = 12667.88, -2000 -> 10668. TP 22000 + 40 x 850 + loading 500 + kit 60
        // = 56560. 67228 + 8309 = 75537.
        assertEquals("Rs.75537", total());
    }

    @Test
    public void goodsCarrier4WPrivateNewIndiaWithTypedWeight() {
        open(2, 8);
        date(1, 3);                       // age 2: depreciation 20 %, NCB 25 %
        // The weight field opens its pick list from the touch, and the dialog is read back as the
        // latest alert.
        touch(od(R.id.kgEditText));
        AlertDialog weights = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(weights).clickOnItem(2); // ABOVE 12000 Kg asks for the weight
        TestSupport.settle();
        // A weight not divisible by 100 is refused with a message and not written to the field.
        enterWeight("12550");             // not a multiple of 100: refused
        assertEquals("Weight should be provided in multiples of 100 (example: 12500, 12600, 12700...)",
                latestMessage());
        // The same list dialog is clicked again to reopen the typed-weight entry, and enterWeight
        // then reads whichever dialog is newest.
        shadowOf(weights).clickOnItem(2);
        TestSupport.settle();
        enterWeight("30000");
        // An accepted typed weight is shown with a " Kg" suffix.
        assertEquals("30000 Kg", text(od(R.id.kgEditText)));
        type(od(R.id.vehiclePriceEditText), "500000");
        click(page(0), R.id.imtYes);
        click(page(0), R.id.nilDepYes);
        // For this class the own damage percentage is a pick list, not a typed field; index 2
        // gives 10.
        pick(od(R.id.percentageOwnDamageEditText), 2);  // 10
        click(page(0), R.id.antiTheftYes);
        pick(od(R.id.voluntaryEditText), 1);
        // New India, each step rounded: 400000*1.66% = 6640 + 27 x 180 (per 100 kg above 12000)
        // = 11500, IMT-23 30% 3450, nil dep 4% of 6640 (25001-40000 kg, age 2) 266, NCB 25%
        // -2875 = 8625, OD 10% -863 = 7762, AT 2.5% -194 = 7568, deductible 2500 capped -750 =
        // 6818, +3450 +266 = 10534. TP UPTO-40000 12600 + PA 100 + paid driver 50 = 12750.
        // 23284 + 12.36% 2878 = 26162.
        assertEquals("Rs.26162", total());
        // Index 0 selects the lowest weight band on the liability tab, which also changes the own
        // damage part as the next trace shows.
        pick(tp(R.id.kgEditText_TP), 0);  // UPTO 7500 Kg: TP 4900
        addOns(1, 3, 2, 10);
        // 6640, IMT 30% 1992, nil dep 3% 199, -25% 1660 = 4980, -10% 498 = 4482, -2.5% 112 =
        // 4370, -750 = 3620, +1992 +199 = 5811. TP 4900 + PA 100 - TPPD 200 + 3 employees 150
        // + 0.06% of 2 x 100000 120 + paid driver 50 = 5120. 10931 + 1351 = 12282.
        assertEquals("Rs.12282", total());
    }

    @Test
    public void miscellaneousUnitedIndiaSpecialLiability() {
        // For this company the miscellaneous row opens, unlike in the list test, where it is
        // refused.
        open(4, 9);
        // Special liability alone already gives a total before any own damage input: 2100 + 260
        // tax.
        click(page(1), R.id.miscellaneousSpecial);
        assertEquals("Rs.2360", total());  // 2100 + 12.36% 260
        date(6, 3);                       // age 7: band 5-7, depreciation 60 %, NCB 0 %
        type(od(R.id.vehiclePriceEditText), "300000");
        // 300000 × (1 − 0.60) = 120000.
        assertEquals("120000", text(od(R.id.IdvEditText)));
        pick(od(R.id.zoneEditText), 2);   // ZONE C: 1.22
        // The bonus pick overrides the 0 % derived from age; per the trace, index 1 gives 20 %.
        pick(od(R.id.noclaimbonusEditText), 1);
        type(od(R.id.percentageOwnDamageEditText), "10");
        // 120000*1.22% = 1464, NCB 20% -292.8 = 1171.2, OD 10% -117.12 -> 1054. 1054 + 2100 =
        // 3154 + 12.36% 390 = 3544.
        assertEquals("Rs.3544", total());
        // Normal liability is 627, so with own damage 1054 the sum is 1681 plus 208 tax.
        click(page(1), R.id.miscellaneousNormal);
        assertEquals("Rs.1889", total()); // 1054 + 627 = 1681 + 208
        // Clearing the IDV removes own damage entirely, leaving 627 + 78 tax.
        type(od(R.id.IdvEditText), "");   // no IDV, no own damage
        assertEquals("Rs.705", total());  // 627 + 78
    }

    @Test
    public void summaryShareErrorReportResetAndBack() throws Exception {
        open(1, 5);                       // GOODS CARRIER (3W PUBLIC), National
        // Customer name and vehicle number are read back only in the share text further down.
        type(od(R.id.cusname), "Ravi Kumar");
        type(od(R.id.vehno), "KA01AB1234");
        click(page(0), R.id.antiTheftYes);
        date(0, 3);                       // age 1: depreciation 15 %, NCB 20 %
        type(od(R.id.vehiclePriceEditText), "100000");
        // Index 1 on TPPD deducts 75 for this class; index 0 adds no employees, and two unnamed
        // persons at 10000 add 12.
        addOns(1, 0, 2, 1);
        // 85000*1.85% = 1572.5, NCB 20% -314.5 = 1258, AT 2.5% -31.45 -> 1227. TP 2600 + PA 100
        // - TPPD (3W goods, 75) + 0.06% of 2 x 10000 12 + paid driver 50 = 2687. 3914 + 484.
        assertEquals("Rs.4398", total());

        // The summary button starts SummaryActivityDialog, which is built from the queued intent.
        screen.findViewById(R.id.showSummaryButton).performClick();
        SummaryActivityDialog summary = Robolectric.buildActivity(SummaryActivityDialog.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) summary.findViewById(R.id.od_listView);
        StringBuilder shown = new StringBuilder();
        // Each row is rendered as "label = value", so the expected string lists every row in
        // order, zero rows included.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.append(text((TextView) row.findViewById(R.id.textview1))).append(" = ")
                    .append(text((TextView) row.findViewById(R.id.textview2))).append("\n");
        }
        assertEquals("IDV = 85000\nTariff = 1.85\nBasic OD Premium = 1572.5\nElec. Accessories = 0.0\n"
                + "(CNG/LPG) Unit = 0.0\nIMT - 23 = 0.0\nAnti-Theft Device = - (31.45)\nNCB  (20 %) = - (314.5)\n"
                + "OD Discount  (0 %) = - (0.0)\nVoluntary Deductible = - (0.0)\nNet Own-Damage Premium = 1227.0\n"
                + "Basic TP Premium = 2600.0\nTPPD Cover = - (75.0)\n(CNG/LPG) Unit (TP) = 0.0\n"
                + "PA Owner/Driver = 100.0\nPA Unnamed Persons = (x2)  12.0\nLL To Paid Driver = 50.0\n"
                + "LL To Employees = (x0)  0.0\nLoading = 0.0\nNet Liability Premium = 2687.0\n"
                + "Net Own-Damage Premium = 1227.0\nNet Liability Premium = 2687.0\n"
                + "Total (OD + Liability) = 3914.0\nService Tax @ 12.36 = 484.0\nNet Premium Payable = 4398.0\n",
                shown.toString());

        // Registers an activity accepting ACTION_SEND text/plain with the default category, so the
        // share action has exactly one target to resolve to.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Send");
        shadowOf(summary.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(summary.getPackageManager()).addIntentFilterForActivity(messenger, sends);
        // A MenuBuilder is built by hand and filled through onCreatePanelMenu, as no real options
        // panel exists in the test.
        Menu menu = new MenuBuilder(summary);
        summary.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem share = menu.findItem(R.id.menu_item_share);
        ((MenuBuilder) menu).performItemAction(share, 0);
        share.getSubMenu().performIdentifierAction(0, 0);
        // The send is started through posted work, so the looper must settle before the started
        // intent is read.
        TestSupport.settle();
        Intent sent = shadowOf(summary).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        // The text carries the name, IDV, vehicle number and premiums; note the payable figure has
        // no ".0" while the others do.
        assertEquals("Dear Ravi Kumar,\n\n\nYour vehicle's premium from National Insurance is given below:\n\n"
                + "Basic value: Rs. 85000,\nVehicle No: KA01AB1234,\n\nPremium : Rs. 3914.0,\n"
                + "Service Tax : Rs. 484.0,\nPremium Payable : Rs. 4398,\n\n\nAsha Agent\n9800000000",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // The error report is wrapped in ACTION_CHOOSER, and the mail intent sits in EXTRA_INTENT.
        page(0).findViewById(R.id.errorReportButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Calculation Error Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // contains is used because the report holds more lines than these two blocks; the report
        // itself is the failure message.
        assertTrue(report, report.contains("Company Name  - National Insurance \nVehicle Class - GOODS CARRIER (PUBLIC) 3W"));
        assertTrue(report, report.contains("TotalPremium = 3914.0\nServiceTax = 484.0\nFinalPremium = 4398.0"));

        // Reset first asks for confirmation; only the positive button finishes the screen and
        // restarts it.
        screen.findViewById(R.id.resetButton).performClick();
        TestSupport.settle();
        assertEquals("Reset Data?", latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        // The restart keeps the same calledBy, so the same vehicle class opens with fields
        // emptied.
        assertEquals("gcv_public_3W_btn", again.getStringExtra("calledBy"));
        screen = Robolectric.buildActivity(ViewPageIndicatorContainer.class, again).setup().get();
        TestSupport.settle();
        assertEquals("GOODS CARRIER (3W PUBLIC)", String.valueOf(screen.getTitle()));
        assertEquals("", text(od(R.id.vehiclePriceEditText)));

        // The first back press only shows the toast and arms an exit window.
        screen.onBackPressed();
        assertEquals("Press Back Again To Close", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms outlasts that window, so the next press counts as a first press again
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        screen.onBackPressed();           // too late: the first press has expired
        assertFalse(screen.isFinishing());
        // Pressed right after the previous one, inside the window, so the activity finishes.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    private void open(int compId, int row) {
        // Default entry: paid mode, so every row is expected to open.
        open(compId, "paid", "", row);
    }

    private void open(int compId, String mode, String validity, int row) {
        // firstStart returns the MainActivity already configured for this company and mode.
        MainActivity main = TestSupport.firstStart(compId, mode, validity);
        main.findViewById(R.id.motorButton).performClick();
        list = Robolectric.buildActivity(MotorListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        TestSupport.settle();
        // A negative row leaves the test on the list with screen untouched.
        if (row < 0) {
            return;
        }
        ListView rows = (ListView) list.findViewById(R.id.motorCustomList);
        // getChildAt returns null for positions not attached as children, so the click may carry
        // no row view.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        // A refused row queues no intent; screen then stays as it was, null in a fresh test.
        if (next != null) {
            screen = Robolectric.buildActivity(ViewPageIndicatorContainer.class, next).setup().get();
            TestSupport.settle();
        }
    }

    /**
     * Works only once the pager has attached its fragments, which is why open settles after setup.
     */
    private View page(int position) {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private EditText od(int id) {
        return page(0).findViewById(id);
    }

    private EditText tp(int id) {
        return page(1).findViewById(id);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * The total lives on the activity, not on a tab, so it reads both halves combined after the
     * last settle.
     */
    private String total() {
        return text((TextView) screen.findViewById(R.id.netPremiumAmt));
    }

    /**
     * Sends a lone ACTION_UP at (1, 1) with no ACTION_DOWN; the fields under test open their
     * dialogs from this event, as every pick relies on.
     */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.settle();
    }

    /** Opens the pick list of a field and chooses an entry. */
    private static void pick(View field, int index) {
        touch(field);
        // Takes the newest alert dialog, so a field that opened none would make this click an
        // older dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        TestSupport.settle();
    }

    /** Liability add-ons by pick-list index: TPPD, LL employees, unnamed passengers, sum insured each. */
    private void addOns(int tppd, int employees, int unnamed, int sumInsured) {
        // The liability field ids differ by class; this TPPD id is not the one the two-wheeler
        // test picks directly.
        pick(tp(R.id.tppdEditTextPublicCar), tppd);
        pick(tp(R.id.ll_EditTextPublic_Car), employees);
        pick(tp(R.id.noOfPassengerEditText_Add_On_Public_Car), unnamed);
        pick(tp(R.id.csiEditTextPublic_Car), sumInsured);
    }

    /** Types a weight into the typed-weight dialog and presses OK. */
    private static void enterWeight(String kg) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(kg);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static String latestMessage() {
        // String.valueOf turns a null message into "null" instead of throwing, so a missing
        // message fails as a plain mismatch.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        TestSupport.settle();
    }

    private static void type(EditText field, String value) {
        // setText fires the field's text watchers; settle lets any posted recalculation finish
        // before the total is read.
        field.setText(value);
        TestSupport.settle();
    }

    /** Sets the registration date through the date picker to the given years and months ago. */
    private void date(int years, int months) {
        touch(od(R.id.manufacturedEditText));
        // The manufacture field opens a DatePickerDialog, not an AlertDialog, so the generic
        // dialog shadow is used.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Counts back from today: date(2, 3) gives two years and three months ago, same day of
        // month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.MONTH, -months);
        // Calendar.MONTH and updateDate both use 0-based months, so the month passes through
        // unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the positive button writes the date back, and the age that depreciation and bonus
        // come from follows from it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }
}
