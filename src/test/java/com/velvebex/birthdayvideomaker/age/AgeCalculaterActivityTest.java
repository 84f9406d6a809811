/*
 * Tests the age calculator in two ways. One way drives AgeCalculaterActivity, opened from
 * StartActivity's Age button, by typing into the day, month and year fields of the From and To
 * dates. The other calls AgeCalculationMaster and DateValidationModel directly. From starts filled
 * with today, so several tests compare against Calendar.getInstance() taken after open. Each UI
 * test calls open first, which sets the age field that type, text, calculate and result all read.
 */
package com.velvebex.birthdayvideomaker.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculaterActivityTest {

    /**
     * Null until open runs, so every helper needs open to have been called first.
     */
    private AgeCalculaterActivity age;

    private void open() {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnAge).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        age = Robolectric.buildActivity(AgeCalculaterActivity.class, next).setup().get();
    }

    // Types one key at a time into a cleared field, as the keyboard does.
    private void type(int id, String keys) {
        EditText field = age.findViewById(id);
        // Clearing first and then appending one character at a time makes the field's listeners
        // see each keystroke, as they would with a keyboard. A single setText would skip those
        // in-between states.
        field.setText("");
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private String text(int id) {
        return ((TextView) age.findViewById(id)).getText().toString();
    }

    private void calculate(String from, String to) {
        // Dates come as dd/mm/yyyy and must have three slash-separated parts, or the index past
        // the end throws; each part is typed exactly as given.
        String[] f = from.split("/"), t = to.split("/");
        type(R.id.etF_dd, f[0]);
        type(R.id.etF_mm, f[1]);
        type(R.id.etF_yyyy, f[2]);
        type(R.id.etT_dd, t[0]);
        type(R.id.etT_mm, t[1]);
        type(R.id.etT_yyyy, t[2]);
        age.findViewById(R.id.btnCalculate).performClick();
    }

    private String result() {
        // Years, months and days are joined by single spaces, for example 22 11 30.
        return text(R.id.tvARyear) + " " + text(R.id.tvARmonth) + " " + text(R.id.tvARday);
    }

    @Test
    public void opensWithTodayAsFromDate() {
        open();
        Calendar today = Calendar.getInstance();
        assertEquals("Calculator", text(R.id.toolbar_title));
        // Day and month are zero padded to two digits, and the weekday is checked in English.
        assertEquals(String.format(Locale.US, "%02d", today.get(Calendar.DAY_OF_MONTH)), text(R.id.etF_dd));
        assertEquals(String.format(Locale.US, "%02d", today.get(Calendar.MONTH) + 1), text(R.id.etF_mm));
        assertEquals("" + today.get(Calendar.YEAR), text(R.id.etF_yyyy));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.getTime()), text(R.id.tvFDayOrError));
        // Focus starts on the To day field.
        assertTrue(age.findViewById(R.id.etT_dd).isFocused());
    }

    @Test
    public void typingPadsClampsMovesOnAndShowsWeekday() {
        open();
        // The single key 4 becomes 04 and focus jumps to the month. Typing 13 is held to 12 and,
        // later, 35 to 31, so out-of-range values are capped rather than refused. At this point To
        // reads 4 Dec 2000, a Monday.
        type(R.id.etT_dd, "4");
        assertEquals("04", text(R.id.etT_dd));
        assertTrue(age.findViewById(R.id.etT_mm).isFocused());
        type(R.id.etT_mm, "13");
        assertEquals("12", text(R.id.etT_mm));
        assertTrue(age.findViewById(R.id.etT_yyyy).isFocused());
        type(R.id.etT_yyyy, "2000");
        assertEquals("Monday", text(R.id.tvTDayOrError));
        type(R.id.etT_dd, "35");
        assertEquals("31", text(R.id.etT_dd));
        // The From fields are padded the same way.
        type(R.id.etF_mm, "5");
        assertEquals("05", text(R.id.etF_mm));
    }

    @Test
    public void pickersFillTheirDates() {
        open();
        age.findViewById(R.id.llCalendarButton1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 1 is February: From gets 28 Feb 2023 and,
        // below, To gets 29 Feb 2000.
        picker.updateDate(2023, 1, 28);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button queued on the main looper before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        age.findViewById(R.id.llCalendarButton2).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28/02/2023 Tuesday", text(R.id.etF_dd) + "/" + text(R.id.etF_mm) + "/"
                + text(R.id.etF_yyyy) + " " + text(R.id.tvFDayOrError));
        assertEquals("29/02/2000 Tuesday", text(R.id.etT_dd) + "/" + text(R.id.etT_mm) + "/"
                + text(R.id.etT_yyyy) + " " + text(R.id.tvTDayOrError));
    }

    @Test
    public void calculateShowsDifferenceAndTotals() {
        open();
        // From 29 Feb 2000 to 28 Feb 2023 is 22 years and 11 months to 29 Jan 2023, then 30 days
        // to 28 Feb.
        calculate("28/02/2023", "29/02/2000");
        assertEquals("22 11 30", result());
        // With a fixed From date the heading reads Difference; the from-today test expects Age.
        assertEquals("Difference", text(R.id.tvAgeHeading));
        calculate("01/03/2023", "31/01/2000");
        assertEquals("23 0 29", result());
        // Months are 23 × 12 + 0 = 276. The rest come from 8430 days, which is 23 × 365 plus 6
        // leap days (2000 to 2020) up to 31 Jan 2023, plus 29 days to 1 Mar. That gives 8430 / 7 =
        // 1204 whole weeks, then × 24, × 60 and × 60.
        assertEquals("23 276 1204 8430 202320 12139200 728352000", text(R.id.tvAIYResult) + " "
                + text(R.id.tvAIMResult) + " " + text(R.id.tvAIWResult) + " " + text(R.id.tvAIDResult) + " "
                + text(R.id.tvAIHResult) + " " + text(R.id.tvAIMinResult) + " " + text(R.id.tvAISResult));
        // The coming-birthdays block stays hidden for a difference between two fixed dates.
        assertEquals(View.GONE, age.findViewById(R.id.llUpcomingBHolder).getVisibility());
    }

    @Test
    public void calculateFromTodayShowsAgeAndComingBirthdays() {
        open();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Copying the From fields keeps the padding the activity gave them; only the year goes
        // back 20.
        type(R.id.etT_dd, text(R.id.etF_dd));
        type(R.id.etT_mm, text(R.id.etF_mm));
        type(R.id.etT_yyyy, "" + (year - 20));
        age.findViewById(R.id.btnCalculate).performClick();
        // A birthday falling today gives exactly 20 years and a next birthday 0 months and 0 days
        // away.
        assertEquals("20 0 0", result());
        assertEquals("Age", text(R.id.tvAgeHeading));
        assertEquals("0 0", text(R.id.tvNBRmonth) + " " + text(R.id.tvNBRday));
        assertEquals(View.VISIBLE, age.findViewById(R.id.llUpcomingBHolder).getVisibility());
        // Each coming date is shown as day, two spaces, short month name in the default locale,
        // two spaces and year. Today itself is the first entry and the seventh falls six years on.
        String dayMonth = today.get(Calendar.DAY_OF_MONTH) + "  " + new SimpleDateFormat("MMM").format(today.getTime());
        assertEquals(dayMonth + "  " + year, text(R.id.tvUB_DateOne));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.getTime()), text(R.id.tvUB_DayOne));
        assertEquals(dayMonth + "  " + (year + 6), text(R.id.tvUB_DateSeven));
    }

    @Test
    public void invalidFromOrToShowsInvalidDateInRed() {
        open();
        int red = ContextCompat.getColor(age, R.color.colorRed);
        // 31 April does not exist, so From is flagged in red and the result stays at zeros.
        calculate("31/04/2021", "01/01/2000");
        assertEquals("Invalid date", text(R.id.tvFDayOrError));
        assertEquals(red, ((TextView) age.findViewById(R.id.tvFDayOrError)).getCurrentTextColor());
        assertEquals("00 00 00", result());
        // 1900 is a century year not divisible by 400, so it has no 29 February. From, now 30 Apr
        // 2021, shows its weekday, Friday, again.
        calculate("30/04/2021", "29/02/1900");
        assertEquals("Invalid date", text(R.id.tvTDayOrError));
        assertEquals(red, ((TextView) age.findViewById(R.id.tvTDayOrError)).getCurrentTextColor());
        assertEquals("Friday", text(R.id.tvFDayOrError));
    }

    @Test
    public void resetClearsToAndPutsFromBackToToday() {
        open();
        calculate("01/03/2023", "31/01/2000");
        // Reset must empty To, put today back in From, zero the result and restore the Age heading
        // and the next-birthday block.
        age.findViewById(R.id.btnReset).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals("", text(R.id.etT_dd) + text(R.id.etT_mm) + text(R.id.etT_yyyy));
        assertEquals("" + today.get(Calendar.YEAR), text(R.id.etF_yyyy));
        // The day is compared as a number, so zero padding does not matter here.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), Integer.parseInt(text(R.id.etF_dd)));
        assertEquals("00 00 00", result());
        assertEquals("Age", text(R.id.tvAgeHeading));
        assertEquals(View.VISIBLE, age.findViewById(R.id.llNextBDHolder).getVisibility());
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        open();
        Host.assertSharesAndRates(age);
    }

    @Test
    public void ageBorrowsMonthsAndYearsAndCountsLeapYears() {
        // Each date is given as year, month (from 1) and day, and this case and the next give them
        // in opposite orders. From 20 Jan 2000 to 10 Mar 2023 is 23 years, one month to 20 Feb,
        // then 18 days across the 28-day February.
        AgeCalculationMaster m = new AgeCalculationMaster(2023, 3, 10, 2000, 1, 20);
        assertEquals("23 1 18", m.getAgeYears() + " " + m.getAgeMonths() + " " + m.getAgeDays());
        m = new AgeCalculationMaster(2000, 1, 31, 2023, 3, 1);
        // From 31 Jan 2000 to 1 Mar 2023 no whole month follows the 23 years, since 31 Feb does
        // not exist; the 29 days run from 31 Jan 2023.
        assertEquals("23 0 29", m.getAgeYears() + " " + m.getAgeMonths() + " " + m.getAgeDays());
        m = new AgeCalculationMaster(2023, 1, 5, 2000, 12, 20);
        // From 20 Dec 2000 to 5 Jan 2023 the month shortfall takes a year, leaving 22 years, 0
        // months and the 16 days since 20 Dec 2022.
        assertEquals("22 0 16", m.getAgeYears() + " " + m.getAgeMonths() + " " + m.getAgeDays());
        // 730 is 2 × 365 because 1900 has no 29 Feb, 731 includes 29 Feb 2000, and 29 is February
        // 2100's 28 days plus 1 March.
        assertEquals(730, new AgeCalculationMaster(1899, 3, 1, 1901, 3, 1).getExtraDays());
        assertEquals(731, new AgeCalculationMaster(1999, 3, 1, 2001, 3, 1).getExtraDays());
        assertEquals(29, new AgeCalculationMaster(2100, 2, 1, 2100, 3, 2).getExtraDays());
    }

    @Test
    public void nextBirthdayBorrowsFromTheComingYear() {
        // On 20 Jan 2023 the 10 Mar birthday is 1 month away to 20 Feb, then 18 days over
        // February's 28.
        AgeCalculationMaster m = new AgeCalculationMaster(2023, 1, 20, 2000, 3, 10);
        assertEquals("1 18", m.getNextMonths() + " " + m.getNextDays());
        // On 20 Apr 2023 the 10 Mar birthday has passed, so the next is in 2024: 10 months to 20
        // Feb 2024, then 19 days because that February has 29.
        m = new AgeCalculationMaster(2023, 4, 20, 2001, 3, 10);
        assertEquals("10 19", m.getNextMonths() + " " + m.getNextDays());
        // From 31 Jan to 1 Mar 2023 counts as 0 months and 29 days.
        m = new AgeCalculationMaster(2023, 1, 31, 2000, 3, 1);
        assertEquals("0 29", m.getNextMonths() + " " + m.getNextDays());
    }

    @Test
    public void dateValidation() {
        // Fields are unpadded strings, and the day limit follows the month. 29 Feb passes only in
        // leap years: 2000 and 2024 pass, 1900 and 2023 do not. Month 13 is rejected.
        assertFalse(new DateValidationModel("31", "4", "2021").getValid());
        assertTrue(new DateValidationModel("30", "4", "2021").getValid());
        assertFalse(new DateValidationModel("29", "2", "1900").getValid());
        assertFalse(new DateValidationModel("29", "2", "2023").getValid());
        assertTrue(new DateValidationModel("29", "2", "2000").getValid());
        assertTrue(new DateValidationModel("29", "2", "2024").getValid());
        assertFalse(new DateValidationModel("1", "13", "2021").getValid());
    }
}
