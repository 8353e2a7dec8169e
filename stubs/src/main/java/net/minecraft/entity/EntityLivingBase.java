// Stand-in for Minecraft 1.12.2's EntityLivingBase: a living entity (players, mobs).
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {

    public EntityLivingBase(World worldIn) {
        super(worldIn);
    }
}
