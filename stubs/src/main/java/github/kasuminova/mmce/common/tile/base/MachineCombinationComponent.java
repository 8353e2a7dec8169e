// Stand-in for Modular Machinery CE's MachineCombinationComponent: a component tile that offers the
// machine several components at once, which may share this tile's unique group id.
package github.kasuminova.mmce.common.tile.base;

import hellfirepvp.modularmachinery.common.machine.MachineComponent;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public interface MachineCombinationComponent {

    Collection<MachineComponent<?>> provideComponents();

    /** A group id of this tile's own, the same on every call and different from every other tile's. */
    default long getUniqueGroupID() {
        return GroupIds.of(this);
    }

    /** Hands out the group ids, one per component tile. */
    final class GroupIds {

        private static final AtomicLong NEXT = new AtomicLong();
        private static final Map<Object, Long> IDS = Collections.synchronizedMap(new WeakHashMap<>());

        private GroupIds() {
        }

        private static long of(Object tile) {
            return IDS.computeIfAbsent(tile, ignored -> NEXT.getAndIncrement());
        }
    }
}
