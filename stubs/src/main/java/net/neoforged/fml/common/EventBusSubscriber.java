// Stand-in for FML's @EventBusSubscriber (not FML's code): a class whose static @SubscribeEvent methods the loader registers.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    /** Read by no loader here: the stand-in picks the bus by each event's type. */
    Bus bus() default Bus.GAME;

    enum Bus { GAME, MOD }
}
