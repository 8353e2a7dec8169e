// Stand-in for Minecraft 1.12.2's Entity: a thing in a world with a UUID; a command sender.
package net.minecraft.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {

    /** world */
    public World field_70170_p;
    /** entityUniqueID */
    protected UUID field_96093_i = UUID.randomUUID();

    public Entity(World worldIn) {
        this.field_70170_p = worldIn;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return field_96093_i;
    }

    /** setUniqueId */
    public void func_184221_a(UUID uniqueIdIn) {
        this.field_96093_i = uniqueIdIn;
    }

    /** setWorld */
    public void func_70029_a(World worldIn) {
        this.field_70170_p = worldIn;
    }

    @Override
    public String func_70005_c_() {
        // Gives the class's simple name; Minecraft gives the custom name or the entity type's
        // translated name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return false;
    }

    @Override
    public World func_130014_f_() {
        return field_70170_p;
    }

    @Override
    @Nullable
    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }
}
