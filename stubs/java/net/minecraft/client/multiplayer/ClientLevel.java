// Stand-in for Minecraft's ClientLevel: a dimension and its block entities.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel {
    private final ResourceKey<ClientLevel> dimension;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ClientLevel(Identifier dimension) {
        this.dimension = new ResourceKey<>(dimension);
    }

    /**
     * The key is typed to ClientLevel here, while in Minecraft dimension() gives a
     * ResourceKey<Level>.
     */
    public ResourceKey<ClientLevel> dimension() {
        return dimension;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos(), entity);
    }
}
