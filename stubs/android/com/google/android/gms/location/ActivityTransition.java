// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.location;

/** An activity type with the transition (enter or exit) into it. */
public class ActivityTransition {
    public final int activityType;
    public final int transitionType;

    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
