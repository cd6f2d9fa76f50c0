// Stand-in for the Paper API: how a value is stored in a persistent data container.
package org.bukkit.persistence;

import java.util.function.Function;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = same(String.class);
    PersistentDataType<Integer, Integer> INTEGER = same(Integer.class);
    PersistentDataType<Long, Long> LONG = same(Long.class);
    PersistentDataType<Double, Double> DOUBLE = same(Double.class);
    PersistentDataType<Byte, Byte> BYTE = same(Byte.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new Adapter<>(Byte.class, Boolean.class, b -> (byte) (b ? 1 : 0), p -> p != 0);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex);
    C fromPrimitive(P primitive);

    private static <T> PersistentDataType<T, T> same(Class<T> type) { return new Adapter<>(type, type, v -> v, v -> v); }

    record Adapter<P, C>(Class<P> primitive, Class<C> complex, Function<C, P> to, Function<P, C> from) implements PersistentDataType<P, C> {
        @Override public Class<P> getPrimitiveType() { return primitive; }
        @Override public Class<C> getComplexType() { return complex; }
        @Override public P toPrimitive(C value) { return to.apply(value); }
        @Override public C fromPrimitive(P value) { return from.apply(value); }
    }
}
