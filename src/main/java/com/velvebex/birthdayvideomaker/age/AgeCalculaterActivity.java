/*
 * Takes two dates, From and To, each typed as day, month and four-digit year, and shows the
 * difference between them as reported by AgeCalculationMaster. From starts filled with the
 * CurrentDateModel values; while it still matches them the heading reads Age, and Calculate also
 * lists the next seven yearly dates of the To day and month; otherwise the heading reads
 * Difference. Text watchers on the six fields pad and clamp input, move focus forward, wipe stale
 * results and refresh the label under each date. The calendar buttons open a DatePickerDialog
 * whose one listener writes into whichever side pickerTarget names. An adaptive banner loads once
 * the layout is measured, and toolbar items share text or open a view intent.
 */
package com.velvebex.birthdayvideomaker.age;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

/**
 * Views are fields so the inner listener and watcher classes can reach them directly; every check
 * re-reads the six fields' current text rather than cached numbers.
 */
public class AgeCalculaterActivity extends AppCompatActivity {


    private EditText etFDD, etFMM, etFYYYY;
    private EditText etTDD, etTMM, etTYYYY;
    /**
     * Per side, the last date picked in a dialog or accepted by Calculate; a picker opens on these
     * when its fields do not hold a valid date. Being static, they are shared by every instance of
     * this activity in the process, though onCreate overwrites all six from CurrentDateModel.
     */
    private static int dpFdd, dpFmm, dpFyyyy, dpTdd, dpTmm, dpTyyyy;
    /**
     * Only pickerTarget is read later, by dateSetListener; the other three just feed the dialog
     * constructor, with pickerMonth zero-based.
     */
    private static int pickerDay, pickerMonth, pickerYear, pickerTarget;
    private LinearLayout llUpcomingBHolder, llNextBDHolder;
    private Button btnCalculate;
    private TextView tvFDayOrError, tvTDayOrError, tvAgeHeading;
    private TextView tvARday, tvARmonth, tvARyear;
    private TextView tvNBRday, tvNBRmonth;
    private TextView tvAIYResult, tvAIMResult, tvAIWResult, tvAIDResult, tvAIHResult, tvAIMinResult, tvAISResult;
    private TextView tvUBDateOne, tvUBDateTwo, tvUBDateThree, tvUBDateFour, tvUBDateFive, tvUBDateSix, tvUBDateSeven;
    private TextView tvUBDayOne, tvUBDayTwo, tvUBDayThree, tvUBDayFour, tvUBDayFive, tvUBDaySix, tvUBDaySeven;
    /**
     * Replaced with a new instance before each comparison instead of reusing the one made in
     * onCreate.
     */
    private CurrentDateModel cdm;
    private InputMethodManager imm;

    private Toolbar toolbar;

