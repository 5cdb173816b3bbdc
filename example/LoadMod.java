// The start: loads the mod through the stand-in host's loader, as NeoForge would, and prints what got registered.
import io.github.melvevel.enderarchitect.EnderArchitect;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class LoadMod {
    public static void main(String[] args) {
        ModLoader.Loaded loaded = ModLoader.load();
        System.out.println("Mods: " + loaded.mods().stream().map(m -> m.getClass().getSimpleName()).toList());
        System.out.println("Subscribers: " + loaded.subscribers().stream().map(Class::getSimpleName).toList());
        for (Registry<?> registry : BuiltInRegistries.all()) {
            System.out.println(registry.key().location() + ": " + registry.keySet().stream()
                    .filter(id -> id.getNamespace().equals(EnderArchitect.MODID)).toList());
        }
        System.out.println("Payloads: " + PayloadRegistrar.registrations().stream().map(r -> r.type().id()).toList());
        System.out.println("Key mappings: " + Minecraft.getInstance().options.keyMappings.stream()
                .map(KeyMapping::getName).toList());
        System.out.println("Renderers: " + EntityRenderers.PROVIDERS.keySet().stream().map(BuiltInRegistries.ENTITY_TYPE::getKey).toList()
                + " " + BlockEntityRenderers.PROVIDERS.keySet().stream().map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList());
        System.out.println("Creative tab: " + EnderArchitect.TAB.get().getDisplayItems().stream()
                .map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).toList());
    }
}
