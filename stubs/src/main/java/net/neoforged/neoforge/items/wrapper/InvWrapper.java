// Stand-in for NeoForge's InvWrapper (not NeoForge's code): an IItemHandler over one Container, or over the halves of a double chest in order.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container[] parts;

    /**
     * This takes any number of containers and numbers their slots one after another, while
     * NeoForge's InvWrapper wraps exactly one Container.
     */
    public InvWrapper(Container... parts) {
        this.parts = parts;
    }

    @Override
    public int getSlots() {
        int n = 0;
        for (Container c : parts) n += c.getContainerSize();
        return n;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        for (Container c : parts) {
            if (slot < c.getContainerSize()) return c.getItem(slot);
            slot -= c.getContainerSize();
        }
        throw new IndexOutOfBoundsException("No such slot");
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        for (Container c : parts) {
            if (slot >= c.getContainerSize()) {
                slot -= c.getContainerSize();
                continue;
            }
            ItemStack in = c.getItem(slot);
            int n = Math.min(amount, in.getCount());
            if (in.isEmpty() || n <= 0) return ItemStack.EMPTY;
            ItemStack out = in.copyWithCount(n);
            if (!simulate) {
                in.shrink(n);
                c.setItem(slot, in.isEmpty() ? ItemStack.EMPTY : in);
                c.setChanged();
            }
            return out;
        }
        throw new IndexOutOfBoundsException("No such slot");
    }
}
