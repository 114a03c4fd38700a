// Stand-in for the Minecraft server's API: chat colour codes.
package org.bukkit;

public enum ChatColor
{
    DARK_GREEN('2'), GREEN('a'), WHITE('f'), RED('c');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00A7" + code;
    }
}
