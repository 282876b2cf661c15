// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): a style expression, an
// operator with its arguments, as the style specification's array form holds them.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.ArrayList;
import java.util.List;

public class Expression {

    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    /**
     * ["match", input, label1, output1, ..., default].
     */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        List<Object> arguments = new ArrayList<>();
        arguments.add(input);
        for (Stop stop : stops) {
            arguments.add(stop.value);
            arguments.add(stop.output);
        }
        arguments.add(defaultOutput);
        return new Expression("match", arguments.toArray());
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Stop stop(Object value, Object output) {
        return new Stop(value, output);
    }

    public static class Stop {
        private final Object value;
        private final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }
    }
}
