// Stand-in for Paper's RegistryBuilder: marker for builders of registry values (here only dialogs).
package io.papermc.paper.registry;

public interface RegistryBuilder<T> {
}
