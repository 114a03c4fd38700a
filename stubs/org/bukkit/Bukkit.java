// Stand-in for the Minecraft server's API.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit
{
    static Server server;

    public static Player getPlayer(String name)
    {
        return server.getPlayer(name);
    }
}
