// Stand-in for a Firebase Instance ID class (no registry here serves Firebase): only the members
// that the library-internal classes in package unnamed call.
package com.google.firebase.iid;

/** Registers the instance id component; a wraps the instance id for other components. */
public final class Registrar {
    public static class a {
        public final FirebaseInstanceId instanceId;

        public a(FirebaseInstanceId instanceId) {
            this.instanceId = instanceId;
        }
    }
}
