/*
 * Keeps a set of Glide targets and forwards the lifecycle events start, stop and destroy to each
 * of them. Targets are added and removed by explicit calls. Each callback loops over a snapshot of
 * the set, so a target may change the set while it is being notified.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class TargetTracker implements LifecycleListener {
    /**
     * Backed by a WeakHashMap, so a target referenced nowhere else may drop out without
     * removeTarget. Adding the same target twice stores it once.
     */
    public final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    public void addTarget(Target<?> target) {
        this.targets.add(target);
    }

    public void removeTarget(Target<?> target) {
        this.targets.remove(target);
    }

    @Override
    public void onStart() {
        for (Target t : Util.getSnapshot(this.targets)) {
            t.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target t : Util.getSnapshot(this.targets)) {
            t.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target t : Util.getSnapshot(this.targets)) {
            t.onDestroy();
        }
    }

    public List<Target<?>> getTargets() {
        return Util.getSnapshot(this.targets);
    }

    /**
     * Empties the set without notifying the targets.
     */
    public void clearTargets() {
        this.targets.clear();
    }
}
