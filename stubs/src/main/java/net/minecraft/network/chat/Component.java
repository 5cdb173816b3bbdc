// Stand-in for Minecraft's Component (not the game's code): chat text; a translatable keeps its key and arguments.
package net.minecraft.network.chat;

public interface Component {
    /** Literal text as is; a translatable as its key, followed by its arguments in brackets when it has any. */
    String getString();

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }

    static MutableComponent literal(String text) { return new MutableComponent(null, text); }

    static MutableComponent empty() { return literal(""); }
}
