// Stand-in for Minecraft's MutableComponent (not the game's code): a text part with appended parts and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private final @Nullable String key;
    private final @Nullable String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(@Nullable String key, @Nullable String text, Object... args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public @Nullable String getKey() { return key; }
    public Object[] getArgs() { return args; }

    public MutableComponent append(Component part) { siblings.add(part); return this; }
    public MutableComponent append(String part) { return append(Component.literal(part)); }
    public MutableComponent withStyle(ChatFormatting... formats) { styles.addAll(Arrays.asList(formats)); return this; }

    @Override
    public String getString() {
        // The arguments are not placed into the key's placeholders here, while the game puts them
        // into the translated text.
        String own = key == null ? text : args.length == 0 ? key
                : key + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).collect(Collectors.joining(", ", "[", "]"));
        return own + siblings.stream().map(Component::getString).collect(Collectors.joining());
    }

    /**
     * The game's toString prints a debug form of the component, while here it gives the same text
     * as getString.
     */
    @Override public String toString() { return getString(); }
}
