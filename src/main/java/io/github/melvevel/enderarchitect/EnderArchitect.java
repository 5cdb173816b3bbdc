/*
 * Registers every block, item, block entity type, data component, recipe serializer, entity type
 * and creative tab of the mod through deferred registers, so each entry is a holder whose factory
 * runs only when the matching registry event fires. The constructor attaches all seven registers
 * to the mod event bus and adds two listeners that give the custom enderman type its attributes
 * and spawn placement. Static fields initialize before the constructor runs, so entries that
 * depend on other entries reach them only through holders or through get() calls inside lambdas,
 * which run later during registration.
 */
package io.github.melvevel.enderarchitect;

import io.github.melvevel.enderarchitect.block.LecternBlock;
import io.github.melvevel.enderarchitect.block.LecternBlockEntity;
import io.github.melvevel.enderarchitect.block.SupplySigilBlock;
import io.github.melvevel.enderarchitect.entity.OldEnderman;
import io.github.melvevel.enderarchitect.item.BagOfHoldingItem;
import io.github.melvevel.enderarchitect.item.ExpiredFragmentItem;
import io.github.melvevel.enderarchitect.item.ForgottenFragmentItem;
import io.github.melvevel.enderarchitect.item.QuillItem;
import io.github.melvevel.enderarchitect.item.QuillRechargeRecipe;
import io.github.melvevel.enderarchitect.item.QuillSelection;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.item.ScrollItem;
import io.github.melvevel.enderarchitect.item.StorageScrollItem;
import io.github.melvevel.enderarchitect.item.TransportScrollItem;
import io.github.melvevel.enderarchitect.item.VerdantEyeItem;
import io.github.melvevel.enderarchitect.structure.ForgottenStructures;

import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The loader finds this class by the annotation's id, constructs it once and passes the mod event
 * bus to the constructor.
 */
@Mod(EnderArchitect.MODID)
public class EnderArchitect {
    /**
     * Namespace for every register below; the entity type's build id and the tab's translation key
     * repeat this value as literals.
     */
    public static final String MODID = "enderarchitect";

