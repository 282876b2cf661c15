/*
 * Firebase component factory that gets FirebaseInstanceId from the container and wraps it in a new
 * Registrar.a.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Registrar;

public final class InstanceIdComponentFactory implements ComponentFactory {
    /**
     * The factory keeps no state, so one shared instance serves every registration.
     */
    public static final ComponentFactory INSTANCE = new InstanceIdComponentFactory();

    @Override
    public final Object create(ComponentContainer resolver) {
        return new Registrar.a(resolver.get(FirebaseInstanceId.class));
    }
}
