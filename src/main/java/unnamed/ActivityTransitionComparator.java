/*
 * Sorts ActivityTransition objects by activity type, then by transition type. Each comparison
 * returns -1, 0 or 1 and never a difference, so it cannot overflow.
 */
package unnamed;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

public final class ActivityTransitionComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        // Both casts are unchecked, so any other type throws ClassCastException; a null argument
        // throws NullPointerException at the first getter.
        ActivityTransition firstTransition = (ActivityTransition) first;
        ActivityTransition secondTransition = (ActivityTransition) second;
        // Orders by getActivityType() first and only then by getTransitionType(), both ascending.
        int firstActivityType = firstTransition.getActivityType();
        int secondActivityType = secondTransition.getActivityType();
        if (firstActivityType != secondActivityType) {
            return firstActivityType < secondActivityType ? -1 : 1;
        } else {
            int firstTransitionType = firstTransition.getTransitionType();
            int secondTransitionType = secondTransition.getTransitionType();
            if (firstTransitionType == secondTransitionType) {
                // Zero only when both keys match: (3,0) vs (3,0) gives 0, and (3,0) vs (3,1) gives
                // -1.
                return 0;
            }
            return firstTransitionType < secondTransitionType ? -1 : 1;
        }
    }
}
