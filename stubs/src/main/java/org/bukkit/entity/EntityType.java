// Stand-in for the Paper API: the entity kinds this stand-in can spawn.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class), BLOCK_DISPLAY(BlockDisplay.class), TEXT_DISPLAY(TextDisplay.class), ITEM_DISPLAY(ItemDisplay.class),
    INTERACTION(Interaction.class), WANDERING_TRADER(WanderingTrader.class);

    private final Class<? extends Entity> type;

    EntityType(Class<? extends Entity> type) { this.type = type; }

    public Class<? extends Entity> getEntityClass() { return type; }
}
