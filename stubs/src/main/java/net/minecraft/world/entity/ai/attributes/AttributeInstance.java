// Stand-in for Minecraft's AttributeInstance (not the game's code): one entity's base value and modifiers of an attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    /** Base plus additions, then scaled by the summed base multipliers, then by each total multiplier. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double result = value;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        // This stub returns the raw result, while Minecraft's AttributeInstance passes it through
        // the attribute's sanitizeValue, which clamps ranged attributes to their bounds.
        return result;
    }
}
