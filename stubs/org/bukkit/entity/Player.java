// Stand-in for the Minecraft server's API: an online player.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender
{
    private final String name;
    private final List<String> permissions;
    private final PrintStream console;

    public Player(String name, List<String> permissions, PrintStream console)
    {
        this.name = name;
        this.permissions = permissions;
        this.console = console;
    }

    public String getName()
    {
        return name;
    }

    // The same name gives the same UUID, as on a server in offline mode.
    public UUID getUniqueId()
    {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String message)
    {
        console.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission)
    {
        return permissions.contains(permission);
    }
}
