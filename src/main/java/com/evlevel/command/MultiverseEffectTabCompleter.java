/*
 * Supplies /mvp tab suggestions, returning an empty list to senders without mveffects.admin. The
 * first position offers sub-commands, the second offers every effect name for add, only active
 * effect names for remove, or on/off for toggle, and later positions offer loaded world names,
 * with add's third slot also offering levels 1 to 5. Candidates are filtered by prefix with
 * StringUtil.copyPartialMatches, which ignores case.
 */
package com.evlevel.command;

import com.evlevel.EvleVel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.StringUtil;

public class MultiverseEffectTabCompleter implements TabCompleter {

    private final EvleVel plugin;
    private static final List<String> SUB_COMMANDS = Arrays.asList("add", "remove", "clearall", "list", "reload", "toggle");
    private static final List<String> TOGGLE_OPTIONS = Arrays.asList("on", "off");

    public MultiverseEffectTabCompleter(EvleVel plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // An empty list hides all suggestions from senders who could not run the command anyway.
        if (!sender.hasPermission("mveffects.admin")) {
            return completions;
        }

        if (args.length == 1) {
            StringUtil.copyPartialMatches(args[0], SUB_COMMANDS, completions);
        } else if (args.length == 2) {
            String subCmd = args[0].toLowerCase();
            if (subCmd.equals("add")) {
                List<String> allEffects = new ArrayList<>();
                for (PotionEffectType type : PotionEffectType.values()) {
                    // Names are uppercased to match the form the command passes to
                    // PotionEffectType.getByName.
                    if (type != null) allEffects.add(type.getName().toUpperCase());
                }
                StringUtil.copyPartialMatches(args[1].toUpperCase(), allEffects, completions);
            } else if (subCmd.equals("remove")) {
                List<String> activeEffects = new ArrayList<>();
                // Remove suggests only the effect types currently in the active map, not every
                // type.
                for (PotionEffectType type : plugin.getEffectManager().getActiveEffects().keySet()) {
                    if (type != null) activeEffects.add(type.getName().toUpperCase());
                }
                StringUtil.copyPartialMatches(args[1].toUpperCase(), activeEffects, completions);
            } else if (subCmd.equals("toggle")) {
                StringUtil.copyPartialMatches(args[1].toLowerCase(), TOGGLE_OPTIONS, completions);
            }
        } else if (args.length >= 3) {
            // Provide world tab completion
            String subCmd = args[0].toLowerCase();
            List<String> worldNames = new ArrayList<>();
            for (World world : Bukkit.getWorlds()) {
                worldNames.add(world.getName());
            }
            
            if (subCmd.equals("add")) {
                // If this is the 3rd argument, it could be a level OR the start of world names
                 if (args.length == 3) {
                     List<String> options = new ArrayList<>();
                     // An empty third argument offers levels 1 to 5 plus all worlds; a leading
                     // digit narrows to levels, so "2" suggests "2", and any other first character
                     // narrows to worlds, so "w" suggests worlds starting with w.
                     if (args[2].isEmpty()) {
                         options.addAll(Arrays.asList("1", "2", "3", "4", "5")); // Common levels
                         options.addAll(worldNames);
                     } else {
                         // If user is typing a number, suggest numbers. If typing a name, suggest names.
                         if (Character.isDigit(args[2].charAt(0))) {
                             options.addAll(Arrays.asList("1", "2", "3", "4", "5"));
                         } else {
                             options.addAll(worldNames);
                         }
                     }
                     StringUtil.copyPartialMatches(args[2], options, completions);
                 } else {
                     // Past the third argument only the word being typed, the last one, is matched
                     // against world names.
                     StringUtil.copyPartialMatches(args[args.length - 1], worldNames, completions);
                 }
            } else if (subCmd.equals("remove")) {
                StringUtil.copyPartialMatches(args[args.length - 1], worldNames, completions);
            }
        }

        return completions;
    }
}
