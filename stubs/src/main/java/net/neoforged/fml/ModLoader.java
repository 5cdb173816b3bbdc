// Stand-in for FML's mod loading (not FML's code): finds the mod's @Mod and @EventBusSubscriber classes in its classes folder or jar, constructs and registers them, and posts the start-up events on the mod bus.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static Loaded loaded;

    /** What loading did: the mod bus, the constructed mod objects, the subscriber classes and the events posted on the mod bus, in order. */
    public record Loaded(IEventBus modBus, List<Object> mods, List<Class<?>> subscribers, List<Event> events) {
        public <E extends Event> E event(Class<E> type) {
            return events.stream().filter(type::isInstance).map(type::cast).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Not posted: " + type.getName()));
        }
    }

    private ModLoader() {
    }

    /**
     * Loads the mods once per process (the registries are global); later calls return the first result.
     * With no roots it scans every classpath root holding META-INF/neoforge.mods.toml.
     */
    public static synchronized Loaded load(Path... roots) {
        if (loaded != null) return loaded;
        List<Class<?>> classes = new ArrayList<>();
        for (Path root : roots.length > 0 ? List.of(roots) : modRoots()) classes.addAll(scan(root));
        Blocks.AIR.getClass(); // the game's bootstrap: vanilla blocks and items take their ids before any mod's
        Items.AIR.getClass();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Object> mods = new ArrayList<>();
        // Every @Mod class is constructed whatever its dist, the side-limited ones after the rest;
        // FML constructs only those whose dist includes the side it runs on.
        classes.stream().filter(c -> c.isAnnotationPresent(Mod.class))
                .sorted(Comparator.comparing((Class<?> c) -> c.getAnnotation(Mod.class).dist().length < Dist.values().length))
                .forEach(c -> mods.add(construct(c, modBus)));
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(EventBusSubscriber.class)) continue;
            busFor(c, modBus).register(c);
            subscribers.add(c);
        }
        List<Event> events = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.all()) events.add(modBus.post(new RegisterEvent(registry)));
        events.add(modBus.post(new EntityAttributeCreationEvent()));
        events.add(modBus.post(new RegisterSpawnPlacementsEvent()));
        events.add(modBus.post(new RegisterPayloadHandlersEvent()));
        events.add(modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options)));
        events.add(modBus.post(new EntityRenderersEvent.RegisterRenderers()));
        return loaded = new Loaded(modBus, List.copyOf(mods), List.copyOf(subscribers), List.copyOf(events));
    }

    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> found = ModLoader.class.getClassLoader().getResources(MODS_TOML);
            while (found.hasMoreElements()) {
                String url = found.nextElement().toString();
                String root = url.substring(0, url.length() - MODS_TOML.length());
                if (root.startsWith("jar:")) root = root.substring(4, root.length() - 2);
                roots.add(Path.of(new URL(root).toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list mod roots", e);
        }
        if (roots.isEmpty()) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        return roots;
    }

    /** Every class in a classes folder or jar, loaded without initialising it. */
    private static List<Class<?>> scan(Path root) {
        List<Class<?>> out = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
             Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
            Path base = jar == null ? root : jar.getPath("/");
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = base.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                if (!name.endsWith(".class") || name.endsWith("-info.class")) continue;
                out.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class not on the classpath", e);
        }
        out.sort(Comparator.comparing(Class::getName));
        return out;
    }

    private static Object construct(Class<?> c, IEventBus modBus) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only an IEventBus or a Dist can be supplied, and the Dist is always CLIENT; FML
                // can also pass the mod's ModContainer, and passes the side it actually runs on.
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else throw new IllegalStateException("Cannot supply " + types[i] + " to " + c);
            }
            ctor.setAccessible(true);
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + c, e);
        }
    }

    /** The mod bus when the class's @SubscribeEvent methods take mod-bus events, the game bus when they take others. */
    private static IEventBus busFor(Class<?> c, IEventBus modBus) {
        Boolean mod = null;
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            boolean isMod = IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]);
            if (mod != null && mod != isMod) throw new IllegalStateException(c + " subscribes to events of both buses");
            mod = isMod;
        }
        return Boolean.TRUE.equals(mod) ? modBus : NeoForge.EVENT_BUS;
    }
}