    private FrameLayout adContainerView;
    private AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_calculater);

        toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Calculator");
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // findItem depends on inflateMenu above; both ids must exist in that menu resource or the
        // listener calls below would run on null.
        Menu menu = toolbar.getMenu();
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem rateItem = menu.findItem(R.id.action_rate);


        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                // The shared text is the two Helper strings joined with nothing between them.
                String text = Helper.share_string + Helper.package_name;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // ACTION_SEND with text/plain is started directly, without a chooser wrapper.
                startActivity(intent);


                // Returning false leaves the click unconsumed, so normal menu handling may still
                // run after this listener.
                return false;
            }
        });

        rateItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The same Helper.package_name value used in the share text is parsed here as a
                // whole URI for ACTION_VIEW.
                Uri uri = Uri.parse(Helper.package_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AgeCalculaterActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });


        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        // Used only by the To year watcher, to close the keyboard once four digits are typed.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        etFDD = findViewById(R.id.etF_dd);
        etFMM = findViewById(R.id.etF_mm);
        etFYYYY = findViewById(R.id.etF_yyyy);
        etTDD = findViewById(R.id.etT_dd);
        etTMM = findViewById(R.id.etT_mm);
        etTYYYY = findViewById(R.id.etT_yyyy);

        // These two layouts act as the calendar buttons; only their click listeners need them, so
        // they stay local.
        LinearLayout llFromButton = findViewById(R.id.llCalendarButton1);
        LinearLayout llToButton = findViewById(R.id.llCalendarButton2);
        llUpcomingBHolder = findViewById(R.id.llUpcomingBHolder);
        llNextBDHolder = findViewById(R.id.llNextBDHolder);
        btnCalculate = findViewById(R.id.btnCalculate);
        Button btnReset = findViewById(R.id.btnReset);

        tvFDayOrError = findViewById(R.id.tvFDayOrError);
        tvTDayOrError = findViewById(R.id.tvTDayOrError);
        tvAgeHeading = findViewById(R.id.tvAgeHeading);
        tvARday = findViewById(R.id.tvARday);
        tvARmonth = findViewById(R.id.tvARmonth);
        tvARyear = findViewById(R.id.tvARyear);
        tvNBRday = findViewById(R.id.tvNBRday);
        tvNBRmonth = findViewById(R.id.tvNBRmonth);
        tvAIYResult = findViewById(R.id.tvAIYResult);
        tvAIMResult = findViewById(R.id.tvAIMResult);
        tvAIWResult = findViewById(R.id.tvAIWResult);
        tvAIDResult = findViewById(R.id.tvAIDResult);
        tvAIHResult = findViewById(R.id.tvAIHResult);
        tvAIMinResult = findViewById(R.id.tvAIMinResult);
        tvAISResult = findViewById(R.id.tvAISResult);

        tvUBDateOne = findViewById(R.id.tvUB_DateOne);
        tvUBDateTwo = findViewById(R.id.tvUB_DateTwo);
        tvUBDateThree = findViewById(R.id.tvUB_DateThree);
        tvUBDateFour = findViewById(R.id.tvUB_DateFour);
        tvUBDateFive = findViewById(R.id.tvUB_DateFive);
        tvUBDateSix = findViewById(R.id.tvUB_DateSix);
        tvUBDateSeven = findViewById(R.id.tvUB_DateSeven);

        tvUBDayOne = findViewById(R.id.tvUB_DayOne);
        tvUBDayTwo = findViewById(R.id.tvUB_DayTwo);
        tvUBDayThree = findViewById(R.id.tvUB_DayThree);
        tvUBDayFour = findViewById(R.id.tvUB_DayFour);
        tvUBDayFive = findViewById(R.id.tvUB_DayFive);
        tvUBDaySix = findViewById(R.id.tvUB_DaySix);
        tvUBDaySeven = findViewById(R.id.tvUB_DaySeven);


        // Both labels start empty in the primary colour; the same text and colour pair is restored
        // whenever an edit begins, which undoes the red Invalid date state that Calculate sets.
        tvFDayOrError.setText("");
        tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvTDayOrError.setText("");
        tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));


        // Gives the layout buttons touch feedback: the bounded selectable background is resolved
        // first, and on Lollipop and later the borderless variant overwrites it in the same
        // TypedValue, so a single resource id is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            llFromButton.setClickable(true);
            llToButton.setClickable(true);
            llFromButton.setBackgroundResource(outValue.resourceId);
            llToButton.setBackgroundResource(outValue.resourceId);
        }
        // Both sides start from the same CurrentDateModel values, so either picker opens there
        // until a date is picked or calculated.
        cdm = new CurrentDateModel();
        dpFdd = cdm.getCdd();
        dpFmm = cdm.getCmm();
        dpFyyyy = cdm.getCyyyy();
        dpTdd = cdm.getCdd();
        dpTmm = cdm.getCmm();
        dpTyyyy = cdm.getCyyyy();
        // Pads to two digits, e.g. 7 becomes "07" and 12 stays "12"; the year is written unpadded.
        DecimalFormat df = new DecimalFormat("00");
        llUpcomingBHolder.setVisibility(View.GONE);
        //firstValueFor From Date
        etFDD.setText("" + df.format(cdm.getCdd()));
        etFMM.setText("" + df.format(cdm.getCmm()));
        etFYYYY.setText("" + cdm.getCyyyy());
        // Called by hand because the watchers are attached only afterwards; attaching them before
        // these setText calls would make each prefill clear results and move focus field by field.
        setDayOfWeekFrom();
        // Input starts at the To day, since From is already filled.
        etTDD.requestFocus();
        editTextChangedListener();
        llFromButton.setOnClickListener(new AgeCalculaterActivity.FromDatePickerClickListener());
        llToButton.setOnClickListener(new AgeCalculaterActivity.ToDatePickerClickListener());

        btnReset.setOnClickListener(new AgeCalculaterActivity.ResetClickListener());
        btnCalculate.setOnClickListener(new AgeCalculaterActivity.CalculateClickListener());
    }

    /**
     * Each of the six fields gets a watcher; the To year one is anonymous because, unlike the From
     * year, it ends input by closing the keyboard and focusing Calculate.
     */
    private void editTextChangedListener() {
        etFDD.addTextChangedListener(new AgeCalculaterActivity.FromDayTextWatcher());

        etFMM.addTextChangedListener(new AgeCalculaterActivity.FromMonthTextWatcher());
        etFYYYY.addTextChangedListener(new AgeCalculaterActivity.FromYearTextWatcher());
        etTDD.addTextChangedListener(new AgeCalculaterActivity.ToDayTextWatcher());
        etTMM.addTextChangedListener(new AgeCalculaterActivity.ToMonthTextWatcher());
        etTYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every watcher's beforeTextChanged resets its side's label and wipes all results,
                // so figures from an earlier Calculate never sit beside edited dates.
                tvTDayOrError.setText("");
                tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                clearAllData();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Four characters complete the year, and the To year is the last field typed.
                if (etTYYYY.getText().toString().length() == 4) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    btnCalculate.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDayOfWeekTo();
            }
        });


    }

    /**
     * Runs from the post in onCreate, after layout, so the container already has its measured
     * width when getAdSize reads it. Any earlier children of the container are removed before the
     * new banner is added.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.BannerAd));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The size has to be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, with the container
     * width converted from pixels to density-independent pixels.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density, truncated: a 1080 px container at density 2.75 gives 392.7,
        // so 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public void onPause() {
        // adView stays null until the posted loadBanner has run, so each lifecycle hook checks it
        // first.
        if (adView != null) {
            adView.pause();
        }

        // The banner is paused before super.onPause and resumed after super.onResume, matching the
        // activity's own transition order.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, under the same null guard as pause and resume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fills the From label with the FindDayModel text, or empties it while the date is incomplete,
     * and picks the heading: Age with llNextBDHolder shown when From equals the CurrentDateModel
     * values, Difference with both holders hidden otherwise.
     */
    private void setDayOfWeekFrom() {
        // The leading "0" makes an empty field parse as 0 instead of throwing
        // NumberFormatException: "" becomes "0", and "7" becomes "07", which is 7.
        String fdd = "0" + etFDD.getText().toString();
        String fmm = "0" + etFMM.getText().toString();
        String fyyyy = "0" + etFYYYY.getText().toString();
        // A date counts only when day and month are positive, the year is above 999, and
        // DateValidationModel accepts the raw texts; the numeric checks run first, so incomplete
        // input never reaches the validator.
        if (((Integer.parseInt(fdd) > 0) && (Integer.parseInt(fmm) > 0) && (Integer.parseInt(fyyyy) > 999)) && (new DateValidationModel(etFDD.getText().toString(), etFMM.getText().toString(), etFYYYY.getText().toString()).getValid())) {
            tvFDayOrError.setText(new FindDayModel(Integer.parseInt("0" + etFDD.getText().toString().trim()), Integer.parseInt("0" + etFMM.getText().toString().trim()), Integer.parseInt("0" + etFYYYY.getText().toString().trim())).getDay());
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

            cdm = new CurrentDateModel();

            // These parses have no "0" prefix, but they are reached only after the checks above
            // proved each field non-empty.
            if (Integer.parseInt(etFDD.getText().toString().trim()) == cdm.getCdd() && Integer.parseInt(etFMM.getText().toString().trim()) == cdm.getCmm() && Integer.parseInt(etFYYYY.getText().toString().trim()) == cdm.getCyyyy()) {

                // This reveals llNextBDHolder but leaves llUpcomingBHolder as it is; the list
                // becomes visible only in setUpcomingBirthday after Calculate.
                llNextBDHolder.setVisibility(View.VISIBLE);
                tvAgeHeading.setText("Age");
            } else {
                llUpcomingBHolder.setVisibility(View.GONE);
                llNextBDHolder.setVisibility(View.GONE);
                tvAgeHeading.setText("Difference");
            }
        } else {
            tvFDayOrError.setText("");
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Same test and label handling as setDayOfWeekFrom for the To side, without the heading
     * choice, which depends only on From.
     */
    private void setDayOfWeekTo() {
        String dd = "0" + etTDD.getText().toString();
        String mm = "0" + etTMM.getText().toString();
        String yyyy = "0" + etTYYYY.getText().toString();


        if (((Integer.parseInt(dd) > 0) && (Integer.parseInt(mm) > 0) && (Integer.parseInt(yyyy) > 999)) && (new DateValidationModel(etTDD.getText().toString(), etTMM.getText().toString(), etTYYYY.getText().toString()).getValid())) {
            tvTDayOrError.setText(new FindDayModel(Integer.parseInt("0" + etTDD.getText().toString().trim()), Integer.parseInt("0" + etTMM.getText().toString().trim()), Integer.parseInt("0" + etTYYYY.getText().toString().trim())).getDay());
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvTDayOrError.setText("");
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Puts every result view back to its zero text and hides the upcoming list; the heading and
     * llNextBDHolder are left unchanged.
     */
    private void clearAllData() {
        //reset all results
        tvARday.setText("00");
        tvARmonth.setText("00");
        tvARyear.setText("00");
        tvNBRday.setText("00");
        tvNBRmonth.setText("00");
        tvAIYResult.setText("0");
        tvAIMResult.setText("0");
        tvAIWResult.setText("0");
        tvAIDResult.setText("0");
        tvAIHResult.setText("0");
        tvAIMinResult.setText("0");
        tvAISResult.setText("0");
        llUpcomingBHolder.setVisibility(View.GONE);
    }

    /**
     * Called only after Calculate has validated both dates. When From equals the CurrentDateModel
     * values, it lists seven yearly dates with the To day and month, starting at the first one on
     * or after the From date.
     */
    private void setUpcomingBirthday() {
        int fdd = Integer.parseInt("0" + etFDD.getText().toString());
        int fmm = Integer.parseInt("0" + etFMM.getText().toString());
        int fyyyy = Integer.parseInt("0" + etFYYYY.getText().toString());
        int tdd = Integer.parseInt("0" + etTDD.getText().toString());
        int tmm = Integer.parseInt("0" + etTMM.getText().toString());
        String[] nextSevenDate = new String[7];
        String[] nextSevenDay = new String[7];

        cdm = new CurrentDateModel();
        // Makes the same heading choice as setDayOfWeekFrom, and here also reveals the list.
        if (fdd == cdm.getCdd() && fmm == cdm.getCmm() && fyyyy == cdm.getCyyyy()) {
            llUpcomingBHolder.setVisibility(View.VISIBLE);
            llNextBDHolder.setVisibility(View.VISIBLE);
            tvAgeHeading.setText("Age");
            int upYear = 0;
            // upYear is 0 when the To day and month fall on or after the From day and month within
            // a year, else 1. From 15/06/2024 with To 10/03/1990 gives fmm 6 > tmm 3, so upYear 1
            // and years 2025 to 2031; To 20/08/1990 gives 6 < 8, so upYear 0 and years 2024 to
            // 2030. An equal day and month gives 0, so the From date itself comes first.
            if (fmm < tmm) {
                upYear = 0;
            } else if (fmm == tmm) {
                if (fdd < tdd) {
                    upYear = 0;
                } else if (fdd == tdd) {
                    upYear = 0;
                } else {
                    upYear = 1;
                }
            } else {
                upYear = 1;
            }



            for (int i = 0; i < 7; i++) {
                // The month text comes from the raw To month field, while the day is the parsed
                // int, so a day typed "05" is shown as 5.
                String month = new FindMMMModel(etTMM.getText().toString()).getMMM();
                // The years count up from the From year; the To year is never read in this method.
                nextSevenDate[i] = tdd + "  " + month + "  " + (fyyyy + i + upYear);
                // FindDayModel takes day, month, year in that order, whereas AgeCalculationMaster
                // takes year, month, day.
                nextSevenDay[i] = new FindDayModel(tdd, tmm, fyyyy + i + upYear).getDay();
            }

            tvUBDateOne.setText(nextSevenDate[0]);
            tvUBDateTwo.setText(nextSevenDate[1]);
            tvUBDateThree.setText(nextSevenDate[2]);
            tvUBDateFour.setText(nextSevenDate[3]);
            tvUBDateFive.setText(nextSevenDate[4]);
            tvUBDateSix.setText(nextSevenDate[5]);
            tvUBDateSeven.setText(nextSevenDate[6]);

            tvUBDayOne.setText(nextSevenDay[0]);
            tvUBDayTwo.setText(nextSevenDay[1]);
            tvUBDayThree.setText(nextSevenDay[2]);
            tvUBDayFour.setText(nextSevenDay[3]);
            tvUBDayFive.setText(nextSevenDay[4]);
            tvUBDaySix.setText(nextSevenDay[5]);
            tvUBDaySeven.setText(nextSevenDay[6]);

        } else {
            llUpcomingBHolder.setVisibility(View.GONE);
            llNextBDHolder.setVisibility(View.GONE);
            tvAgeHeading.setText("Difference");
        }
    }

    /**
     * A plain pass-through; the toolbar navigation icon calls it.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }




    /**
     * Opens the date dialog for From, starting on a valid date typed in the fields when there is
     * one and on the dp values otherwise.
     */
    class FromDatePickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int fdd = dpFdd;
            int fmm = dpFmm;
            int fyyyy = dpFyyyy;

            // Same validity test as setDayOfWeekFrom, so a half-typed date never becomes the
            // dialog's starting date.
            if (((Integer.parseInt("0" + etFDD.getText().toString()) > 0) && (Integer.parseInt("0" + etFMM.getText().toString()) > 0) && (Integer.parseInt("0" + etFYYYY.getText().toString()) > 999)) && (new DateValidationModel(etFDD.getText().toString(), etFMM.getText().toString(), etFYYYY.getText().toString()).getValid())) {
                fdd = Integer.parseInt("0" + etFDD.getText().toString());
                fmm = Integer.parseInt("0" + etFMM.getText().toString());
                fyyyy = Integer.parseInt("0" + etFYYYY.getText().toString());
            }
            // A single shared listener, dateSetListener, serves both pickers. This flag tells it which field
            // set to fill: 1 for From, 2 for To.
            pickerTarget = 1;
            pickerDay = fdd;
            pickerMonth = fmm - 1;// Note: zero based!
            pickerYear = fyyyy;
            // DatePickerDialog takes year, month, day, in that order; a typed month 3 arrives here
            // as 2.
            new DatePickerDialog(AgeCalculaterActivity.this, dateSetListener, pickerYear, pickerMonth, pickerDay).show();
        }
    }

    /**
     * Same flow as the From listener, using the To fields, the To dp values and target 2.
     */
    class ToDatePickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tdd = dpTdd;
            int tmm = dpTmm;
            int tyyyy = dpTyyyy;

            if (((Integer.parseInt("0" + etTDD.getText().toString()) > 0) && (Integer.parseInt("0" + etTMM.getText().toString()) > 0) && (Integer.parseInt("0" + etTYYYY.getText().toString()) > 999)) && (new DateValidationModel(etTDD.getText().toString(), etTMM.getText().toString(), etTYYYY.getText().toString()).getValid())) {
                tdd = Integer.parseInt("0" + etTDD.getText().toString());
                tmm = Integer.parseInt("0" + etTMM.getText().toString());
                tyyyy = Integer.parseInt("0" + etTYYYY.getText().toString());
            }
            pickerTarget = 2;
            pickerDay = tdd;
            pickerMonth = tmm - 1;// Note: zero based!
            pickerYear = tyyyy;
            new DatePickerDialog(AgeCalculaterActivity.this, dateSetListener, pickerYear, pickerMonth, pickerDay).show();
            // Focus moves to Calculate at once; writing a picked To date also ends there, through
            // the To year watcher.
            btnCalculate.requestFocus();
        }
    }

    class FromDayTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Two characters complete the day, so focus jumps to the month.
            if (etFDD.getText().toString().length() == 2) {
                etFMM.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvFDayOrError.setText("");
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            clearAllData();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One digit above 3 cannot begin a valid day, so it is padded: typing 5 gives "05".
            // Digits 1 to 3 stay single so a second digit can follow. Two digits above 31 are
            // clamped, so "45" becomes "31". The length-1 branch needs no "0" prefix because it
            // always has a character to parse.
            if (etFDD.getText().toString().length() == 1) {
                if (Integer.parseInt(etFDD.getText().toString()) > 3) {
                    // setText inside afterTextChanged re-enters this watcher: beforeTextChanged
                    // clears again, onTextChanged now sees two characters and moves focus to the
                    // month, and the nested afterTextChanged finds a value in range and leaves it.
                    etFDD.setText("0" + etFDD.getText().toString());
                }
            } else {
                if (Integer.parseInt("0" + etFDD.getText().toString()) > 31) {
                    etFDD.setText("31");
                }
            }

            // Runs after any padding or clamping, so the label reflects the corrected text.
            setDayOfWeekFrom();
        }
    }

    /**
     * Same padding, clamping and focus rules as the From day watcher, applied to the To day.
     */
    class ToDayTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etTDD.getText().toString().length() == 2) {
                etTMM.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvTDayOrError.setText("");
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            clearAllData();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etTDD.getText().toString().length() == 1) {
                if (Integer.parseInt(etTDD.getText().toString()) > 3) {
                    etTDD.setText("0" + etTDD.getText().toString());
                }
            } else {
                if (Integer.parseInt("0" + etTDD.getText().toString()) > 31) {
                    etTDD.setText("31");
                }
            }

            setDayOfWeekTo();
        }
    }

    class FromMonthTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etFMM.getText().toString().length() == 2) {
                etFYYYY.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvFDayOrError.setText("");
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            clearAllData();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etFMM.getText().toString().length() == 1) {
                // Only 0 or 1 can begin a two-digit month, so a larger single digit is padded ("4"
                // becomes "04"), "0" and "1" wait for a second digit, and two digits above 12
                // clamp to "12".
                if (Integer.parseInt(etFMM.getText().toString()) > 1) {
                    etFMM.setText("0" + etFMM.getText().toString());
                }
            } else {
                if (Integer.parseInt("0" + etFMM.getText().toString()) > 12) {
                    etFMM.setText("12");
                }
            }

            setDayOfWeekFrom();
        }
    }

    /**
     * Same month rules as the From watcher, applied to the To side.
     */
    class ToMonthTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etTMM.getText().toString().length() == 2) {
                etTYYYY.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvTDayOrError.setText("");
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            clearAllData();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etTMM.getText().toString().length() == 1) {
                if (Integer.parseInt(etTMM.getText().toString()) > 1) {
                    etTMM.setText("0" + etTMM.getText().toString());
                }
            } else {
                if (Integer.parseInt("0" + etTMM.getText().toString()) > 12) {
                    etTMM.setText("12");
                }
            }

            setDayOfWeekTo();
        }
    }

    /**
     * Years are neither padded nor clamped; four characters complete the From date and move focus
     * to the To day.
     */
    class FromYearTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etFYYYY.getText().toString().length() == 4) {
                etTDD.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvFDayOrError.setText("");
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            clearAllData();
        }

        @Override
        public void afterTextChanged(Editable s) {
            setDayOfWeekFrom();
        }
    }

    /**
     * Validates From, then To; only with both valid does it store the dates, fill labels and show
     * results. An invalid side gets a red Invalid date label, takes focus on its day field, and
     * has all results zeroed.
     */
    class CalculateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The ">= 1000" year rule is the same as the "> 999" checks elsewhere.
            if (Integer.parseInt("0" + etFDD.getText().toString()) >= 1 && Integer.parseInt("0" + etFMM.getText().toString()) >= 1 && Integer.parseInt("0" + etFYYYY.getText().toString()) >= 1000 && (new DateValidationModel(etFDD.getText().toString(), etFMM.getText().toString(), etFYYYY.getText().toString()).getValid())) {
                if (Integer.parseInt("0" + etTDD.getText().toString()) >= 1 && Integer.parseInt("0" + etTMM.getText().toString()) >= 1 && Integer.parseInt("0" + etTYYYY.getText().toString()) >= 1000 && (new DateValidationModel(etTDD.getText().toString(), etTMM.getText().toString(), etTYYYY.getText().toString()).getValid())) {


                    // Storing the accepted dates makes later picker dialogs open on them.
                    dpFdd = Integer.parseInt("0" + etFDD.getText().toString());
                    dpFmm = Integer.parseInt("0" + etFMM.getText().toString());
                    dpFyyyy = Integer.parseInt("0" + etFYYYY.getText().toString());
                    dpTdd = Integer.parseInt("0" + etTDD.getText().toString());
                    dpTmm = Integer.parseInt("0" + etTMM.getText().toString());
                    dpTyyyy = Integer.parseInt("0" + etTYYYY.getText().toString());

                    tvFDayOrError.setText(new FindDayModel(dpFdd, dpFmm, dpFyyyy).getDay());
                    tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvTDayOrError.setText(new FindDayModel(dpTdd, dpTmm, dpTyyyy).getDay());
                    tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    //calculate age and show result
                    AgeCalculationMaster acm = new AgeCalculationMaster(dpFyyyy, dpFmm, dpFdd, dpTyyyy, dpTmm, dpTdd);
                    // AgeCalculationMaster receives year, month, day for each side, From first;
                    // its getters are shown as plain numbers, without the "00" padding used by the
                    // placeholders.
                    tvARyear.setText("" + acm.getAgeYears());
                    tvARmonth.setText("" + acm.getAgeMonths());
                    tvARday.setText("" + acm.getAgeDays());
                    tvNBRmonth.setText("" + acm.getNextMonths());
                    tvNBRday.setText("" + acm.getNextDays());
                    tvAIYResult.setText("" + acm.getExtraYears());
                    tvAIMResult.setText("" + acm.getExtraMonths());
                    tvAIWResult.setText("" + acm.getExtraWeeks());
                    tvAIDResult.setText("" + acm.getExtraDays());
                    tvAIHResult.setText("" + acm.getExtraHours());
                    tvAIMinResult.setText("" + acm.getExtraMinutes());
                    tvAISResult.setText("" + acm.getExtraSeconds());
                    // Runs last, so the heading and list match the dates just calculated, whatever
                    // was set while typing.
                    setUpcomingBirthday();

                } else {
                    // The To date is invalid: results are zeroed as in clearAllData and a toast is
                    // shown, while the From label keeps its day text.
                    tvTDayOrError.setText("Invalid date");
                    tvTDayOrError.setTextColor(getResources().getColor(R.color.colorRed));

                    etTDD.requestFocus();
                    tvARday.setText("00");
                    tvARmonth.setText("00");
                    tvARyear.setText("00");
                    tvNBRday.setText("00");
                    tvNBRmonth.setText("00");
                    tvAIYResult.setText("0");
                    tvAIMResult.setText("0");
                    tvAIWResult.setText("0");
                    tvAIDResult.setText("0");
                    tvAIHResult.setText("0");
                    tvAIMinResult.setText("0");
                    tvAISResult.setText("0");

                    llUpcomingBHolder.setVisibility(View.GONE);
                    Toast.makeText(AgeCalculaterActivity.this, "Enter's Date", Toast.LENGTH_LONG).show();
                }
            } else {
                // The From date is invalid: To is never checked, so its label is left as it was.
                tvFDayOrError.setText("Invalid date");
                tvFDayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                etFDD.requestFocus();
                tvARday.setText("00");
                tvARmonth.setText("00");
                tvARyear.setText("00");
                tvNBRday.setText("00");
                tvNBRmonth.setText("00");
                tvAIYResult.setText("0");
                tvAIMResult.setText("0");
                tvAIWResult.setText("0");
                tvAIDResult.setText("0");
                tvAIHResult.setText("0");
                tvAIMinResult.setText("0");
                tvAISResult.setText("0");
                llUpcomingBHolder.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears the To date and refills From from a fresh CurrentDateModel. Each setText fires that
     * field's watcher, which clears results and refreshes labels, before the explicit clearAllData
     * and heading at the end.
     */
    class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            etTDD.setText("");
            etTMM.setText("");
            etTYYYY.setText("");
            etTDD.requestFocus();

            cdm = new CurrentDateModel();
            // Only the From dp values are reset; the To dp values keep the last picked or
            // calculated date for the next To dialog.
            dpFdd = cdm.getCdd();
            dpFmm = cdm.getCmm();
            dpFyyyy = cdm.getCyyyy();
            DecimalFormat df = new DecimalFormat("00");
            // The day is written without "00" padding, so the day watcher pads 4 to 9 into two
            // digits ("5" becomes "05"), while 1 to 3 stay one character.
            etFDD.setText("" + dpFdd);
            etFMM.setText("" + df.format(dpFmm));
            etFYYYY.setText("" + dpFyyyy);
            clearAllData();
            // Set last, so the screen ends in the Age state whatever the watchers chose; the
            // upcoming list stays hidden until the next Calculate.
            llNextBDHolder.setVisibility(View.VISIBLE);
            tvAgeHeading.setText("Age");
        }
    }
    /**
     * Dispatches on pickerTarget, which whichever picker button was pressed last has set. The dp fields
     * are updated too, so reopening a picker starts on this date.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            DecimalFormat df = new DecimalFormat("00");
            if (pickerTarget == 1) {
                dpFdd = dayOfMonth;
                // Picker months are zero-based, so 1 is added back: monthOfYear 0 is stored as 1
                // and shown as "01".
                dpFmm = monthOfYear + 1;
                dpFyyyy = year;
                // Each setText fires that field's watcher, which wipes results and recomputes the
                // label; the day is written while month and year still hold old text, so only
                // after the year does the label see the full new date. The two-character texts
                // also move focus day to month to year, and the four-digit year moves it on.
                etFDD.setText("" + df.format(dayOfMonth));
                etFMM.setText("" + df.format(monthOfYear + 1));
                etFYYYY.setText("" + year);

            } else if (pickerTarget == 2) {
                dpTdd = dayOfMonth;
                dpTmm = monthOfYear + 1;
                dpTyyyy = year;
                // On the To side the same chain ends with the To year watcher closing the keyboard
                // and focusing Calculate.
                etTDD.setText("" + df.format(dayOfMonth));
                etTMM.setText("" + df.format(monthOfYear + 1));
                etTYYYY.setText("" + year);
            }

        }
    };
}
