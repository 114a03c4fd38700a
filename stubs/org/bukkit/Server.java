// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names and runs the README's console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
    private final PrintStream console;
    private final File pluginsFolder;
    private final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private YamlConfiguration description;
    private JavaPlugin plugin;

    private final CommandSender consoleSender = new CommandSender()
    {
        public String getName()
        {
            return "CONSOLE";
        }

        public void sendMessage(String message)
        {
            console.println("[CONSOLE] " + message);
        }

        public boolean hasPermission(String permission)
        {
            return true;
        }
    };

    public Server(PrintStream console, File pluginsFolder)
    {
        this.console = console;
        this.pluginsFolder = pluginsFolder;
    }

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(System.out, new File("plugins"));
        server.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine())
        {
            server.run(line);
        }
        server.stop();
    }

    public void start() throws ReflectiveOperationException
    {
        Bukkit.server = this;
        description = YamlConfiguration.loadConfiguration(
            new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        // Bukkit gives each plug-in a logger that puts the plug-in's name in brackets before every
        // message; this one prints only the level and the message.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                console.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        plugin.init(this, new File(pluginsFolder, description.getString("name")), logger);
        plugin.onEnable();
    }

    public void run(String line) throws ReflectiveOperationException
    {
        String[] words = line.trim().split("\\s+");
        String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        CommandSender sender = words[0].equals("console") ? consoleSender : getPlayer(words[0]);
        if (words[0].equals("join"))
        {
            players.put(words[1].toLowerCase(), new Player(words[1], List.of(rest), console));
        }
        else if (words[0].equals("hit") || words[0].equals("shoot"))
        {
            Player player = getPlayer(words[1]);
            Entity damager = words[0].equals("hit") ? player : new Arrow(player);
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, new Entity(), Double.parseDouble(words[2]));
            pluginManager.callEvent(event);
            console.println("damage: " + event.getDamage());
        }
        else if (sender != null && words.length > 1 && words[1].startsWith("/")
            && description.contains("commands." + words[1].substring(1)))
        {
            String label = words[1].substring(1);
            plugin.onCommand(sender, new Command(label), label, rest);
        }
        else
        {
            console.println("Unknown line: " + line);
        }
    }

    public void stop()
    {
        // Only onDisable runs here; Bukkit, when disabling a plug-in, also unregisters its
        // listeners and cancels its scheduled tasks.
        plugin.onDisable();
    }

    public Player getPlayer(String name)
    {
        return players.get(name.toLowerCase());
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }
}
