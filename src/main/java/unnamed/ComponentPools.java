package unnamed;

import android.support.constraint.solver.ArrayRow;
import android.support.constraint.solver.SolverVariable;
import android.support.v4.util.Pools;

/**
 * Reusable pools holding at most 256 rows or variables each, plus a variable array with 32 slots.
 */
public class ComponentPools {
    public Pools.Pool<ArrayRow> rows = new Pools.SimplePool<>(256);
    public Pools.Pool<SolverVariable> variables = new Pools.SimplePool<>(256);
    public SolverVariable[] variableArray = new SolverVariable[32];
}
