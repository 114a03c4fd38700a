package me.Dranora.dm;

import java.util.UUID;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Adds the attacker's group bonus to melee hits by players and to arrows shot by players; other
 * damage is left alone.
 */
public class DmPlayerListener implements Listener
{
    private DmMain plugin;
    
    public DmPlayerListener(DmMain plugin) 
    {
        this.plugin = plugin;
    }
    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event)
    {
    	Player attacker;
		Entity attacked;
		if(event.getDamager() instanceof Player)
		{
			attacker = (Player) event.getDamager(); //get damager of player
			UUID pID = attacker.getUniqueId();
    		String group = plugin.getConfig().getString("Players." + pID + ".Group");
    		if(group == null) return; // player has no group, no extra damage
    		group = group.toLowerCase();
    		String extraD = plugin.getConfig().getString("Groups." + group + ".Added_Damage"); //extra damage of the attacker's group
			try
			{
			// A missing or non-numeric Added_Damage makes parseDouble throw, and the empty catch
			// leaves the event's damage unchanged.
			double exD = Double.parseDouble(extraD);
    		attacked = event.getEntity(); //get attacked entity
    		if(!attacked.isDead()){
    			// The bonus adds to the damage already on the event, so a negative value lowers
    			// it; base 5.0 with Added_Damage "2.5" becomes 7.5.
    			event.setDamage(exD + event.getDamage());
    			}
			}
			catch(Exception e){}
		}
		else if (event.getDamager() instanceof Arrow) //arrow damage counts for the player who shot it
		{				
			Arrow arrow = (Arrow) event.getDamager();
			if(arrow.getShooter() instanceof Player)
    		{
				attacked = event.getEntity();
  				// The shooter's group is looked up the same way as a melee attacker's, so arrows
  				// get the same flat bonus.
  				attacker = (Player) arrow.getShooter();
    			UUID pID = attacker.getUniqueId();
    			String group = plugin.getConfig().getString("Players." + pID + ".Group");
    			if(group == null) return; // shooter has no group, no extra damage
    			group = group.toLowerCase();
    			String extraD = plugin.getConfig().getString("Groups." + group + ".Added_Damage"); //extra damage of the shooter's group
    			try{
    			double exD = Double.parseDouble(extraD);
    			if(!attacked.isDead()){
    				event.setDamage(exD + event.getDamage());
        			}
    			}
    			catch(Exception e){}
    		}
		}
	}
}
