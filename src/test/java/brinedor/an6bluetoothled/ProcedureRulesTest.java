/*
 * Robolectric tests that pin down the app's value conversions. They cover how DataAn6 turns
 * numeric codes into labels, how it scales channel levels from 0-255 to percent, and what
 * ClearAn6Data resets. They also cover the static helpers in integer and string. Tests that read
 * labels or colours through DataAn6 call Launch first, while the pure arithmetic tests run without
 * an activity.
 */
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * Rules of the conversions the jobs rest on: DataAn6's code-to-label setters, channel scaling and
 * ClearAn6Data, and the integer / string procedures (map, FormatDigit, colours, label parsing,
 * temperature and fan icons). They read resources through the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class ProcedureRulesTest {
    private MainActivity activity;
    private DataAn6 an6;

    // Must run before an6 is used, because the DataAn6 instance is fetched from MainActivity only
    // after ControllerHost has started the activity.
    private void Launch() {
        activity = ControllerHost.Launch();
        an6 = MainActivity.GetDataAn6();
    }

    @Test
    public void codesBecomeLabels() {
        Launch();
        // Schedule codes 0 to 5 line up with Jadwal0 to Jadwal5, so array slot i holds the label
        // expected for code i.
        int[] jadwal = {R.string.Jadwal0, R.string.Jadwal1, R.string.Jadwal2, R.string.Jadwal3, R.string.Jadwal4, R.string.Jadwal5};
        for (int i = 0; i < 6; i++) {
            an6.setJadwal(i);
            assertEquals(activity.getString(jadwal[i]), an6.getJadwal());
        }
        // Code 6 lies past the six schedule labels, and the label comes back as "Reading".
        an6.setNextJadwal(6);
        assertEquals("Reading", an6.getNextJadwal());

        an6.setClockMode(1);
        assertEquals(activity.getString(R.string.ClockMode1), an6.getClockMode());
        an6.setClockMode(2);
        assertEquals(activity.getString(R.string.ClockMode2), an6.getClockMode());
        // Clock mode 0 is shown with the ClockMode3 label, not a label of its own.
        an6.setClockMode(0);
        assertEquals(activity.getString(R.string.ClockMode3), an6.getClockMode());

        // Fan modes 0 and 4 both show the always-on name, while 1, 2 and 3 give Auto, PWM and
        // Temperature.
        int[] fan = {R.string.Fan_AlwaysON_Name, R.string.Fan_Auto_Name, R.string.Fan_PWM_Name, R.string.Fan_Temperature_Name, R.string.Fan_AlwaysON_Name};
        for (int i = 0; i < 5; i++) {
            an6.setFanMode(i);
            assertEquals(activity.getString(fan[i]), an6.getStringFanMode());
        }

        an6.setDemoMode(0);
        assertEquals("Default", an6.getDemoMode());
        an6.setDemoMode(1);
        assertEquals("Custom", an6.getDemoMode());
        an6.setDemoMode(2);
        assertEquals("Error", an6.getDemoMode());

        // Hold formats 1 to 3 read Jam, Menit, Detik, and 0 and 4 read Error. GetIFormatWaktu maps
        // each label back, so both "Error" slots give 0, which is what i % 4 yields for i = 0 and
        // i = 4.
        String[] units = {"Error", "Jam", "Menit", "Detik", "Error"};
        for (int i = 0; i < 5; i++) {
            an6.setDemoHoldFormat(i);
            assertEquals(units[i], an6.getDemoHoldFormat());
            assertEquals(i % 4, an6.GetIFormatWaktu(units[i]));
        }
        // The reverse lookup ignores case, so lower-case "menit" still gives 2.
        assertEquals(2, an6.GetIFormatWaktu("menit"));
    }

    @Test
    public void channelFramesScaleValuesAndStoreColours() {
        Launch();
        // Levels arrive as decimal strings and are scaled to percent with truncation: 128*100/255
        // = 50.19 gives 50, 127 gives 49.8 and so 49, and 51 gives exactly 20.
        an6.setCHValue(new String[]{"255", "0", "128", "127", "51"});
        assertArrayEquals(new int[]{100, 0, 50, 49, 20},
                new int[]{an6.getCHValue(0), an6.getCHValue(1), an6.getCHValue(2), an6.getCHValue(3), an6.getCHValue(4)});

        // Colour codes are stored as colour resource ids, so code 1 in slot 0 becomes ColMXRed and
        // code 11 in slot 9 becomes ColMXDeepRed.
        an6.setCHColor(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "11"});
        assertEquals(R.color.ColMXRed, an6.getCHColor(0));
        assertEquals(R.color.ColMXDeepRed, an6.getCHColor(9));
    }

    @Test
    public void clearForgetsTheControllerButNotTheChannelRoom() {
        Launch();
        // Every kind of field is set away from its default first, so that each assertion after the
        // clear proves a reset.
        an6.setBTName("AN6");
        an6.setBTAddress(ControllerHost.ADDRESS);
        an6.setDebugMode(true);
        an6.setControllerMaxCH(5);
        an6.setMaxCH(3);
        an6.setJadwal(2);
        an6.setNextJadwalJam("18:00");
        an6.setCHValue(9, 255);
        an6.setCHColor(9, 3);
        an6.setCHTrim(14, 40);
        an6.setCHAssign(14, 3);
        an6.setCHStormBase(9, 50);
        an6.setMaxOUTPUT(5);
        an6.setDemoMode(1);

        // Everything set above goes back to zero or empty, and the next-schedule time becomes
        // "00:00". MaxCH is the exception: it is set to 10, not 0. Slots 9 and 14 show that the
        // per-channel arrays are at least that long.
        an6.ClearAn6Data();
        assertEquals("", an6.getBTName());
        assertEquals("", an6.getBTAddress());
        assertFalse(an6.getDebugMode());
        assertEquals(0, an6.getControllerMaxCH());
        assertEquals(10, an6.getMaxCH());
        assertEquals("", an6.getJadwal());
        assertEquals("00:00", an6.getNextJadwalJam());
        assertEquals(0, an6.getCHValue(9));
        assertEquals(0, an6.getCHColor(9));
        assertEquals(0, an6.getCHTrim(14));
        assertEquals(0, an6.getCHAssign(14));
        assertEquals(0, an6.getCHStormBase(9));
        assertEquals(0, an6.getMaxOUTPUT());
        assertEquals("", an6.getDemoMode());
    }

    @Test
    public void mapTruncatesBothWays() {
        // map truncates in both directions: 127*100/255 = 49.8 gives 49, and 50*255/100 = 127.5
        // gives 127.
        assertEquals(100, integer.map(255, 0, 255, 0, 100));
        assertEquals(49, integer.map(127, 0, 255, 0, 100));
        assertEquals(255, integer.map(100, 0, 100, 0, 255));
        assertEquals(127, integer.map(50, 0, 100, 0, 255));
        assertEquals(0, integer.map(0, 0, 100, 0, 255));
    }

    @Test
    public void formatDigitPadsToItsWidth() {
        // The pad string fills the number up to the given width, and a number that is already as
        // wide is returned unchanged.
        assertEquals("09", string.FormatDigit(9, 2, "0"));
        assertEquals("10", string.FormatDigit(10, 2, "0"));
        assertEquals("007", string.FormatDigit(7, 3, "0"));
        assertEquals("099", string.FormatDigit(99, 3, "0"));
        assertEquals("100", string.FormatDigit(100, 3, "0"));
        assertEquals("0009", string.FormatDigit(9, 4, "0"));
        assertEquals("0010", string.FormatDigit(10, 4, "0"));
        assertEquals("0999", string.FormatDigit(999, 4, "0"));
        assertEquals("1000", string.FormatDigit(1000, 4, "0"));
        // With an empty pad string nothing is added, so 30 stays "30" at width 3.
        assertEquals("30", string.FormatDigit(30, 3, ""));
        // At width 5 the number comes back unpadded, as "5".
        assertEquals("5", string.FormatDigit(5, 5, "0"));
    }

    @Test
    public void elevenColoursRoundTrip() {
        Set<Integer> colours = new HashSet<Integer>();
        // Codes 1 to 11 must give eleven distinct colours, each of which GetidxColor turns back
        // into its code.
        for (int i = 1; i <= 11; i++) {
            colours.add(integer.GetColor(i));
            assertEquals(i, integer.GetidxColor(integer.GetColor(i)));
        }
        assertEquals(11, colours.size());
        // Code 0 falls back to orange, and the background colour is not among the eleven, so it
        // maps back to 0.
        assertEquals(R.color.ColMXOrange, integer.GetColor(0));
        assertEquals(0, integer.GetidxColor(R.color.ColMXBackColor));
    }

    @Test
    public void shownLabelsParseBack() {
        // The second argument picks the part to return: "J" gives the hour and "M" gives the
        // minute.
        assertEquals(8, integer.ClockToInt("08:45", "J"));
        assertEquals(45, integer.ClockToInt("08:45", "M"));
        assertEquals(0, integer.ClockToInt("00:00", "M"));
        assertEquals(27, integer.CelciusToInt(string.GetCelcius(27)));
        assertEquals(0, integer.CelciusToInt(string.GetCelcius(0)));
        // A negative reading, once formatted and parsed back, comes out as 0.
        assertEquals(0, integer.CelciusToInt(string.GetCelcius(-3)));
        assertEquals(100, integer.PercentToInt("100%"));
        assertEquals(0, integer.PercentToInt("0%"));
    }

    @Test
    public void temperatureIconRanges() {
        // In mode 1, readings below the minimum are cold, readings from the minimum up to one
        // below the maximum are normal, and the maximum itself is hot. Modes 0 and 2 give no icon,
        // shown as 0.
        assertEquals(R.drawable.img_temp_mon_cold, integer.GetTemperatureDrawable(1, 27, 28, 32));
        assertEquals(R.drawable.img_temp_mon_normal, integer.GetTemperatureDrawable(1, 28, 28, 32));
        assertEquals(R.drawable.img_temp_mon_normal, integer.GetTemperatureDrawable(1, 31, 28, 32));
        assertEquals(R.drawable.img_temp_mon_hot, integer.GetTemperatureDrawable(1, 32, 28, 32));
        assertEquals(0, integer.GetTemperatureDrawable(0, 40, 28, 32));
        assertEquals(0, integer.GetTemperatureDrawable(2, 40, 28, 32));
    }

    @Test
    public void fanIconFollowsModeAndSpeed() {
        // Fan mode names come from string resources, so the activity has to be running.
        Launch();
        // In modes 1 and 4 the icon follows the speed, on or off. Modes 2 and 3 use the
        // temperature icons, with the off variant at speed 0.
        assertEquals(R.drawable.ic_fan_on, integer.GetFanDrawable(1, string.GetStrFanMode(1)));
        assertEquals(R.drawable.ic_fan_off, integer.GetFanDrawable(0, string.GetStrFanMode(1)));
        assertEquals(R.drawable.ic_fan_on, integer.GetFanDrawable(45, string.GetStrFanMode(4)));
        assertEquals(R.drawable.ic_fan_temp, integer.GetFanDrawable(1, string.GetStrFanMode(2)));
        assertEquals(R.drawable.ic_fan_temp_off, integer.GetFanDrawable(0, string.GetStrFanMode(3)));
        assertEquals(R.drawable.ic_fan_temp, integer.GetFanDrawable(45, string.GetStrFanMode(3)));
    }
}
