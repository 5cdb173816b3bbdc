package io.github.melvevel.enderarchitect.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Portable storage. Right-click opens the bag's 3-row inventory, backed
 * directly by the {@link DataComponents#CONTAINER} component so the contents
 * live on the stack itself. Trying to put a bag into a bag triggers
 * {@link #planarHiccup}.
 */
public class BagOfHoldingItem extends Item {
    public BagOfHoldingItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This stack is only used for the menu title and the return value. The menu gets the stack
        // that is in the hand at creation time.
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Re-resolve the stack from the hand when the menu is created
            // rather than capturing it here.
            player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new BagMenu(containerId, inventory, p.getItemInHand(hand)),
                stack.getHoverName()
            ));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        Item.TooltipContext context,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        ItemContainerContents contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Here stacks counts the non-empty slots and items sums their counts. For example, slots
        // holding 64 and 10 give 74 items in 2 stacks.
        int stacks = 0;
        int items = 0;
        for (ItemStack stored : contents.nonEmptyItems()) {
            stacks++;
            items += stored.getCount();
        }
        // An empty bag shows only the generic line.
        if (items > 0) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.bag.contents", items, stacks)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        tooltip.add(Component.translatable("tooltip.enderarchitect.bag")
            .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Glows whenever the bag holds anything.
        ItemContainerContents contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // True as soon as any slot is non-empty.
        return contents.nonEmptyItems().iterator().hasNext();
    }

    /**
     * Punishes putting a bag into a bag: closes the open menu, then tries up to
     * 16 times to teleport the player up to 8 blocks away horizontally and up to
     * 4 blocks vertically (clamped to the level's height), shows one of three
     * random messages and grants the "bag_in_bag" advancement. Does nothing on
     * the client.
     */
    public static void planarHiccup(Player player) {
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        ServerLevel level = sp.serverLevel();
        RandomSource random = sp.getRandom();
        level.sendParticles(ParticleTypes.PORTAL,
            sp.getX(), sp.getY() + 1.0, sp.getZ(), 60, 0.5, 1.0, 0.5, 0.4);
        level.playSound(null, sp.blockPosition(),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 0.8f);
        // The menu is closed before moving the player, so the click that triggered this ends with
        // no bag menu open.
        sp.closeContainer();
        for (int tries = 0; tries < 16; tries++) {
            // The offset lies in [-8, 8) blocks. For example, nextDouble 0.75 gives +4.
            double x = sp.getX() + (random.nextDouble() - 0.5) * 16.0D;
            // nextInt(9) - 4 gives -4..4. The result is clamped to the lowest to highest buildable
            // Y. With min -64 and logical height 384, that is -64..319.
            double y = Mth.clamp(sp.getY() + (random.nextInt(9) - 4),
                level.getMinBuildHeight(), level.getMinBuildHeight() + level.getLogicalHeight() - 1);
            double z = sp.getZ() + (random.nextDouble() - 0.5) * 16.0D;
            // If all 16 tries fail, the player stays put but still gets the message and the
            // advancement.
            if (sp.randomTeleport(x, y, z, true)) {
                // The second sound and the particles play at the new position.
                level.playSound(null, sp.blockPosition(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    sp.getX(), sp.getY() + 1.0, sp.getZ(), 60, 0.5, 1.0, 0.5, 0.05);
                break;
            }
        }
        // The key suffix is 1, 2 or 3.
        sp.displayClientMessage(
            Component.translatable("msg.enderarchitect.bag_in_bag_" + (1 + random.nextInt(3))), true);
        AdvancementHolder advancement = sp.server.getAdvancements()
            .get(ResourceLocation.fromNamespaceAndPath("enderarchitect", "bag_in_bag"));
        // If no advancement with this id is loaded, nothing is awarded.
        if (advancement != null) {
            sp.getAdvancements().award(advancement, "code");
        }
    }

}
