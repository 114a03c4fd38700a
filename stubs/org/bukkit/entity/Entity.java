// Stand-in for the Minecraft server's API: a living mob.
package org.bukkit.entity;

public class Entity
{
    public boolean isDead()
    {
        return false;
    }
}
