/*
 * Opens each tool from the More tab of MainActivity as a user would, checks that the tap starts
 * the expected Activity, and then builds that Activity from the same Intent to drive its fields.
 * The tests cover BMI bands, whole days between two picked dates, the leap-year rule, unit factors
 * and the absolute-zero limit, plus the empty state of the history fragment. Input errors are read
 * from TextInputLayout error texts. The speed test turns ads on through preferences and
 * RemoteConfig before opening, and the @After method puts both back.
 */
package com.torlanix.app.calculatorup.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ads.AdFrequencyManager;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.history.HistoryFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreToolsTest {

    private final PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

    /** The app's singletons outlive a test, so the agreement and the ad switch go back to their defaults. */
    @After
    public void defaults() {
        prefs.setAgreementAccepted(false);
        prefs.saveString("remote_config_showAds", "false");
        // Runs initialize again after the preference write, the same order the speed test uses to
        // turn ads on.
        RemoteConfig.getInstance().initialize();
    }

    /** Opens the More tab of MainActivity and taps one tool, then starts the Activity its Intent names. */
    private <T extends Activity> T open(int toolId, Class<T> tool) {
        // Accepted before MainActivity starts, so the main screen opens directly.
        prefs.setAgreementAccepted(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_more);
        // Idles 500 ms of fake time so that the tab switch is done before the tool is tapped.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        main.findViewById(toolId).performClick();
        // Robolectric only records the Intent. The tool Activity is built from it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tool.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    /**
     * Every tool that uses this helper shows its answer in a view with id result.
     */
    private static String type(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
        return ((TextView) a.findViewById(R.id.result)).getText().toString();
    }

    /**
     * Joins value and category with a space, for example "22.5 Normal".
     */
    private static String bmi(Activity a, String height, String weight) {
        ((EditText) a.findViewById(R.id.heightInput)).setText(height);
        ((EditText) a.findViewById(R.id.weightInput)).setText(weight);
        a.findViewById(R.id.calculateButton).performClick();
        return ((TextView) a.findViewById(R.id.bmiResult)).getText() + " "
                + ((TextView) a.findViewById(R.id.bmiCategory)).getText();
    }

    @Test
    public void bmiOf170cmAnd65kgIsNormal() {
        BmiCalculatorActivity a = open(R.id.tool_bmi, BmiCalculatorActivity.class);
        // 65 ÷ 1.7² = 65 ÷ 2.89 ≈ 22.49, shown as 22.5 in the normal band, in green.
        assertEquals("22.5 Normal", bmi(a, "170", "65"));
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) a.findViewById(R.id.bmiCategory)).getCurrentTextColor());
        // An empty height and a zero weight each put an error on their own layout.
        bmi(a, "", "65");
        assertEquals("Please enter your height", ((TextInputLayout) a.findViewById(R.id.heightInputLayout)).getError());
        bmi(a, "170", "0");
        assertEquals("Please enter a valid weight", ((TextInputLayout) a.findViewById(R.id.weightInputLayout)).getError());
    }

    @Test
    public void bmiBandsIncludeTheirLowerBoundary() {
        BmiCalculatorActivity a = open(R.id.tool_bmi, BmiCalculatorActivity.class);
        // At 100 cm the BMI equals the weight. The bands start at 18.5, 24 and 28 inclusive.
        assertEquals("18.4 Underweight", bmi(a, "100", "18.4"));
        assertEquals("18.5 Normal", bmi(a, "100", "18.5"));
        assertEquals("24.0 Overweight", bmi(a, "100", "24"));
        assertEquals("28.0 Obese", bmi(a, "100", "28"));
    }

    private static void pick(Activity a, int button, int year, int month, int day) throws InterruptedException {
        a.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March and 0 is January.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(5);
    }

    @Test
    public void datesPickedLaterFirstStillGiveWholeDays() throws InterruptedException {
        DateCalculatorActivity a = open(R.id.tool_date, DateCalculatorActivity.class);
        // The end date is picked before the start. January's 31 days plus a leap February's 29
        // give 60 whole days.
        pick(a, R.id.endDateButton, 2024, 2, 1);
        pick(a, R.id.startDateButton, 2024, 0, 1);
        assertEquals("60", ((TextView) a.findViewById(R.id.daysResult)).getText().toString());
        assertEquals("From 2024-01-01 to 2024-03-01: 60 days",
                ((TextView) a.findViewById(R.id.daysDetail)).getText().toString());
    }

    @Test
    public void leapYearRuleAndErrors() {
        LeapYearCalculatorActivity a = open(R.id.tool_leap_year, LeapYearCalculatorActivity.class);
        // Divisible by 4 is leap unless divisible by 100 but not 400, so 1900 is not a leap year
        // and 2000 is.
        assertEquals("2024 is a leap year", type(a, R.id.input_year, "2024", R.id.calculate_button));
        assertEquals("1900 is not a leap year", type(a, R.id.input_year, "1900", R.id.calculate_button));
        assertEquals("2000 is a leap year", type(a, R.id.input_year, "2000", R.id.calculate_button));
        TextInputLayout layout = a.findViewById(R.id.input_layout);
        // Zero and non-numeric text each set their own error on the layout.
        type(a, R.id.input_year, "0", R.id.calculate_button);
        assertEquals("Please enter a year greater than 0", layout.getError());
        type(a, R.id.input_year, "abc", R.id.calculate_button);
        assertEquals("Please enter a valid number", layout.getError());
    }

    /**
     * Picker values are indexes into the tool's unit list. In the length tool, 4 is km and 3 is m,
     * per the expected texts.
     */
    private static String convert(Activity a, int from, int to, String value) {
        ((NumberPicker) a.findViewById(R.id.from_unit_picker)).setValue(from);
        ((NumberPicker) a.findViewById(R.id.to_unit_picker)).setValue(to);
        return type(a, R.id.input_value, value, R.id.convert_button);
    }

    @Test
    public void lengthFactors() {
        LengthDistanceConverterActivity a = open(R.id.tool_length, LengthDistanceConverterActivity.class);
        // 1 mi is 1.609344 km, 1 m is 3 Chi, and 1 Chi is 10 Cun.
        assertEquals("1 Kilometer (km)\n= 1000 Meter (m)", convert(a, 4, 3, "1"));
        assertEquals("1 Mile (mi)\n= 1.609344 Kilometer (km)", convert(a, 10, 4, "1"));
        assertEquals("1 Meter (m)\n= 3 Chi", convert(a, 3, 6, "1"));
        assertEquals("1 Chi\n= 10 Cun", convert(a, 6, 5, "1"));
    }

    @Test
    public void speedToolOpensThroughTheInterstitialStandIn() {
        // Turns ads on with a fetched flag and a current fetch time, then initializes, so
        // RemoteConfig sees them before MainActivity opens.
        prefs.saveString("remote_config_showAds", "true");
        prefs.saveBoolean("remote_config_fetched", true);
        prefs.saveLong("remote_config_fetch_time", System.currentTimeMillis());
        RemoteConfig.getInstance().initialize();
        SpeedConverterActivity a = open(R.id.tool_speed, SpeedConverterActivity.class);
        // Once the tool is open, another interstitial for it is refused, which shows that the
        // first one was counted.
        assertFalse(AdFrequencyManager.getInstance(a).canShowToolInterstitialAd("SpeedConverterActivity"));
        // 100 km/h ≈ 62.137 mph. Only the prefix is compared, so digits beyond it don't matter.
        assertTrue(convert(a, 1, 2, "100").startsWith("100 km/h\n= 62.137"));
        assertEquals("1 m/s\n= 3.6 km/h", convert(a, 0, 1, "1"));
        assertEquals("1 Knot (kn)\n= 1.852 km/h", convert(a, 3, 1, "1"));
    }

    @Test
    public void temperatureAndAbsoluteZero() {
        TemperatureConverterActivity a = open(R.id.tool_temperature, TemperatureConverterActivity.class);
        // °F = °C×9/5+32, so 100 gives 212 and -40 gives -40. -273.15 °C is 0 K, and one hundredth
        // lower leaves the result empty and sets an error.
        assertEquals("100 °C\n= 212 °F", convert(a, 0, 1, "100"));
        assertEquals("-40 °C\n= -40 °F", convert(a, 0, 1, "-40"));
        assertEquals("-273.15 °C\n= 0 K", convert(a, 0, 2, "-273.15"));
        assertEquals("", convert(a, 0, 1, "-273.16"));
        assertEquals("Below absolute zero", ((TextInputLayout) a.findViewById(R.id.input_layout)).getError());
    }

    @Test
    public void historyShowsNoRecords() {
        // Hosted in a plain FragmentActivity, and commitNow attaches it at once, so the
        // empty-history text can be read right away.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HistoryFragment()).commitNow();
        assertEquals("No history records",
                ((TextView) host.findViewById(R.id.history_text)).getText().toString());
    }
}
