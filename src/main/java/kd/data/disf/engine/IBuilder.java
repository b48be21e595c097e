/*
 * Produces a T from a shared context map and optional filter conditions.
 */
package kd.data.disf.engine;

import java.util.Map;

public interface IBuilder<T> {
    
    T build(Map<String, Object> context, Object... filterConditions);
}
