// The start: loads the mod through the stand-in host's loader, as NeoForge would, prints what got registered,
// then has a player draft a small hut at a drafting lectern and raise it again in front of the lectern.
import io.github.melvevel.enderarchitect.EnderArchitect;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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
    
        // A player builds a 2x2 stone floor with a glass block on it, selects it with the quill, binds it on a lectern,
        // drafts a blank schema scroll there, takes it back and inserts it again to raise it, paying from a bag of holding.
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Architect");
        BlockPos a = new BlockPos(5, 64, 5), b = new BlockPos(6, 65, 6), lectern = new BlockPos(0, 64, 0);
        for (BlockPos pos : List.of(a, a.offset(1, 0, 0), a.offset(0, 0, 1), a.offset(1, 0, 1), lectern.below()))
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(a.above(), Blocks.GLASS.defaultBlockState());
        ItemStack quill = new ItemStack(EnderArchitect.QUILL.get());
        use(player, a, quill);
        use(player, b, quill);
        use(player, lectern.below(), new ItemStack(EnderArchitect.LECTERN_ITEM.get()));
        use(player, lectern, quill);
        use(player, lectern, new ItemStack(EnderArchitect.SCHEMA_SCROLL.get()));
        use(player, lectern, ItemStack.EMPTY);
        ItemStack bag = new ItemStack(EnderArchitect.BAG_OF_HOLDING.get());
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, 4), new ItemStack(Items.GLASS))));
        player.getInventory().setItem(8, bag);
        use(player, lectern, player.getInventory().getItem(0));
        for (int i = 0; i < 40; i++) server.tickServer();
        System.out.println("Messages: " + player.messages.stream().map(m -> m.getString()).toList());
        for (int i = 0; i < 7 * 3 * 7; i++) {
            BlockPos pos = new BlockPos(i % 7 - 3, 64 + i / 49, i / 7 % 7 - 6);
            if (!level.getBlockState(pos).isAir() && !pos.equals(lectern))
                System.out.println("Raised: " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
        }
    }

    /** A right-click on the top of pos with stack in the main hand, as the game runs it. */
    static void use(ServerPlayer player, BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, player.serverLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }
}
