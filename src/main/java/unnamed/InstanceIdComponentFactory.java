package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Registrar;

/**
 * A stateless singleton. Each call wraps the FirebaseInstanceId resolved from the resolver.
 */
public final class InstanceIdComponentFactory implements ComponentFactory {
    public static final ComponentFactory INSTANCE = new InstanceIdComponentFactory();

    @Override
    public final Object create(Resolver resolver) {
        return new Registrar.a(resolver.resolve(FirebaseInstanceId.class));
    }
}
