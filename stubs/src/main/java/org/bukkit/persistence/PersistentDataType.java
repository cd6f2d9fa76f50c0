// Stand-in for the Paper API: how a value is stored in a persistent data container.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
        @Override public Class<String> getPrimitiveType() { return String.class; }
        @Override public String toPrimitive(String complex) { return complex; }
        @Override public String fromPrimitive(String primitive) { return primitive; }
    };

    Class<P> getPrimitiveType();
    P toPrimitive(C complex);
    C fromPrimitive(P primitive);
}
