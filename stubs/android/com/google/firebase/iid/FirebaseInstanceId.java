// Stand-in for a Firebase Instance ID class (no registry here serves Firebase): only the members
// that the library-internal classes in package unnamed call.
package com.google.firebase.iid;

/** The Firebase instance id; a type only. */
public class FirebaseInstanceId {
}
