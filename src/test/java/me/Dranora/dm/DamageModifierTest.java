/*
 * Drives the plug-in named by plugin.yml through the stub server: each test feeds it console lines
 * (join with permissions, player commands, hit, shoot), then checks the printed transcript and the
 * config.yml written under a temporary plugins folder. A fresh server is started before every
 * test, and all its output goes into one buffer that is never cleared. That is why run returns
 * everything printed so far and most checks use contains or endsWith. runAsTank puts Ann in group
 * tank with bonus 2.5 before a test's own lines, and damageAfter fires a damage event directly for
 * damager and target pairs the console lines cannot build.
 */
package me.Dranora.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageModifierTest
{
    /**
     * A join line: the word after join is the player's name and every later word becomes one of
     * her permissions, here the five damagemod ones.
     */
    private static final String ADMIN = "join Ann damagemod.set damagemod.add damagemod.get damagemod.get.others damagemod.reload";

    @TempDir
    File plugins;

    /**
     * Never cleared between run calls, so each run returns the transcript since server start, not
     * just the new lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception
    {
        // Auto-flush makes each println reach the buffer before run reads it.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8), plugins);
        server.start();
    }

    // Returns all the server has printed, colour codes left out.
    private String run(String... lines) throws Exception
    {
        for (String line : lines)
        {
            server.run(line);
        }
        // The regex drops the section sign and the code character after it, so a coloured "§aTank"
        // compares as "Tank".
        return output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    // Ann may do everything and is in the group tank, whose bonus is 2.5.
    private String runAsTank(String... lines) throws Exception
    {
        // The setup lines' messages stay in the buffer, so the returned text starts with them and
        // callers test its end.
        run(ADMIN, "Ann /damagemod set tank 2.5", "Ann /damagemod add Ann tank");
        return run(lines);
    }

    private Path config()
    {
        return plugins.toPath().resolve("DamageModifier/config.yml");
    }

    private double damageAfter(Entity damager, Entity target) throws Exception
    {
        // Starts at 5.0; the returned value is what the registered listeners left, so 5.0 means
        // the plug-in changed nothing.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, 5.0);
        server.getPluginManager().callEvent(event);
        return event.getDamage();
    }

    @Test
    void startWritesTheDefaultConfigAndStopIsLogged() throws Exception
    {
        // Stopping before reading puts the disable message last, after the enable message that
        // start printed.
        server.stop();
        String output = run();
        assertTrue(output.startsWith("[INFO] [Damage Modifier] has been enabled! :D\n"));
        assertEquals("Groups: {}\nPlayers: {}\n", Files.readString(config()));
        assertTrue(output.endsWith("[INFO] Damage Modifier has been disabled...\n"));
    }

    @Test
    void helpListsOnlyTheCommandsThePlayerMayUse() throws Exception
    {
        String output = run(ADMIN, "join Bob damagemod.get", "Ann /damagemod", "Bob /damagemod");
        // Counts messages per player: with limit -1 there is one more piece than there are
        // matches, so text holding six "[Ann]" tags splits into seven pieces.
        assertEquals(6, output.split("\\[Ann]", -1).length - 1);
        assertEquals(3, output.split("\\[Bob]", -1).length - 1);
        assertTrue(output.contains("[Bob] /damagemod get - gets the amount of damage you deal\n"));
    }

    @Test
    void setStoresTheBonusUnderTheLowerCaseGroup() throws Exception
    {
        // The second set has no damage value, so it is expected to give only the usage line.
        String output = run(ADMIN, "Ann /damagemod set Tank 2.5", "Ann /damagemod set Tank");
        assertTrue(output.contains("[Ann] Group: Tank now deals 2.5 more damage!"));
        assertTrue(Files.readString(config()).contains("Groups:\n  tank:\n    Added_Damage: '2.5'\n"));
        assertTrue(output.endsWith("[Ann] Usage: /damagemod set [groupname] [new damage]\n"));
    }

    @Test
    void addStoresTheGroupUnderTheOnlinePlayersUuid() throws Exception
    {
        // Cid never joined, so adding him is refused; the last add has no group and gets the usage
        // line.
        String output = run(ADMIN, "join Bob", "Ann /damagemod add Bob Tank", "Ann /damagemod add Cid tank",
            "Ann /damagemod add Bob");
        assertTrue(output.contains("[Ann] Bob has been added to the Tank"));
        assertTrue(Files.readString(config()).contains(
            server.getPlayer("Bob").getUniqueId() + ":\n    Group: tank\n    RealName: Bob\n"));
        assertTrue(output.contains("[Ann] Player must be online to run this command. You can add this player"));
        assertTrue(output.endsWith("[Ann] You can obtain their UUID through http://mcuuid.net/\n"
            + "[Ann] Usage: /damagemod add [playername] [group]\n"));
    }

    @Test
    void getTellsThePlayersOwnBonus() throws Exception
    {
        // Bob has no group and the console is no player; the bonuses 0.5, 0 and -0.5 each pick a
        // different wording.
        String output = runAsTank("join Bob damagemod.get", "Bob /damagemod get", "console /damagemod get",
            "Ann /damagemod set tank 0.5", "Ann /damagemod get", "Ann /damagemod set tank 0", "Ann /damagemod get",
            "Ann /damagemod set tank -0.5", "Ann /damagemod get");
        assertTrue(output.contains("[Bob] You deal no extra damage!\n"));
        assertTrue(output.contains("[CONSOLE] You deal no extra damage!\n"));
        assertTrue(output.contains("[Ann] You(tank) deal 0.5 damage!\n"));
        assertTrue(output.contains("[Ann] You do not deal any extra damage!\n"));
        assertTrue(output.endsWith("[Ann] You(tank) heal -0.5 to anyone they attack!\n"));
    }

    @Test
    void getTellsAGroupsOrAnotherPlayersBonus() throws Exception
    {
        String output = runAsTank("join Bob", "Ann /damagemod get g tank", "Ann /damagemod get g nope",
            "Ann /damagemod get p Ann", "Ann /damagemod get p Bob", "Ann /damagemod get p Zed");
        assertTrue(output.endsWith("[Ann] This group deals 2.5 more damage!\n[Ann] Invalid group name!\n"
            + "[Ann] This player Ann(tank) deals 2.5 more damage\n[Ann] Invalid player name!\n[Ann] Invalid player name!\n"));
    }

    @Test
    void getWithOneArgumentGivesTheHintThatFitsThePermissions() throws Exception
    {
        String output = run(ADMIN, "join Bob damagemod.get", "Ann /damagemod get g", "Bob /damagemod get p");
        assertTrue(output.endsWith("[Ann] /damagemod get <g/p> <group/player name>\n"
            + "[Bob] /damagemod get - gets the amount of damage you deal\n"));
    }

    @Test
    void reloadReadsABonusEditedByHand() throws Exception
    {
        runAsTank();
        // Replaces the quoted '2.5' with a bare 4; after reload, get shows 4.0 and a hit of 5
        // becomes 5 + 4 = 9.0.
        Files.writeString(config(), Files.readString(config()).replace("'2.5'", "4"));
        String output = run("Ann /damagemod reload", "Ann /damagemod get", "hit Ann 5");
        assertTrue(output.endsWith("[Ann] Configuration has been reloaded!\n[Ann] You(tank) deal 4.0 damage!\ndamage: 9.0\n"));
    }

    @Test
    void missingPermissionOrUnknownSubcommandIsRefused() throws Exception
    {
        // Bob joined with no permissions; the last line's subcommand fly is unknown, yet it gets
        // the same refusal as the other four.
        String output = run("join Bob", "Bob /damagemod set tank 1", "Bob /damagemod add Bob tank",
            "Bob /damagemod get", "Bob /damagemod reload", "Bob /damagemod fly");
        assertTrue(output.endsWith("[Bob] You don't have permission to execute this command!\n".repeat(5)));
    }

    @Test
    void meleeHitGetsTheGroupBonus() throws Exception
    {
        // Ann's hit of 5 plus bonus 2.5 gives 7.5; once the bonus is set to -2 the hit gives 5 - 2
        // = 3.0.
        String output = runAsTank("hit Ann 5", "Ann /damagemod set tank -2", "hit Ann 5");
        assertTrue(output.contains("damage: 7.5\n"));
        assertTrue(output.endsWith("damage: 3.0\n"));
    }

    @Test
    void arrowGetsTheShootersGroupBonus() throws Exception
    {
        // The arrow's shooter Ann is in tank, so 5 + 2.5 = 7.5.
        assertTrue(runAsTank("shoot Ann 5").endsWith("damage: 7.5\n"));
    }

    @Test
    void damageStaysWithoutAUsableBonusALivingTargetOrAPlayerShooter() throws Exception
    {
        // Bob joins with no permissions and no group.
        runAsTank("join Bob");
        Entity deadMob = new Entity()
        {
            @Override
            public boolean isDead()
            {
                return true;
            }
        };
        // Bob has no group, so neither his hit nor his arrow changes the damage.
        assertEquals(5.0, damageAfter(server.getPlayer("Bob"), new Entity()));
        assertEquals(5.0, damageAfter(new Arrow(server.getPlayer("Bob")), new Entity()));
        // An arrow whose shooter is a mob, not a player.
        assertEquals(5.0, damageAfter(new Arrow(new Entity()), new Entity()));
        // Ann is in tank, but the target is dead.
        assertEquals(5.0, damageAfter(server.getPlayer("Ann"), deadMob));
        assertEquals(5.0, damageAfter(new Arrow(server.getPlayer("Ann")), deadMob));
        // After the bonus is set to a non-number, neither Ann's hit nor her arrow changes the
        // damage.
        run("Ann /damagemod set tank lots");
        assertEquals(5.0, damageAfter(server.getPlayer("Ann"), new Entity()));
        assertEquals(5.0, damageAfter(new Arrow(server.getPlayer("Ann")), new Entity()));
    }
}
