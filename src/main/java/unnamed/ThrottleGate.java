/*
 * Decides whether two counts from config are within limits read from flags when the class loads.
 * Each limit comes from a 4-bit slot of a packed long when the base count is below 16 and the
 * packed value is nonzero. Otherwise it is base times a scale factor, or unlimited when the factor
 * is 0. The method returns true only if the first count is within the first limit and the second
 * count, which sums two config values, is within the second.
 */
package unnamed;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zznk;
import com.google.android.gms.internal.ads.zzua;

/**
 * Checks the current counters against limits.
 * The limits are defined by flags.
 */
@zzadh
public final class ThrottleGate {
    public static final zzua config = zzua.j();
    public static final float scaleFactorHigh = zzkb.g().a(zznk.d1).floatValue();
    public static final long limitHigh = zzkb.g().a(zznk.b1).longValue();
    public static final float scaleFactorLow = zzkb.g().a(zznk.e1).floatValue();
    public static final long limitLow = zzkb.g().a(zznk.c1).longValue();

    // Returns the 4-bit value at position (index % 16) of the packed limits.
    @VisibleForTesting
    public static int extractNibble(long value, int index) {
        // Example: value 0x5000 and index 3 shift right by 12 and mask to 15, giving 5.
        return (int) ((value >>> ((index % 16) * 4)) & 15);
    }

    public static boolean isWithinLimits() {
        int base = config.g();
        int firstCount = config.h();
        int secondCount = config.f() + config.e();
        long lowLimit = limitLow;
        int secondLimit = Integer.MAX_VALUE;
        // For base 3 and limitLow 0x5000, the limit is the nibble at index 3, which is 5. For base
        // 20 and scaleFactorLow 0.5, it is (int) 10.0 + 1 = 11.
        int firstLimit = (base >= 16 || lowLimit == 0) ? scaleFactorLow != 0.0f ? (int) (((float) base) * scaleFactorLow) + 1 : Integer.MAX_VALUE : extractNibble(lowLimit, base);
        boolean withinLimits = true;
        // The second count is checked only when the first passes; either one over its limit gives
        // false.
        if (firstCount <= firstLimit) {
            long highLimit = limitHigh;
            if (base >= 16 || highLimit == 0) {
                float highScale = scaleFactorHigh;
                if (highScale != 0.0f) {
                    // Unlike the first limit, no 1 is added here, so base 20 with factor 0.5
                    // allows at most 10.
                    secondLimit = (int) (((float) base) * highScale);
                }
            } else {
                secondLimit = extractNibble(highLimit, base);
            }
            if (secondCount > secondLimit) {
                withinLimits = false;
            }
        } else {
            withinLimits = false;
        }
        return withinLimits;
    }
}
