/*
 * Formats byte counts as short binary-unit text (powers of 1024, from bytes up to terabytes) with
 * labels taken from Android string resources. logBase picks the power used by formatBytes, and
 * unitFor and getUnitLabel map a count to a unit and its label separately. The fields are shared
 * static tables indexed by that power.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.lanvora.datamanager.R;

import static java.lang.Math.log;

public final class ByteUnits {

    /**
     * Index i holds 1024 to the power i, so an index equals the scale that logBase(x, 1024)
     * returns.
     */
    public static final long[] units = new long[]{1L, 1024L, 1024L * 1024, 1024L * 1024 * 1024, 1024L * 1024 * 1024 * 1024};

    /**
     * Decimals per scale: whole numbers for bytes, one decimal for kilobytes, two for larger
     * units.
     */
    private static final String[] formats = new String[]{"%.0f %s", "%.1f %s", "%.2f %s", "%.2f %s", "%.2f %s"};

    /**
     * Values below base return 0 before log is called, which also keeps zero and negative counts
     * at scale 0.
     */
    public static int logBase(long x, long base) {
        return x < base ? 0 : (int) (log(x) / log(base));
    }

    /**
     * Returns the unit one step below the first unit that exceeds the count, but returns 1 at
     * index 0 or 1. For example, 2000 passes 1 and 1024 and stops at 1048576 (i = 2), giving 1024,
     * while 500 stops at i = 1 and gives 1. Counts at or above the largest unit fall through to
     * it.
     */
    public static long unitFor(long byteCount) {
        long unit;
        for (int i = 0; i < units.length; i++) {
            if (units[i] <= byteCount) continue;
            unit = i > 1 ? units[i - 1] : 1;
            return unit;
        }
        unit = units[units.length - 1];
        return unit;
    }

    /**
     * Any value that is not one of the five exact units falls back to the bytes label.
     */
    public static String getUnitLabel(Context context, long unit) {
        Resources res = context.getResources();
        String str;
        if (unit == 1) {
            str = res.getString(R.string.bytes_letter);
        } else if (unit == 1024) {
            str = res.getString(R.string.kilobytes_K);
        } else if (unit == 1024L * 1024) {
            str = res.getString(R.string.megabytes_M);
        } else if (unit == 1024L * 1024 * 1024) {
            str = res.getString(R.string.gigabytes_G);
        } else if (unit == 1024L * 1024 * 1024 * 1024) {
            str = res.getString(R.string.terabytes_T);
        } else {
            str = res.getString(R.string.bytes_letter);
        }
        return str;
    }

    /**
     * For 1536 bytes the scale is 1 and x = 1.5, which is below 10, so "%.1f" gives "1.5" plus the
     * kilobyte label. For 20000 bytes x is about 19.5 and the whole-number format gives "20".
     * Setting round always uses the per-scale format.
     */
    public static String formatBytes(Context context, long bytes, boolean round) {
        Resources res = context.getResources();
        String[] units = new String[]{res.getString(R.string.bytes_letter), res.getString(R.string.kilobytes_K),
                res.getString(R.string.megabytes_M), res.getString(R.string.gigabytes_G), res.getString(R.string.terabytes_T)};

        int scale = logBase(bytes, 1024);
        // Clamps to terabytes, so larger counts show as many terabytes.
        scale = scale > units.length - 1 ? units.length - 1 : scale;
        String value = units[scale];

        final double x = bytes / Math.pow(1024, scale);

        String format;
        if ((x < 10 && scale > 0) | round) format = formats[scale];
        else format = "%.0f %s";

        return String.format(format, x, value);
    }

    /**
     * Uses double division, so a zero whole yields infinity or NaN rather than an exception.
     */
    public static double ratio(long object, long whole) {
        return object / (double) whole;
    }

}
