// Stand-in for the Minecraft server's API: a living mob, unless a subclass says otherwise.
package org.bukkit.entity;

public class Entity
{
    public boolean isDead()
    {
        return false;
    }
}
