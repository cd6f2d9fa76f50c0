// Stand-in for Paper's RegistryBuilderFactory: hands out a fresh builder for a registry value.
package io.papermc.paper.registry;

public interface RegistryBuilderFactory<T, B extends RegistryBuilder<T>> {
    /** A builder with nothing set. */
    B empty();
}
