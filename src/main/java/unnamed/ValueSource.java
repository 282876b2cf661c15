/*
 * Supplies the Sample for a given long index on each get call.
 */
package unnamed;

public interface ValueSource {
   Sample get(long sampleIndex);
}