    /**
     * Each register only collects factories here; nothing exists in the game registries until
     * register(modBus) is called in the constructor, and get() on a holder before that point
     * fails.
     */
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * The block entity type below registers under the same path, which is allowed because block
     * and block entity types live in separate registries.
     */
    public static final DeferredBlock<LecternBlock> LECTERN = BLOCKS.register(
            "drafting_lectern",
            () -> new LecternBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)));

    /**
     * PushReaction.BLOCK makes pistons treat the sigil as immovable instead of pushing or breaking
     * it.
     */
    public static final DeferredBlock<SupplySigilBlock> SUPPLY_SIGIL = BLOCKS.register(
            "supply_sigil",
            () -> new SupplySigilBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(2.0F)
                    .sound(SoundType.LODESTONE)
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * registerSimpleBlockItem takes the block holder and reuses its registry path as the item id,
     * so the lectern item is enderarchitect:drafting_lectern.
     */
    public static final DeferredItem<BlockItem> LECTERN_ITEM =
            ITEMS.registerSimpleBlockItem(LECTERN);
    public static final DeferredItem<BlockItem> SUPPLY_SIGIL_ITEM =
            ITEMS.registerSimpleBlockItem(SUPPLY_SIGIL);

    /**
     * Max damage equals MAX_CHARGES, so damage ranges from 0 to MAX_CHARGES; giving an item
     * durability also caps its stack size at one.
     */
    public static final DeferredItem<QuillItem> QUILL = ITEMS.register(
            "architects_quill",
            () -> new QuillItem(new Item.Properties().durability(QuillItem.MAX_CHARGES)));

    /**
     * Capped at one per stack, like the other scrolls and the bag.
     */
    public static final DeferredItem<ScrollItem> SCHEMA_SCROLL = ITEMS.register(
            "schema_scroll",
            () -> new ScrollItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<StorageScrollItem> STORAGE_SCROLL = ITEMS.register(
            "storage_scroll",
            () -> new StorageScrollItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<TransportScrollItem> TRANSPORT_SCROLL = ITEMS.register(
            "transport_scroll",
            () -> new TransportScrollItem(new Item.Properties().stacksTo(1)));

    /** Starts out with an empty container component. */
    public static final DeferredItem<BagOfHoldingItem> BAG_OF_HOLDING = ITEMS.register(
            "bag_of_holding",
            () -> new BagOfHoldingItem(new Item.Properties().stacksTo(1)
                    .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)));

    /**
     * No stack limit is set, so the eye stacks to the default of 64.
     */
    public static final DeferredItem<VerdantEyeItem> VERDANT_EYE = ITEMS.register(
            "verdant_eye",
            () -> new VerdantEyeItem(new Item.Properties()));

    /** One fragment item per forgotten-structure preset. */
    public static final DeferredItem<ForgottenFragmentItem> WAYFARERS_SHRINE_FRAGMENT =
            ITEMS.register("forgotten_fragment_wayfarers_shrine",
                    () -> new ForgottenFragmentItem(
                            ForgottenStructures.Preset.WAYFARERS_SHRINE,
                            new Item.Properties().stacksTo(1)));
    /**
     * Same construction as the shrine fragment; only the preset and registry path differ.
     */
    public static final DeferredItem<ForgottenFragmentItem> WATCHERS_ROOST_FRAGMENT =
            ITEMS.register("forgotten_fragment_watchers_roost",
                    () -> new ForgottenFragmentItem(
                            ForgottenStructures.Preset.WATCHERS_ROOST,
                            new Item.Properties().stacksTo(1)));
    /**
     * Third preset fragment; the creative tab lists the three in this declaration order.
     */
    public static final DeferredItem<ForgottenFragmentItem> UPROOTED_GARDEN_FRAGMENT =
            ITEMS.register("forgotten_fragment_uprooted_garden",
                    () -> new ForgottenFragmentItem(
                            ForgottenStructures.Preset.UPROOTED_GARDEN,
                            new Item.Properties().stacksTo(1)));

    /**
     * Unlike the preset fragments, the expired fragment keeps the default stack size of 64.
     */
    public static final DeferredItem<ExpiredFragmentItem> EXPIRED_FRAGMENT =
            ITEMS.register("expired_fragment",
                    () -> new ExpiredFragmentItem(new Item.Properties()));

    /**
     * The path "enderman" is inside this mod's namespace, so the type does not collide with
     * minecraft:enderman. Size, eye height, passenger attachment and tracking range match the
     * vanilla enderman's builder values, so hitbox and riding offsets behave the same.
     */
    public static final Supplier<EntityType<OldEnderman>> OLD_ENDERMAN = ENTITY_TYPES.register(
            "enderman",
            () -> EntityType.Builder.<OldEnderman>of(OldEnderman::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.9F)
                    .eyeHeight(2.55F)
                    .passengerAttachments(2.80625F)
                    .clientTrackingRange(8)
                    .build("enderarchitect:enderman"));

    /**
     * The spawn egg takes the entity supplier rather than the resolved type, because the entity
     * type may not exist yet when items register; the two ints are the egg's base and spot
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> OLD_ENDERMAN_SPAWN_EGG = ITEMS.register(
            "enderman_spawn_egg",
            () -> new DeferredSpawnEggItem(OLD_ENDERMAN, 0x101010, 0x3A7864, new Item.Properties()));

    /**
     * LECTERN.get() runs inside the factory, after blocks are registered, so the type is bound to
     * the registered lectern block; build(null) supplies no data-fixer type.
     */
    public static final Supplier<BlockEntityType<LecternBlockEntity>> LECTERN_BE =
            BLOCK_ENTITIES.register("drafting_lectern",
                    () -> BlockEntityType.Builder
                            .of(LecternBlockEntity::new, LECTERN.get())
                            .build(null));

    /** Quill selection state, persisted and synced to clients. */
    public static final Supplier<DataComponentType<QuillSelection>> QUILL_SELECTION =
            DATA_COMPONENTS.register("quill_selection",
                    () -> DataComponentType.<QuillSelection>builder()
                            .persistent(QuillSelection.CODEC)
                            .networkSynchronized(QuillSelection.STREAM_CODEC)
                            .build());

    /**
     * Both a persistent codec and a stream codec are given, so scroll data is saved with the stack
     * and also sent to clients.
     */
    public static final Supplier<DataComponentType<ScrollData>> SCROLL_DATA =
            DATA_COMPONENTS.register("scroll_data",
                    () -> DataComponentType.<ScrollData>builder()
                            .persistent(ScrollData.CODEC)
                            .networkSynchronized(ScrollData.STREAM_CODEC)
                            .build());

    /**
     * Stores a dimension plus block position, so the stored location stays valid across
     * dimensions.
     */
    public static final Supplier<DataComponentType<GlobalPos>> TRANSPORT_SOURCE =
            DATA_COMPONENTS.register("transport_source",
                    () -> DataComponentType.<GlobalPos>builder()
                            .persistent(GlobalPos.CODEC)
                            .networkSynchronized(GlobalPos.STREAM_CODEC)
                            .build());

    /**
     * SimpleCraftingRecipeSerializer builds the recipe from its crafting category alone; matching
     * and output come from QuillRechargeRecipe itself, not from ingredients in the recipe file.
     */
    public static final Supplier<RecipeSerializer<QuillRechargeRecipe>> QUILL_RECHARGE =
            RECIPE_SERIALIZERS.register("quill_recharge",
                    () -> new SimpleCraftingRecipeSerializer<>(QuillRechargeRecipe::new));

    /**
     * The icon supplier and displayItems lambda call get() only when the tab is shown, after all
     * items are registered.
     */
    public static final Supplier<CreativeModeTab> TAB = TABS.register("enderarchitect",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.enderarchitect"))
                    .icon(() -> new ItemStack(QUILL.get()))
                    .displayItems((params, output) -> {
                        // Order of the accept calls is the display order in the tab.
                        output.accept(QUILL.get());
                        output.accept(SCHEMA_SCROLL.get());
                        output.accept(TRANSPORT_SCROLL.get());
                        output.accept(STORAGE_SCROLL.get());
                        output.accept(LECTERN_ITEM.get());
                        output.accept(BAG_OF_HOLDING.get());
                        output.accept(SUPPLY_SIGIL_ITEM.get());
                        output.accept(WAYFARERS_SHRINE_FRAGMENT.get());
                        output.accept(WATCHERS_ROOST_FRAGMENT.get());
                        output.accept(UPROOTED_GARDEN_FRAGMENT.get());
                        output.accept(VERDANT_EYE.get());
                        // The expired fragment is not added here, so it is absent from this tab.
                        output.accept(OLD_ENDERMAN_SPAWN_EGG.get());
                    })
                    .build());

    /**
     * Each register(modBus) only adds a listener to the bus, so the calls may appear in any order;
     * the registry events later decide when each factory runs.
     */
    public EnderArchitect(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        DATA_COMPONENTS.register(modBus);
        TABS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        ENTITY_TYPES.register(modBus);
        // Both listeners fire on the mod bus during loading, after the entity type is registered,
        // so OLD_ENDERMAN.get() resolves inside them.
        modBus.addListener(EnderArchitect::registerEntityAttributes);
        modBus.addListener(EnderArchitect::registerSpawnPlacements);
    }

    /**
     * A living entity type needs an attribute entry before it can spawn; this one copies the
     * vanilla enderman's attribute set unchanged.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(OLD_ENDERMAN.get(), EnderMan.createAttributes().build());
    }

    /**
     * ON_GROUND placement with the motion-blocking-no-leaves heightmap means natural spawns land
     * on solid ground and not on top of leaves; OldEnderman::checkSpawnRules decides each attempt,
     * and REPLACE overrides any placement already registered for this type.
     */
    private static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
                OLD_ENDERMAN.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                OldEnderman::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /** Region size cap, in blocks. */
    public static final int MAX_REGION = 64;
}
