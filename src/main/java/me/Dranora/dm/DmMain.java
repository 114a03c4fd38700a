/*
 * Main plugin class that keeps two kinds of entries in the plugin config: "Players.<uuid>.Group"
 * maps an online player's UUID to a lower-cased group name, and "Groups.<group>.Added_Damage"
 * holds that group's extra damage as a string. The /damagemod command writes and reads these
 * entries. The DmPlayerListener registered in onEnable reads them through plugin.getConfig() on
 * every hit. Because the config is shared this way, a set, add or reload takes effect on the next
 * attack without re-registering anything.
 */
package me.Dranora.dm;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DmMain extends JavaPlugin 
{
	/**
	 * copyDefaults(true) followed by saveConfig writes any default entries that are missing from
	 * config.yml into the file on disk.
	 */
	public void loadConfig()
	{
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	/**
	 * Saves every value as a string, so "/damagemod set Knights 2.5" stores the text "2.5" under
	 * "Groups.knights.Added_Damage". All readers therefore use getString followed by
	 * Double.parseDouble.
	 */
	public void setConfig(String path, String value)
	{
		if(!getConfig().contains(path))
		{
			getConfig().addDefault(path, value);
		}
		getConfig().set(path, value);
		// Defaults are copied only once, at load; switching the option off here means a later save
		// writes just the values that have actually been set.
		getConfig().options().copyDefaults(false);
		saveConfig();
	}
	public void onEnable()
	{
		getLogger().info("[Damage Modifier] has been enabled! :D");
		// Loads the config before the listener is registered, so the first damage event already
		// sees the saved groups.
		loadConfig();
		this.getDataFolder().mkdirs();
		getServer().getPluginManager().registerEvents(new DmPlayerListener(this), this);
	}
	public void onDisable()
	{
		getLogger().info("Damage Modifier has been disabled...");
	}
    
    /**
     * Always returns true, so Bukkit never prints the command's own usage text. Permission checks
     * are folded into each branch condition, which means a sender who lacks a permission drops
     * through to the final else. args[0] is read only after the zero-argument case has been
     * handled.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
		Player player;
		UUID pID;
		String groupName;
    	if (cmd.getName().equalsIgnoreCase("damagemod")){ // If the player typed /damagemod then do the following
    		if(args.length == 0) 
    		{
    			sender.sendMessage(ChatColor.DARK_GREEN + "=-=-=-=-=-=-=-=-=Available Commands-=-=-=-=-=-=-=-=-=-");
    			if(sender.hasPermission("damagemod.set")) {sender.sendMessage(ChatColor.GREEN +"/damagemod set [groupname] [damage]" + ChatColor.WHITE + " - sets the amount of damage a group deals");}
    			if(sender.hasPermission("damagemod.add")) {sender.sendMessage(ChatColor.GREEN +"/damagemod add [playername] [group]" + ChatColor.WHITE + " - sets in which group the player is");}
    			if(sender.hasPermission("damagemod.get") && sender.hasPermission("damagemod.get.others")) {sender.sendMessage(ChatColor.GREEN +"/damagemod get <g/p> <group/player name>" + ChatColor.WHITE + " - gets the group a player has and the amount of damage they deal");}
    			if(!sender.hasPermission("damagemod.get.others") && sender.hasPermission("damagemod.get")) {sender.sendMessage(ChatColor.GREEN +"/damagemod get" + ChatColor.WHITE + " - gets the amount of damage you deal");}
    			if(sender.hasPermission("damagemod.reload")) {sender.sendMessage(ChatColor.GREEN +"/damagemod reload" + ChatColor.WHITE + " - reloads the damagemod configuration");}
    			sender.sendMessage(ChatColor.DARK_GREEN + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
    		}
    		else if(args.length == 1 && args[0].equalsIgnoreCase("reload") && sender.hasPermission("damagemod.reload"))
    		{
    		    // The listener calls getConfig() on each event, so reloaded values apply from the
    		    // next hit onward.
    		    reloadConfig();
    		    sender.sendMessage(ChatColor.GREEN + "Configuration has been reloaded!");
    		}
    		else if(args[0].equalsIgnoreCase("set") && sender.hasPermission("damagemod.set"))
    		{
    			if(args.length != 3)
    			{
    				sender.sendMessage(ChatColor.RED + "Usage: /damagemod set [groupname] [new damage]");
    			}
    			else if(args.length == 3)
    			{
    				// Group names are stored lower-cased, and the listener lower-cases a player's
    				// group before looking it up, so "Knights" and "knights" name the same group.
    				groupName = args[1].toLowerCase();
    				setConfig("Groups." + groupName + ".Added_Damage", args[2]);
    				sender.sendMessage("Group: " + ChatColor.GREEN + args[1] + " now deals " + args[2]+ " more damage!");
    			}
    		}
    		else if(args[0].equalsIgnoreCase("add") && args.length == 3 && sender.hasPermission("damagemod.add"))
    		{
    			try
    			{
    				// Bukkit.getPlayer returns null for a player who is not online, so the
    				// getUniqueId call below throws and the catch block reports it.
    				player = Bukkit.getPlayer(args[1]);
    				pID = player.getUniqueId();
    				groupName = args[2].toLowerCase();
    				// Entries are keyed by UUID rather than by name, so a player who changes their
    				// name keeps their group.
    				setConfig("Players." + pID + ".Group", groupName);
    				// The typed name is stored beside the UUID; the plug-in never reads it back.
    				setConfig("Players." + pID + ".RealName", args[1]);
    				sender.sendMessage(ChatColor.GREEN + args[1] + " has been added to the " + args[2]);
    			}
    			catch (Exception ex) 
    			{
    				sender.sendMessage(ChatColor.RED + "Player must be online to run this command. " + "You can add this player directly through the config if you use their UUID!");
    				sender.sendMessage(ChatColor.RED + "You can obtain their UUID through http://mcuuid.net/");
    			}
    		}
    		else if(args[0].equalsIgnoreCase("add") && args.length != 3 && sender.hasPermission("damagemod.add"))
    		{
    			sender.sendMessage(ChatColor.RED + "Usage: /damagemod add [playername] [group]");
    		}
    		else if(args[0].equalsIgnoreCase("get") && args.length != 2 && sender.hasPermission("damagemod.get"))
    		{
    			// With three arguments but no damagemod.get.others permission, neither inner
    			// branch matches and the sender gets no reply.
    			if(args.length == 1)
    			{
    				// For the console or any non-player sender this returns null, which leads to
    				// the "no extra damage" reply.
    				player = Bukkit.getPlayer(sender.getName());
    				if(player == null)
    				{
    					sender.sendMessage(ChatColor.RED + "You deal no extra damage!");
    					return true;
    				}
    				pID = player.getUniqueId();
    				// A player with no group yields a null group name. The damage lookup then
    				// returns null, Double.parseDouble(null) throws, and the catch sends "no extra
    				// damage".
    				groupName = getConfig().getString("Players." + pID + ".Group");
    				String stringDamage = getConfig().getString("Groups." + groupName + ".Added_Damage");
    				double exDamage = 0;
    				try {exDamage = Double.parseDouble(stringDamage);
    	    				if (exDamage > 0)
    	    				{
    	    					sender.sendMessage(ChatColor.GREEN + "You(" + groupName + ") deal " + exDamage + " damage!");
    	    				}
    	    				else if(exDamage == 0)
    	    				{
    	    					sender.sendMessage(ChatColor.RED + "You do not deal any extra damage!");
    	    				}
    	    				else if(exDamage < 0)
    	    				{
    	    					// Negative values lower the damage dealt. For example, -2 is
    	    					// reported as "heal -2".
    	    					sender.sendMessage(ChatColor.GREEN + "You(" + groupName + ") heal " + exDamage + " to anyone they attack!");
    	    				}
    					}
					catch (Exception ex) {sender.sendMessage(ChatColor.RED + "You deal no extra damage!");}		
    			}
    			else if(args.length == 3 && sender.hasPermission("damagemod.get.others"))
    			{
    				String type = args[1];
    				// Matching on the prefix only, so "g", "group" and "groups" all select the
    				// group lookup.
    				if(type.startsWith("g"))
    				{
    					groupName = args[2].toLowerCase();
    					String stringDamage = getConfig().getString("Groups." + groupName + ".Added_Damage");
    					try{
    						// An unknown group has no Added_Damage entry, so the parse throws and
    						// the reply is "Invalid group name!".
    						double exDamage = Double.parseDouble(stringDamage);
    						sender.sendMessage(ChatColor.GREEN + "This group deals " + exDamage + " more damage!");}
    					catch(Exception ex) {sender.sendMessage(ChatColor.RED + "Invalid group name!");}
    				}
    				else if(type.startsWith("p"))
    				{
    					player = Bukkit.getPlayer(args[2]);
    					if(player == null)
    					{
    						sender.sendMessage(ChatColor.RED + "Invalid player name!");
    						return true;
    					}
    					pID = player.getUniqueId();
    					groupName = getConfig().getString("Players." + pID + ".Group");
    					String stringDamage = getConfig().getString("Groups." + groupName + ".Added_Damage");
    					try{
    						double exDamage = Double.parseDouble(stringDamage);
							sender.sendMessage(ChatColor.GREEN + "This player " + args[2] + "(" + groupName + ") deals " + exDamage + " more damage");}
						catch(Exception ex){
							sender.sendMessage(ChatColor.RED + "Invalid player name!");}
    				}
    			}
    		}
    		else if(args[0].equalsIgnoreCase("get") && args.length == 2 && sender.hasPermission("damagemod.get"))
    		{
    			if(sender.hasPermission("damagemod.get"))
    			{
    				if(sender.hasPermission("damagemod.get.others")) {sender.sendMessage(ChatColor.RED + "/damagemod get <g/p> <group/player name>");}
    				if(!sender.hasPermission("damagemod.get.others") && sender.hasPermission("damagemod.get")) {sender.sendMessage(ChatColor.GREEN +"/damagemod get" + ChatColor.WHITE + " - gets the amount of damage you deal");}
    			}
    		}
    		else
    		{
    			// Reached for an unknown subcommand or when the required permission is missing.
    			sender.sendMessage(ChatColor.RED + "You don't have permission to execute this command!");
    		}    			
    	}
    	else{
    		sender.sendMessage(ChatColor.RED + "You don't have permission to execute this command!");
    	}
    	return true;
    }
}
