// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.item;

/** What an armour set is made of: durability and defence per piece, toughness. */
public interface ArmorMaterial {
    int m_266425_(ArmorItem.Type type);

    int m_7366_(ArmorItem.Type type);

    int m_6646_();

    String m_6082_();

    float m_6651_();

    float m_6649_();
}
