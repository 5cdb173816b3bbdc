// Stand-in for NeoForge's DeferredHolder (not NeoForge's code): an entry's id, and its value once the registry event filled it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** Looks the value up in its registry; throws while the registry event has not filled it. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object value = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry())).get(key.location());
        if (value == null) throw new NullPointerException("Registry object not present: " + key.location());
        return (T) value;
    }

    public ResourceLocation getId() { return key.location(); }
}
