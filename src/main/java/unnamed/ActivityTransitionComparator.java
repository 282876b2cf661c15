package unnamed;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

public final class ActivityTransitionComparator implements Comparator
{
    @Override
    public final int compare(Object obj, Object obj2)
    {
        ActivityTransition activityTransition = (ActivityTransition) obj;
        ActivityTransition activityTransition2 = (ActivityTransition) obj2;
        // Orders by getActivityType() first and only then by getTransitionType(), both ascending.
        int t = activityTransition.getActivityType();
        int t2 = activityTransition2.getActivityType();
        if (t != t2) {
            // Explicit comparison avoids the overflow that subtracting the two ints could cause.
            return t < t2 ? -1 : 1;
        } else {
            int u = activityTransition.getTransitionType();
            int u2 = activityTransition2.getTransitionType();
            if (u == u2) {
                return 0;
            }
            return u < u2 ? -1 : 1;
        }
    }
}
